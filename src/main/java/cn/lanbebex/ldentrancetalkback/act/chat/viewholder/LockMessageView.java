/*
 * Shows the doors that belong to the current group as a horizontal list inside a chat row. On each
 * bind, showMsg loads the doors matching the group's gno from the local database. It then gives
 * them to a new LockScrollAdAdapter, which handles the taps on each door.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.x;

/**
 * 开门
 */

public class LockMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    private RecyclerView rc_content;

    public LockMessageView(View itemView) {
        super(itemView);
        // The horizontal door list. It gets a new layout manager and adapter on every bind.
        rc_content = (RecyclerView) itemView.findViewById(R.id.rc_content);
    }

    @Override
    public void fillData(Context act, String uid, ImageLoader imageLoader, DisplayImageOptions imgOp, GMsg gMsg, LoginUser loginMySelf, long captain, SyLR gp, List<String> admins, String token_type, GroupForbidden forbidden, Integer position) {
        // The captain value is not used here, and the row shows no date header.
        showMsg(act, uid, imageLoader, imgOp, gMsg, loginMySelf, gp, admins, token_type, forbidden, position);
    }

    @Override
    public void showMsg(Context act, String uid, ImageLoader imageLoader, DisplayImageOptions imgOp, GMsg gMsg, LoginUser loginMySelf, SyLR gp, List<String> admins, String token_type, GroupForbidden forbidden, Integer position) {

        // Looks up the doors by the group's gno through the xUtils database built from
        // MyApp.daoConfig.
        List<DoorModel> dlist = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gp.getGno());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);
        rc_content.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The context is cast to ChatAct, so this row can only be bound from a ChatAct; any other
        // context throws ClassCastException.
        LockScrollAdAdapter lockScrollAdAdapter = new LockScrollAdAdapter((ChatAct) act, dlist, gp);
        rc_content.setAdapter(lockScrollAdAdapter);
        lockScrollAdAdapter.setOnItemClickListener(new MyOnItemClickListener());
        lockScrollAdAdapter.notifyDataSetChanged();
    }

    /**
     * Both callbacks have empty bodies, so any events passed to this listener are ignored.
     */
    private class MyOnItemClickListener implements LockScrollAdAdapter.OnItemOnClickListener {

        @Override
        public void onItemLongOnClick(View view, int pos) {

        }

        @Override
        public void onItemOnClick(View view, int pos) {

        }
    }
}
