/*
 * Wraps a row view in a RecyclerView holder with no child lookups; fillData takes a SyLR item,
 * position and user but sets nothing on the view.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

public class NoneItemView extends RecyclerView.ViewHolder{
    public NoneItemView(View viewitem) {
        super(viewitem);
    }
    public void fillData(final Context mContext, SyLR tmpLr, int position, LoginUser loginu){

    }
}
