/*
 * MyApp is the Android Application singleton. On process start it sets up, in order: the crash
 * handler, the image loader, the MyCache store and the xUtils database. It then registers the
 * push, social, analytics and shopping SDKs. It counts started activities to tell foreground from
 * background, starts services and uploads the stored location when that count crosses between 0
 * and 1, and keeps a Vector of live activities for bulk finishing. Static state (instance,
 * myCache, daoConfig) is filled in onCreate, so the static helpers loginOut, upgradeDb and
 * getContext work only after it has run. The remaining methods are thin wrappers over MyCache and
 * PackageManager.
 */
package cn.lanbebex.ldentrancetalkback.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.WelcomeAct;
import cn.lanbebex.ldentrancetalkback.act.anychat.AnyChatUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.c1View.C1Util;
import cn.lanbebex.ldentrancetalkback.app.cache.MyCache;
import cn.lanbebex.ldentrancetalkback.app.exception.AppException;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.DaoMaster;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.GenPwdDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AnyChatResp;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.wx.WxProgramModel;
import cn.lanbebex.ldentrancetalkback.service.AppOffService;
import cn.lanbebex.ldentrancetalkback.service.AppOnService;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.oss.OSS;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyApp extends MultiDexApplication {
    /**
     * Set on every onActivityResumed and never cleared here, so it may point at a stopped or
     * finishing activity; LocalReceive checks isFinishing before showing tips on it.
     */
    public Activity currentAct;
    /**
     * Created by initActiivty during onCreate and filled from two places: the lifecycle callback
     * onActivityCreated and register(); removeAll and unregister walk it under this object's lock.
     */
    private List<Activity> activities;
    public String shareTp;
    public String shareMid;//分享关联类型 分享人的会员编号
    public static String fromApp;//来源名称
    public String tid;
    /**
     * Read only by gAnyChat as its gate; nothing in this class assigns it, so it stays false
     * unless other code sets it.
     */
    public boolean isMainOnStart;
    public boolean currentApp = true;//true为当前应用可见，false不可见
    public String huaweiToken;
    public OSS oss;
    public String wxAppKey;
    public List<String> c1Array;
    public boolean showFootballResult = false;//显示足球结果
    public boolean showActFootballResult = false;//显示Act足球结果
    public int doPushCnt = 0;//通知执行次数
    public boolean no_permission_nofication = false;
    public boolean showLoginAct;//登录页已弹出
    /**
     * Instance handle opened from daoConfig in onCreate; the static helpers reopen through
     * x.getDb(daoConfig) instead because they cannot reach this field.
     */
    public DbManager db;
    /**
     * Static so that loginOut and upgradeDb, which are static, can open the same database; it
     * stays null until initDb runs.
     */
    public static DbManager.DaoConfig daoConfig;
    private static MyCache myCache;
    /**
     * Number of activities started but not yet stopped. For example, A starts (1), B starts (2), A
     * stops (1): the app is still in the foreground; only the step from 1 to 0 counts as going to
     * the background.
     */
    private int mCount;
    /**
     * Assigned at the start of onCreate; getInstance and getContext return null before that.
     */
    private static MyApp instance;
    public static final String SCOPE = "all";
    /**
     * Passed to DaoConfig; whenever the stored database version differs from this value, the
     * upgrade listener wipes local data through upgradeDb.
     */
    public static final int DB_VER = 198;    //数据库版本号
    public static int flag = -1;

    public Tencent mTencent;
    public IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so that a crash anywhere in the rest of initialisation reaches the app's
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
        // Must be set before the SDK calls below, because setLatestNotificationNumber and later
        // static helpers use getContext(), which returns this field.
        instance = this;
        fromApp = getString(R.string.from_app);
        c1Array = new ArrayList<>();
        initImageLoader(this);
        myCache = MyCache.get(getApplicationContext());
        // xUtils needs the Application registered before initDb and x.getDb can open a database.
        x.Ext.init(this);
        initDb();
        db = x.getDb(daoConfig);
        /**极光推送**/
        JPushInterface.init(this);     		// 初始化 JPush
        // JPush keeps only the latest 2 of its notifications in the status bar; older ones are
        // removed as new ones arrive.
        JPushInterface.setLatestNotificationNumber(getContext(), 2);
        // 注册小米推送(java和res/value/strings里都要弄)
        if (shouldInit() && StringUtils.isXiaoMi()) {
            MiPushClient.registerPush(this, getString(R.string.mi_appid), getString(R.string.mi_key));
        }
        //注册vivo推送
        if (PushClient.getInstance(getContext()).isSupport()) {
            PushClient.getInstance(getApplicationContext()).initialize();
        }
        //注册微信
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        }
        // Registers on every start, whether the IWXAPI was just created or already existed.
        api.registerApp(getString(R.string.wx_appid));
        //注册QQ
        mTencent = Tencent.createInstance(getResources().getString(R.string.qq_appid), getApplicationContext());

        //友盟初始化
        UMConfigure.init(this, getResources().getString(R.string.umeng_appkey), "UmengSq", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//指定应用场景
        /**
         * 初始化百川电商 SDK
         */
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        //京东 Kepler 初始化
        KeplerApiManager.asyncInitSdk(this, getString(R.string.jd_key),
                getString(R.string.jd_secretkey),
                new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        Log.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });
        //初始化Activity列表
        initActiivty();
        /**
         * 前后台监听
         */
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                mCount--;
                // Only the last stop (count back to 0) marks the app invisible, starts
                // AppOffService and reports GO_BG to ClickActionTraceService.
                if (mCount == 0) {
                    currentApp = false;

                    activity.startService(new Intent(activity, AppOffService.class));

                    Intent intent = new Intent(activity, ClickActionTraceService.class);
                    intent.putExtra("act", "GO_BG");
                    startService(intent);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                // After the increment the count is at least 1 whenever it was not negative, so
                // this branch marks the app visible on every start.
                if (mCount >= 1) {
                    currentApp = true;
                }
                // Only the first start after being in the background (0 to 1) triggers the
                // foreground work: AppOnService, the location upload, the gAnyChat fetch, clearing
                // both JPush and ActionPushUtil notifications, and a GO_ACT trace.
                if (mCount == 1) {
                    activity.startService(new Intent(activity, AppOnService.class));
                    saveLocation();
                    gAnyChat();
                    JPushInterface.clearAllNotifications(activity);
                    Intent intent = new Intent(activity, ClickActionTraceService.class);
                    intent.putExtra("act", "GO_ACT");
                    startService(intent);
                    ActionPushUtil.clearAllNoti(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("onActivityPaused", "");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("onActivityDestroyed", "");
                if (activities == null && activities.isEmpty()) {
                    return;
                }
                // Drops the destroyed activity so that removeAll and unregister see only
                // activities that still exist.
                if (activities.contains(activity)) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("onActivityCreated", "");
                // Every created activity is tracked here without any action from the activity
                // itself.
                activities.add(activity);
            }
        });

        //本地广播监听
        LocalReceive localReceive = new LocalReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");//C币提示
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FOOTBALL_RERULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceive, intentFilter);
    }

    /**
     * Posts the most recent stored location to the server with null callbacks, so the result is
     * ignored. The token is sent only when non-empty; lng and lat are sent whenever a location
     * exists; street, city, province and cty are each sent only when non-empty. For example, a
     * location with a city but no street sends lng, lat and ct but no str.
     */
    private void saveLocation() {
        LocationData locationData = LocationDataDao.getLatestLocation(db);
        RequestParams requestParams = new RequestParams(getString(R.string.http_service_url)
                + "/god/group/595601");
        if (!StringUtils.isEmpty(LoginDao.getToken(db))) {
            requestParams.addBodyParameter("access_token",LoginDao.getToken(db));
        }
        if (locationData != null) {
            requestParams.addBodyParameter("lng", String.valueOf(locationData.getLng()));
            requestParams.addBodyParameter("lat", String.valueOf(locationData.getLat()));
            if (!StringUtils.isEmpty(locationData.getStreet())) {
                requestParams.addBodyParameter("str", locationData.getStreet());
            }
            if (!StringUtils.isEmpty(locationData.getCity())) {
                requestParams.addBodyParameter("ct", locationData.getCity());
            }
            if (!StringUtils.isEmpty(locationData.getProv())) {
                requestParams.addBodyParameter("prov", locationData.getProv());
            }
            if (!StringUtils.isEmpty(locationData.getCty())) {
                requestParams.addBodyParameter("sta", locationData.getCty());
            }
        }
        // Fire-and-forget: both callback arguments are null.
        HttpUtil.getInstance().HttpPost(requestParams, null, null);
    }

    /**
     * Runs only when isMainOnStart is true. It is called from onActivityStarted on the main
     * thread, so the Handler posts to the main looper after 500 ms. On success with non-null push
     * data it rebroadcasts that data locally as ACTION_D_GET_ANYCHAT; failures are ignored.
     */
    private void gAnyChat(){
        if(!isMainOnStart)return;
        Handler handler = new Handler();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                AnyChatUtils.gAnychatData(MyApp.this, new ActionCallbackListener<AnyChatResp>() {
                    @Override
                    public void onSuccess(AnyChatResp data) {
                        if((data != null && data.getPushData() != null)){
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_GET_ANYCHAT");
                            intent.putExtra("anychat",data.getPushData());
                            LocalBroadcastManager.getInstance(MyApp.this).sendBroadcast(intent);

                        }
                    }
                    @Override
                    public void onFailure(String errorCode, String message) {
                    }
                });
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Returns true only when a running process has this process's pid and a name equal to the
     * package name, that is, when the current process is the app's main process; it returns false
     * when no entry matches.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the local coin-change broadcast by showing its content as a tip over the current
     * activity, except over AdAct and WelcomeAct or when no activity has resumed yet.
     */
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //C币提示
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE".equals(intent.getAction())) {
                if (currentAct != null && !(currentAct instanceof AdAct) && !(currentAct instanceof WelcomeAct)) {//不在启动页提示
                    String content = intent.getStringExtra("content");
                    // Both branches do the same thing: append the content to c1Array and show it
                    // at once; the list is never emptied in this class.
                    if (c1Array.size() == 0) {
                        c1Array.add(content);
                        C1Util c1Util = new C1Util();
                        // Tips go only to an activity that is not finishing, and any exception
                        // from showTips is logged and swallowed so the receiver does not throw.
                        if (!currentAct.isFinishing()) {
                            try {
                                c1Util.showTips(currentAct, content);
                            } catch (Exception e) {
                                Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
                            }
                        }
                    } else {
                        c1Array.add(content);
                        C1Util c1Util = new C1Util();
                        if (!currentAct.isFinishing()) {
                            try {
                                c1Util.showTips(currentAct, content);
                            } catch (Exception e) {
                                Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 初始化imageloader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Low-priority 2-thread pool, FIFO order, a weak-reference memory cache holding one size
        // per image, and a disk cache of at most 1000 files named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.MIN_PRIORITY)
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileCount(1000)
                .threadPoolSize(2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化数据库配置
     */
    public void initDb() {
        // Database "sqdb" in the app's internal files directory at version DB_VER. The listener
        // calls upgradeDb whenever the stored version differs from the new one, on upgrade and
        // downgrade alike.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("sqdb")
                .setDbDir(new File(getApplicationContext().getFilesDir().getAbsolutePath()))
                .setDbVersion(DB_VER)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        if (oldVersion != newVersion) {
                            upgradeDb(db);
                        }
                    }
                });
        // Opening the database here makes any version-change handling happen during onCreate
        // rather than at first use.
        x.getDb(daoConfig);
    }

    /**
     * 退出登录，清除缓存与本地数据
     */
    public static void loginOut() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The clearing runs later on that thread, not
        // before loginOut returns.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A single catch swallows every error, so a failure at one step silently skips all
                // the steps after it; the order therefore decides what gets cleared.
                try {
                    myCache.clear();
                    DbManager db = x.getDb(daoConfig);
                    db.dropTable(LoginUser.class);
                    db.dropTable(LoginResponse.class);
                    DaoMaster.deleteDataTable(db);
                    db.dropTable(WxProgramModel.class);
                    DoorDao.delDoorAll(db);
                    DoorDao.delDoorContactAll(db);
                    GenPwdDao.deleteAll(db);
                    // Clears the stored timestamp for this endpoint path so that its data is
                    // fetched again after the next login.
                    AppDao.delTimeStamp(db, "/god/friend/761208");
                    /**极光推送**/
                    JPushInterface.stopPush(getContext());
                    //删除IMAGE CACHE
                    ImageLoader.getInstance().clearMemoryCache();
                    // Uses the database from ViewHolderUtils rather than the one opened above.
                    AppDao.delTimeStamp(ViewHolderUtils.getDb());

                    SyConfigDao.delete(db);
                    // The GOODS_ORDER_UNHANDLER entry gets its own delete if it is still present
                    // after the general SyConfigDao.delete.
                    if (SyConfigDao.getData(db, "GOODS_ORDER_UNHANDLER") != null) {
                        SyConfigDao.delete(db, "GOODS_ORDER_UNHANDLER");
                    }
                } catch (Exception e) {
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * 升级数据库
     *
     * @param db
     */
    public static void upgradeDb(DbManager db) {
        // Called from the DB upgrade listener while the database is being opened; posting defers
        // the work until the current main-thread task, such as onCreate, finishes. It wipes the
        // cache and data tables, stops JPush, clears image memory, then starts
        // UpdateUserProfileService with the stored token. Errors are swallowed, like in loginOut.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    myCache.clear();
                    DaoMaster.deleteDataTable(db);
                    /**极光推送**/
                    JPushInterface.stopPush(getContext());
                    //删除IMAGE CACHE
                    ImageLoader.getInstance().clearMemoryCache();
                    Intent service = new Intent(getContext(), UpdateUserProfileService.class);
                    // The token is read after the data tables are deleted, so it survives only if
                    // the login data is outside what deleteDataTable removes.
                    String token = LoginDao.getToken(db);
                    service.putExtra("token", token);
                    getContext().startService(service);
                } catch (Exception e) {

                }
            }
        };
        handler.post(runnable);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Returns false when there is no active network at all, and also when one exists but is
        // not available.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 判断qq是否可用
     *
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package and returns at the first exact name match; a null list
        // counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断新浪微博客户端是否已经安装
     *
     * @param context
     * @return
     */
    public static boolean isWBClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Same linear scan as isQQClientAvailable, matching the Weibo package name exactly.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断当前版本是否兼容目标版本的方法
     *
     * @param VersionCode
     * @return
     */
    public static boolean isMethodsCompat(int VersionCode) {
        // For example, isMethodsCompat(21) is true on an API 23 device and false on API 19.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * Never returns null: if the package lookup fails, an empty PackageInfo is returned, whose
     * fields keep their defaults (null versionName, 0 versionCode).
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = this.getPackageManager();
            pi = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    public static Context getContext() {

        return instance;
    }

    public JSONObject getCache(String key) {
        // Reads from MyCache; the JSONObject, String, Bitmap and Object getters each read what the
        // matching saveCache or saveCacheObject stored under the key.
        return myCache.getAsJSONObject(key);
    }

    public String getCacheString(String key) {
        return myCache.getAsString(key);
    }

    /**
     * Method used to save JSONObject type cache data to 60 minutes
     *
     * @param key   the key for data
     * @param value the value in json
     */
    public void saveCache(String key, JSONObject value) {
        // The 60 * 60 argument is that hour counted in seconds.
        myCache.put(key, value, 60 * 60);
    }

    /**
     * Method used to save JSONObject type cache data
     *
     * @param key   the key for data
     * @param value the value in json
     * @param time  the cache time
     */
    public void saveCache(String key, JSONObject value, int time) {
        myCache.put(key, value, time);
    }

    /**
     * Method used to save String type cache data
     *
     * @param key   the key for data
     * @param value the value in string
     * @param time  the cache time
     */
    public void saveCache(String key, String value, int time) {
        myCache.put(key, value, time);
    }

    /**
     * Method used to save String type cache data
     *
     * @param key   the key for data
     * @param value the value in string
     */
    public void saveCache(String key, String value) {
        // No time argument is passed, unlike the other String overload.
        myCache.put(key, value);
    }

    /**
     * Method used to save Bitmap type cache data
     *
     * @param key    the key for data
     * @param bitmap the value in bitmap
     */
    public void saveCache(String key, Bitmap bitmap) {
        myCache.put(key, bitmap);
    }

    public Bitmap getCacheBitmap(String key) {
        return myCache.getAsBitmap(key);
    }

    public void saveCacheObject(String key, Serializable value) {
        // Stores the value with -1 as its time argument, unlike saveCache, which passes an hour or
        // a caller-given time.
        myCache.put(key, value, -1);
    }

    public Serializable getCacheObject(String key) {
        // The cast assumes the key was written by saveCacheObject; a different stored type fails
        // here with ClassCastException.
        return (Serializable) myCache.getAsObject(key);
    }

    public void removeCache(String key) {
        myCache.remove(key);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * initialize the activities variable
     */
    private void initActiivty() {
        // Idempotent: it creates the Vector only once, so repeated calls keep the existing list.
        if (activities == null) {
            activities = new Vector<Activity>();
        }
    }

    /**
     * @param activity the activity which need to add to vector when onCreate
     */
    public synchronized void register(Activity activity) {
        // Adds to the same list that onActivityCreated fills; the Vector accepts the same activity
        // more than once.
        activities.add(activity);
    }

    /**
     * @param activity the activity added to vector which need to remove when onDestory
     */
    public synchronized void unregister(Activity activity) {
        // Does nothing on an empty list, not even finishing the activity; otherwise it removes the
        // activity and finishes it if it is not already finishing.
        if (activities.size() != 0) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * finish the activities in vector that are not finishing and remove them
     */
    public synchronized void removeAll() {
        // Only activities not already finishing are finished and removed; ones already finishing
        // stay in the list until onActivityDestroyed removes them.
        if (activities.size() != 0) {
            Iterator<Activity> it = activities.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (!activity.isFinishing()) {
                    activity.finish();
                    it.remove();
                }
            }
        }
    }

    public void intentToChat(MyApp myapplication) {
        // Acts on the MyApp passed in rather than on this, finishing its tracked activities before
        // asking the VM to run garbage collection.
        myapplication.removeAll();
        System.gc();
    }

    public String getShareMid() {
        return shareMid;
    }

    public String getShareTp() {
        return shareTp;
    }

    public String getTid() {
        return tid;
    }
}
