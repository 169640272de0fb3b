/*
 * Hosts the main two-tab screen and runs the startup work around it. onCreate reads login state
 * from the local database and registers the device with one push channel, chosen by device checks.
 * It also starts background services, asks for runtime permissions and starts a timer that replays
 * stored door-open records every two minutes. Tab clicks and local broadcasts set currentNum and
 * call showFragment, which hides the other fragment and shows or creates the chosen one in one
 * transaction. Receivers registered in initView are released in onDestroy, and the back key goes
 * through onExit's press-twice exit, which saves the tab index before ending the process.
 */
package cn.lanbebex.ldentrancetalkback.act;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.anychat.AnyChatUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.dopen.HomeFmt;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.MineFmt;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TripShareCommentFmt;
import cn.lanbebex.ldentrancetalkback.app.DownloadAppService;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.OpenDTmDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.func.installapp.DownloadMyAppService;
import cn.lanbebex.ldentrancetalkback.model.AnyChatResp;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.OpenDTmModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.update.UpdateVersion;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.DeviceService;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.service.LivingActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.service.LogActionSyncService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.service.UpdateAdOnceService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.BadgeUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.pgyersdk.update.PgyUpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

public class MainAct extends BaseFragmentAct implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, View.OnClickListener {
    private ProgressDialog pd;
    private static final String TAG = "MainAct";
    /**
     * Counts home-tab shows in a row. On the second one, showFragment resets it to 0 and calls
     * toUnRedView on the home fragment. Showing the mine tab resets it to 0.
     */
    private int clickSqCnt = 0;
    /**
     * Index of the tab to show: 0 is the home fragment and 1 is MineFmt. The delete-index
     * broadcast sets 2, which matches no case in showFragment or setTabState.
     */
    private int currentNum = 0;
    private DownloadMyAppService.DownloadBinder mDownloadBinder;
    private HomeFmt followFmt;
    private MineFmt mineFmt;
    private FragmentManager fragmentManager;
    /**
     * Set by the first back press in onExit; while it is true, the next back press leaves the app.
     */
    private boolean isExit = false;
    /**
     * Version remembered so that a granted storage permission (request code 2) can resume the APK
     * download in onRequestPermissionsResult.
     */
    private String apkVersion;
    private TabOnClickListener tabOnClickListener;
    /**
     * Set whenever the mine tab is shown. The next home-tab show then reloads group news and the
     * chat list and clears it.
     */
    private boolean fromOtherTab = false;
    /**
     * Set by ACTION_DELETE_INDEX. It makes onExit delete the saved MAIN_INDEX instead of storing
     * the current tab.
     */
    private boolean isLoginOut = false;
    private boolean isLoadingGroup = false;
    private ScreenOffReceiver screenOffReceiver;
    private LocalReceive localReceiver;
    /**
     * Once true, uploadMapData skips the location upload and no longer starts
     * LivingActionTraceService on later resumes.
     */
    private boolean isChecked = false;
    /**
     * Makes the delayed LogActionSyncService start happen at most once per instance of this
     * activity.
     */
    private boolean isAsyncLog = false;
    /**
     * Created lazily on the first update prompt and reused by later calls to
     * showUpdateVersionDialog.
     */
    private AlertDialog updateVersionDialog;
    /**
     * Token type from the stored login, or null when none is stored. The mine tab opens only for a
     * non-null value other than "anony", and onResume loads contacts for any value except "anony".
     */
    private String token_type = null;
    /**
     * Shared by showFragment and hideFragment. hideFragment must run only after showFragment has
     * begun a new transaction into this field.
     */
    private FragmentTransaction transaction;
    /**
     * Raw "islogin" extra from the launching intent.
     */
    private String islogin = null;
    /**
     * Started in openDoorTimer and cancelled in onDestroy, so its task stops with the activity.
     */
    private Timer doorTimer;

