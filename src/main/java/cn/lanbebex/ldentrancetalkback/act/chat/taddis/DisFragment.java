/*
 * Shows one group's "di" chat messages in a RecyclerView, filled from the local message database
 * and refreshed from the network. onCreateView builds the view once; createView wires the adapter
 * and listeners, calls showData and registers a local broadcast receiver keyed by the group's gno.
 * The msgs list is shared with GpChatAdapter and kept oldest-first, with minLts holding the
 * timestamp of its first entry. getPageData uses minLts to read the next older database page.
 * Network callbacks, the scroll-to-top pager and the receiver all rebuild or prepend to msgs and
 * then notify the adapter. The receiver also drives recording results, playback state, auto-play
 * of the next unplayed audio, removals and send failures.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.taddis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GpChatAdapter;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.x;

public class DisFragment extends Fragment {
    private static final String TAG = "ProdFragment";
    /**
     * Bundle key under which newInstance stores the page index; onCreate reads back only the "gp"
     * argument.
     */
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    /**
     * Upper bound on rows per database page; getPageData takes the last min(count, 20) rows of a
     * query.
     */
    public static final int PAGE_ITEM_CNT = 20;
    private Context mContext;
    private View rootView;
    /**
     * Static, so it is filled from the first fragment's activity and reused by later instances;
     * its db handle backs every DAO call here.
     */
    private static MyApp mApp;
    @BindView(R.id.lv_dis_id)
    RecyclerView listView;
    /**
     * Passed to GpChatAdapter and only changed in place (clear, addAll, remove) afterwards, so the
     * adapter always sees this same list. Index 0 is the oldest shown message and size()-1 the
     * newest, which is why scrolling to the bottom targets size()-1.
     */
    private List<GMsg> msgs = new ArrayList<GMsg>();
    private MyReceive myReceive;
    /**
     * Paging cursor: Long.MAX_VALUE means "start from the newest page"; after a load it holds
     * msgs.get(0).getLts() so the next getPageData call reads the page before the oldest shown
     * message.
     */
    private long minLts = Long.MAX_VALUE;
    private SyLR gp;
    private LinearLayoutManager mLayoutManager;
    /**
     * Guard set by the scroll listener and cleared when a page load finishes, so only one
     * older-page load runs at a time.
     */
    private boolean loadingMoreData;
    /**
     * Kept current by onScrolled; 0 means the first message is at the top, which the idle-state
     * check uses to start paging.
     */
    private int firstVisibleItem = 0;
    private GpChatAdapter adapter;
    /**
     * Stays null unless the stored login info carries a token type; it is handed to the adapter
     * once in createView.
     */
    private String token_type = null;
    private LoginUser user;
    private GroupForbidden forbidden;
    private List<String> adminIds;

    /**
     * Stores the group as a Serializable argument so onCreate can restore it after the fragment is
     * recreated from its arguments.
     */
    public static DisFragment newInstance(int page, SyLR gp) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        args.putSerializable("gp", gp);
        DisFragment fragment = new DisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // gp supplies the gno that suffixes the broadcast actions and filters the database
        // queries; several methods return early when it is null.
        gp = (SyLR) getArguments().getSerializable("gp");
    }

    /**
     * Updates the adapter's forbidden state and admin list, each only when its argument is
     * non-null, so a null argument keeps the earlier value. The setters are called on adapter
     * directly, so this must run after onCreateView has created it.
     */
    public void bindData(List<String> adminIds, GroupForbidden forbidden) {
        if (forbidden != null) {
            this.forbidden = forbidden;
            adapter.setForbidden(forbidden);
        }
        if (adminIds != null) {
            this.adminIds = adminIds;
            adapter.setAdminIds(adminIds);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so binding, the login lookups and createView (with its
        // receiver registration) run once per fragment instance, even when the view is requested
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_dis, container, false);
            ButterKnife.bind(this, rootView);
            if (mApp == null) {
                mApp = (MyApp) getActivity().getApplication();
            }
            // token_type is read from the saved login response; a missing response or null type
            // leaves it null.
            LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
            if (loginInfo != null) {
                if (loginInfo.getToken_type() != null) {
                    token_type = loginInfo.getToken_type();
                }
            }
            user = UserProfileDao.getLoginUserInfo(mApp.db);
            // A fresh list is created before createView so the adapter is built around the list
            // that all later code mutates.
            msgs = new ArrayList<GMsg>();
            createView();
        }
        // A reused rootView may still be attached to the container from an earlier onCreateView;
        // detaching it avoids the IllegalStateException that adding a view with a parent would
        // cause.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        //启动录音服务
        Intent service = new Intent(mContext, AudioMsgRecorderService.class);
        // Runs on every resume; startService on an already running service only delivers another
        // start command to it.
        mContext.startService(service);
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here rather than in onDestroyView because it is registered
        // only once, together with the cached rootView.
        if (myReceive != null) {
            //注销广播
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceive);
        }
    }

    /**
     * Builds the list UI around msgs and starts loading. The adapter must exist before showData
     * runs, because removeRepeateData and the paging code call adapter notifications.
     */
    private void createView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        //设置为垂直布局，这也是默认的
        listView.setLayoutManager(mLayoutManager);

        // The adapter gets the current adminIds and forbidden values, which are null until
        // bindData supplies them.
        adapter = new GpChatAdapter(mApp, getContext(), msgs, gp, adminIds, user, token_type, forbidden);
        listView.setAdapter(adapter);

        // The scroll listener pages older messages, the touch listener reports touches to other
        // components, and the layout listener only reads the list's sizes.
        listView.addOnScrollListener(new MyOnScrollListener());
        listView.setOnTouchListener(new ListViewOnTouchListener());
        listView.addOnLayoutChangeListener(new MyLayoutChangeListener());
        //展示
        showData();
        myReceive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        // Actions suffixed with the gno are added only when a group is known, so broadcasts for
        // other groups do not reach this receiver.
        if (gp != null) {
            filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        }
        if (gp != null) {
            filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_TEXT_" + gp.getGno());
        }
        if (gp != null) {
            filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        }
        // The unsuffixed actions are shared across groups; the receiver filters them by gno or by
        // matching message ids.
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
        if (gp != null) {
            filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());
        }
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM");
        //注册广播接受者（使用localbroadcastmanager的方式）
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceive, filter);
    }


    /**
     * Triggers paging of older messages when the user settles at the top of the list.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Older messages load only when scrolling stops with the first item at the top. It
            // also needs more than 3 messages and no load already running. The 500 ms delay runs
            // getNetPageData after the scroll has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (msgs).size() > 3 && firstVisibleItem == 0 && !loadingMoreData) {
                loadingMoreData = true;
                Handler objHandler = new Handler();
                objHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNetPageData();
                    }
                }, 500);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item is
            // laid out, which never equals 0 and so blocks paging.
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        }
    }


    /**
     * Each branch tests its own action with a separate if instead of else-if; several branches
     * return early, which skips the checks that follow them.
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A refresh rebuilds msgs from the newest database page. minLts is reset first so
            // getPageData starts from the newest rows, then set to the first row again, and the
            // view jumps to the last message. The recording branch below sends this same action
            // after saving a new audio message.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())) {
                //极光推送
                minLts = Long.MAX_VALUE;
                List<GMsg> data = getPageData();
                msgs.clear();
                msgs.addAll(data);
                removeRepeateData();
                try {
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                    }
                } catch (Exception e) {
                }
            }
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_TEXT_" + gp.getGno()).equals(intent.getAction())) {
                intent.getStringExtra("text");
            }

            // Handles a finished recording: the screen may sleep again, and recordings for another
            // group are ignored, while a missing gno is accepted as this group.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH").equals(intent.getAction())) {
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String uri = intent.getStringExtra("amrUri");
                int amrTime = intent.getIntExtra("amrTime", 0);
                String cancel = intent.getStringExtra("cancel");
                String gno = intent.getStringExtra("gno");
                if (gno != null && !gno.equals(gp.getGno())) {
                    //相同的群验证
                    return;
                }
                // Recordings of 1 or less are discarded. For example, amrTime 1 with cancel "Y"
                // shows the cancel message, while amrTime 1 without it shows the too-short
                // message; amrTime defaults to 0 when the extra is absent.
                if (amrTime <= 1) {
                    if ("Y".equals(cancel)) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_audio_cancel));
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_short_time));
                    }
                    return;
                }
                //上面是录好了音的逻辑
                //对录音进行处理
                //服务和广播收发数据

                GMsg msg = GetMsgUtils.createAudioMsg(uri, amrTime, gp);
                // The type "di" matches the type passed to the queries in getPageData, so the
                // saved message appears in this list.
                msg.setMsgType("di");
                // Saved before the refresh broadcast so that the database re-read in the refresh
                // branch already contains the new message.
                MsgDao.saveTempGmsg(mApp.db, msg);
                //通知UI更新
                Intent sendIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO");
                sendIntent.putExtra("msg", msg);
                // Sent with Context.sendBroadcast, so it goes out as a global broadcast, unlike
                // the local refresh that follows.
                mContext.sendBroadcast(sendIntent);
                //刷新数据通知
                Intent localIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                //发送广播
                //LocalBroadcastManager：发送本地广播，区别于context.sendBroadcast(即其他应用程序也能接收该广播)
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                //启动服务
                Intent ser = new Intent(mContext, GroupMsgSendAudioService.class);
                // The sending service is told only the group number; it is expected to find the
                // pending message through the saved temp record.
                ser.putExtra("gno", msg.getGno());
                mContext.startService(ser);
            }

            // Removes only the first message whose gmid matches and notifies that single position;
            // a null gmid extra does nothing.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg msg = msgs.get(i);
                        try {
                            if (gmid.equals(msg.getGmid())) {
                                msgs.remove(i);
                                adapter.notifyItemRemoved(i);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Playback started: keeps the screen on and marks the first message with the given
            // gmid as playing so its row redraws.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START").equals(intent.getAction())
                    || ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START").equals(intent.getAction())
                    ) {
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String gmid = intent.getStringExtra("gmid");
                if (gmid == null || msgs == null || msgs.size() <= 0) {
                    return;
                }
                for (int i = 0; i < msgs.size(); i++) {
                    GMsg msg = msgs.get(i);
                    if (gmid.equals(msg.getGmid())) {
                        msg.setIsPlay(1);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            // Playback finished: the screen may sleep again, and the rest runs only when the
            // database copy of the message is of type "di".
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH").equals(intent.getAction())
                    || ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH").equals(intent.getAction())
                    ) {
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String gmid = intent.getStringExtra("gmid");

                GMsg preMsg = MsgDao.getMsgGmid(ViewHolderUtils.getDb(), gmid);
                if (gmid == null || msgs == null || msgs.size() <= 0 || preMsg == null || !"di".equals(preMsg.getMsgType())) {
                    return;
                }
                // index is declared outside the loop so that, after it, it points at the finished
                // message; if none matches, index equals msgs.size() and the auto-play scan is
                // skipped.
                int index;
                for (index = 0; index < msgs.size(); index++) {
                    GMsg msg = msgs.get(index);
                    if (gmid.equals(msg.getGmid())) {
                        // Marks the finished message as done before clearing its playing flag, so
                        // auto-play below never chooses it again.
                        DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                        msg.setIsPlay(0);
                        adapter.notifyItemChanged(index);
                        break;
                    }
                }
                int length = msgs.size();
                //自动播放后面一条未播放的语音
                if (index + 1 < length) {
                    for (int i = index + 1; i < length; i++) {
                        GMsg msg = msgs.get(i);
                        // A candidate must have tp "190" and a non-null body that parses to an
                        // AudioMsg.
                        if (msg != null && "190".equals(msg.getTp()) && msg.getMsg() != null) {
                            AudioMsg audioMsg = AudioMsg.fromJson(msg.getMsg());
                            long recoder = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msg.getGmid());
                            long loginTimeStamp = LoginDao.getLoginInfo(ViewHolderUtils.getDb()).getLoginTimeStamp();
                            // It must also be unplayed (no done record), newer than a positive
                            // login timestamp, and the current time must be past that login time.
                            // Recording it as done before broadcasting keeps the next finish event
                            // from choosing it again.
                            if (loginTimeStamp > 0 && msg.getLts() > loginTimeStamp && audioMsg != null && recoder == 0 && DateUtil.getSysTimeSecond() > loginTimeStamp) {
                                DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
                                intent2.putExtra("amrUri", audioMsg.getAudio());
                                intent2.putExtra("gmid", msg.getGmid());
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                                break;
                            }
                        }
                    }
                }

                return;
            }

            // Scrolls to the last message after 200 ms, giving pending list updates time to be
            // applied first; an empty list is left alone.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM").equals(intent.getAction())) {
                Handler objHandler = new Handler();
                objHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (msgs != null && msgs.size() > 0) {
                            mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                        }
                    }
                }, 200);
            }


            // Send failure: ignores messages without a gno or for another group, then clears the
            // committing flag on the first shown message whose tmpid matches, so its row can show
            // the failed state.
            if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL").equals(intent.getAction())) {
                //消息发送失败
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                if (msg == null) {
                    return;
                }
                if (msg.getGno() == null || !msg.getGno().equals(gp.getGno())) {
                    return;
                }
                for (int i = 0; i < msgs.size(); i++) {
                    GMsg thisMsg = msgs.get(i);
                    try {
                        if (msg.getTmpid() != null && thisMsg.getTmpid() != null
                                && msg.getTmpid().equals(thisMsg.getTmpid())) {
                            thisMsg.setIsCommitting("N");
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    } catch (Exception e) {
                        //不做处理
                    }
                }

            }
        }
    }

    /**
     * Shows the newest database page, then asks the network for updates. When the database holds
     * no messages, only older history is requested, with minLts 0 (an empty timestamp string).
     * Either way, 2 seconds later stale unsent messages are marked as failed.
     */
    private void showData() {
        msgs.clear();
        List<GMsg> data = getPageData();
        if (data.size() > 0) {
            msgs.addAll(data);
            // removeRepeateData also calls notifyDataSetChanged, which makes the adapter draw the
            // rows just added.
            removeRepeateData();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();
                try {
                    mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                } catch (Exception e) {
                }
            }
            //从网络下载数据
            getNewDataFromNet();
            // A local page under 10 rows suggests little history is stored, so after 1 second
            // older messages are also fetched, passing Long.MAX_VALUE as the start timestamp.
            if (data.size() < 10) {
                Handler objHandler = new Handler();
                objHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //从网络下载数据
                        getOldDataFromNet(Long.MAX_VALUE);
                    }
                }, 1000);
            }

        } else {
            //从网络下载数据
            getOldDataFromNet(0L);
        }


        Handler objHandler = new Handler();
        objHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gp == null) {
                    return;
                }
                // Uncommitted messages whose lts is more than 100 * 1000 ms (100 seconds) behind
                // System.currentTimeMillis are saved as not committing and broadcast as failed,
                // and the receiver's send-failure branch then updates their rows.
                List<GMsg> unCommitMsgs = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gp.getGno());
                if (unCommitMsgs != null) {
                    for (int i = 0; i < unCommitMsgs.size(); i++) {
                        GMsg msg = unCommitMsgs.get(i);
                        if (System.currentTimeMillis() - msg.getLts() > 100 * 1000) {
                            msg.setIsCommitting("N");
                            MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
                            intent.putExtra("msg", msg);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }
            }
        }, 2 * 1000);
    }

    /**
     * 从网络下载数据，加载最新的数据
     */
    private void getNewDataFromNet() {
        // The last load timestamp is stored under a key made from the DI refresh action plus the
        // gno; an empty value is normalised to "" before it is sent.
        String loadTimeStamp = AppDao.getTimeStamp(mApp.db, "cn.lanbebex.ldentrancetalkback.action.ACTION_DI_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(loadTimeStamp)) {
            loadTimeStamp = "";
        }
        // "N" requests newer data. On success the list is rebuilt from the database rather than
        // from the returned list, and failures are ignored.
        LoadChatDataUtils.loadDiData(mContext, loadTimeStamp, "N", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                if (data != null && data.size() > 0) {
                    if (msgs.size() > 0) {
                        GMsg msg = msgs.get(msgs.size() - 1);
                        GMsg newMsg = data.get(data.size() - 1);
                        // A has-new-message broadcast goes out only when the newest returned
                        // message is later than the newest one shown; with an empty msgs list,
                        // nothing is broadcast.
                        if (msg.getLts() < newMsg.getLts()) {
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DI_HAS_NEW_MSG");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }

                    // Like the refresh branch, minLts is reset so getPageData returns the newest
                    // page, and then set to the oldest row of that page.
                    msgs.clear();
                    minLts = Long.MAX_VALUE;
                    List<GMsg> addMsgs = getPageData();
                    msgs.addAll(addMsgs);
                    removeRepeateData();
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                        try {
                            mLayoutManager.scrollToPosition(msgs.size() - 1);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /**
     * 获取网络数据，上拉加载更多
     */
    private void getNetPageData() {
        // Reads the next older database page below minLts. When there is one, rows whose gmid is
        // already shown are dropped and the rest are prepended. When the database has nothing
        // older, the oldest shown timestamp is passed to getOldDataFromNet, whose callbacks clear
        // loadingMoreData.
        List<GMsg> data = getPageData();
        if (data.size() > 0) {
            List<GMsg> addMsgs = new ArrayList<GMsg>();
            try {
                for (int i = 0; i < data.size(); i++) {
                    boolean hasMsg = false;
                    for (int j = 0; j < msgs.size() - 1; j++) {
                        GMsg msg = msgs.get(j);
                        if (msg.getGmid().equals(data.get(i).getGmid())) {
                            hasMsg = true;
                            break;
                        }
                    }
                    if (!hasMsg) {
                        addMsgs.add(data.get(i));
                    }
                }
            } catch (Exception e) {

            }
            if (addMsgs.size() > 0) {
                // Prepending with notifyItemRangeInserted(0, n) keeps the existing rows; the
                // scroll to index n then puts the previously first message at the top. For
                // example, 20 added rows scroll to index 20.
                msgs.addAll(0, addMsgs);
                adapter.notifyItemRangeInserted(0, addMsgs.size());
                if (msgs.size() > 0) {
                    minLts = msgs.get(0).getLts();
                    try {
                        mLayoutManager.scrollToPositionWithOffset(addMsgs.size(), 0);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
            // Cleared only in this branch; in the network branch the request callbacks clear it
            // instead.
            loadingMoreData = false;
        } else {
            if (msgs.size() > 0) {
                long loadTimeStamp = msgs.get(0).getLts();
                getOldDataFromNet(loadTimeStamp);
            }
        }
    }

    /**
     * 从网络下载老数据，下拉更新数据
     *
     * @param minLts 起始时间戳，为0时从最新开始
     */
    private void getOldDataFromNet(long minLts) {
        // The parameter hides the minLts field, so the field is written through DisFragment.this
        // in the callback. 0 becomes an empty string, and other values are sent as decimal text,
        // for example Long.MAX_VALUE as "9223372036854775807".
        String loadTimeStamp = minLts + "";
        if (minLts == 0) {
            loadTimeStamp = "";
        }
        if (gp == null) {
            return;
        }

        // "O" requests older data. The returned list only decides whether to continue; the rows
        // shown are re-read from the database with getPageData.
        LoadChatDataUtils.loadDiData(mContext, loadTimeStamp, "O", gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                if (data != null && data.size() > 0) {
                    List<GMsg> addMsgs = getPageData();
                    if (addMsgs.size() > 0) {
                        // With messages already shown, the page is merged like in getNetPageData:
                        // unseen gmids are prepended and the view is kept at the former first row.
                        if (msgs.size() > 0) {
                            List<GMsg> list = new ArrayList<GMsg>();
                            try {
                                for (int i = 0; i < addMsgs.size(); i++) {
                                    boolean hasMsg = false;
                                    for (int j = 0; j < msgs.size() - 1; j++) {
                                        GMsg msg = msgs.get(j);
                                        if (msg.getGmid().equals(addMsgs.get(i).getGmid())) {
                                            hasMsg = true;
                                            break;
                                        }
                                    }
                                    if (!hasMsg) {
                                        list.add(addMsgs.get(i));
                                    }
                                }
                            } catch (Exception e) {
                            }
                            if (list.size() > 0) {
                                msgs.addAll(0, list);
                                adapter.notifyItemRangeInserted(0, list.size());
                                if (msgs.size() > 0) {
                                    DisFragment.this.minLts = msgs.get(0).getLts();
                                    try {
                                        mLayoutManager.scrollToPositionWithOffset(list.size(), 0);
                                    } catch (IndexOutOfBoundsException e) {
                                    }
                                }
                            }
                        } else {
                            // With an empty list the whole page is taken, deduplicated and shown,
                            // and the view scrolls to its last row; here minLts comes from the
                            // first returned network message.
                            msgs.addAll(addMsgs);
                            removeRepeateData();
                            try {
                                DisFragment.this.minLts = data.get(0).getLts();
                                mLayoutManager.scrollToPositionWithOffset(addMsgs.size() - 1, 0);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Cleared on every success, including empty results, so scrolling to the top can
                // start another load.
                loadingMoreData = false;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The progress dialog is dismissed only when nothing is shown yet, which is the
                // case in which the initial load goes to the network.
                if (msgs.size() == 0) {
                    DialogUtils.disProgress("");
                }
                loadingMoreData = false;
            }
        });
    }


    /**
     * 读数据库分页
     */
    private List<GMsg> getPageData() {
        // Returns at most PAGE_ITEM_CNT rows for the group and never returns null. The count and
        // the page use the same filter, and startIndex = cnt - pageCnt takes the last rows: cnt 53
        // gives rows 33 to 52, while cnt 7 gives rows 0 to 6.
        List<GMsg> data;
        if (gp == null) {
            return new ArrayList<GMsg>();
        }
        //是否隐藏不显示的
        if ("Y".equals(gp.getIsHideNotShow())) {
            //隐藏不显示
            int cnt = MsgDao.getShowGMsgCntThanSmall(mApp.db, gp.getGno(), "di", "Y", minLts, false);
            int pageCnt = (cnt > PAGE_ITEM_CNT) ? PAGE_ITEM_CNT : cnt;
            int startIndex = cnt - pageCnt;
            data = MsgDao.getShowGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "di", "Y", minLts, startIndex, pageCnt, false);
            if (data == null) {
                data = new ArrayList<GMsg>();
            }
        } else {
            int cnt = MsgDao.getGMsgCntThanSmall(mApp.db, gp.getGno(), "di", "Y", minLts, false);
            int pageCnt = (cnt > PAGE_ITEM_CNT) ? PAGE_ITEM_CNT : cnt;
            int startIndex = cnt - pageCnt;
            data = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "di", "Y", minLts, startIndex, pageCnt, false);
            if (data == null) {
                data = new ArrayList<GMsg>();
            }
        }

        return data;
    }

    /**
     * 去重复数据但是不刷新
     */
    private void removeRepeateDataAndNoReload() {
        // Same removal as removeRepeateData, without notifying the adapter, for callers that
        // notify on their own.
        try {
            for (int i = 0; i < msgs.size() - 1; i++) {
                for (int j = msgs.size() - 1; j > i; j--) {
                    if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 去重复数据
     */
    private void removeRepeateData() {
        // Keeps the first occurrence of each gmid: for each i, j walks from the end down to i+1
        // and removes later copies. For example, gmids [a,b,a,c,a] become [a,b,c]. A null gmid
        // throws and ends the pass early, and the adapter is notified either way.
        try {
            for (int i = 0; i < msgs.size() - 1; i++) {
                for (int j = msgs.size() - 1; j > i; j--) {
                    if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * With messages shown, fetches every stored message beyond the newest shown timestamp and
     * reverses the query order. With none shown, it falls back to the newest database page.
     */
    private List<GMsg> getJPushNewData() {
        List<GMsg> data;
        if (msgs.size() > 0) {
            GMsg last = msgs.get(msgs.size() - 1);
            long loadTimeStamp = last.getLts();
            //是否隐藏不显示的
            if ("Y".equals(gp.getIsHideNotShow())) {
                //隐藏不显示
                int cnt = MsgDao.getShowGMsgCntThanBig(mApp.db, gp.getGno(), "di", "Y", loadTimeStamp, true);
                // The count from the matching count query is used as the page size, so the whole
                // range is read in a single query starting at 0.
                data = MsgDao.getNewShowGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "di", "Y", loadTimeStamp, 0, cnt, true);
                if (data != null && data.size() > 0) {
                    Collections.reverse(data);
                }
                if (data == null) {
                    data = new ArrayList<GMsg>();
                }
            } else {
                int cnt = MsgDao.getGMsgCntThanBig(mApp.db, gp.getGno(), "di", "Y", loadTimeStamp, true);
                data = MsgDao.getNewGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "di", "Y", loadTimeStamp, 0, cnt, true);
                if (data != null && data.size() > 0) {
                    Collections.reverse(data);
                }
                if (data == null) {
                    data = new ArrayList<GMsg>();
                }
            }

        } else {
            //只取最新的20个
            minLts = Long.MAX_VALUE;
            data = getPageData();
        }
        return data;
    }

    /**
     * Announces each touch on the list through a local broadcast; returning false lets the
     * RecyclerView still handle scrolling and clicks.
     */
    private class ListViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            return false;
        }
    }


    private class MyLayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            //获取整个的高度
            int scrollHeight = listView.computeVerticalScrollRange();
            int recycleViewHeight = listView.getHeight();
        }
    }
}
