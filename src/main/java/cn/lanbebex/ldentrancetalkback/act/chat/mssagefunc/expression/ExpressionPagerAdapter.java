/*
 * Adds nothing to MyViewPagerAdapter; it only passes the page views, one grid per page, to the
 * parent constructor.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.expression;

import android.view.View;

import java.util.List;

import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.MyViewPagerAdapter;

/**
 * 表情面板的分页：每页是一个表情网格。
 */
public class ExpressionPagerAdapter extends MyViewPagerAdapter {

    public ExpressionPagerAdapter(List<View> views) {
        super(views);
    }
}
