/*
 * Lists the chat groups stored on the device and lets the user open one, search them, or leave
 * one. initView loads the groups from GpDao into showList. MyGroupAdapter holds that same list
 * object, so every reload clears and refills it in place and then calls notifyDataSetChanged. A
 * tap goes through MyGroupListener, which sends two local broadcasts, enters the chat room and
 * finishes this screen. A long press on an eligible group opens an unfollow dialog, then a confirm
 * dialog, then exitGp, which deletes the local data and reloads the list once the server reports
 * success. A local receiver also reloads the list whenever a group is exited from another screen.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.mygroup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

//我的社群列表
public class MyGroupAct extends BaseAct implements HttpUtil.HttpCallBack {
    private static final String TAG="MyGroupAct";

    private Context mContext;

    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;//返回按钮
    private boolean isLoading = false;
    /**
     * Holds the request handle passed in through getHttp, so onDestroy can cancel a request that
     * is still running.
     */
    private org.xutils.common.Callback.Cancelable canceable;
    private MyProgressDialog progressDialog;
    /**
     * Built once in initView and reused for every long press; its window content is set again each
     * time it is shown.
     */
    private AlertDialog aDialog;//长按弹框：取消关注
    private AlertDialog myDialog;//退出社群确认框
    private LinearLayout ll_search_id;
    private ListView lv_my_group;

    /**
     * Shared by reference with the adapter, so it must be changed in place (clear and addAll) and
     * never reassigned, or the adapter would keep drawing the old list.
     */
    private List<SyLR> showList;
    private MyGroupAdapter adapter;

    private LocalReceive localReceive;//取消关注群后刷新列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_my_group);
        mContext = this;
        initView();
    }

    void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);

        super.initView( getString(R.string.lb_group_chat_list),tv_title, iv_left, null, this, ll_bg);

        lv_my_group = (ListView) findViewById(R.id.lv_my_group);
        ll_search_id = (LinearLayout) findViewById(R.id.iv_search_id);
        //头部搜索框
        ll_search_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MyGroupAct.this, MyGroupSearchAct.class);
                startActivity(intent);
            }
        });

        //从本地获取所有“聊天社群”
        List<SyLR> list= GpDao.findChatGpList(mApp.db);
        showList = new ArrayList<SyLR>();
        if(list!=null){
            showList.addAll(list);
        }

        // The adapter gets showList itself rather than a copy, which is what lets later reloads of
        // showList show up on screen.
        adapter = new MyGroupAdapter(mContext, showList,new MyGroupListener());
        lv_my_group.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        aDialog = new AlertDialog.Builder(mContext).create();


        localReceive = new LocalReceive();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_REFRESH_EXIT_SQ");
        // Registered here and unregistered in onDestroy; the filter passes only the exit broadcast
        // that LocalReceive checks for.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceive, filter);

    }


    //退出社群确认弹框
    public void showDelDialog(final SyLR gp) {
        // A new dialog is built on each call, and the field keeps the latest one so the button
        // listeners below can dismiss it.
        myDialog = new AlertDialog.Builder(mContext).create();
        // The custom layout is put on the window only after show(), because the dialog builds its
        // default content when it is first shown and would otherwise replace the custom one.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_exit_gp);
        // A transparent window background lets the custom layout draw its own shape without the
        // default dialog frame behind it.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 很重要

        TextView tvTitle = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);
        TextView tvContent = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView tvCancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);

        tvTitle.setText(getString(R.string.lb_delgroup_title));
        tvContent.setText("确定退出 [" + gp.getNm() + "] 社群吗？");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                myDialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // exitGp runs asynchronously, so the dialog closes right away without waiting for
                // the server reply.
                exitGp(gp);
                myDialog.dismiss();
            }
        });
    }
    /**
     * 退出某个社群
     */
    private void exitGp(final SyLR gp) {
        // The server call comes first; local rows are deleted only in onSuccess, and onFailure
        // does nothing, so on failure the group stays in the list.
        FollowUtils.exitGp(mContext, gp, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                //在此处回调 退出成功
                //删除本地数据
                GpDao.deleteGroup(mApp.db, gp.getGno());
                // All local messages for the group's gno are removed along with the group row.
                MsgDao.delAllMsgByGno(mApp.db,gp.getGno());

                //通知好友界面的更新
                Intent it = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
                // Listeners of ACTION_GROUP_DELETE receive the gno of the group that was left.
                it.putExtra("gno", gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);

                //刷新界面（移除列表里的数据）
                showList.clear();
                if(GpDao.findChatGpList(mApp.db)!=null && GpDao.findChatGpList(mApp.db).size()>0) {
                    showList.addAll(GpDao.findChatGpList(mApp.db));
                }
                adapter.notifyDataSetChanged();

            }
            @Override
            public void onFailure(String code, String msg) {}
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in progress so its callbacks do not fire after the activity
        // has been destroyed.
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        if (localReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceive);
        }
        // The progress dialog kept by DialogUtils is looked up by this screen's TAG.
        DialogUtils.disProgress(TAG);
    }

    @Override
    public void onFail(RequestParams params, Handler hd, RespData responseData) {
        Log.e(TAG,"onFail");
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }
    @Override
    public void onSuccess(RequestParams params, Handler hd, RespData responseData) {
        Log.i(TAG,"onSuccess");

        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable ca) {
        Log.i(TAG,"getHttp");
        canceable = ca;
    }

    class MyGroupListener implements MyGroupAdapter.IMyGroupListener {
        @Override
        public void onItemClick(int position,String flag) {

            // The bounds check ignores positions that are no longer valid after a reload; for
            // example, position 3 is dropped when showList has 3 items.
            if (showList != null && showList.size() >0 && showList.size() > position) {
                SyLR lr  = showList.get(position);

                //打开一个社群聊天界面前，先关闭已经开启的其他社群聊天界面
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));

                //告诉本地所有社群的“消息隐藏”更新
                Intent it_hide = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                it_hide.putExtra("gno", lr.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(it_hide);

                //打开某个社群的聊天界面
                LoadChatDataUtils.enterRoom(mContext,lr.getGno(),null);

                // This list screen closes once the chat room has been opened.
                finish();
            }
        }

        @Override
        public void onItemLongOnClick(View v,int position) {
            // A long press shows the dialog only if the gno is numeric, the type is not "99", and
            // the current user, identified by the open id from the login data, is not the group's
            // owner.
            if(showList.size() >0){

                if(showList.size() > 0 && showList.size() >position){
                    final SyLR gp = showList.get(position);

                    if(!StringUtils.isNumber(gp.getGno())){//未发送入群的请求，长按不弹框
                        return;
                    }

                    if(gp==null || "99".equals(gp.getTp())){
                        return;
                    }

                    if(gp.getOid().equals(LoginDao.getOpenId(ViewHolderUtils.getDb()))){
                        //是群主，弹框里没有“取消关注”
                        return;
                    }

                    aDialog.show();
                    aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
                    aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 很重要

                    TextView tvTop = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
                    TextView tvDel = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
                    View tvDelLocalLine = aDialog.getWindow().findViewById(R.id.tv_del_local_line);
                    TextView tvUnfollow = (TextView) aDialog.getWindow().findViewById(R.id.tv_unfollow);
                    View tvDelLine = aDialog.getWindow().findViewById(R.id.tv_del_line);

                    // Of the options in this dialog layout, only the unfollow entry stays visible;
                    // the top, delete and divider views are hidden.
                    tvTop.setVisibility(View.GONE);
                    tvDelLocalLine.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                    tvUnfollow.setVisibility(View.VISIBLE);
                    tvDelLine.setVisibility(View.GONE);

                    tvUnfollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unfollow does not leave the group directly; it opens the confirm
                            // dialog, which then calls exitGp.
                            showDelDialog(gp);
                            aDialog.dismiss();
                        }
                    });
                }

            }
        }
    }

    //取消关注群后刷新列表
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again before reloading, and the list is refilled in place
            // exactly as in initView.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_REFRESH_EXIT_SQ".equals(intent.getAction())) {
                // Reloads showList from the database and redraws it.
                List<SyLR> list = GpDao.findChatGpList(mApp.db);
                showList.clear();
                if (list != null) {
                    showList.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