    // 页面相关
    @BindView(R.id.iv_sy_new)
    ImageView iv_sy_new;
    @BindView(R.id.iv_mine_new)
    ImageView iv_mine_new;
    @BindView(R.id.ll_sy)
    LinearLayout ll_sy;
    @BindView(R.id.iv_sy)
    ImageView iv_sy;
    @BindView(R.id.tv_sy)
    TextView tv_sy;
    @BindView(R.id.ll_mine)
    LinearLayout ll_mine;
    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.tv_mine)
    TextView tv_mine;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApp.flag = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // Turns on hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 添加键盘监听器
        ButterKnife.bind(this, this);
        // Registers this activity for keyboard changes; onSoftKeyBoardChange hides the bottom tab
        // bar while the keyboard is up.
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        // 接收广告
        AdData adData = (AdData) getIntent().getSerializableExtra("adData");
        // 是否已经登录
        islogin = getIntent().getStringExtra("islogin");
        islogin = getIntent().getStringExtra("islogin");
        // Starts on the home tab, so the first showFragment from initView creates the home
        // fragment.
        currentNum = 0;

        LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
        // token_type is taken only when a stored login carries one. Otherwise it stays null, and a
        // mine-tab click then opens LoginAct.
        if (loginResponse != null && loginResponse.getToken_type() != null) {
            token_type = loginResponse.getToken_type();
        }

        // An ad passed in the launching intent under "adData" is shown at once as AdAct over this
        // screen.
        if (adData != null) {
            popAd(adData);
        }

        LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
        // Fetches the user profile only when a token exists but no profile is stored yet; the
        // service receives that token as an extra.
        if (LoginDao.getToken(mApp.db) != null && loginUser == null) {
            Intent service = new Intent(mContext, UpdateUserProfileService.class);
            service.putExtra("token", LoginDao.getToken(mApp.db));
            startService(service);
        }

        // Login info shared by the push branches below; the vivo callbacks capture it to bind the
        // alias later.
        LoginResponse info = LoginDao.getLoginInfo(mApp.db);
        // Only one push path is taken. Xiaomi devices use MiPush, Huawei devices that allow it use
        // an HMS token, and all other devices use the vivo push client when it is supported and
        // JPush otherwise. The last two doPush arguments differ by branch: "Y","N" for Xiaomi,
        // "N","Y" for vivo and "N","N" for the rest.
        if (StringUtils.isXiaoMi()) {// push注册

            if (info != null && info.getPush_id() != null) {
                MiPushClient.setAlias(MyApp.getContext(), info.getPush_id(), null);
            }


            LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "Y", "N");
        } else if (StringUtils.isHuawei() && StringUtils.canHuaWeiPush()) {
            // The Huawei branch calls doPush only later, from the background thread, once a
            // non-empty token has arrived.
            getHuaweiToken();
        } else {
            if (PushClient.getInstance(mContext).isSupport()) {
                if (info != null && info.getPush_id() != null) {
                    // turnOnPush reports back through the callback. The alias is bound only after
                    // a state of 0, and any other state is just logged.
                    PushClient.getInstance(mContext).turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            if (state != 0) {
                                Log.d(TAG, "打开push异常[" + state + "]");
                            } else {
                                Log.d(TAG, "打开push成功");
                                PushClient.getInstance(mContext).bindAlias(info.getPush_id(), new IPushActionListener() {
                                    @Override
                                    public void onStateChanged(int state) {
                                        if (state != 0) {
                                            Log.d(TAG, "设置别名异常[" + state + "]");
                                        } else {
                                            Log.d(TAG, "设置别名成功[" + state + "]");
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // JPush also gets the alias on supported vivo devices; mAliasCallback retries
                    // on the timeout code.
                    JPushInterface.setAliasAndTags(MyApp.getContext(), info.getPush_id(), null, mAliasCallback);


                    JPushInterface.resumePush(MyApp.getContext());

                }
                LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "N", "Y");
            } else {
                if (info != null && info.getPush_id() != null) {
                    JPushInterface.setAliasAndTags(MyApp.getContext(), info.getPush_id(), null, mAliasCallback);
                    JPushInterface.resumePush(MyApp.getContext());
                }
                LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "N", "N");
            }
        }


        // The security context service starts only while mApp.oss has not been set.
        if (mApp.oss == null) {
            Intent securityConIntent = new Intent(this, SecurityContextService.class);
            startService(securityConIntent);
        }


        // initView needs the bound views and also shows the first fragment and registers the
        // receivers.
        initView();
        // The timer's first run comes 200 ms from now, then one run every 120000 ms.
        openDoorTimer();

        updateApp();


        gAnyChat();

        // Storage, location and phone-state permissions are requested with codes 122, 128 and 6;
        // onRequestPermissionsResult matches on these codes.
        getReadPer();

        getLocationPer();

        getPhoneInfo();

        getNotiPer();

        // The update check also starts the location and ad services, whichever way it ends.
        didCheckUpdate();
    }

    /**
     * Does nothing when READ_PHONE_STATE is granted. On API 23 and later it asks at runtime with
     * code 6, and on older versions it opens the settings prompt.
     */
    private void getPhoneInfo() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.READ_PHONE_STATE;
                requestPermissions(permissions, 6);
            } else {
                toPermissionSettingDialog(mContext, "请允许读取你的设备");
            }
        }
    }

    /**
     * Prompts at most once per calendar day. It stores today's date under
     * NO_PERMISSION_NOTIFICATION_TIME, so if the key holds today, a second launch that day shows
     * nothing, while an absent key or an older date shows the dialog and rewrites the key.
     */
    private void getNotiPer() {
        if (!PermissionUtils.hasNotificationEnabled(mContext)) {

            String noPerTime = SyConfigDao.getData(mApp.db, "NO_PERMISSION_NOTIFICATION_TIME");

            if (noPerTime == null || !DateUtil.isToday(noPerTime)) {
                // Marks the app-wide state that notifications are not allowed.
                mApp.no_permission_nofication = true;
                toPermissionSettingDialog(mContext, getString(R.string.lb_notification_permmision));
                AppConfig appConfig = new AppConfig();
                appConfig.setConfKey("NO_PERMISSION_NOTIFICATION_TIME");
                appConfig.setConfVal(DateUtil.getToday());
                SyConfigDao.save(mApp.db, appConfig);
            }


        }
    }

    /**
     * Requests both external-storage permissions with code 122 when MyAlbumAct reports read access
     * missing. If granted, the result handler resumes JPush.
     */
    private void getReadPer() {
        boolean hasRead = MyAlbumAct.checkReadPermissions(MainAct.this);
        if (!hasRead) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                requestPermissions(permissions, 122);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            }
        }
    }

    /**
     * Requests coarse and fine location with code 128 when LocatedFromAmapService reports no
     * location permission; older versions get the settings dialog instead.
     */
    private void getLocationPer() {
        boolean hasReadPhone = LocatedFromAmapService.checkLocationPermission(MainAct.this);
        if (!hasReadPhone) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[2];
                permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
                permissions[1] = Manifest.permission.ACCESS_FINE_LOCATION;
                requestPermissions(permissions, 128);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
            }
        }
    }

    void initView() {
        // Fades the arrow from fully opaque to clear over 500 ms with linear timing, reversing
        // forever, so it blinks.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(500);
        LinearInterpolator lir = new LinearInterpolator();
        aa.setInterpolator(lir);
        aa.setRepeatCount(Animation.INFINITE);
        aa.setRepeatMode(Animation.REVERSE);
        iv_action_arrow.setAnimation(aa);
        ll_commemnnt.setOnClickListener(this);
        /***
         * 初始化fragment管理器
         *
         */
        fragmentManager = getSupportFragmentManager();
        /***
         * 初始化底部TAB监听器
         *
         */
        tabOnClickListener = new TabOnClickListener();
        ll_sy.setOnClickListener(tabOnClickListener);
        ll_mine.setOnClickListener(tabOnClickListener);
        // fragmentManager must already be set, because showFragment begins its transaction from
        // it.
        showFragment();
        // 注册广播接收器
        localReceiver = new LocalReceive();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_MAIN_MINE");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_MAIN_SY");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_UPD_VER_RM");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MIFMT_TO_WALLET");
        localIntentFilter.addAction("ACTION_GOODS_ORDER_UNHANDLER");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_MAIN_AD");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_REPORT");
        localIntentFilter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_USER_LOGIN");
        localIntentFilter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_NOTI");
        localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");

        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, localIntentFilter);
        // 注册屏幕事件
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Only the comment banner uses this listener; the tabs have their own TabOnClickListener.
        switch (v.getId()) {
            case R.id.ll_commemnnt:
                Intent intent = new Intent(mContext, TripShareCommentFmt.class);
                mContext.startActivity(intent);
                // About 10 ms after opening the comment list, hides the banner and broadcasts
                // RECOMMENT_NEW with "N". This activity's own branch for that action does nothing,
                // so other receivers act on it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_commemnnt.setVisibility(View.GONE);
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                        intent.putExtra("RecommentNew", "N");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    }
                }, 10);

                break;
        }
    }


    /**
     * The home tab always switches, sends the two click broadcasts and logs TAP_SQ. The mine tab
     * switches only for a logged-in token type and logs TAP_ME either way.
     */
    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ll_sy:
                    currentNum = 0;
                    showFragment();
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_CLICK");
                    intent.putExtra("click", "click");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    Intent recommentIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK");
                    recommentIntent.putExtra("click", "click");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(recommentIntent);

                    Intent codeIntent = new Intent(mContext, ClickActionTraceService.class);
                    codeIntent.putExtra("act", "TAP_SQ");
                    mContext.startService(codeIntent);

                    break;
                case R.id.ll_mine:
                    // A null token_type opens LoginAct, and so does "anony". An empty string or
                    // any other value, for example "bearer", switches to the mine tab.
                    if (token_type != null && (StringUtils.isEmpty(token_type) || !"anony".equals(token_type))) {
                        currentNum = 1;
                        showFragment();
                    } else {
                        startActivity(new Intent(MainAct.this, LoginAct.class));
                    }
                    Intent codeIntent2 = new Intent(mContext, ClickActionTraceService.class);
                    codeIntent2.putExtra("act", "TAP_ME");
                    mContext.startService(codeIntent2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides every created fragment that is not the current tab. With currentNum 2, both are
     * hidden.
     */
    private void hideFragment() {
        if (followFmt != null && currentNum != 0) {
            transaction.hide(followFmt);
        }
        if (mineFmt != null && currentNum != 1) {
            transaction.hide(mineFmt);
        }
    }

    /**
     * Builds one transaction: hide the others, then add or show the current tab, then commit.
     * Example for clickSqCnt: the first show at launch raises it from 0 to 1; tapping home again
     * brings it back to 0 and calls toUnRedView; a visit to mine resets it, so returning home sets
     * 1.
     */
    public void showFragment() {
        transaction = fragmentManager.beginTransaction();
        hideFragment();
        switch (currentNum) {
            case 0:
                setTabState();
                if (followFmt == null) {
                    followFmt = new HomeFmt();
                    Bundle args = new Bundle();
                    followFmt.setArguments(args);
                    transaction.add(R.id.ll_main_content, followFmt);
                } else {
                    transaction.show(followFmt);
                }
                StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
                StatusBarUtil.StatusBarLightMode(this);
                // Group news and the chat list reload only when coming back from the mine tab, not
                // on repeated home taps.
                if (fromOtherTab) {
                    followFmt.loadGpNews();
                    followFmt.getChatList();
                }

                fromOtherTab = false;
                if (clickSqCnt == 1) {
                    clickSqCnt = 0;
                    followFmt.toUnRedView();
                } else {
                    clickSqCnt = clickSqCnt + 1;
                }

                // getActionRep is called only once the fragment reports it has been created, so
                // the first add does not call into it before it is ready.
                if (followFmt.isCreateFmt) {
                    followFmt.getActionRep();
                }

                break;
            case 1: {
                setTabState();
                if (mineFmt == null) {
                    // 如果MineFmt为空，则创建一个并添加到界面
                    mineFmt = new MineFmt();
                    transaction.add(R.id.ll_main_content, mineFmt);
                } else {
                    // 如果MineFmt不为空，则直接将它显示出来
                    transaction.show(mineFmt);
                }
                // Makes the next home-tab show reload its data.
                fromOtherTab = true;
                if (mineFmt.isCreateFmt) {
                    mineFmt.getActionRep();
                }
                clickSqCnt = 0;
                StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
                StatusBarUtil.StatusBarLightMode(this);
                break;
            }
        }
        // 提交事务
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets both tabs to the grey inactive look, then highlights the current one. For currentNum
     * 2, both stay inactive.
     */
    private void setTabState() {
        iv_sy.setImageResource(R.drawable.icon_d_home);
        tv_sy.setTextColor(getResources().getColor(R.color.color_999999));
        iv_mine.setImageResource(R.drawable.icon_d_me);
        tv_mine.setTextColor(getResources().getColor(R.color.color_999999));
        switch (currentNum) {
            case 0:
                iv_sy.setImageResource(R.drawable.icon_d_home_a);
                tv_sy.setTextColor(getResources().getColor(R.color.color_010F8C));
                break;
            case 1:
                iv_mine.setImageResource(R.drawable.icon_d_me_a);
                tv_mine.setTextColor(getResources().getColor(R.color.color_010F8C));
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Flags the app-wide state that the main screen has started. Nothing in this class clears
        // it.
        mApp.isMainOnStart = true;

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Analytics resume is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        //启动监测硬件信息接口
        Intent serviceIntent = new Intent(mContext, DeviceService.class);
        // The hardware-info service restarts on every resume, and again when phone-state
        // permission is granted.
        mContext.startService(serviceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is true for every token_type except "anony", including null, since
        // "anony".equals(null) is false. Contacts are fetched only while none are stored.
        if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {

            if (ContactDao.getAllContactsCount(mApp.db) == 0) {
                Intent intentFriends = new Intent(this, FriendsReceiveService.class);
                startService(intentFriends);
            }
        }
        uploadMapData();
        // Each resume clears JPush notifications, resets the Huawei badge to 0 and cancels every
        // notification of the app. A failure in cancelAll is only logged.
        JPushInterface.clearAllNotifications(mContext);
        BadgeUtil.setHuaweiBadge(0, mContext);
        try {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Clears notifications through the same channel that onCreate chose for push.
        if (StringUtils.isXiaoMi()) {// push注册
            MiPushClient.clearNotification(mContext);
        } else if (StringUtils.isHuawei() && StringUtils.canHuaWeiPush()) {
            BadgeUtil.setHuaweiBadge(0, mContext);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } else {
            JPushInterface.clearAllNotifications(mContext);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initView; each is released through the manager that
        // registered it.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        // Stops the location service started after the update check, and cancels the door timer so
        // that uploadOpenDoorData stops running.
        stopService(new Intent(mContext, LocatedFromAmapService.class));
        if (doorTimer != null) {
            doorTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the key goes to onExit's press-twice logic instead of
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        if (visible) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                } else {
                    if (apkVersion != null) {
                        loadApk(apkVersion);
                    }
                }
            } else if (requestCode == 122) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                } else {
                    JPushInterface.resumePush(MyApp.getContext());
                }

            } else if (requestCode == 6) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, "请允许读取你的设备");
                } else {
                    Intent service = new Intent(mContext, DeviceService.class);
                    mContext.startService(service);
                }
            }
        }
    }

    /**
     * The first press shows a hint and posts message 0 to exceptionHandler 2000 ms later. A second
     * press while isExit is still true sends the user home, stores the tab and ends the process.
     */
    private void onExit() {
        if (!isExit) {
            isExit = true;
            DialogUtils.showMessage(mContext, getString(R.string.msg_exit_click_again));
            exceptionHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // 退出
            if (isLoginOut) {
                // After a logout broadcast, the saved tab index is removed, so no tab is restored.
                if (SyConfigDao.getData(mApp.db, "MAIN_INDEX") != null) {
                    SyConfigDao.delete(mApp.db, "MAIN_INDEX");
                }
            } else {
                AppConfig appConfig = new AppConfig();
                appConfig.setConfKey("MAIN_INDEX");
                // The tab index is stored as text, for example "1" for the mine tab.
                appConfig.setConfVal(String.valueOf(currentNum));
                SyConfigDao.save(mApp.db, appConfig);
            }
            // The process ends here, so the index must already be written.
            System.exit(0);
        }
    }


    /**
     * Every branch keys on the intent action. Badge branches re-read the database and show or hide
     * the red dot. Tab branches set currentNum and redraw. Other branches post location, handle a
     * door-open notice or refresh the invite dot.
     */
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            final String gno = intent.getStringExtra("gno");
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD".equals(intent.getAction())) {
                // The home-tab dot shows when any group message is unread and is otherwise made
                // invisible, which keeps its space in the layout.
                if (GpDao.isUnreadMsg(mApp.db)) {
                    iv_sy_new.setVisibility(View.VISIBLE);
                } else {
                    iv_sy_new.setVisibility(View.INVISIBLE);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_MAIN_MINE".equals(intent.getAction())) {
                currentNum = 1;
                showFragment();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_MAIN_SY".equals(intent.getAction())) {
                currentNum = 0;
                showFragment();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD".equals(intent.getAction())) {
                // The add, remove and order actions all re-check the invite count, the same test
                // as showContactCnt.
                if (NewInviteDAO.getNewInviteCount(mApp.db) > 0) {
                    iv_mine_new.setVisibility(View.VISIBLE);
                } else {
                    iv_mine_new.setVisibility(View.INVISIBLE);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM".equals(intent.getAction())) {
                if (NewInviteDAO.getNewInviteCount(mApp.db) > 0) {
                    iv_mine_new.setVisibility(View.VISIBLE);
                } else {
                    iv_mine_new.setVisibility(View.INVISIBLE);
                }
            } else if ("ACTION_GOODS_ORDER_UNHANDLER".equals(intent.getAction())) {
                if (NewInviteDAO.getNewInviteCount(mApp.db) > 0) {
                    iv_mine_new.setVisibility(View.VISIBLE);
                } else {
                    iv_mine_new.setVisibility(View.INVISIBLE);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA".equals(intent.getAction())) {
                // Posts the latest stored location with the same fields as uploadMapData, but
                // without its timestamp check or isChecked flag. The HTTP result is not handled.
                LocationData locationData = LocationDataDao.getLatestLocation(mApp.db);
                if (locationData != null) {
                    Log.i(TAG, "传位置" + locationData.getStreet());
                    RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");
                    params.addBodyParameter("lng", String.valueOf(locationData.getLng()));
                    params.addBodyParameter("lat", String.valueOf(locationData.getLat()));
                    params.addBodyParameter("street", locationData.getStreet());
                    params.addBodyParameter("city", locationData.getCity());
                    params.addBodyParameter("prov", locationData.getProv());
                    params.addBodyParameter("state", locationData.getCty());
                    HttpUtil.getInstance().HttpPost(params, null, null);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MIFMT_TO_WALLET".equals(intent.getAction())) {
                currentNum = 1;
                showFragment();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX".equals(intent.getAction())) {
                // Does not call showFragment, so the visible fragment stays until the next tab
                // switch. It only marks the logout for onExit.
                isLoginOut = true;
                currentNum = 2;
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW".equals(intent.getAction())) {

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_NOTI".equals(intent.getAction())) {

                // Fetches content by the "mid" extra and opens the door-open ad from it. A missing
                // mid or a failed fetch does nothing.
                String mid = intent.getStringExtra("mid");
                if (mid != null) {
                    DOpenUtils.getTwContent(mContext, mid, new ActionCallbackListener<TwContentResp>() {
                        @Override
                        public void onSuccess(TwContentResp twContentResp) {
                            DOpenUtils.toOpenDoorAd(mContext, null, twContentResp, null);
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                        }
                    });
                }

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE".equals(intent.getAction())) {
                showContactCnt();
            }
        }
    }

    protected class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //通知
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                // On each screen-off, hands off to LoadChatDataUtils.pushLimitAction.
                LoadChatDataUtils.pushLimitAction(mContext, mApp);
            }
        }
    }

    private void showContactCnt() {
        if (NewInviteDAO.getNewInviteCount(mApp.db) > 0) {
            iv_mine_new.setVisibility(View.VISIBLE);
        } else {
            iv_mine_new.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On success, shows the update prompt 3000 ms later and starts the location and ad services;
     * on failure, startOtherService starts them too.
     */
    private void didCheckUpdate() {
        FollowUtils.didCheckUpdate(mContext, new ActionCallbackListener<UpdateVersion>() {
            @Override
            public void onSuccess(final UpdateVersion data) {

                final String ver = data.getVer();
                final String desc = data.getDesc();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateVersionDialog(mContext, ver, desc);
                    }
                }, 3000);
                startService(new Intent(mContext, LocatedFromAmapService.class));

                Intent updateAdOnceService = new Intent(mContext, UpdateAdOnceService.class);
                updateAdOnceService.putExtra("token", LoginDao.getToken(mApp.db));
                startService(updateAdOnceService);

                startOtherService();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                startOtherService();
            }
        });
    }

    /**
     * Starts the location service and the one-off ad update, which gets the stored token as an
     * extra.
     */
    private void startOtherService() {
        startService(new Intent(mContext, LocatedFromAmapService.class));

        Intent updateAdOnceService = new Intent(mContext, UpdateAdOnceService.class);
        updateAdOnceService.putExtra("token", LoginDao.getToken(mApp.db));
        startService(updateAdOnceService);
    }

    /**
     * The window content is set after show(), because a window made by AlertDialog.create is
     * filled in only once it is shown. The dialog cannot be dismissed by back or outside touch,
     * only by its two buttons. Example text: the new-version label, then "2.1", two line breaks,
     * the update-content label and then desc, or a default line when desc is empty.
     */
    public void showUpdateVersionDialog(final Context context, final String version, String desc) {

        if (context == null) {
            return;
        }

        if (updateVersionDialog == null) {
            updateVersionDialog = new AlertDialog.Builder(context).create();
        }

        updateVersionDialog.show();
        updateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateVersionDialog.getWindow().setContentView(R.layout.dialog_confirm);

        updateVersionDialog.setCanceledOnTouchOutside(false);
        updateVersionDialog.setCancelable(false);
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(version)) {
            sb.append(getResources().getString(R.string.lb_new_version));
            sb.append(version);
            sb.append("\n");
            sb.append("\n");
        }


        sb.append(getResources().getString(R.string.lb_update_content));

        if (!StringUtils.isEmpty(desc)) {
            sb.append(desc);
        } else {
            sb.append(getResources().getString(R.string.lb_update_experience));
        }

        // Both views belong to dialog_confirm and can be found only after setContentView above.
        TextView tv_content = updateVersionDialog.findViewById(R.id.tv_content);
        tv_content.setText(sb.toString());
        TextView tv_cancel = updateVersionDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_sure = updateVersionDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(getString(R.string.lb_update_now));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVersionDialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage access, this asks for it with code 2 (or opens settings on older
                // versions) and returns without downloading. apkVersion is set and the download
                // started only when access is already held.
                updateVersionDialog.dismiss();

                // 请求读取权限
                boolean hasRead = MyAlbumAct.checkReadPermissions(context);
                if (!hasRead) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[2];
                        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                        requestPermissions(permissions, 2);
                    } else {
                        toPermissionSettingDialog(context, getString(R.string.lb_permission_read_external_storage));
                    }
                    return;
                }

                apkVersion = version;
                loadApk(apkVersion);
            }
        });
    }

    /**
     * Shows a non-cancelable horizontal progress bar that reads as KB done over KB total.
     * DownloadAppService gets this dialog so it can report progress into it.
     */
    private void loadApk(String version) {
        pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        //设置ProgressDialog 的进度条风格
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.lb_down_new_apk_ing));
        pd.setProgressNumberFormat("%dKB / %dKB");
        // 显示进度条
        pd.show();
        new DownloadAppService(version, mContext, pd).execute();
    }

    /**
     * The location part runs on every resume until isChecked is set. isChecked is set only for a
     * stored, Y-marked record whose timestamp differs from getSysTimeSecond by less than
     * 1000*30*60. The log sync is queued once, 30000 ms after the first resume.
     */
    private void uploadMapData() {

        if (!isChecked) {
            LocationData locationData = LocationDataDao.getLatestLocation(mApp.db);
            // 有定位记录时上传位置
            if (locationData != null && locationData.getLts() != null && locationData.getLts() > 0) {
                RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");

                params.addBodyParameter("lng", String.valueOf(locationData.getLng()));
                params.addBodyParameter("lat", String.valueOf(locationData.getLat()));
                params.addBodyParameter("street", locationData.getStreet());
                params.addBodyParameter("city", locationData.getCity());
                params.addBodyParameter("prov", locationData.getProv());
                params.addBodyParameter("state", locationData.getCty());

                HttpUtil.getInstance().HttpPost(params, null, null);


                // 定位未超过30分钟且在国内时不再重复上传
                if (DateUtil.getSysTimeSecond() - locationData.getLts() < 1000L * 30L * 60L && "Y".equals(locationData.getBeCn())) {
                    isChecked = true;
                }
            }

            Intent updateMapPositionService = new Intent(mContext, LivingActionTraceService.class);
            startService(updateMapPositionService);
        }


        if (!isAsyncLog) {
            isAsyncLog = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ///上传足迹
                    Intent logActionSyncService = new Intent(mContext, LogActionSyncService.class);
                    startService(logActionSyncService);
                }
            }, 30 * 1000);
        }
    }


    private void getHuaweiToken() {
        // getToken blocks, so it runs on a new thread. An ApiException is only logged, and an
        // empty token skips registration.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = mContext.getResources().getString(R.string.hw_appid);
                    String token = HmsInstanceId.getInstance(mContext).getToken(appId, "HCM");
                    Log.i(TAG, "11 get token:" + token);
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                        // The token is stored on the app instance before doPush receives it from
                        // there.
                        MyApp.getInstance().huaweiToken = token;

                        LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), MyApp.getInstance().huaweiToken, "N", "N");
                    }
                } catch (ApiException e) {
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();


    }

    /**
     * Only logs the token; nothing is sent from here.
     */
    private void sendRegTokenToServer(String token) {
        Log.i(TAG, "sending token to server. token:" + token);
    }

    /**
     * Code 0 is logged as success. Code 6002 schedules a retry 30 s later that re-reads the login
     * info and sets the alias again, so the retries repeat while 6002 keeps coming back. Any other
     * code is only logged.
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
                            // 延迟30秒后重新设置别名
                            LoginResponse info = LoginDao.getLoginInfo(MainAct.mApp.db);
                            if (info != null && info.getPush_id() != null) {
                                JPushInterface.setAliasAndTags(MyApp.getContext(), info.getPush_id(), null, mAliasCallback);
                                JPushInterface.resumePush(MyApp.getContext());
                            }
                        }
                    }, 1000 * 30);
                    break;

                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
                    break;
            }
        }
    };


    private void openDoorTimer() {
        // java.util.Timer runs its task on its own background thread, not the UI thread.
        doorTimer = new Timer();

        doorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadOpenDoorData();
            }
        }, 200, 1000 * 60 * 2);
    }

    /**
     * Reads the stored door-open records on the timer thread, then posts one openDoor call per
     * record to the UI thread. Each call gets a new DoorModel carrying only the record's lId, the
     * flag "Y" and the record's stored lts.
     */
    private void uploadOpenDoorData() {
        List<OpenDTmModel> openDTmModels = OpenDTmDao.get(ViewHolderUtils.getDb());
        if (openDTmModels != null && openDTmModels.size() > 0) {
            for (final OpenDTmModel openDTmModel : openDTmModels) {
                final DoorModel doorModel = new DoorModel();
                doorModel.setlId(openDTmModel.getlId());
                MainAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DOpenUtils.openDoor(mContext, null, doorModel, "Y", openDTmModel.getLts(), null);
                    }
                });
            }
        }
    }

    /**
     * Registers the update manager with forced update, user retry and deletion of earlier
     * downloaded APKs.
     */
    private void updateApp() {
        PgyUpdateManager.Builder builder = new PgyUpdateManager.Builder();
        builder.setForced(true);
        builder.setUserCanRetry(true);
        builder.setDeleteHistroyApk(true);
        builder.register();
    }

    /**
     * Passes the ad to AdAct under the key "ad", not the "adData" key it arrived with.
     */
    private void popAd(AdData adData) {
        Intent intent = new Intent(mContext, AdAct.class);
        intent.putExtra("ad", adData);
        startActivity(intent);
    }

    /**
     * 500 ms after startup, fetches AnyChat data and broadcasts ACTION_D_GET_ANYCHAT with its push
     * data. A null result, missing push data or a failure sends nothing.
     */
    private void gAnyChat()
    {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {

                AnyChatUtils.gAnychatData(mContext, new ActionCallbackListener<AnyChatResp>() {
                    @Override public void onSuccess(AnyChatResp data) {

                        if(data != null && data.getPushData() != null){

                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_GET_ANYCHAT");
                            intent.putExtra("anychat",data.getPushData());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        }

                    }

                    @Override public void onFailure(String errorEvent, String message) {

                    }
                });

            }
        }, 500);

    }
}
