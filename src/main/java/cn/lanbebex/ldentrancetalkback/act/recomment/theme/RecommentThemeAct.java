/*
 * Shows the messages of one topic, taken from the "title" extra, in a pull-to-refresh list with a
 * search row as its header, and lets the user like a message, reply to it or to a reply, and
 * delete replies. loadData posts a paged request; getMsgHandler appends each page to msgs, which
 * the adapter shares, and then asks for replies to every loaded message. GetMsgRpHandler and
 * CommitReplyHandler both pass replies to saveRpData, which runs UpdateRpRun on HttpUtil's
 * executor to write them to the database and attach them to the messages before updateHandler
 * refreshes the list on the main thread. The isLoading flag lets only one list load or reply
 * submission run at a time. Two broadcast receivers keep audio play state, deletions, video
 * playback and video download progress in step with the list.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.theme;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.PlayVideoSurfaceAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.MsgRpDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRpResp;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * @Title:RecommentThemeAct
 * @Description: 主题页面实现类
 */
public class RecommentThemeAct extends BaseAct implements HttpUtil.HttpCallBack, SoftKeyboardUtil.OnSoftKeyboardChangeListener {
    /**
     * TAG is also the key passed to DialogUtils.showProgress and disProgress, so the progress
     * shown by loadData and commitReply is closed under the same key by the handlers, onFail and
     * onDestroy.
     */
    public static final String TAG = "RecommentThemeAct";
    /**
     * 读取服务器数据
     */
    public static final String LOAD_API = "/god/groupMsg/651052";
    /* 页号 */
    private int pn = 1;
    /* 总页数 */
    private int pt = 1;
    /* 一页显示的条数 */
    public static final int PAGE_ITEM_CNT = 10;
    /**
     * Pull-to-refresh list whose inner ListView carries topView as a header; every branch of
     * loadData ends its refresh state, and so does getMsgHandler.
     */
    private PullToRefreshListView nslv_comment;
    /**
     * Built in initView over the same msgs instance, so changes made to msgs here appear after
     * notifyDataSetChanged; its pics, picIdexMap and viewMap are also read and written by this
     * activity.
     */
    private RecommentThemeAdapter adapter;
    /**
     * Sent as the "topic" parameter only when not empty, and also handed to BaseAct.initView
     * together with the title view.
     */
    private String topic;
    /* 用于接受本地广播 */
    private AudioReceiver audioReceiver;
    /* 搜索的父容器 */
    private View topView;
    /* 搜索框父控件 */
    private LinearLayout ll_search;
    /* 搜索框 */
    private EditText etSearch;
    /* 清除按钮 */
    private ImageView ivClear;
    /* 窗口的DecorView */
    private View pdView;
    /* 弹出输入框和发送按钮父控件 */
    private LinearLayout ll_input;
    /* 输入框 */
    private EditText et_input;
    /* 外层布局控件 */
    private LinearLayout ll_out;
    /* 发送按钮 */
    private TextView tv_send_text;
    /* 控制软键盘显示和隐藏 */
    private InputMethodManager inputMethodManager;
    /* 所有消息 */
    private List<GMsg> msgs;
    /* 表明正在读取消息 */
    private boolean isLoading = false;
    /**
     * Shared by clickFv, delRp and commitReply; each overwrites it before posting, so it only
     * holds the most recent request of those three.
     */
    private RequestParams params;
    /**
     * Holds the delete confirmation dialog most recently opened by showDelDialog; its button
     * listeners dismiss it.
     */
    private AlertDialog myDialog;
    /* 评论的时候的消息 */
    private TsRp tsRp;
    /* 服务器访问地址 */
    private String http_url = null;
    /**
     * 处理服务器返回的数据，显示群组列表
     */
    private Handler getMsgHandler = new Handler() {
        // Only what == 0 with a non-null body is parsed. Error "0" stores the page count and
        // appends the page, "-2" shows the server's description, and any other error code is
        // dropped without a message.
        @Override
        public void handleMessage(Message msg) {
            // 解析返回数据
            Log.i(TAG, msg.obj.toString());
            GMsgResp gmResp = null;
            // A non-zero what or a null obj falls to the generic server error message.
            if (msg.what == 0 && msg.obj != null) {
                gmResp = GMsgResp.fromJson(msg.obj.toString());
                if (gmResp != null) {
                    if ("0".equals(gmResp.getError())) {
                        // pt is refreshed from every successful page, and the scroll listener
                        // compares pn against it to decide whether another page exists.
                        pt = gmResp.getPt();
                        if (gmResp.getMsgs() != null) {
                            // Pages are appended, never replaced; search and clear empty msgs and
                            // reset pn to 1 before asking for page one.
                            msgs.addAll(gmResp.getMsgs());
                            // The picture wall data is rebuilt from the whole msgs list into the
                            // adapter's pics and picIdexMap, not only from the new page.
                            PicWallUtils.setPicWallFromMsgTripShare(msgs, adapter.pics, adapter.picIdexMap);
                            adapter.notifyDataSetChanged();
                            // Replies are requested for every message now in msgs, so each new
                            // page also asks again for replies to the pages already loaded.
                            getMsgReplys(msgs);
                        }
                    } else if ("-2".equals(gmResp.getError())) {
                        DialogUtils.showMessage(mContext, gmResp.getError_description());
                    }
                }
            } else {
                DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
            }
            // These three steps run on every path, so a finished response always frees the loading
            // flag, closes the progress and ends the pull-to-refresh state.
            isLoading = false;
            DialogUtils.disProgress(TAG);
            nslv_comment.onRefreshComplete();
        }
    };
    /**
     * 喜欢处理的Handler
     */
    GetFvHandler getFvHandler = new GetFvHandler(this);
    /**
     * 和圈图片相关对象
     */
    private List<PicWall> pics;
    private PicWallResp pwr;
    /**
     * 当前位置，用于评论时设置EdiText焦点
     */
    private int selectPos;
    private Map<String, Integer> picIdexMap;
    /**
     * Background layout handed to BaseAct.initView.
     */
    private LinearLayout ll_bg;
    /**
     * 当显示第一条
     */
    private int visibleFirstIndex;
    /**
     * 当前可显示的总的item数
     */
    private int visibCount;
    /**
     * Scratch fields that updateFv overwrites each time it finds the row for a liked message.
     */
    private View view;
    RecommentThemeAdapter.ViewHolder holder;
    /**
     * Carries the list index and the liked GMsg through HttpPost to GetFvHandler, which reads the
     * message back from getObj.
     */
    RespData rData;
    /**
     * Created during field initialisation on the thread that builds the activity, which is the
     * main thread, so UpdateRpRun can post to it from an executor thread and the list is refreshed
     * there.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
    private MyProgressDialog progressDialog;
    /**
     * Stays null unless the stored login info has a non-empty token type.
     */
    public String token_type = null;
    /**
     * Static handler holding only a weak reference, so a late reply response cannot keep a
     * destroyed activity alive.
     */
    GetMsgRpHandler getMsgRpHandler = new GetMsgRpHandler(this);
    /**
     * Right-side title text, hidden in initView together with iv_right.
     */
    private TextView tv_right;
    private ImageView iv_right;
    private ImageView iv_left;
    private TextView tv_title;
    /**
     * Registered with the context itself rather than LocalBroadcastManager, so it also receives
     * ACTION_GROUP_VIDEO_DOWNING broadcasts sent through the system; onDestroy unregisters it the
     * same way.
     */
    private MyReceive myReceiver;

