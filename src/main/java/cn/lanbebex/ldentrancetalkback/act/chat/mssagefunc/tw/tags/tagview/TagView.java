/*
 * Gives TagListView its own tag view type, with look and checked toggling all inherited from
 * TagItemView. The constructors only forward to the parent.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lanbebex.ldentrancetalkback.act.goods.tag.TagItemView;

/**
 * TagListView 中的一个标签，外观与选中切换同商品标签 TagItemView。
 */
public class TagView extends TagItemView {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
