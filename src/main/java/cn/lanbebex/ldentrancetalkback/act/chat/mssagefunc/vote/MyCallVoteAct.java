/*
 * Shows the user's own published votes in a pull-to-refresh list that is filled from the local
 * vote table, with the server used to refresh that table. Opening the screen or pulling down
 * requests page 1, which replaces the stored votes; scrolling to the end requests the next page,
 * which is appended to storage and then to the list. Both request paths share the isLoading flag,
 * so only one page request runs at a time, and page and pageNo, copied from each response, decide
 * whether another page exists. A vote can also be posted to the group in the gno extra, which
 * broadcasts the returned message and closes the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.VoteMsgDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.vote.Vote;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteMsg;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我发起的投票列表
 */
@SuppressLint("HandlerLeak")
public class MyCallVoteAct extends BaseAct implements HttpUtil.HttpCallBack {
    public final static String TAG = "MyCallVoteAct";
    MyCallVoteAdapter adapter;
    private ImageView iv_my_vote_enter;
    private PullToRefreshListView lv_my_call_vote;
    /**
     * Rows currently displayed; its size is also the offset into the local table where the next
     * local read starts.
     */
    private List<VoteMsg> showList;
    RequestParams params;
    org.xutils.common.Callback.Cancelable canceable;  // 网络请求回来调用取消方法
    /**
     * Row count of the local table, refreshed before each full or appended display.
     */
    private long localCount;
    /**
     * Page number last returned by the server (pn); 0 until a response arrives.
     */
    private int page = 0;
    /**
     * Total page count from the server (pt); more pages exist while page is below it.
     */
    private int pageNo = 0;
    /**
     * Set before a page request and cleared by its handler or onFail, so overlapping pulls or
     * scrolls do not send a second request.
     */
    private boolean isLoading = false;
    private MyProgressDialog progressDialog;
    private int visibleFirstIndex;
    private int visibCount;
    private int visibleLastIndex;
    private String http_url;
    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Tap counter and timestamps used to detect a double tap on the title.
     */
    private int count;
    private long firstClick;
    private long SecondClick;
    /**
     * Forwarded unchanged to CreateVoteAct; gno is also the target group when a vote is sent.
     */
    private String bcType;
    private String gno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_call_vote);
        http_url = getString(R.string.http_service_url);

        // 接收数据
        Intent intent = getIntent();
        bcType = intent.getStringExtra("bcType");
        gno = intent.getStringExtra("gno");

        // initView runs last because it ends with loadData, which needs http_url and the extras
        // read above.
        initView();
    }


    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right_scan);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        super.initView(getString(R.string.lb_mine_public_vote), tv_title, iv_left, null, MyCallVoteAct.this, null);

        lv_my_call_vote = (PullToRefreshListView) findViewById(R.id.lv_my_call_vote);
        showList = new ArrayList<>();
        adapter = new MyCallVoteAdapter(mApp, MyCallVoteAct.this, showList);
        lv_my_call_vote.setAdapter(adapter);
        // Only the pull-down header is enabled; further pages come from the scroll listener.
        lv_my_call_vote.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("新建投票");
        tv_right.setTextColor(getResources().getColor(R.color.color_000000));
        // The new-vote screen gets the same bcType and gno, and this screen finishes, so back does
        // not return to it.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CreateVoteAct.class);
                // 跟新建投票一样
                intent.putExtra("bcType", bcType);
                intent.putExtra("gno", gno);
                startActivity(intent);
                finish();
            }
        });

        lv_my_call_vote.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a header refresh reloads page 1, after a 200 ms delay.
                if (lv_my_call_vote.isHeaderShown()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 200);
                }
            }
        });

        lv_my_call_vote.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ImageLoader is resumed in every scroll state, so image loading is not paused
                // here.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: //代表滚动已停止
                        ImageLoader.getInstance().resume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: //代表手指在拖动屏幕
                        ImageLoader.getInstance().resume();
                        break;
                    case SCROLL_STATE_FLING: //代表手指离开屏幕之后惯性滑动
                        ImageLoader.getInstance().resume();
                        break;
                }
                // Runs on every scroll-state change: once the last visible item reaches the end of
                // showList, the next page is fetched 200 ms later if page < pageNo, otherwise a
                // no-more-content toast appears. Example: 20 rows, firstVisibleItem 12 and 10
                // visible give visibleLastIndex 20, which is at least 19, so the end is reached.
                if (visibleLastIndex >= showList.size() - 1) {
                    if (page < pageNo) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getMoreVoteMessage();
                            }
                        }, 200);
                    } else {
                        ToastUtil.show(mContext, getString(R.string.lb_no_more_content));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //第一个可见的item;
                visibleFirstIndex = firstVisibleItem;
                //当前屏幕可见的item数量;
                visibCount = visibleItemCount;
                // 最后一个view的index; 除去footView的高度, 要不然计算方式总差一个
                visibleLastIndex = visibleFirstIndex + visibCount - 2;
            }
        });
        // --- 点击顶部快速回到顶部 ---
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap scrolls to the top only if it comes within 1000 ms of the first;
                // the counter resets after every second tap either way, so a slow pair starts
                // over.
                count++;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    SecondClick = System.currentTimeMillis();
                    if (SecondClick - firstClick < 1000) {
                        lv_my_call_vote.getRefreshableView().setSelection(0);
                    }
                    count = 0;
                    firstClick = 0;
                    SecondClick = 0;
                }
            }
        });

        loadData();
    }


    /**
     * Fetches page 1 of the user's votes; when offline or a request is already running it only
     * shows a toast and closes the refresh header, so the pull indicator does not stay open.
     */
    public void loadData() {
        if (mApp.isNetworkConnected()) {
            if (!isLoading) {
                isLoading = true;
                params = new RequestParams(http_url + "/god/vote/199597");    // 分页查询我公发起的投票的列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the refresh header 200 ms after the request is sent, not when the
                        // response arrives.
                        lv_my_call_vote.onRefreshComplete();
                    }
                }, 200);
                // Always page 1, whose response replaces the stored votes in
                // getMyVoteMessageHandler.
                params.addBodyParameter("pn", "1");
                DialogUtils.showProgressWithContent(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, getMyVoteMessageHandler, null, MyCallVoteAct.this);
            } else {
                ToastUtil.show(mContext, getString(R.string.msg_err_600));
                lv_my_call_vote.onRefreshComplete();
            }
        } else {
            ToastUtil.show(mContext, getString(R.string.msg_err_1000));
            lv_my_call_vote.onRefreshComplete();
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        // Only clears the guard; the list and page counters keep their values, so the user can
        // pull again.
        isLoading = false;
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        // For the vote-list endpoint, the same request is posted again through the three-argument
        // HttpPost with the handler passed in; other URIs are ignored.
        if (null != params && !StringUtils.isEmpty(params.getUri())) {
            if (params.getUri().indexOf("/god/vote/199597") > -1) { // 分页查询我公发起的投票的列表
                HttpUtil.getInstance().HttpPost(params, handler, null);
            }
        }
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
        // Only the last cancelable passed in is kept.
        this.canceable = cancelable;
    }

    // 获取我发起公开投票列表
    private Handler getMyVoteMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            // A successful page 1 with messages wipes and rewrites the local table, then records
            // pn and pt; any other outcome keeps the stored rows. showData runs in both cases, so
            // the list reflects the local table.
            if (msg.what == 0 && msg.obj != null) {
                Vote vote = Vote.fromJson(msg.obj.toString());    // Vote : 投票实体
                if (vote != null && vote.getMsgs() != null) {
                    saveData(vote.getMsgs(), true);
                    page = vote.getPn();
                    pageNo = vote.getPt();
                }
            } else {
                DialogUtils.disProgress(TAG);
                isLoading = false;
            }
            showData();
            isLoading = false;
            DialogUtils.disProgress(TAG);
        }
    };


    /**
     * Rebuilds the list from the local table: after clear(), getLocalPageInfo reads from offset 0
     * for localCount rows, so every stored vote is shown, e.g. 25 stored rows give offset 0, count
     * 25.
     */
    public void showData() {
        showList.clear();
        localCount = VoteMsgDao.getAllMyVote(mApp.db);  // VoteMsgDao: 投票实体的数据库方法
        if (localCount > 0) {
            List<VoteMsg> allVoteList = getLocalPageInfo();
            if (allVoteList != null) {
                showList.addAll(allVoteList);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Reads the stored rows not yet displayed, using the list size as offset and the remainder as
     * count. Example: 25 stored and 20 shown give offset 20, count 5; if nothing remains, count is
     * 0.
     */
    private List<VoteMsg> getLocalPageInfo() {
        int currentPage = 0;
        if (showList != null) {
            currentPage = showList.size();
        }
        int count = (int) (localCount - currentPage);
        List<VoteMsg> infos = null;
        infos = VoteMsgDao.getNewsGMsgvote(mApp.db, currentPage, count);
        return infos;
    }

    /**
     * Stored rows not yet shown are appended first; a server page is requested only when the list
     * already holds every stored row, more pages exist and no request is running.
     */
    private void getMoreVoteMessage() {
        int currentPage = 0;
        if (showList != null) {
            currentPage = showList.size();
        }
        if (currentPage < localCount) {
            List<VoteMsg> voteList = getLocalPageInfo();
            if (voteList != null) {
                showList.addAll(voteList);
            }
            adapter.notifyDataSetChanged();
        } else if (page < pageNo && !isLoading) {
            loadMoreData();
        }
    }


    LoadMoreHandler getMoreMessageHandler = new LoadMoreHandler(this);

    /**
     * Holds the screen through a weak reference, so a pending response does not keep a finished
     * screen reachable; if the screen is gone, the response is dropped.
     */
    private static class LoadMoreHandler extends Handler {

        WeakReference<MyCallVoteAct> mFmtReference;

        LoadMoreHandler(MyCallVoteAct votes) {
            // 使用弱引用
            mFmtReference = new WeakReference<MyCallVoteAct>(votes);
        }


        @Override
        public void handleMessage(Message msg) {
            MyCallVoteAct instance = mFmtReference.get();
            // 如果Activity为空或者被回收，则进行相关处理，这里不处理
            if (instance != null) {
                DialogUtils.disProgress(TAG);
                if (msg.what == 0 && msg.obj != null) {
                    Vote vote = Vote.fromJson(msg.obj.toString());
                    if (vote != null && vote.getMsgs() != null) {
                        // first=false appends to the stored rows instead of replacing them, and
                        // showMoreData then adds only the rows beyond the current list.
                        instance.saveData(vote.getMsgs(), false);
                        instance.page = vote.getPn();
                        instance.pageNo = vote.getPt();
                        instance.showMoreData();
                    }
                }
                // The guard is cleared whatever the response, so a failed page can be retried by
                // scrolling again.
                instance.isLoading = false;
            }
            DialogUtils.disProgress(TAG);
        }

    }

    /**
     * Requests the page after the last one received, e.g. page 2 when page is 1; does nothing when
     * offline or already loading.
     */
    void loadMoreData() {
        if (mApp.isNetworkConnected() && !isLoading) {
            isLoading = true;
            //刷新数据
            params = new RequestParams(http_url + "/god/vote/199597");  // 分页查询我公发起的投票的列表

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_my_call_vote.onRefreshComplete();
                }
            }, 200);
            params.addBodyParameter("pn", String.valueOf(page + 1));

            HttpUtil.getInstance().HttpPost(params, getMoreMessageHandler, null, MyCallVoteAct.this);
        }
    }

    /**
     * Recounts stored rows and appends those past the current list size, leaving displayed rows in
     * place.
     */
    void showMoreData() {
        localCount = VoteMsgDao.getAllMyVote(mApp.db);
        if (localCount >= 0) {
            List<VoteMsg> infos = getLocalPageInfo();
            if (infos != null) {
                showList.addAll(infos);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * first=true clears the user's stored votes before saving, so page 1 replaces the table; a
     * null or empty list returns before deleting, leaving stored rows untouched.
     */
    void saveData(List<VoteMsg> list, boolean first) {
        if (list != null && list.size() > 0) {
            if (first) {
                VoteMsgDao.deleteMyVote(mApp.db);
            }
            VoteMsgDao.saveMyAllVoteMessage(mApp.db, list);
        }
    }


    // 将投票发送到群聊
    void sendVoteToGroup(String mid) {
        // Posts vote id mid to group gno; when offline it only shows a toast.
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/god/groupMsg/526091");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("mid", mid);
            HttpUtil.getInstance().HttpPost(params, sendVoteToGroupHandler, null, MyCallVoteAct.this);
        } else {
            ToastUtil.show(mContext, getString(R.string.msg_err_1000));
        }
    }


    private Handler sendVoteToGroupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Error code 0 broadcasts the returned group message locally and closes the screen; -1
            // shows a submit-failed toast; any other code or a failed response shows nothing.
            if (msg.obj != null && msg.what == 0) {
                GMsg gMsg = GMsg.fromJson(msg.obj.toString());
                if ("0".equals(gMsg.getError())) {
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU");
                    intent.putExtra("msg", gMsg);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    finish();
                } else if ("-1".equals(gMsg.getError())) {
                    ToastUtil.show(mContext, getString(R.string.lb_submit_fail));
                }
            }

        }
    };


}