    /**
     * The order matters: http_url must be read and initView must create msgs, the adapter and the
     * list before loadData runs, because loadData and its handler use all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tripshare_theme);
        // Turns on hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Base address that LOAD_API and the other request paths are appended to.
        http_url = getString(R.string.http_service_url);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 判断虚拟键盘状态
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        // A missing login record or an empty token type leaves token_type null.
        LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
        if (loginInfo != null) {
            if (!StringUtils.isEmpty(loginInfo.getToken_type())) {
                token_type = loginInfo.getToken_type();
            }
        }
        // 获取专题名称
        topic = getIntent().getStringExtra("title");
        // Views, msgs, adapter and both receivers are set up here and must exist before the first
        // request.
        initView();
        // Empty keywords add no "keywords" parameter, so the first page is the unfiltered topic
        // list.
        loadData(topic, "");
    }

    /**
     * 初始化控件
     */
    void initView() {
        ll_out = (LinearLayout) findViewById(R.id.ll_out);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The right-side icon and text are not used on this screen.
        iv_right.setVisibility(View.GONE);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        // 顶部搜索框的父容器
        topView = View.inflate(this, R.layout.layout_search, null);
        // The search row comes from a separately inflated layout and reaches the screen only as
        // the list header added further down.
        ll_search = (LinearLayout) topView.findViewById(R.id.ll_search);
        etSearch = (EditText) topView.findViewById(R.id.et_search);
        ivClear = (ImageView) topView.findViewById(R.id.iv_clear);
        super.initView(topic, tv_title, iv_left, null, this, ll_bg);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_send_text = (TextView) findViewById(R.id.tv_send_text);
        nslv_comment = (PullToRefreshListView) findViewById(R.id.nslv_comment);
        // Only the pull from the top is enabled; further pages are fetched by the scroll listener
        // instead of a pull from the end.
        nslv_comment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Tapping the outer layout closes the reply bar and keyboard in the same way as
        // hiddentIntput.
        ll_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_input.setVisibility(View.GONE);
                pdView = getWindow().peekDecorView();
                inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
            }
        });
        // The search row scrolls with the list because it is a header of the inner ListView.
        nslv_comment.getRefreshableView().addHeaderView(topView);
        // The listener both closes the reply bar when the user scrolls and triggers loading of the
        // next page.
        nslv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Every state resumes ImageLoader; this listener never pauses it.
                        ImageLoader.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().resume();
                        // A touch scroll or fling hides the reply bar and keyboard, so a reply in
                        // progress is dropped when the list moves.
                        hiddentIntput();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().resume();
                        hiddentIntput();
                        break;
                    default:
                        break;
                }

                // 这里需要进行判断，否则会进行多次检查，增大工作量
                if (visibleLastIndex >= msgs.size() - 2 && pn < pt && !isLoading) {
                    // Paging can fire on any scroll state change once the estimate reaches size -
                    // 2, more pages remain and no request is running. The handler appends the
                    // new page to msgs.
                    pn = pn + 1;
                    // The next page uses the current search text, so paging stays within the
                    // search results.
                    loadData(topic, etSearch.getText().toString().trim());
                }
            }

            // Estimate of the last index to check, written by onScroll; it stays 0 until the first
            // onScroll call.
            private int visibleLastIndex;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                visibleFirstIndex = firstVisibleItem;
                visibCount = visibleItemCount;
                // Adds eight positions of lookahead. Example: first visible 5 and 4 visible gives
                // 17; with 19 messages loaded, 17 >= 19 - 2, so the next scroll state change loads
                // another page if pn < pt.
                visibleLastIndex = visibleFirstIndex + visibCount + 8;
            }
        });

        // The send button's tag is the message chosen in inputCmt, and the tsRp field decides
        // whether the reply goes to the message or to one of its replies.
        tv_send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GMsg msg = (GMsg) v.getTag();
                // Empty input sends nothing and leaves the reply bar open.
                if (!StringUtils.isEmpty(et_input.getText().toString())) {
                    // 回复其它用户发送的消息
                    if (tsRp != null && tsRp.getCid() != null) {
                        // A reply to a reply still uses that reply's mid, the message it belongs
                        // to; commitReply adds its cid.
                        commitReply(tsRp.getMid(), et_input.getText().toString(), tsRp);
                    } else {
                        // 回复主题消息
                        commitReply(msg.getMid(), et_input.getText().toString(), null);
                    }
                }
            }
        });
        etSearch.setHint(getString(R.string.lb_search));
        etSearch.setFocusableInTouchMode(true);
        // The keyboard shows a search action, which fires onEditorAction below.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            private String keywords;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the search runs.
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                keywords = etSearch.getText().toString().trim();
                if (keywords != null) {
                    // Resetting pn and clearing msgs before the request makes the results start at
                    // page one in an empty list.
                    pn = 1;
                    msgs.clear();
                    adapter.notifyDataSetChanged();
                    // A blank trimmed text sends no keywords parameter, so it reloads the full
                    // topic list.
                    loadData(topic, keywords);
                }
                return true;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text; INVISIBLE keeps its space in the
                // row.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets to page one and reloads the unfiltered list before emptying the
                // search text.
                pn = 1;
                msgs.clear();
                adapter.notifyDataSetChanged();
                loadData(topic, "");
                // Emptying the text also triggers the TextWatcher, which hides the icon as well.
                etSearch.getText().clear();
                ivClear.setVisibility(View.INVISIBLE);
            }
        });
        // The list and adapter are created only here, so no code that reads msgs may run before
        // initView.
        msgs = new ArrayList<GMsg>();
        adapter = new RecommentThemeAdapter(mApp, this, msgs);
        nslv_comment.setAdapter(adapter);
        // 用于存放一个消息中所有的图片
        pics = new ArrayList<>();
        picIdexMap = new HashMap<String, Integer>();
        // Registered with LocalBroadcastManager, so it receives only broadcasts sent through that
        // manager in this process.
        audioReceiver = new AudioReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction(
                "cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_TRIPSHARE_DELETE");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC_GLOBAL");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_VIDEO_DOWN_FINISH");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(audioReceiver, filter);

        myReceiver = new MyReceive();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWNING");
        filter1.setPriority(Integer.MAX_VALUE);
        // Paired with the unregisterReceiver call on mContext in onDestroy.
        mContext.registerReceiver(myReceiver, filter1);
    }

    /**
     * 从服务器获取消息
     *
     * @param topic
     * @param keywords
     */
    private void loadData(String topic, String keywords) {
        // When offline, no request is made and the loading flag, progress and refresh state are
        // reset.
        if (mApp.isNetworkConnected()) {
            // Only one list request or reply submission runs at a time. isLoading is shared with
            // commitReply and is cleared by the handlers and onFail.
            if (isLoading == false) {
                // Set before the request so that a second scroll, search or reply cannot start
                // another request until a handler or onFail clears it.
                isLoading = true;
                // Request address is the base service URL plus LOAD_API.
                RequestParams params = new RequestParams(http_url + LOAD_API);
                if (!StringUtils.isEmpty(topic)) {
                    params.addParameter("topic", topic);
                }
                if (!StringUtils.isEmpty(keywords)) {
                    params.addParameter("keywords", keywords);
                }
                // pn is the page the caller has already chosen: 1 after a reset, or the
                // incremented page from the scroll listener.
                params.addBodyParameter("pn", String.valueOf(pn));
                DialogUtils.showProgress(TAG, mContext, "", false);
                // getMsgHandler receives the response, and this activity receives the HttpCallBack
                // calls onFail, onSuccess and getHttp.
                HttpUtil.getInstance().HttpPost(params, getMsgHandler, null, this);
            } else {
                // A busy request shows a notice and ends the refresh without queuing the new one.
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                nslv_comment.onRefreshComplete();
            }
        } else {
            isLoading = false;
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            nslv_comment.onRefreshComplete();
        }
        // Runs after every call whatever the branch, so the pull indicator is told to finish again
        // 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nslv_comment.onRefreshComplete();
            }
        }, 200);
    }

    /**
     * 点赞
     *
     * @param msg
     * @param index
     */
    public void clickFv(GMsg msg, int index) {
        // The count and icon change before the network check, so the UI is updated even when no
        // request is sent.
        updateFv(msg, index);
        if (mApp.isNetworkConnected()) {
            // The request carries only the message id; the index and message travel in rData to
            // GetFvHandler.
            params = new RequestParams(getString(R.string.http_service_url) + "/god/fvr/172229");
            params.addBodyParameter("mid", msg.getMid());
            rData = new RespData();
            rData.setIndex(index);
            rData.setObj(msg);
            HttpUtil.getInstance().HttpPost(params, getFvHandler, rData, this);
        }
    }

    /**
     * 更新点赞数及点赞图标
     *
     * @param msg
     * @param index
     */
    public void updateFv(GMsg msg, int index) {
        // Adds one like and sets the liked flag "Y" on the message object itself.
        msg.setFvr(msg.getFvr() + 1);
        msg.setBf("Y");
        // index must be below msgs.size() for the list slot and the row view to be updated.
        if (msg != null && msgs != null && index < msgs.size()) {
            msgs.set(index, msg);
            // viewMap is keyed by gmid; the row is changed directly only while its ll_fv tag still
            // holds a message with the same gmid, since rows are reused for other messages.
            view = adapter.viewMap.get(msg.getGmid());
            if (view != null) {
                holder = (RecommentThemeAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    if (holder.ll_fv != null) {
                        GMsg msg_cmp = (GMsg) holder.ll_fv.getTag();
                        if (msg_cmp != null) {
                            if (!StringUtils.isEmpty(msg.getGmid()) && msg.getGmid().equals(
                                    msg_cmp.getGmid())) {
                                holder.ll_fv.setTag(msg);
                                // 设置喜欢图标改变颜色
                                if (holder.iv_fv != null) {
                                    holder.iv_fv.setImageResource(R.drawable.icon_chat_fv_active);
                                }
                                if (holder.tv_fv_cnt != null) {
                                    // Counts below 10000 are shown as they are; larger counts are
                                    // divided by 10000 with integer division, so 25300 is shown
                                    // through lb_start_more_million with 2.
                                    if (msg.getFvr() < 10000) {
                                        holder.tv_fv_cnt.setText(String.valueOf(msg.getFvr()));
                                    } else {
                                        long fv_temp = msg.getFvr() / 10000L;
                                        holder.tv_fv_cnt.setText(
                                                getString(R.string.lb_start_more_million, fv_temp));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求失败时处理
     *
     * @param params
     * @param handler
     * @param data
     */
    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        // Clears the flag shared by list loads and reply submissions whichever request failed, and
        // closes the progress.
        isLoading = false;
        DialogUtils.disProgress(TAG);
        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
    }

    /**
     * 请求成功时处理
     *
     * @param params
     * @param handler
     * @param data
     */
    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        // Hands the same params, handler and data straight back to HttpUtil.HttpPost with this
        // activity as callback.
        HttpUtil.getInstance().HttpPost(params, handler, data, this);
    }

    /**
     * Only the latest Cancelable passed to getHttp is kept, and onDestroy cancels it.
     */
    private Callback.Cancelable canceable;

    @Override
    public void getHttp(Callback.Cancelable cancelable) {
        this.canceable = cancelable;
    }

    /**
     * 从主题中回复消息时处理
     */
    private static class CommitReplyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a reply response is pending;
         * handleMessage does nothing once it is gone.
         */
        WeakReference<RecommentThemeAct> mFmtReference;

        CommitReplyHandler(RecommentThemeAct act) {
            mFmtReference = new WeakReference<RecommentThemeAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommentThemeAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null && msg.what == 0) {
                    // The single reply is wrapped in a TsRpResp so it takes the same saveRpData
                    // path as replies loaded from the server.
                    TsRp rp = TsRp.fromJson(msg.obj.toString());
                    if (rp != null) {
                        if ("0".equals(rp.getError())) {
                            //保存数据到本地并更新界面
                            TsRpResp resp = new TsRpResp();
                            List<TsRp> rps = new ArrayList<TsRp>();
                            rps.add(rp);
                            resp.setComs(rps);
                            act.saveRpData(resp);
                        }
                    }
                }
                // Runs on every outcome while the activity exists, unlocking loadData and
                // commitReply and closing the progress.
                act.isLoading = false;
                DialogUtils.disProgress(TAG);
            }
        }
    }

    /**
     * 点击喜欢时处理
     */
    private static class GetFvHandler extends Handler {
        WeakReference<RecommentThemeAct> mFmtReference;

        GetFvHandler(RecommentThemeAct act) {
            mFmtReference = new WeakReference<RecommentThemeAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommentThemeAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    EntityData ed = null;
                    // The HttpPost call in clickFv passed a RespData, so msg.obj is read back as
                    // one and its result JSON is parsed.
                    RespData obj = (RespData) msg.obj;
                    switch (msg.what) {
                        case 0:
                            if (obj != null) {
                                ed = EntityData.fromJson(obj.getResultJson());
                            }

                            if (ed != null) {
                                // On success the message is stored with the liked flag; the row
                                // was already updated by updateFv.
                                if ("0".equals(ed.getError())) {
                                    GMsg data = (GMsg) obj.getObj();
                                    data.setBf("Y");
                                    MsgDao.saveGmsg(mApp.db, data);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * The pending request is cancelled and the dialogs closed first, then each receiver is removed
     * through the same manager it was registered with, and super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        // 如果进程已经销毁的，取消网络访问
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // 关闭进度条
        DialogUtils.disProgress(TAG);
        // 注销广播接受者
        if (audioReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(audioReceiver);
        }

        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    /**
     * 获取消息回复
     *
     * @param msgs
     */
    private void getMsgReplys(List<GMsg> msgs) {
        // Nothing is requested when offline or when the list is empty.
        if (mApp.isNetworkConnected()) {
            if (msgs != null && msgs.size() > 0) {
                RequestParams rpParams = new RequestParams(
                        getString(R.string.http_service_url) + "/god/groupMsg/285922");
                // 设置消息ID，用于取告回复
                rpParams.addBodyParameter("q", getReqMids(msgs));
                // The query string from getReqMids sends each message id with its last reply time;
                // this call passes no HttpCallBack.
                HttpUtil.getInstance().HttpPost(rpParams, getMsgRpHandler, null);
            }
        }
    }

    /**
     * 获取消息回复后处理
     */
    private static class GetMsgRpHandler extends Handler {
        WeakReference<RecommentThemeAct> mFmtReference;

        GetMsgRpHandler(RecommentThemeAct act) {
            mFmtReference = new WeakReference<RecommentThemeAct>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommentThemeAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null && msg.what == 0) {
                    // 解析返回数据
                    TsRpResp rpData = TsRpResp.fromJson(msg.obj.toString());
                    // Only a successful response with at least one reply is saved.
                    if (rpData != null && "0".equals(rpData.getError())) {
                        if (rpData.getComs() != null && rpData.getComs().size() > 0) {
                            act.saveRpData(rpData);
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存消息回复以及更新列表的线程
     */
    private class UpdateRpRun implements Runnable {
        /**
         * Replies to write, all from one response.
         */
        List<TsRp> rps;
        /**
         * Used as a set of message ids that received replies; the values stay null and repeated
         * mids collapse to one key.
         */
        Map<String, List<TsRp>> msgRpsMap;
        List<TsRp> tRps;
        /**
         * Copy of msgs taken in the constructor, holding the same GMsg objects, so the loop does
         * not walk msgs while the main thread changes it.
         */
        List<GMsg> tMsgs;

        /**
         * Runs on the caller's thread, the main thread, so the snapshot is taken before the task
         * reaches the executor.
         */
        public UpdateRpRun(List<TsRp> rps) {
            this.rps = rps;
            msgRpsMap = new HashMap<String, List<TsRp>>();
            // 防止遍历的同时，向源数据集中添加数据
            tMsgs = new ArrayList<GMsg>(msgs);
        }

        @Override
        public void run() {
            // Each reply already present is deleted and written again, so repeated fetches replace
            // rows instead of adding copies.
            for (TsRp rp : rps) {
                if (MsgRpDao.isExitsRp(mApp.db, rp)) {
                    MsgRpDao.delRp(mApp.db, rp);
                }
                MsgRpDao.saveRp(mApp.db, rp);
                msgRpsMap.put(rp.getMid(), null);
            }
            // For each loaded message that got new replies, the full reply list is read back from
            // the database, attached, and the last entry's lts stored as rlts, both on the object
            // and in MsgDao.
            if (msgRpsMap != null && msgRpsMap.size() > 0 && tMsgs != null && tMsgs.size() > 0) {
                for (GMsg msg : tMsgs) {
                    if (msgRpsMap.containsKey(msg.getMid())) {
                        tRps = MsgRpDao.getTsRpsByGmid(mApp.db, msg.getMid());
                        msg.setRps(tRps);
                        if (tRps != null && tRps.size() > 0) {
                            // The stored rlts goes into getReqMids, so later reply requests carry
                            // this last reply time for the message.
                            long rlts = tRps.get(tRps.size() - 1).getLts();
                            msg.setRlts(rlts);
                            MsgDao.updateMsgLastRpLst(mApp.db, msg.getMid(), rlts);
                        }
                    }
                }
            }
            // The snapshot holds the same GMsg objects as msgs, so msgs already carries the
            // updated rps and rlts. updateHandler was created on the main thread along with the
            // activity, so notifyDataSetChanged runs there.
            updateHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * 保存消息回复记录
     *
     * @param rpData
     */
    private void saveRpData(TsRpResp rpData) {
        // Null or empty reply lists start no background work.
        List<TsRp> rps = rpData.getComs();
        if (rps != null && rps.size() != 0) {
            // Database writes run on HttpUtil's executor, away from the main thread.
            HttpUtil.getInstance().getExecutorService().execute(new UpdateRpRun(rps));
        }
    }

    /**
     * 获取需要请求回复的消息ID
     */
    private String getReqMids(List<GMsg> msgs) {
        // Builds "mid,rlts" pairs joined by "##"; two messages A with rlts 0 and B with rlts 5
        // give "A,0##B,5", with no separator after the last pair.
        StringBuilder mids = new StringBuilder();
        int len = msgs.size();
        GMsg msg = null;
        for (int i = 0; i < len; i++) {
            msg = msgs.get(i);
            mids.append(msg.getMid());
            mids.append(",");
            mids.append(msg.getRlts());
            if (i != len - 1) {
                mids.append("##");
            }
        }
        return mids.toString();
    }

    /**
     * 显示删除确认对话框
     *
     * @param rp
     * @param position
     * @param index
     */
    public void showDelDialog(final TsRp rp, final int position, final int index) {
        // show() comes before the window's content is replaced, so dialog_del_confirm goes into a
        // window that already exists and its buttons can be looked up.
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_del_confirm);
        // A transparent window background lets the custom layout's own shape show.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes first, then closes the dialog; position and index are those captured
                // when the dialog opened.
                delRp(rp, position, index);
                myDialog.dismiss();
            }
        });
    }

    /**
     * 删除
     *
     * @param rp
     */
    private void delRp(TsRp rp, int position, int index) {
        // When offline nothing is removed, from the server, the list or the database.
        if (mApp.isNetworkConnected()) {
            // The delete request has no handler, so the list and database are changed at once
            // without waiting for the server's answer.
            params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/597392");
            params.addBodyParameter("cid", rp.getCid());
            HttpUtil.getInstance().HttpPost(params, null, null);
            params = null;

            // Out-of-range positions or indexes skip only the list update; the local database row
            // is still deleted.
            if (position < msgs.size()) {
                GMsg msg = msgs.get(position);
                if (msg != null) {
                    List<TsRp> rps = msg.getRps();
                    if (rps != null && index < rps.size()) {
                        rps.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // 从本地中删除
            MsgRpDao.delRp(mApp.db, rp);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 点击键盘，显示评论框
     *
     * @param tsRp
     * @param pos       消息在列表中的位置
     * @param v         回复文字所在的控件
     * @param selectPos
     */
    public void inputCmt(TsRp tsRp, final int pos, final View v, final int selectPos) {
        // 键盘已经被打开了，对回复按钮不进行处理
        if (kbVisible) {
            // While the keyboard is open, taps on reply buttons are ignored.
            return;
        }
        // The field takes pos; the delayed runnable below reads this field, not the selectPos
        // parameter.
        this.selectPos = pos;
        // A null tsRp clears any earlier target, so the send button replies to the message itself.
        if (tsRp != null) {
            this.tsRp = tsRp;
        } else {
            this.tsRp = null;
        }
        // 设置ListView显示位置,对应item显示在屏幕顶部
        nslv_comment.getRefreshableView().setSelection(pos);
        // pos must be a valid index into msgs.
        GMsg msg = msgs.get(pos);
        if (msg != null) {
            // The send button reads this message back from its tag when tapped.
            tv_send_text.setTag(msg);
        }
        // The hint names the user being answered only when both mn and oid are present.
        if (tsRp != null && tsRp.getMn() != null && tsRp.getOid() != null) {
            et_input.setHint(
                    getString(R.string.lb_comment_reply) + tsRp.getMn());
        } else {
            et_input.setHint(getString(R.string.lb_say_something));
        }
        // Any text left from an earlier reply is discarded.
        et_input.setText("");
        ll_input.setVisibility(View.VISIBLE);
        et_input.setFocusable(true);
        et_input.requestFocus();
        et_input.setFocusableInTouchMode(true);
        pdView = getWindow().peekDecorView();
        // The keyboard is requested for et_input right after it takes focus.
        inputMethodManager.showSoftInput(et_input, 0);
        // After 300 ms the keyboard has had time to appear; the positions of the input bar and the
        // tapped view are then compared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location1 = new int[2];
                ll_input.getLocationOnScreen(location1);
                // 获取当前位置对应的控件回复文字在屏幕中的位置坐标
                int[] location_t = new int[2];
                v.getLocationOnScreen(location_t);
                int myLocaltionY = location1[1];
                int lastViewlocationY = location_t[1] + v.getHeight();
                int offset = 0;
                // Both branches give minus the gap, so offset is never positive: bar top 1200 and
                // view bottom 900 give -300, bar top 800 and view bottom 1000 give -200, equal
                // positions give 0.
                if (myLocaltionY > lastViewlocationY) {
                    offset = lastViewlocationY - myLocaltionY;
                } else if (myLocaltionY < lastViewlocationY) {
                    offset = myLocaltionY - lastViewlocationY;
                }
                // The list is scrolled by offset only if the keyboard is still shown when the
                // runnable runs.
                if (kbVisible) {
                    ((ListView) nslv_comment.getRefreshableView()).setSelectionFromTop(
                            RecommentThemeAct.this.selectPos, offset);
                }
            }
        }, 300);
    }

    /**
     * 软键盘是否显示
     */
    boolean kbVisible = false;
    /**
     * 处理消息回复
     */
    CommitReplyHandler commitReplyHandler = new CommitReplyHandler(this);

    /**
     * 隐藏输入框
     */
    private void hiddentIntput() {
        // Hides the reply bar and then the keyboard for the window's decor view.
        ll_input.setVisibility(View.GONE);
        pdView = getWindow().peekDecorView();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }

    /**
     * 回复消息到服务器
     *
     * @param mid  消息ID，用于取告该消息下的所有回复
     * @param txt  回复内容
     * @param tsRp 被回复的评论
     */
    private void commitReply(String mid, String txt, TsRp tsRp) {
        if (mApp.isNetworkConnected()) {
            // Shares isLoading with loadData, so a reply is refused while a page is loading and
            // the other way round.
            if (isLoading == false) {
                isLoading = true;
                params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/568516");
                params.addBodyParameter("mid", mid);
                params.addBodyParameter("txt", txt);
                // 设置回复到其它用户自定义参数
                if (tsRp != null && tsRp.getCid() != null) {
                    // Adding cid makes the reply answer that reply instead of the message.
                    params.addBodyParameter("cid", tsRp.getCid());
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                HttpUtil.getInstance().HttpPost(params, commitReplyHandler, null, this);
                // The bar closes as soon as the request is sent; inputCmt clears the text the next
                // time it opens.
                hiddentIntput();
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 软件盘状态发生变化的回调
     */
    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // inputCmt reads this both to ignore taps and to decide whether to scroll after its delay.
        this.kbVisible = visible;
    }

    /**
     * Activity onPause
     */
    @Override
    protected void onPause() {
        // 避免后台消息继续执行
        if ("YES".equals(isKeepGoing)) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
            intent.putExtra("gmid", "");
            // The flag is reset so that only the one pause after ACTION_MSG_SINGLE_PIC_GLOBAL
            // skips stopping the service.
            isKeepGoing = "NO";
        } else {
            // Otherwise pausing stops AudioMsgPlayerService.
            Intent intent = new Intent(mContext, AudioMsgPlayerService.class);
            stopService(intent);
        }
        super.onPause();
    }

    /**
     * Holds "YES" or "NO"; set to "YES" by ACTION_MSG_SINGLE_PIC_GLOBAL and read and reset in
     * onPause.
     */
    private String isKeepGoing = "NO";

    /**
     * 接收音频播放、消息删除及视频下载完成等本地广播
     */
    protected class AudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the first message whose gmid matches as playing.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                String mid = intent.getStringExtra("gmid");
                if (mid != null && msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg msg = msgs.get(i);
                        if (mid.equals(msg.getGmid())) {
                            msg.setIsPlay(1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(
                    intent.getAction())) {
                // On finish, the gmid is recorded in DoneAudioDao and the message marked not
                // playing.
                String mid = intent.getStringExtra(
                        "gmid");
                if (mid != null && msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg msg = msgs.get(i);
                        if (mid.equals(msg.getGmid())) {
                            DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                            msg.setIsPlay(0);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_TRIPSHARE_DELETE".equals(intent.getAction())) {
                // Removes the first loaded message with the same mid and sets its status to "N" in
                // the database by gmid.
                GMsg tGMsg = (GMsg) intent.getSerializableExtra("GMsg");
                if (tGMsg != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg msg = msgs.get(i);
                        if (msg.getMid().equals(tGMsg.getMid())) {
                            msgs.remove(i);
                            adapter.notifyDataSetChanged();
                            MsgDao.setGMsgSt(mApp.db, msg.getGmid(), "N");
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC_GLOBAL".equals(
                    intent.getAction())) {
                isKeepGoing = "YES";
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_VIDEO_DOWN_FINISH".equals(
                    intent.getAction())) {
                // The downloaded file path becomes the player's "url"; a missing type falls back
                // to TYPE_SHARE_VIDEO.
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                String videoLocal = intent.getStringExtra("filePath");
                String type = intent.getStringExtra("type");
                // 改变界面
                adapter.notifyDataSetChanged();
                // 播放视频
                Intent intent_ = new Intent(mContext, PlayVideoSurfaceAct.class);
                intent_.putExtra("url", videoLocal);
                if (!StringUtils.isEmpty(type)) {
                    intent_.putExtra("type", type);
                } else {
                    intent_.putExtra("type", "TYPE_SHARE_VIDEO");
                }
                intent_.putExtra("msg", msg);
                startActivity(intent_);
            }
        }
    }

    /**
     * Copies the rank of a downloading video message onto the loaded message with the same gmid,
     * then refreshes the list even if no loaded message matched.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWNING".equals(intent.getAction())) {
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                if (msg != null && !StringUtils.isEmpty(msg.getGmid())) {
                    String gmid = msg.getGmid();
                    if (gmid != null && msgs != null && msgs.size() > 0) {
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg msg_ = msgs.get(i);
                            if (gmid.equals(msg_.getGmid())) {
                                // Only the first match is updated, and only its rank changes.
                                msg_.setRank(msg.getRank());
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
