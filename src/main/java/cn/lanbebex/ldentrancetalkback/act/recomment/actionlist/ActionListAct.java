/*
 * Shows a comment list in a RecyclerView whose backing list, msgs, is shared with
 * ActionLIstAdapter and only ever changed in place. If a login token exists, onCreate posts to the
 * group-message endpoint. GetMsgReplyCount then rebuilds the TScommentDao table, works out
 * allPage, and loads page 1 into msgs. When scrolling stops within two rows of the end, the scroll
 * listener appends the next page from the table. A local-broadcast receiver, registered in
 * onCreate and removed in onDestroy, starts another fetch, and both the back arrow and the back
 * key finish with RESULT_OK.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.actionlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TSCommentWebAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TScommentDao;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.TsComment.TsComment;
import cn.lanbebex.ldentrancetalkback.model.TsComment.TsCommentRes;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Comment list. A full fetch is stored through TScommentDao and shown in pages of pageCount rows.
 * A local broadcast triggers a second fetch that reloads the list in the same way.
 */
public class ActionListAct extends BaseAct {
    public static final String TAG = "ActionListAct";
    /**
     * Set when the field is initialised, so it is available to init() and the receiver setup in
     * onCreate.
     */
    private Context mContext = this;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout ll_bg;
    private TextView tv_title, tv_right;
    private ImageView iv_left, iv_right;
    private MyReceive myReceiver;
    private MyProgressDialog progressDialog;
    private ActionLIstAdapter adapter;
    private List<TsComment> msgs;
    private RecyclerView rc_list;
    /**
     * visibleLastIndex is written in onScrolled and compared with msgs.size() once the scroll
     * state becomes idle.
     */
    private int lastVisiblePosition, visibleLastIndex;
    /**
     * page is the 1-based number of the last page loaded. allPage stays 0 until a fetch returns
     * data, so no paging happens before then.
     */
    private int page = 1;
    private int allPage = 0;

