/*
 * Shows the groups passed in the launching Intent; a tap opens that group's chat and a long press
 * offers to leave it. A long press on an eligible row opens a menu dialog with only the unfollow
 * entry visible. That entry opens the confirm dialog from showDelDialog, whose confirm button
 * calls exitGp. exitGp asks FollowUtils to leave on the server. Only on success does it delete the
 * group and its messages locally, remove the row from showGroupList and refresh the adapter, then
 * broadcast so other screens can update.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.mygroup.MyGroupAdapter;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;

import java.util.ArrayList;
import java.util.List;

public class SearchFollowMrGpAct extends BaseAct {
    private static final String TAG = "SearchFollowMrGpAct";
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    private ListView lv_groups;
    private LinearLayout ll_bg;
    /**
     * Replaced in onCreate by the "result" extra. The adapter and exitGp share this same list
     * object, so removing from it and calling notifyDataSetChanged updates the rows.
     */
    List<SyLR> showGroupList = new ArrayList<>();
    MyGroupAdapter adapter;
    /**
     * aDialog is created once in initView and reused for every long press, while myDialog is built
     * anew for each confirm prompt.
     */
    private AlertDialog myDialog, aDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_group_search);
        // Unchecked cast; the caller must put a serialized List of SyLR under "result".
        showGroupList = (List<SyLR>) getIntent().getSerializableExtra("result");
        initView();
    }


    void initView() {
        ll_bg = (LinearLayout) this.findViewById(R.id.ll_bg);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_right = (ImageView) this.findViewById(R.id.iv_right);
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        iv_right.setVisibility(View.GONE);
        super.initView(getResources().getString(R.string.lb_check_more_group_chat), tv_title, iv_left, null, SearchFollowMrGpAct.this, ll_bg);
        iv_right.setVisibility(View.GONE);
        lv_groups = (ListView) this.findViewById(R.id.lv_groups);
        adapter = new MyGroupAdapter(mContext, showGroupList, new MyGroupListener());
        lv_groups.setAdapter(adapter);
        aDialog = new AlertDialog.Builder(mContext).create();
    }

    public void showDelDialog(final SyLR gp) {//退出社群
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        // The custom layout is set on the window after show(), and its views are then looked up in
        // that dialog's window, not in the activity layout.
        myDialog.getWindow().setContentView(R.layout.dialog_exit_gp);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);
        TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);

        tv_title.setText(getString(R.string.lb_delgroup_title));
        tv_content.setText("确定退出 [" + gp.getNm() + "] 社群吗？");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exitGp only starts the server call, and the dialog closes at once without
                // waiting for its result.
                exitGp(gp);
                myDialog.dismiss();
            }
        });
    }

    private void exitGp(final SyLR gp) {
        FollowUtils.exitGp(mContext, gp, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                // Local cleanup happens only after the server confirms. The group row and all its
                // messages are deleted by gno before the ACTION_GROUP_DELETE broadcast goes out.
                GpDao.deleteGroup(mApp.db, gp.getGno());
                MsgDao.delAllMsgByGno(mApp.db, gp.getGno());
                Intent intentBr = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                intentBr.putExtra("gno", gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBr);
                // gp was taken from this same list by the long-press handler, so the element
                // removed is exactly the row that was pressed.
                showGroupList.remove(gp);
                adapter.notifyDataSetChanged();
                Intent exitSqIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_REFRESH_EXIT_SQ");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(exitSqIntent);
            }

            @Override
            public void onFailure(String errCode, String msg) {

            }
        });
    }

    class MyGroupListener implements MyGroupAdapter.IMyGroupListener {
        @Override
        public void onItemClick(int position, String msg) {
            if (showGroupList == null || showGroupList.size() <= 0 || showGroupList.size() <= position) {
                return;
            }
            SyLR lr = showGroupList.get(position);
            // Sends the finish broadcast for any open group chat before entering the tapped room,
            // then switches the app to the chat view and closes this list.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
            LoadChatDataUtils.enterRoom(mContext, lr.getGno(), null);
            MyApp.getInstance().intentToChat(mApp);
            finish();
        }

        @Override
        public void onItemLongOnClick(View view, int position) {
            // The position must lie inside the list. For example, position 2 in a two-item list
            // returns without action.
            if (showGroupList.size() <= 0 || showGroupList.size() <= 0 || showGroupList.size() <= position) {
                return;
            }
            final SyLR gp = showGroupList.get(position);
            // No exit menu is shown for a null row, for a group of type "99", or when the group's
            // oid equals the logged-in user's open id. The unfollow entry below is labelled for
            // non-owners.
            if (gp == null || "99".equals(gp.getTp()) || gp.getOid().equals(LoginDao.getOpenId(ViewHolderUtils.getDb()))) {
                return;
            }
            //先长按显示提示框：退出社群
            aDialog.show();
            aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
            aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv_top = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
            TextView tv_del = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
            View tv_del_local_line = aDialog.getWindow().findViewById(R.id.tv_del_local_line);
            TextView tv_unfollow = (TextView) aDialog.getWindow().findViewById(R.id.tv_unfollow);//取消关注，退出社群
            View tv_del_line = aDialog.getWindow().findViewById(R.id.tv_del_line);
            // The shared menu layout also has other entries. Here every entry and divider line
            // except unfollow is hidden.
            tv_top.setVisibility(View.GONE);
            tv_del_local_line.setVisibility(View.GONE);
            tv_del.setVisibility(View.GONE);
            tv_unfollow.setVisibility(View.VISIBLE);
            tv_del_line.setVisibility(View.GONE);
            tv_unfollow.setOnClickListener(new View.OnClickListener() {//不是群主  取消关注，退出社群
                @Override
                public void onClick(View view) {
                    showDelDialog(gp);
                    aDialog.dismiss();
                }
            });

        }
    }


}
