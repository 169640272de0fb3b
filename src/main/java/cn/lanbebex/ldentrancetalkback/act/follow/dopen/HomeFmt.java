/*
 * A home-screen fragment that merges several groups of conversation rows from the local database
 * into one RecyclerView list, and that answers incoming video calls through the AnyChat SDK.
 * Background services load the data; they are started from here and report back through local
 * broadcasts, and LocalReceive rebuilds the list with showData on each report. A call starts when
 * a payload arrives, either by broadcast or from the cached "anyChat" preference. loginAnchat then
 * connects and logs in, OnAnyChatLoginMessage opens AnyChatAct, and the video call callbacks
 * forward call state as further broadcasts. The fields showVideoCall and reLoginCnt are shared
 * across these steps to block re-entry and to count retries. Receivers and the SDK session are set
 * up in onCreateView and torn down in onDestroy.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.anychat.AnyChatAct;
import cn.lanbebex.ldentrancetalkback.act.anychat.AnyChatModel;
import cn.lanbebex.ldentrancetalkback.act.anychat.AnyChatUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.utils.ThreadUtil;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LrSettingUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.AddFriendsAct;
import cn.lanbebex.ldentrancetalkback.act.follow.CreateLrAct;
import cn.lanbebex.ldentrancetalkback.act.follow.search.SearchFollowAct;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.liveroom.CreateLrChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.AnyChatResp;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.receiver.NetWorkStateReceiver;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.DoorAdDataService;
import cn.lanbebex.ldentrancetalkback.service.DoorContactService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.GroupLastMsgService;
import cn.lanbebex.ldentrancetalkback.service.RecommentGrpService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SharedPreferencesHelper;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatObjectEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three AnyChat event interfaces make this fragment the SDK's callback target. initAnyChat
 * registers the object and video call handlers, and loginAnchat also registers the base handler
 * before it connects.
 */