    private static final int pageCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_tripshare_comment);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        init();
        // Without a token no request is made and the list stays empty, but the receiver below is
        // still registered.
        if (LoginDao.getToken(mApp.db) != null) {
            getMsgReplyCount();
        }
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // manager in this process arrive; onDestroy removes it again.
        myReceiver = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
    }

    void init() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        super.initView(getString(R.string.lb_ts_cmt_title), tv_title, iv_left, null, this, ll_bg);
        /**
         * 设置左侧的按钮
         */
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends back an empty result with RESULT_OK, as onKeyDown does for the back key.
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                finish();

            }
        });
        iv_right.setVisibility(View.GONE);

        tv_right.setVisibility(View.INVISIBLE);
        tv_right.getPaint().setFakeBoldText(true);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(mContext, TSCommentWebAct.class);
                // The page URL is the http_share_url string plus a fixed path and the openId
                // stored in the DB.
                in.putExtra("url", getString(R.string.http_share_url) + "/god/groupMsgLive/537320?openId=" + LoginDao.getOpenId(mApp.db));
                startActivity(in);
            }
        });
        rc_list = (RecyclerView) findViewById(R.id.rc_list);
        rc_list.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(mContext);
        rc_list.setLayoutManager(mLayoutManager);
        // Created once and handed to the adapter. Later code uses clear/addAll/add instead of
        // reassigning, which keeps the adapter's reference current.
        msgs = new ArrayList<>();
        adapter = new ActionLIstAdapter(mApp, this, this, msgs);
        rc_list.setAdapter(adapter);
        rc_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows shown and position 18 the last visible,
                    // visibleLastIndex is 20, which is at least 20, so the next page is requested.
                    if (visibleLastIndex >= msgs.size()) {
                        // page is advanced before the bound check. When it passes allPage, nothing
                        // is loaded.
                        page = page + 1;
                        if (allPage >= page) {
                            // Reads the rows for this page from the table GetMsgReplyCount filled,
                            // so no network request is made here.
                            List<TsComment> replys = TScommentDao.getNextTScomment(page);
                            msgs.addAll(replys);
                            adapter.notifyDataSetChanged();
                        }

                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastVisiblePosition holds the last visible position. Adding 2
                // lets the idle check fire before the final row is reached.
                lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                // Example: last visible position 18 gives 20.
                visibleLastIndex = lastVisiblePosition + 2;
                Log.i(TAG, "visibleFirstIndex111====" + lastVisiblePosition);
            }
        });

    }

    GetMsgReplyCount getMsgReplyCountHandler = new GetMsgReplyCount(this);

    /**
     * The progress dialog is keyed by TAG, and GetMsgReplyCount closes it with disProgress(TAG).
     * When offline, only an error message is shown and no request is sent.
     */
    public void getMsgReplyCount() {
        if (mApp.isNetworkConnected()) {
            DialogUtils.showProgress(TAG, mContext, "", false);
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/533572");
            // HttpUtil delivers the reply to this handler as a Message. The handler treats what ==
            // 0 with a non-null obj as a successful reply body.
            HttpUtil.getInstance().HttpPost(params, getMsgReplyCountHandler, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    getNotiMsgReplyCount getNotiMsgReplyCountHandler = new getNotiMsgReplyCount(this);

    /**
     * Same endpoint as getMsgReplyCount, but there is no progress dialog. The result is handled by
     * the full-load handler, which rebuilds the DB table and shows the first page.
     */
    public void getNotiMsgReplyCount() {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/533572");
            HttpUtil.getInstance().HttpPost(params, getMsgReplyCountHandler, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    /**
     * Adds the rows of a fetch at the top of the list. If the reply cannot be parsed or reports an
     * error, nothing changes and no message is shown.
     */
    private static class getNotiMsgReplyCount extends Handler {
        /**
         * The weak reference lets a finished activity be collected while a reply is pending; when
         * it returns null the message is ignored.
         */
        WeakReference<ActionListAct> mFmtReference;

        getNotiMsgReplyCount(ActionListAct fmt) {
            mFmtReference = new WeakReference<>(fmt);
        }

        @Override
        public void handleMessage(Message msg) {
            final ActionListAct act = mFmtReference.get();
            if (act != null) {
                String result;
                if (msg.obj != null && msg.what == 0) {
                    result = msg.obj.toString();
                    TsCommentRes res = TsCommentRes.fromJson(result);
                    if (res != null && "0".equals(res.getError())) {
                        if (res.getDatas() != null && res.getDatas().size() > 0) {
                            // 倒序逐条插到列表顶部
                            for (int i = res.getDatas().size() - 1; i >= 0; i--) {
                                // Example: datas [A, B, C] are inserted C, then B, then A at index
                                // 0, so the top of the list reads A, B, C in server order.
                                TsComment comment = res.getDatas().get(i);
                                act.rc_list.scrollToPosition(0);
                                act.msgs.add(0, comment);
                                // Reports exactly the single row just added at index 0.
                                act.adapter.notifyItemRangeInserted(0, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    private static class GetMsgReplyCount extends Handler {
        WeakReference<ActionListAct> mFmtReference;

        GetMsgReplyCount(ActionListAct fmt) {
            mFmtReference = new WeakReference<>(fmt);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs before the reference check, so the dialog is closed even if the activity is
            // gone.
            DialogUtils.disProgress(TAG);
            final ActionListAct act = mFmtReference.get();
            if (act != null) {
                String result;
                if (msg.obj != null && msg.what == 0) {
                    result = msg.obj.toString();
                    TsCommentRes res = TsCommentRes.fromJson(result);
                    // The table is cleared whenever a body arrives, even when parsing fails or the
                    // reply carries an error. In those cases the on-screen rows stay but the
                    // stored ones are gone.
                    TScommentDao.delAllTScomment();
                    if (res != null && "0".equals(res.getError())) {
                        if (res.getDatas() != null && res.getDatas().size() > 0) {
                            //DB里存入所有的数据
                            for (int i = 0; i < res.getDatas().size(); i++) {
                                TsComment comment = res.getDatas().get(i);
                                // iid numbers the rows 1..n in server order; for example, 45 rows
                                // get iids 1 to 45.
                                comment.setIid(i + 1);
                                TScommentDao.saveTScomment(comment);
                            }
                            //需要显示时只显示前20条
                            act.page = 1;
                            int count = res.getDatas().size();
                            // Ceiling division: 40 rows give 2 pages, and 45 rows give 45/20 + 1 =
                            // 3.
                            if (count % pageCount == 0)
                                act.allPage = count / pageCount;
                            else
                                act.allPage = count / pageCount + 1;
                            // With page reset to 1, this asks the DAO for the first 20 rows.
                            List<TsComment> replys = TScommentDao.getTScomment(pageCount * act.page);
                            // Clearing and refilling the shared list, instead of replacing it,
                            // keeps the adapter bound to the same object.
                            act.msgs.clear();
                            act.msgs.addAll(replys);
                            act.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Only reached when what is not 0 or obj is null. Replies that parse badly or
                    // report an error show no message.
                    DialogUtils.showMessage(act, act.getString(R.string.msg_err_600));
                }
            }
        }
    }

    /**
     * A non-static inner class, so it calls the activity's fetch method directly.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(action)) {
                getNotiMsgReplyCount();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否按了返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            Intent data = new Intent();
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
