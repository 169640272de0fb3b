/*
 * Shows trip-share comments in a RecyclerView, in one of two modes chosen by whether the launching
 * intent carries a "frommy" extra. Without it, one request fetches the whole comment set, which
 * the response handler writes into the TScommentDao store, and the list then shows twenty rows at
 * a time, taking the next page from the store when scrolling stops near the end. With it, each
 * request fetches one batch and passes the lts cursor from the previous response, and batches are
 * appended until an empty one arrives. Responses come back through static Handler subclasses that
 * hold the screen weakly and update the shared msgs list, page counters and flags. A local
 * broadcast, registered in onCreate and unregistered in onDestroy, re-requests the full set.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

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

public class TripShareCommentFmt extends BaseAct {
    public static final String TAG = "TripShareCommentFmt";
    private Context mContext = this;
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private TextView tv_right;
    private ImageView iv_right;

    private MyProgressDialog progressDialog;
    private RecyclerView rc_list;
    private LinearLayoutManager mLayoutManager;
    private List<TsComment> msgs;
    private TSCommentAdapter adapter;
    /**
     * A non-null value switches the screen into cursor-paged mode; it is read once in onCreate and
     * checked again by the scroll and broadcast callbacks.
     */
    private String frommy;
    /**
     * Cursor from the last successful batch response. It is null before the first one, which is
     * how getInterestData decides to show the progress dialog and to leave out the lts parameter.
     */
    private String lts;
    /**
     * Set once a cursor-mode response has no data, and never cleared, so scroll-triggered requests
     * stop for the life of the screen.
     */
    private boolean loadAllData;
    /**
     * Prevents overlapping cursor-mode requests; it is set before a request and cleared by the
     * handler or by the offline branch.
     */
    private boolean loadingData;

    /**
     * Rows per local page. With 45 stored comments, allPage becomes 3 and the first load shows
     * rows 1 to 20.
     */
    private static final int pageCount = 20;
    //当前页数
    private int page = 1;
    //当前分页全部页数
    private int allPage = 0;

    //当前显示最后一条数据位置
    private int visibleLastIndex;
    //当前显示的最后一个Item位置
    private int lastVisiblePosition;

    private MyReceive myReceiver;

    /**
     * These Handlers are built during construction on the activity's thread, so handleMessage runs
     * on the UI thread, where the list and adapter may be changed.
     */
    GetMsgReplyCount getMsgReplyCountHandler = new GetMsgReplyCount(this);
    GetInterestData getInterestData = new GetInterestData(this);
    getNotiMsgReplyCount getNotiMsgReplyCountHandler = new getNotiMsgReplyCount(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmt_tripshare_comment);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        frommy = getIntent().getStringExtra("frommy");
        init();

        // Nothing is requested without a stored login token, and the list then stays empty.
        if (LoginDao.getToken(mApp.db) != null) {
            if (frommy != null) {
                getInterestData();
            } else {
                getMsgReplyCount();
            }
        }

        myReceiver = new MyReceive();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, mFilter);
    }

    void init() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        findViewById(R.id.v_line).setVisibility(View.VISIBLE);

        if (frommy != null) {
            // The title depends on the mode only; the rest of the bar is set up the same way in
            // both modes.
            super.initView(getString(R.string.lb_mine_msg), tv_title, iv_left, null, this, ll_bg);
        } else {
            super.initView(getString(R.string.lb_ts_cmt_title), tv_title, iv_left, null, this, ll_bg);
        }

        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        // Leaves with RESULT_OK and an empty intent, the same result that onKeyDown gives for the
        // back key.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.INVISIBLE);
        tv_right.getPaint().setFakeBoldText(true);//加粗
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TSCommentWebAct.class);
                // Opens the web comment page with the stored openId added as a query parameter.
                intent.putExtra("url", getString(R.string.http_share_url) + "/god/groupMsgLive/" + "537320" + "?openId=" + LoginDao.getOpenId(mApp.db));
                startActivity(intent);
            }
        });


        rc_list = (RecyclerView) findViewById(R.id.rc_list);
        rc_list.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(mContext);
        rc_list.setLayoutManager(mLayoutManager);
        // The adapter gets this same list and msgs is never reassigned, so every later change
        // edits msgs in place and is followed by a notify call.
        msgs = new ArrayList<>();
        adapter = new TSCommentAdapter(mApp, TripShareCommentFmt.this, TripShareCommentFmt.this, msgs);
        rc_list.setAdapter(adapter);


        //分页滑到底部加载下一页
        rc_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // visibleLastIndex is the last visible position plus 2. With 20 rows, the test
                // passes once index 18 (the 19th row) is visible. Before any scroll it is 0, so an
                // empty list also passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleLastIndex >= msgs.size()) {
                    //滑到了底部去加载下一页数据
                    if (frommy != null) {
                        // Both flags must be clear: one request at a time, and none after an empty
                        // batch.
                        if (!loadingData && !loadAllData) {
                            loadingData = true;
                            getInterestData();
                        }
                    } else {
                        // page grows on every qualifying idle event, even past allPage. Once it
                        // overshoots, the guard below stays false until a new full load resets
                        // page to 1.
                        page++;
                        if (allPage >= page) {
                            // Takes the block for this page number from the local store filled by
                            // GetMsgReplyCount.
                            List<TsComment> data = TScommentDao.getNextTScomment(page);
                            msgs.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the position is recorded here; the load decision waits for the scroll to
                // settle in onScrollStateChanged.
                lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                visibleLastIndex = lastVisiblePosition + 2;

                Log.i(TAG, "visibleFirstIndex111====" + lastVisiblePosition);
            }
        });

    }

    /**
     * Shows a progress dialog keyed by TAG, which the response handler dismisses. When offline it
     * only shows an error and sends no request.
     */
    public void getMsgReplyCount() {
        if (mApp.isNetworkConnected()) {
            DialogUtils.showProgress(TAG, mContext, "", false);
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/" + "533572");
            HttpUtil.getInstance().HttpPost(params, getMsgReplyCountHandler, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    /**
     * Fetches one batch; the first call has no lts, and later calls send the cursor from the
     * previous response.
     */
    public void getInterestData() {
        if (mApp.isNetworkConnected()) {
            if (lts == null)
                DialogUtils.showProgress(TAG, mContext, "", false);
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsgLive/getMyLogs");
            if (lts != null) {
                params.addBodyParameter("lts", lts);
            }
            HttpUtil.getInstance().HttpPost(params, getInterestData, null);
        } else {
            // No handler call will arrive to clear the flag, so it is cleared here, or paging
            // would stay blocked.
            loadingData = false;
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    /**
     * Sends the same request as getMsgReplyCount but with no dialog. The response goes to
     * getMsgReplyCountHandler, so it replaces the stored set and the visible list as the first
     * load does.
     */
    public void getNotiMsgReplyCount() {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/" + "533572");
            HttpUtil.getInstance().HttpPost(params, getMsgReplyCountHandler, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    /**
     * Handles the full-set response: rebuilds the local store, works out the page count and shows
     * the first page.
     */
    private static class GetMsgReplyCount extends Handler {
        WeakReference<TripShareCommentFmt> mFmtReference;

        GetMsgReplyCount(TripShareCommentFmt fmt) {
            mFmtReference = new WeakReference<>(fmt);
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the weak reference is checked, so it goes even if the
            // activity has been collected.
            DialogUtils.disProgress(TAG);
            final TripShareCommentFmt mCviewBusinessData = mFmtReference.get();
            if (mCviewBusinessData != null) {
                if (msg.obj != null && msg.what == 0) {
                    TsCommentRes info = TsCommentRes.fromJson(msg.obj.toString());
                    // The store is emptied before the error code is checked. A response with an
                    // error other than "0", or with no data, leaves an empty store while the
                    // visible list keeps its old rows.
                    TScommentDao.delAllTScomment();
                    if (info != null && "0".equals(info.getError())) {
                        if (info.getDatas() != null && info.getDatas().size() > 0) {
                            for (int i = 0; i < info.getDatas().size(); i++) {
                                TsComment tsComment = info.getDatas().get(i);
                                // iid is the 1-based position in the response, so the store keeps
                                // the server order.
                                tsComment.setIid(i+1);
                                TScommentDao.saveTScomment(tsComment);
                            }
                            mCviewBusinessData.page =1;
                            //分页加载消息
                            int allCount = info.getDatas().size();
                            // Rounds the page count up: 40 comments give 2 pages, 41 give 3.
                            if (allCount % pageCount == 0) {
                                mCviewBusinessData.allPage = allCount / pageCount;
                            } else {
                                mCviewBusinessData.allPage = (allCount / pageCount) + 1;
                            }
                            // page is 1 here, so this asks for the first 20 stored rows.
                            List<TsComment> data = TScommentDao.getTScomment(mCviewBusinessData.page * pageCount);
                            mCviewBusinessData.msgs.clear();
                            mCviewBusinessData.msgs.addAll(data);
                            mCviewBusinessData.adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // Shown when the request failed (what not 0) or returned no body.
                    DialogUtils.showMessage(mCviewBusinessData, mCviewBusinessData.getString(R.string.msg_err_600));
                }
            }
        }
    }

    /**
     * Handles one cursor-mode batch: it saves the next cursor and appends the rows, or marks the
     * end.
     */
    private static class GetInterestData extends Handler {
        WeakReference<TripShareCommentFmt> mFmtReference;

        GetInterestData(TripShareCommentFmt fmt) {
            mFmtReference = new WeakReference<>(fmt);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            final TripShareCommentFmt mCviewBusinessData = mFmtReference.get();
            if (mCviewBusinessData != null) {
                if (msg.obj != null && msg.what == 0) {
                    TsCommentRes info = TsCommentRes.fromJson(msg.obj.toString());
                    if (info != null && "0".equals(info.getError())) {
                        // The cursor is updated even when the batch is empty.
                        mCviewBusinessData.lts = info.getNextLts();

                        List<TsComment> tmp = new ArrayList<>();

                        if (info.getDatas() != null && info.getDatas().size() > 0) {
                            for (int i = 0; i < info.getDatas().size(); i++) {
                                TsComment tsComment = info.getDatas().get(i);
                                // iid starts again at 1 in each batch, so it is the position
                                // within the batch, not within msgs.
                                tsComment.setIid(i+1);
                                tmp.add(tsComment);
                            }
                            mCviewBusinessData.msgs.addAll(tmp);
                            mCviewBusinessData.adapter.notifyDataSetChanged();
                        } else {
                            mCviewBusinessData.loadAllData = true;
                        }
                    }

                } else {
                    DialogUtils.showMessage(mCviewBusinessData, mCviewBusinessData.getString(R.string.msg_err_600));
                }
                // Cleared whether the response succeeded or not, so the next scroll can try again.
                mCviewBusinessData.loadingData = false;
            }
        }
    }

    /**
     * Adds new comments at the top of the list without touching the local store or the page
     * counters.
     */
    private static class getNotiMsgReplyCount extends Handler {
        WeakReference<TripShareCommentFmt> mFmtReference;

        getNotiMsgReplyCount(TripShareCommentFmt fmt) {
            mFmtReference = new WeakReference<>(fmt);
        }

        @Override
        public void handleMessage(Message msg) {
            final TripShareCommentFmt mCviewBusinessData = mFmtReference.get();
            if (mCviewBusinessData != null) {
                if (msg.obj != null && msg.what == 0) {
                    TsCommentRes info = TsCommentRes.fromJson(msg.obj.toString());
                    if (info != null && "0".equals(info.getError())) {
                        if (info.getDatas() != null && info.getDatas().size() > 0) {
                            // Goes backward and inserts at 0 each time, so the top keeps the
                            // response order: data [A, B] inserts B, then A, giving [A, B, old
                            // rows].
                            for (int i = info.getDatas().size()-1; i >= 0; i--) {
                                TsComment tsComment = info.getDatas().get(i);
                                mCviewBusinessData.rc_list.scrollToPosition(0);
                                mCviewBusinessData.msgs.add(0, tsComment);
                                // Reports one inserted row per pass, which matches the single add
                                // above.
                                mCviewBusinessData.adapter.notifyItemRangeInserted(0, 1);
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
    }

    /**
     * Only the first back press is handled; repeated key events fall through to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the full-list mode reacts; in cursor mode the broadcast is ignored.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                if (frommy == null) {
                    getNotiMsgReplyCount();
                }
            }
        }
    }
}