public class HomeFmt extends BaseFmt implements View.OnClickListener, AnyChatBaseEvent, AnyChatVideoCallEvent, AnyChatObjectEvent {
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.fl_bg)
    FrameLayout fl_bg;
    /**
     * Set to true at the end of onCreateView, once the views, receivers and SDK have been set up.
     */
    public boolean isCreateFmt;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_no_network)
    LinearLayout ll_no_network;
    @BindView(R.id.ll_refresh)
    LinearLayout ll_refresh;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;
    @BindView(R.id.lv_group)
    RecyclerView lv_group;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.iv_scan)
    ImageView iv_scan;
    @BindView(R.id.ll_top_create_lr)
    LinearLayout ll_top_create_lr;
    private Context mContext;
    private View mView;
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Backing list of the adapter, which receives this same instance in initView. showData clears
     * and refills it in place so the adapter's reference stays valid. Click and long-press
     * positions index straight into it, header rows included.
     */
    private List<SyLR> groupList = new ArrayList<SyLR>();
    /**
     * Source lists that showData refills from the database on every rebuild before concatenating
     * them into groupList; doorsList holds the type "60" rows.
     */
    private List<SyLR> doorsList = new ArrayList<SyLR>();
    private List<SyLR> chatList = new ArrayList<SyLR>();
    /**
     * Rows from GpDao.findSingleChatGpList, de-duplicated by gno; they form the second titled
     * section.
     */
    private List<SyLR> singlehatList = new ArrayList<SyLR>();
    private List<SyLR> recommentList = new ArrayList<SyLR>();
    private HomeAdapter mAdapter;
    /**
     * Payload of the current video call. It is replaced by each incoming payload and read by
     * loginAnchat, by OnAnyChatLoginMessage and by enterRoom.
     */
    private AnyChatModel anyChatModel;

    public static final String TAG = "group";

    private static final String SY_TOKEN_API = "/passport/anony/token";
    private static final String SY_TOP_API = "/god/group/121515";
    /**
     * Polling timer started by checkTimer; it is cancelled when it replaces itself, when the list
     * becomes non-empty and in onDestroy.
     */
    Timer checkNetTimer;
    private AlertDialog aDialog;
    private LoginResponse loginResponse;
    /**
     * Keeps the iv_scan button from opening RichScanAct twice; it is set when the scanner starts
     * and cleared in onResume.
     */
    public boolean isShowScan;

    /**
     * Read once in onCreate from the stored login. The value "anony" sends the menu, comment
     * banner and video login paths to login screens or early returns instead of the normal action.
     */
    private String token_type;

    private final int SHOWLOGINSTATEFLAG = 1;
    private final int SHOWWAITINGSTATEFLAG = 2;
    private final int SHOWLOGOUTSTATEFLAG = 3;
    /**
     * Value passed for SDK option 98 in initAnyChat; loginAnchat later sets the same option to 0
     * before connecting.
     */
    private final int LOCALVIDEOAUTOROTATION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login is read only here, so token_type keeps the value it had when the fragment was
        // created; it stays null when there is no stored login or no token type.
        loginResponse = LoginDao.getLoginInfo(mApp.db);
        if(null != loginResponse){
            if(null != loginResponse.getToken_type()) {
                token_type = loginResponse.getToken_type();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before initView uses them. filterContentView must exist before
        // initItem wires the popup rows. The adapter from initView must exist before showData
        // calls notifyDataSetChanged.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fmt_main_follow, null);
        ButterKnife.bind(this, mView);

        iv_right.setImageResource(R.drawable.ic_nav_add);

        // A single dialog is built once and reused by every long-press; showAlert sets its content
        // view again each time it is shown.
        aDialog = new AlertDialog.Builder(mContext).create();

        filterContentView = LayoutInflater.from(getActivity()).inflate(R.layout.group_type_menu, null);
        initItem(filterContentView);

        initView();
        // The first build passes true, so loadGpNews also runs when the local database already has
        // rows; getDoorsList then asks the services for fresh data.
        showData(true);

        getDoorsList();

        // Runs last, because a cached call payload may trigger loginAnchat straight away and that
        // needs the context and the receivers already in place.
        initAnyChat();
        isCreateFmt = true;
        return mView;
    }

    private void initView() {
        // Sets the title through BaseFmt. The padding below pushes the header down by the status
        // bar height in pixels, so it sits beneath a status bar that overlays the layout.
        super.initView(getActivity().getResources().getString(R.string.lb_follow_title), tv_title, null, null, mView);

        int statusHeight = StringUtils.getStatusBarHeight(mContext);
        int hh = StringUtils.px2dp(mContext, statusHeight);
        fl_bg.setPadding(0, statusHeight, 0, 0);

        iv_right.setImageResource(R.drawable.ic_nav_add);
        // Sets the no-network bar from the connectivity state at creation; after that it is
        // toggled only by the ACTION_DALVADEX_NO_NET and ACTION_DALVADEX_NET broadcasts.
        if (!mApp.isNetworkConnected()) {
            ll_no_network.setVisibility(View.VISIBLE);
        } else {
            ll_no_network.setVisibility(View.GONE);
        }
        iv_right.setOnClickListener(this);
        ll_refresh.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        lv_group.setLayoutManager(mLayoutManager);
        // The adapter shares groupList by reference, so showData and the delete handler only need
        // notifyDataSetChanged afterwards.
        mAdapter = new HomeAdapter(mApp, getActivity(), groupList);
        lv_group.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyOnItemClickListener());

        // Every action added below is handled by one branch in LocalReceive.onReceive; the
        // receiver is removed in onDestroy.
        localReceiver = new LocalReceive();
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_GP_LIST");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_RCM_GP_LIST");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST_ERROR");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO_JP");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_OFF");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_GET_ANYCHAT");
        homeFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, homeFilter);

        // The receiver is created once and registered on the activity context for Wi-Fi and
        // connectivity changes; onDestroy unregisters it.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(netWorkStateReceiver, filter);
    }

    /**
     * Type "90" rows are the synthetic section headers that showData inserts, so tapping one does
     * nothing.
     */
    private void enterChatAct(SyLR lr) {
        if("90".equals(lr.getGpTp())){
            return;
        }
        // An unread row is marked read in the database before the room opens, and the broadcast
        // carries its gno so listeners can update the unread badge.
        if(lr.getUnRead()>0) {
            GpDao.updateReadCountGroup(mApp.db, lr.getGno());
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
            intent.putExtra("gno", lr.getGno());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        // Type "100" rows come from the recommended section; the user is added to that room and
        // the list is rebuilt on success, so the row can move sections. Failure is ignored.
        if("100".equals(lr.getGpTp())){
            LoadChatDataUtils.addToLiveRoom(mContext, lr.getGno(), true, new ActionCallbackListener<SyLR>() {
                @Override
                public void onSuccess(SyLR gp) {
                    showData(false);
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        }else{
            LoadChatDataUtils.enterRoom(mContext,lr.getGno(),null);
            // Only door rows (type "60") log the analytics event after the room opens.
            if("60".equals(lr.getGpTp())) {
                MobclickAgent.onEvent(mContext, "event_list_open");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // The menu opens only when token_type is non-null and not "anony". For example,
                // null or "anony" goes to LoginAct, while "bearer" or an empty string shows the
                // popup.
                if(null!=token_type && (StringUtils.isEmpty(token_type) || !"anony".equals(token_type))){
                    showItemMenu();
                    return;
                }
                Intent enterLogin = new Intent(getActivity(), LoginAct.class);
                startActivity(enterLogin);
                break;
            case R.id.ll_commemnnt:
                // Anonymous users are sent to login; every other value, null included, opens the
                // action view anchored on the banner.
                if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                    return;
                }
                IntentUtils.enterActionView(mContext,ll_commemnnt);
                break;
            case R.id.ll_refresh:
                // Retry path for the refresh bar that checkTimer shows while the list is still
                // empty.
                getDoorsList();
                break;
            case R.id.iv_search_id:
                Intent search = new Intent(mContext, SearchFollowAct.class);
                startActivity(search);
                Intent serachLog =  new Intent(mContext, ClickActionTraceService.class);
                serachLog.putExtra("act", "TAP_SEARCH");
                mContext.startService(serachLog);
                break;
            case R.id.iv_scan:
                // With camera access the scanner opens at most once until onResume clears
                // isShowScan. Without it, on Android M and above, the permission is requested with
                // code 321, which onRequestPermissionsResult matches; older versions show the
                // settings dialog instead.
                if(PermissionUtils.hasCanRecordVideo(mContext)){
                    if(!isShowScan){
                        isShowScan = true;
                        Intent intent = new Intent(getActivity(), RichScanAct.class);
                        startActivity(intent);
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                321);
                    }else{
                        toPermissionSettingDialog(mContext,getString(R.string.lb_canmra_permmision));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes it refreshes last messages, the chat list and the reply
        // count, then re-enables the scan button.
        loadGpNews();
        getChatList();
        getActionRep();
        isShowScan = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Releases everything set up in initView, onCreateView and checkTimer; the SDK is released
        // here as well as in onDestroyView.
        super.onDestroy();
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }
        if(netWorkStateReceiver != null){
            mContext.unregisterReceiver(netWorkStateReceiver);
        }
        if(aDialog != null){
            if(aDialog.isShowing()){
                aDialog.dismiss();
            }
            // The dialog field is nulled after dismissal, so showAlert must not run after
            // onDestroy.
            aDialog = null;
        }
        if (checkNetTimer != null) {
            checkNetTimer.cancel();
        }
        releaseAnyChat();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAnyChat();
    }

    //查询门禁列表
    private void getDoorsList() {
        // The blocking progress dialog appears only on an empty list, so later refreshes stay
        // silent. It is dismissed by either the ACTION_D_UPDATE_DOORS_GP_LIST or the
        // ACTION_D_UPDATE_DOORS_GP_LIST_ERROR branch of LocalReceive.
        if (groupList.size() == 0) {
            showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), false);
        }
        Intent getDoorsList = new Intent(mContext, DoorsGrpService.class);
        mContext.startService(getDoorsList);
        Intent getDoorsAdList = new Intent(mContext, DoorAdDataService.class);
        mContext.startService(getDoorsAdList);
    }

    private void getAddKefu(){
        // getChatList runs on both success and failure, so the chat list is always refreshed after
        // the door list arrives, whatever addKefuAction returns.
        FollowUtils.addKefuAction(mContext, new ActionCallbackListener<SyLrResp>() {
            @Override
            public void onSuccess(SyLrResp gp) {
                getChatList();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                getChatList();
            }
        });
    }

    //查询群组列表
    public void getChatList() {
        // Only starts ChatGrpService; the list is rebuilt later when the
        // ACTION_D_UPDATE_CHAT_GP_LIST broadcast arrives.
        Intent getChatList = new Intent(mContext, ChatGrpService.class);
        mContext.startService(getChatList);
    }

    private void getRcList() {
        // Started from the door-list branch of LocalReceive; the receiver rebuilds the list when
        // ACTION_D_UPDATE_RCM_GP_LIST arrives.
        Intent getRcList = new Intent(mContext, RecommentGrpService.class);
        mContext.startService(getRcList);
    }

    /**
     * 查询最后一条消息
     */
    private void getDoorsLockMsg() {
        // Starts one DoorContactService per type "60" group, each with that group's gno; three
        // door groups mean three service starts.
        List<SyLR> doorsLockList = GpDao.findGpList(mApp.db, "60");
        if (null != doorsLockList && doorsLockList.size() > 0) {
            for (int i = 0; i < doorsLockList.size(); i++) {
                SyLR lr = doorsLockList.get(i);
                Intent getMsg = new Intent(mContext, DoorContactService.class);
                getMsg.putExtra("gno", lr.getGno());
                mContext.startService(getMsg);
            }
        }
    }

    private void showData(boolean isUpdateLastMsg) {
        // Doors come first with no header. Followed chats, single chats and recommended groups
        // follow, each after a type "90" header row and only when non-empty. For 2 doors, 3 chats,
        // 0 single chats and 1 recommended row, groupList gets 2 + (1+3) + (1+1) = 8 rows.
        List<SyLR> tempDoorsList = GpDao.findGpList(mApp.db, "60");
        doorsList.clear();
        if (null != tempDoorsList) {
            doorsList.addAll(tempDoorsList);
        }

        groupList.clear();
        groupList.addAll(doorsList);

        List<SyLR> tempChatList = GpDao.findChatGpList(mApp.db);
        chatList.clear();
        if (null != tempChatList) {
            List<SyLR> noRmList = duplicateRemoval(tempChatList);
            chatList.addAll(noRmList);
        }

        List<SyLR> singletempChatList = GpDao.findSingleChatGpList(mApp.db);
        singlehatList.clear();
        if (null != singletempChatList) {
            List<SyLR> singleNoRmList = duplicateRemoval(singletempChatList);
            singlehatList.addAll(singleNoRmList);
        }

        List<SyLR> tempRcList = GpDao.findGpList(mApp.db, "100");
        recommentList.clear();
        if (null != tempRcList) {
            recommentList.addAll(tempRcList);
        }
        if (chatList.size() > 0) {
            SyLR head = new SyLR();
            head.setGpTp("90");
            head.setTeamTitle("我的关注");
            groupList.add(head);
            // The last row of each titled section is flagged, so the adapter can tell where that
            // section ends.
            chatList.get(chatList.size() - 1).setLastItem(true);
            groupList.addAll(chatList);
        }
        if (singlehatList.size() > 0) {
            SyLR head = new SyLR();
            head.setGpTp("90");
            head.setTeamTitle("我的聊天");
            groupList.add(head);
            singlehatList.get(singlehatList.size() - 1).setLastItem(true);
            groupList.addAll(singlehatList);
        }
        if (recommentList.size() > 0) {
            SyLR head = new SyLR();
            head.setGpTp("90");
            head.setTeamTitle("小区服务");
            groupList.add(head);
            recommentList.get(recommentList.size() - 1).setLastItem(true);
            groupList.addAll(recommentList);
        }

        mAdapter.notifyDataSetChanged();
        // The broadcast has no gno extra, unlike the one in enterChatAct; it goes out after every
        // rebuild so unread totals can be recounted.
        final Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        // Only the first build from onCreateView passes true. A non-empty list then also triggers
        // GroupLastMsgService, whose finish broadcast rebuilds the list again with false, so the
        // cycle ends there.
        if (isUpdateLastMsg && groupList.size() > 0) {
            loadGpNews();
        }
    }

    /**
     * Removes later entries that repeat an earlier entry's non-null gno, in place, keeping the
     * first occurrence. j runs downward so a removal never shifts an index still to be checked.
     * Example: [A,B,A,C,B] becomes [A,B,C]. Rows with a null gno are never removed. Any exception
     * is swallowed, and the same list object is returned.
     */
    private List<SyLR> duplicateRemoval(List<SyLR> lrList) {
        if (lrList != null && lrList.size() > 0) {
            try {
                for (int i = 0; i < lrList.size() - 1; i++) {
                    for (int j = lrList.size() - 1; j > i; j--) {
                        if (lrList.get(j).getGno() != null && lrList.get(j).getGno().equals(lrList.get(i).getGno())) {
                            lrList.remove(j);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return lrList;
    }

    public void loadGpNews() {
        // Only starts the service; ACTION_GROUP_UPDATE_LAST_MSG_FINISH later triggers
        // showData(false).
        Intent getLastMsg = new Intent(mContext, GroupLastMsgService.class);
        mContext.startService(getLastMsg);
    }

    /**
     * Created lazily on the first showMyProgressWithContent call and reused after that.
     */
    private MyProgressDialog myProgressDialog;
    private LocalReceive localReceiver;

    private FilterViewHolder fvh;
    private View filterContentView;
    private PopupWindow pw;// 菜单弹窗

    public void showItemMenu() {
        // A new PopupWindow wraps the same filterContentView on every call, and pw then points to
        // it so the row listeners in initItem can dismiss it.
        pw = new PopupWindow(filterContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 让菜单具有获取焦点的能力
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // 通过系统的方式给弹框设置背景
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.cartoon_right));
        // 当背景变暗的时候 目的 只有当窗体设置焦点能响应这个方法
        backgroundAlpha(0.5f);
        PoponDismissListener poponDismissListener = new PoponDismissListener();
        pw.setOnDismissListener(poponDismissListener);
        pw.setAnimationStyle(R.style.AnimationFade_Right);
        // 在右侧按钮下方弹出，-40,-5 为偏移量
        pw.showAsDropDown(iv_right, -40, -5);
    }

    // 菜单弹窗关闭监听
    public class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        // 当消失的时候-回调
        public void onDismiss() {
            // 当界面显示的时候恢复界面的初始效果
            backgroundAlpha(1f);

        }

    }

    // 设置窗口背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the host activity's window, so it needs the fragment to be attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);

    }

    //菜单
    public void initItem(View content) {
        // Runs once from onCreateView; the rows only receive clicks while the popup is shown, and
        // by then showItemMenu has assigned pw.
        fvh = new FilterViewHolder();
        fvh.tv_launch_group = (TextView) content.findViewById(R.id.tv_launch_group);
        fvh.tv_add_friend = (TextView) content.findViewById(R.id.tv_add_friend);
        fvh.tv_my_scan = (TextView) content.findViewById(R.id.tv_my_scan);
        fvh.tv_enter_broadcast_room = (TextView) content.findViewById(R.id.tv_enter_broadcast_room);
        fvh.ll_enter_broadcast_room = (LinearLayout) content.findViewById(R.id.ll_enter_broadcast_room);
        fvh.ll_launch_group = (LinearLayout) content.findViewById(R.id.ll_launch_group);
        fvh.ll_add_friend = (LinearLayout) content.findViewById(R.id.ll_add_friend);
        fvh.ll_my_scan = (LinearLayout) content.findViewById(R.id.ll_my_scan);

        //创建广播
        fvh.ll_enter_broadcast_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row starts its screen and then closes the popup, which also restores the
                // window alpha through the dismiss listener.
                Intent it = new Intent(getActivity(), CreateLrAct.class);
                startActivity(it);
                pw.dismiss();
            }
        });

        //发起群聊
        fvh.ll_launch_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                }
                Intent intent = new Intent(getActivity(), CreateLrChatAct.class);
                startActivity(intent);
                pw.dismiss();
            }
        });

        //添加朋友
        fvh.ll_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                }
                Intent intent = new Intent(getActivity(), AddFriendsAct.class);
                startActivity(intent);
                pw.dismiss();
            }
        });

        //扫一扫
        fvh.ll_my_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }

                if(PermissionUtils.hasCanRecordVideo(mContext)){
                    // The scan row uses the static ValUtils.isShowScanCode flag rather than
                    // isShowScan, and shares it with onRequestPermissionsResult; this class only
                    // sets it, so a second launch is blocked while it stays true.
                    if(ValUtils.isShowScanCode){
                        return;
                    }
                    ValUtils.isShowScanCode = true;
                    Intent intent = new Intent(getActivity(), RichScanAct.class);
                    startActivity(intent);
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Same request code 321 as the iv_scan button, so both paths end in the
                        // same permission-result branch.
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                321);
                    }else{
                        toPermissionSettingDialog(mContext,getString(R.string.lb_canmra_permmision));
                    }
                }
            }
        });
    }

    /**
     * Holds the popup menu's views; only the ll_ rows get click listeners in initItem.
     */
    public class FilterViewHolder {
        TextView tv_enter_broadcast_room;
        TextView tv_launch_group;
        TextView tv_add_friend;
        TextView tv_my_scan;

        LinearLayout ll_enter_broadcast_room;
        LinearLayout ll_launch_group;
        LinearLayout ll_add_friend;
        LinearLayout ll_my_scan;

    }

    public void showMyProgressWithContent(String tag, Context mContext, String content, boolean canCancel) {
        // The dialog is built with the first content string only, so a later content argument is
        // ignored. The tag argument is not used, and the mContext parameter shadows the field.
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(mContext, content, true);
        }
        myProgressDialog.setCanceledOnTouchOutside(canCancel);
        myProgressDialog.setCancelable(false);
        // Back presses are consumed and cancelable is false, so the dialog closes only through
        // disMyProgress, or by an outside touch when canCancel is true.
        myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        myProgressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        if (!myProgressDialog.isShowing()) {
            myProgressDialog.show();
        }
    }

    /**
     * Dismisses whatever dialog exists, whatever tag is passed; it does nothing before the first
     * show.
     */
    public void disMyProgress(String tag) {
        if (null != myProgressDialog) {
            myProgressDialog.dismiss();
        }
    }

    protected class LocalReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 实现自己的业务逻辑
            String action = intent.getAction();
            // Door-list arrival drives the load chain: rebuild the list, hide the progress dialog,
            // fetch each door's last message, add the service contact and then the chat list,
            // fetch recommended groups, and start polling for the refresh bar.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST".equals(action)) {
                showData(false);
                disMyProgress(TAG);
                getDoorsLockMsg();
                getAddKefu();
                getRcList();
                checkTimer();

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_GP_LIST".equals(action)) {
                // 更新列表
                showData(false);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_RCM_GP_LIST".equals(action)) {
                // 更新列表
                showData(false);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH".equals(action)) {
                // 更新列表
                showData(false);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
                // 更新列表
                showData(false);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH".equals(action)) {
                showData(false);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET".equals(action)) {
                ll_no_network.setVisibility(View.VISIBLE);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET".equals(action)) {
                ll_no_network.setVisibility(View.GONE);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST_ERROR".equals(action)) {
                // Shows the server's "tips" text only when it is non-empty, and always hides the
                // progress dialog so a failed first load does not block the screen.
                String errorContent = intent.getStringExtra(("tips"));
                if (!StringUtils.isEmpty(errorContent)) {
                    DialogUtils.showConfirmDialog(mContext, errorContent, true, null, null);
                }
                disMyProgress(TAG);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO".equals(action)) {
                // The call payload arrives as a JSON string. The retry counter is reset for this
                // new call, and the cached copy is removed so initAnyChat will not replay it on
                // the next creation.
                String pamma = intent.getStringExtra("video");
                AnyChatModel messageModel = AnyChatModel.fromJson(pamma);
                anyChatModel = messageModel;
                reLoginCnt = 0;
                loginAnchat();
                SharedPreferencesHelper helper = new SharedPreferencesHelper(mContext, "anyChat");
                helper.remove("anyChat");
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO_JP".equals(action)) {
                // The JPush variant is ignored unless mApp.currentApp is true; otherwise it also
                // calls getAnyChatData, which clears the cache once the server returns push data.
                if(!mApp.currentApp){
                    return;
                }
                String pamma = intent.getStringExtra("video");
                AnyChatModel messageModel = AnyChatModel.fromJson(pamma);
                anyChatModel = messageModel;
                reLoginCnt = 0;
                loginAnchat();
                getAnyChatData();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_OFF".equals(action)) {
                // Clearing showVideoCall lets the next payload pass loginAnchat's guard; the
                // notice is delayed 500 ms after the SDK is released.
                showVideoCall = false;
                releaseAnyChat();
                // 弹出
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessage(mContext, "通话已自动结束");
                    }
                }, 500);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_GET_ANYCHAT".equals(action)) {
                // Same flow as ACTION_D_CALL_VIDEO, but the payload comes as a Serializable extra
                // instead of JSON.
                AnyChatModel messageModel = (AnyChatModel) intent.getSerializableExtra("anychat");
                anyChatModel = messageModel;
                reLoginCnt = 0;
                loginAnchat();
                SharedPreferencesHelper helper = new SharedPreferencesHelper(mContext, "anyChat");
                helper.remove("anyChat");
            }else if("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(action)){
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                // The banner appears only for a positive count with a non-empty avatar; counts
                // above 9999 show a capped label, so 12000 reads "9999+".
                if(!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt)>0){
                    if(!StringUtils.isEmpty(head)) {
                        ll_commemnnt.setVisibility(View.VISIBLE);
                        if (Integer.parseInt(cnt) > 9999) {
                            tv_comment_msg.setText("9999+" + "条新消息");
                        } else {
                            tv_comment_msg.setText(cnt + "条新消息");
                        }
                        ImageLoader.getInstance().displayImage(head, iv_head,
                                ImageUtil.getHeadFOptionsInstance());
                    }
                }

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both scan paths ask with code 321. An empty grantResults, as when the request is
        // interrupted, is ignored. A denial leads to the settings dialog, and a grant launches the
        // scanner under the shared ValUtils flag.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 没有获取到相机权限
                    toPermissionSettingDialog(mContext,getString(R.string.lb_canmra_permmision));
                } else {
                    if(ValUtils.isShowScanCode){
                        return;
                    }
                    ValUtils.isShowScanCode = true;
                    // Successfully.
                    Intent intent = new Intent(getActivity(), RichScanAct.class);
                    startActivity(intent);
                }

            }
        }
    }


    /**
     * Positions come from the adapter and index groupList, header rows included; enterChatAct
     * skips the headers.
     */
    private class MyOnItemClickListener implements HomeAdapter.OnItemOnClickListener {
        @Override
        public void onItemOnClick(View view, int position) {
            SyLR groupY = groupList.get(position);
            enterChatAct(groupY);
        }

        @Override
        public void onItemLongOnClick(View view, int position) {
            // Long-press on a type "70" group opens the menu only when isGpAdmin returns false;
            // type "80" always opens it, and all other types do nothing.
            SyLR lr = groupList.get(position);
            //群聊
            if("70".equals(lr.getGpTp())){
                //显示
                if(!isGpAdmin(lr)) {
                    showAlert(lr, position);
                }
            }else if("80".equals(lr.getGpTp())){
                showAlert(lr, position);
            }
        }
    }

    private void showAlert(final SyLR gp,final int position){
        // The dialog must be shown before its window content is set and its views looked up,
        // because setContentView here replaces the window's content.
        aDialog.show();
        aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
        aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_unfollow = (TextView)aDialog.getWindow().findViewById(R.id.tv_unfollow);
        TextView tv_cancel = (TextView)aDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_del = (TextView)aDialog.getWindow().findViewById(R.id.tv_del);
        View v_line = aDialog.getWindow().findViewById(R.id.v_line);

        TextView tv_top = (TextView)aDialog.getWindow().findViewById(R.id.tv_top);
        View v_top = aDialog.getWindow().findViewById(R.id.v_top);

        // Type "80" rows hide the unfollow option and its divider and leave tv_top as the layout
        // sets it; other rows show tv_top labelled by the current isTop value.
        if("80".equals(gp.getGpTp())){
            tv_unfollow.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }else{
            tv_top.setVisibility(View.VISIBLE);
            v_top.setVisibility(View.VISIBLE);
            if("Y".equals(gp.getIsTop())) { //如果置顶
               tv_top.setText("取消置顶");
            }else{
                tv_top.setText("置顶");
            }
        }

        //置顶
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current isTop, so "Y" removes pinning and any other value adds it.
                updateGrpTop(gp.getIsTop(),gp.getGno());
                aDialog.dismiss();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the group inactive locally with no server call. The bounds check keeps the
                // stored position from pointing past the end if the list shrank while the dialog
                // was open.
                GpDao.updateInactiveGroup(mApp.db,gp.getGno());
                if(groupList.size()>0 && position < groupList.size()) {
                    groupList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                aDialog.dismiss();
            }
        });

        tv_unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forced exit; on success exitGp deletes the local group and triggers a rebuild.
                exitGp(true,gp);
                aDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });
    }

    private boolean isGpAdmin(SyLR lr){
        // Admin ids are the "oid" values of the group's admins; LoadChatDataUtils.isAdminHandler
        // compares them with the logged-in user.
        LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
        List<String> adminId = getAdminId(lr);
        return LoadChatDataUtils.isAdminHandler(lr,adminId,loginUser);
    }

    private List<String> getAdminId(SyLR gp) {
        // Returns an empty list for a null group or no admins; a map without "oid" adds a null
        // entry.
        List<String> idList = new ArrayList<>();
        if(null != gp && null != gp.getAdmins() && gp.getAdmins().size()>0){
            for(Map<String,String> map : gp.getAdmins()){
                idList.add(map.get("oid"));
            }
        }
        return idList;
    }

    private void exitGp(boolean isForce,final SyLR gp){
        // Only a server success changes local state: the group is deleted by gno and type, the
        // update broadcast makes this fragment's receiver rebuild the list, and the door service
        // runs again. Failures are ignored.
        LrSettingUtils.exitGp(mContext, gp.getGno(), isForce, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                //删除本地群组
                GpDao.deleteGpWithGpType(mApp.db, gp.getGno(), gp.getGpTp());
                //发送列表更新广播
                final Intent intent0 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                intent0.putExtra("gno", gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        intent0);
                //拉取关注的组
                Intent getDoorsList = new Intent(mContext, DoorsGrpService.class);
                mContext.startService(getDoorsList);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }


    private void checkTimer(){
        // Any earlier timer is cancelled first, so repeated door-list broadcasts never leave two
        // pollers running.
        if (checkNetTimer != null) {
            checkNetTimer.cancel();
        }
        checkNetTimer = new Timer();
        // Ticks every 2 s after a 2 s delay and posts to the UI thread. While groupList is empty
        // the refresh bar stays visible; the first tick that finds rows hides it and stops the
        // timer. For example, a list already filled stops at the 2 s tick.
        checkNetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(groupList.size() == 0){
                            ll_refresh.setVisibility(View.VISIBLE);
                        }else{
                            ll_refresh.setVisibility(View.GONE);
                            checkNetTimer.cancel();
                        }
                    }
                });

            }
        }, 2000, 2000);// schedule
    }

    /*************************************any chat********************************************************/
    private AnyChatCoreSDK anychat = null;
    /**
     * True from the start of a login attempt until a failure or the end of the call. While set,
     * loginAnchat ignores new payloads, and the retry and end paths clear it.
     */
    private boolean showVideoCall;
    /**
     * Code 0 only logs. Code 6002 retries after 5 s with the stored push_id, passing this same
     * callback again, so every timeout schedules another try. Other codes are logged as errors.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginResponse login = LoginDao.getLoginInfo(mApp.db);
                            if (null != login && login.getPush_id() != null) {
                                JPushInterface.setAliasAndTags(MyApp.getContext(), login.getPush_id(), null, mAliasCallback);
                                JPushInterface.resumePush(MyApp.getContext());
                            }

                        }
                    }, 5000);
                    break;
                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    private void initAnyChat() {
        try {
            // Any exception during set-up is swallowed, which can leave anychat null;
            // releaseAnyChat checks for that, but loginAnchat calls it directly.
            anychat = AnyChatCoreSDK.getInstance(mContext);
            anychat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
            AnyChatCoreSDK.SetSDKOptionInt(98, LOCALVIDEOAUTOROTATION);
            anychat.SetObjectEvent(this);
            anychat.SetVideoCallEvent(this);
        } catch (Exception e) {

        }

        // Replays a call payload cached in preferences. The key is removed even when parsing
        // yields null, so a bad payload is not retried on the next creation.
        SharedPreferencesHelper helper = new SharedPreferencesHelper(mContext, "anyChat");
        String pamma = (String) helper.getSharedPreference("anyChat", null);
        if (!StringUtils.isEmpty(pamma)) {
            AnyChatModel messageModel = AnyChatModel.fromJson(pamma);
            if (null != messageModel) {
                anyChatModel = messageModel;
                reLoginCnt = 0;
                loginAnchat();
            }
            helper.remove("anyChat");
        }
    }

    private void loginAnchat() {
        // Order of the guards: a missing payload shows the failure message, an anonymous user
        // returns silently, and a call already in progress returns silently.
        if (anyChatModel == null) {
            DialogUtils.showMessage(mContext, "接听视频呼叫失败");
            return;
        }
        if(null!=token_type && "anony".equals(token_type)){
            return ;
        }
        if (showVideoCall) {
            return;
        }
        showVideoCall = true;
        AnyChatCoreSDK.SetSDKOptionInt(98, 0);
        anychat.SetBaseEvent(this);
        anychat.SetObjectEvent(this);
        anychat.SetVideoCallEvent(this);
        // Both calls only start the work; zero return codes mean the requests were accepted, and
        // the real login outcome arrives in OnAnyChatLoginMessage.
        int height = anychat.Connect(Uri.parse(mContext.getString(R.string.http_service_url)).getHost(), 8906);
        int res = anychat.Login(anyChatModel.getUserId(), anyChatModel.getMyChatId());
        if (height == 0 && res == 0) {

        } else {
            // A nonzero result releases the SDK and retries after 1.5 s. From reLoginCnt 0 the
            // counts 0, 1 and 2 each allow another try, so there are up to three retries (four
            // attempts) before the failure message appears.
            releaseAnyChat();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reLoginCnt <= 2) {
                        reLoginCnt++;
                        showVideoCall = false;
                        loginAnchat();
                    } else {
                        showVideoCall = false;
                        DialogUtils.showMessage(mContext, "接听视频呼叫失败");
                    }
                }
            }, 1500);
        }
    }

    /**
     * Retry counter for loginAnchat; it is reset by each new payload and by a successful login
     * callback.
     */
    private int reLoginCnt = 0;
    // 释放SDK
    public void releaseAnyChat() {
        if (anychat != null) {
            anychat.LeaveRoom(-1);
            anychat.Logout();
        }
    }

    private void getAnyChatData() {
        // After a 500 ms delay, asks the server for the call data. When the response carries push
        // data, the cached payload is removed so it will not be replayed; failures are ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnyChatUtils.gAnychatData(mContext, new ActionCallbackListener<AnyChatResp>() {
                    @Override
                    public void onSuccess(AnyChatResp resp) {
                        if (null != resp && resp.getPushData() != null) {
                            // 清除本地缓存
                            SharedPreferencesHelper helper = new SharedPreferencesHelper(mContext, "anyChat");
                            helper.remove("anyChat");
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });
            }
        }, 500);

    }
    private void enterRoom(String remoteUsrId) {
        // The call screen always gets the remote id; the self id, tips, lid and user name are
        // added only when a payload is present.
        Intent intent = new Intent(mContext, AnyChatAct.class);
        intent.putExtra("remoteUsrId", remoteUsrId);
        if (null != anyChatModel) {
            intent.putExtra("selfUsrId", anyChatModel.getMyChatId());
            intent.putExtra("tips", anyChatModel.getTips());
            intent.putExtra("lId", anyChatModel.getLid());
            intent.putExtra("userNm", anyChatModel.getUserId());
        }
        mContext.startActivity(intent);
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        Log.i("HomeFmt", "OnAnyChatConnectMessage===" + bSuccess);
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.i("HomeFmt", "OnAnyChatLoginMessage===" + dwErrorCode);
        // On success the SDK enters room 8, the retry counter resets, AnyChatAct opens for the
        // target, and a video call request is sent to the target id parsed as an int. On failure
        // the session is released and the guard is cleared so a later payload can try again.
        if (dwErrorCode == 0) {
            anychat.EnterRoom(8, "123");
            reLoginCnt = 0;
            enterRoom(anyChatModel.getTargetChatId());
            anychat.VideoCallControl(1, Integer.parseInt(anyChatModel.getTargetChatId()), 0,
                    0, 0, "");
        } else {
            releaseAnyChat();
            showVideoCall = false;
            DialogUtils.showMessage(mContext, "接听视频呼叫失败");
        }
    }


    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // Only logs a successful entry into room 8; the call screen was already opened in the
        // login callback.
        if (dwErrorCode == 0 && dwRoomId == 8) {
            Log.i("HomeFmt", "OnAnyChatEnterRoomMessage===" + dwErrorCode);
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        Log.i("HomeFmt", "OnAnyChatOnlineUserMessage===" + dwRoomId);
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.i("HomeFmt", "OnAnyChatUserAtRoomMessage===" + bEnter);
        if (bEnter) {
            int myId = Integer.parseInt(anyChatModel.getMyChatId());
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Log.i("HomeFmt", "OnAnyChatLinkCloseMessage===" + dwErrorCode);
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        Log.i("HomeFmt", "OnAnyChatVideoCallEvent===" + dwEventType);
        // Event 1 only logs. Event 2 with a nonzero error releases the session and broadcasts a
        // tip chosen from known codes, null for unknown ones. Event 3 tells listeners to show
        // video. Event 4 broadcasts finish, shows a notice after 500 ms, releases the session and
        // clears the guard.
        switch (dwEventType) {
            case 1:
                Log.i("HomeFmt", "BRAC_VIDEOCALL_EVENT_REQUEST===1");
                break;
            case 2:
                // Event 2 with error 0 returns with no broadcast and leaves the session running.
                if (dwErrorCode == 0) {
                    return;
                } else {
                    releaseAnyChat();
                    String tips = null;
                    switch (dwErrorCode) {
                        case 100101:
                            tips = "用户取消呼叫";
                            break;
                        case 100102:
                            tips = "对方已下线";
                            break;
                        case 100103:
                            tips = "对方占线，可能正在视频通话中";
                            break;
                        case 100104:
                            tips = "对方已拒绝";
                            break;
                        case 100105:
                            tips = "通话超时";
                            break;
                        case 100106:
                            tips = "对方网络异常";
                            break;
                        default:
                            break;
                    }
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_TIP");
                    intent.putExtra("tip", tips);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                break;
            case 3:
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
            case 4:
                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessage(mContext, "通话已自动结束");
                    }
                }, 500);
                releaseAnyChat();
                showVideoCall = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
    }
    public void getActionRep() {
        // A JSONException leaves cnt and head null, which is handled as no notice and hides the
        // banner.
        LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                String noticeCnt = null;
                String head = null;
                try {
                    noticeCnt = jo.getString("cnt");
                    head = jo.getString("head");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A positive count shows the banner with the label capped at "9999+"; unlike the
                // broadcast branch, no non-empty avatar is required. Both branches send
                // ACTION_RECOMMENT_NEW with "N".
                if(!StringUtils.isEmpty(noticeCnt) && Integer.parseInt(noticeCnt)>0){
                    if(null!=ll_commemnnt){
                        ll_commemnnt.setVisibility(View.VISIBLE);
                    }
                    if(Integer.parseInt(noticeCnt)>9999) {
                        tv_comment_msg.setText("9999+" + "条新消息");
                    }else{
                        tv_comment_msg.setText(noticeCnt+"条新消息");
                    }
                    ImageLoader.getInstance().displayImage(head, iv_head,
                            ImageUtil.getHeadFOptionsInstance());
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    intent.putExtra("RecommentNew" , "N");
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(intent);
                }else{
                    if(null!=ll_commemnnt){
                        ll_commemnnt.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                    intent.putExtra("RecommentNew" , "N");
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /**
     * Layout manager created in initView; toUnRedView uses it to scroll.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Scrolls the first row with unread messages to the top of the list, offset 0. For rows with
     * unread counts [0,0,3,1] it goes to position 2. With no unread rows or an empty list nothing
     * moves, and any exception is swallowed.
     */
    public void toUnRedView(){
        try {
            int needPosition = -1 ;
            if(groupList != null && groupList.size() > 0){
                for(int i =0;i<groupList.size();i++){
                    SyLR lr = groupList.get(i);
                    if(null!=lr && lr.getUnRead()>0){
                        needPosition = i;
                        break;
                    }
                }
                if(needPosition>=0) {
                    mLayoutManager.scrollToPositionWithOffset(needPosition, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    private void updateGrpTop(final String tp,String gno){
        //如果置顶
        if("Y".equals(tp)) {
            FollowUtils.delTopGrpWithGno(mContext, gno, new ActionCallbackListener<SyLrResp>() {
                @Override
                public void onSuccess(SyLrResp gp) {
                    showData(false);
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }else{
            // 添加
            FollowUtils.addTopGrpWithGno(mContext, gno, new ActionCallbackListener<SyLrResp>() {
                @Override
                public void onSuccess(SyLrResp gp) {
                    showData(false);
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }
    }

}
