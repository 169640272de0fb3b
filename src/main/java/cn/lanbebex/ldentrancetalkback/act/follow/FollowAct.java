/*
 * Runs the app's main screen: a group list in a RecyclerView, a side navigation drawer, a
 * top-right popup menu and several banners and badges. onCreate and initView bind the views,
 * register a local broadcast receiver and a connectivity receiver, and start the profile service.
 * Each onResume posts showData 300 ms later; showData either fetches a login token first or reads
 * groups from the database, and GetLocalDataThread with MyThread rebuilds groupList on the UI
 * thread and refreshes the adapter. LocalReceive turns service broadcasts into single-row updates
 * through didUpdateUI, badge changes and list rebuilds. Two fields steer most branches: groupList,
 * which HomeAdapter shares, and hideGnos, whose gnos are synced with the server and marked
 * inactive in the database before each rebuild. token_type "anony" sends gated actions to
 * LoginAct.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.AddFriendsAct;
import cn.lanbebex.ldentrancetalkback.act.follow.dopen.HomeAdapter;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.liveroom.CreateLrChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.BindPhoneActivity;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.RecommentAct;
import cn.lanbebex.ldentrancetalkback.act.view.CusWebView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.AppManager;
import cn.lanbebex.ldentrancetalkback.app.DownloadAppService;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.SuperGpModelDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.SyGgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.func.installapp.DownloadMyAppService;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.GroupHideResp;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.model.group.SuperGpModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.mine.UnHdlerOrderNum;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperCoin;
import cn.lanbebex.ldentrancetalkback.model.update.UpdateVersion;
import cn.lanbebex.ldentrancetalkback.receiver.NetWorkStateReceiver;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.service.GroupLastMsgService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.service.LivingActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.service.LogActionSyncService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateBizService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStatePublicBizService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.service.UpdateAdOnceService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.OnDismissListener;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 群聊天信展示
 * 
 */
public class FollowAct extends BaseFragmentAct implements View.OnClickListener{

	@BindView(R.id.ll_main)
	LinearLayout                        ll_main;
	/**
	 * Set by the item click listener just before enterChatAct runs, and read only there.
	 */
	private SyLR                  chooseGp;						// 当前选择的群
	@BindView(R.id.lv_group)
	RecyclerView                           lv_group;
	/**
	 * Built over the same groupList instance, so each change to groupList needs a
	 * notifyDataSetChanged call before the rows on screen match it.
	 */
	private HomeAdapter         mAdapter;
	private LinearLayoutManager       mLayoutManager;
	private LocalReceive 			localReceiver;					// 本地广播接收者
	/**
	 * HomeAdapter keeps this exact list object, so code changes it in place (clear, addAll, add,
	 * remove) and never reassigns it. Changes happen on the UI thread: in posted runnables, the
	 * receiver and click handlers.
	 */
	private List<SyLR>             groupList  = new ArrayList<SyLR>();// 群数据集合
	@BindView(R.id.ll_no_network)
	LinearLayout ll_no_network;
	private View filterContentView;									//弹出菜单关联的view
	private FilterViewHolder fvh; 									//弹出菜单view的holder
	private AlertDialog aDialog; 									//点击群弹框
	/**
	 * Group numbers the user hid. It is replaced or extended from server replies, and each rebuild
	 * of the list first marks every entry inactive in GpDao so those rows drop out.
	 */
	private List<String> hideGnos=new ArrayList<>();				//需要隐藏的gnos
	@BindView(R.id.iv_head)
	ImageView iv_head;
	@BindView(R.id.tv_comment_msg)
	TextView tv_comment_msg;
	@BindView(R.id.ll_commemnnt)
	LinearLayout ll_commemnnt;
	@BindView(R.id.ll_top_create_lr)
	LinearLayout ll_top_create_lr;
	private Context mContext;
	/**
	 * True while getLoginToken's request chain runs. Both failure callbacks and the final success
	 * reset it. The guest branch of showData skips starting a second tourist load while it is set.
	 */
	private boolean isLoadingGroup=false;
	private ProgressDialog progressDialog;
	private DownloadMyAppService.DownloadBinder mDownloadBinder;
	/**
	 * Version picked in the update dialog. The request-code-2 permission result reads it back to
	 * start the download.
	 */
	private String apkVersion;										// 版本号
	private AlertDialog updateVersionDialog;						// 更新版本提示框
	@BindView(R.id.follow_nav)
	NavigationView follow_nav;
	@BindView(R.id.activity_dl)
	DrawerLayout activity_dl;
 	private View headerView;
	@BindView(R.id.iv_head_left)
	RoundAngleFImageView iv_head_left;
	private  RoundAngleFImageView iv_nav_head;
	private  TextView tv_nav_nm;
	public LoginUser user;
	@BindView(R.id.iv_action_arrow)
	ImageView iv_action_arrow;//破次箭头
	@BindView(R.id.iv_new)
	ImageView iv_new;//新的信息提示
	private  ImageView iv_contact_new;//新的好友请求
	private  ImageView iv_order_new;//新的订单
	private TextView iv_nav_bind_phone;
	private NetWorkStateReceiver netWorkStateReceiver;//网络监听广播
	@BindView(R.id.tv_num)
	TextView tv_num;//数量
	@BindView(R.id.iv_right)
	ImageView iv_right;//右上角添加按钮
	@BindView(R.id.iv_recomment)
	ImageView iv_recomment;//推荐liao
	private  TextView tv_wallet;//钱包余额
	@BindView(R.id.tv_title)
	TextView  tv_title;//标题
	private  TextView tv_ver;
	private PopupWindow pw;
	/**
	 * Set by the first back press in onExit. A second back press while it is still true leaves the
	 * app.
	 */
	private boolean isExit = false;									// 退出标记
	/**
	 * Makes the delayed LogActionSyncService start happen once per activity instance, even though
	 * uploadMapData runs on every resume.
	 */
	private boolean isAsyncLog = false;								//日志上传
	/**
	 * Becomes true only after a location less than 1800000 seconds old, with BeCn "Y", has been
	 * uploaded. After that, uploadMapData skips both the upload and the trace service.
	 */
	private boolean isChecked = false;// 定位上传
	private LoginResponse loginResponse;
	/**
	 * Copied from the stored LoginResponse by reloadLoginUer and the tourist-login broadcast. It
	 * stays null until one of them finds a non-null type. Most checks treat "anony", and in some
	 * places null, as not signed in.
	 */
	private  String  token_type;
	public static final  String   TAG="group";//log标签
	/**
	 * Intent extra. onResume shows the open-screen ad only while it is empty and the "ad" extra is
	 * null.
	 */
	private String islogin;//是否需要免登陆登录
	/**
	 * Blocks a second report popup while one is shown. Only the dismiss listener that the popup's
	 * back icon installs sets it back to false.
	 */
	private boolean showReport=false;
	private String new_user;//该安装包是否支持新用户版本升级
	/**
	 * Order matters here: mContext and the ButterKnife binding must exist before initView uses
	 * them. The Intent extras are kept for onResume and popAd. The storage and location checks run
	 * before didCheckUpdate, and a missing storage permission returns early, so the update check
	 * waits for a later launch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = FollowAct.this;
		setContentView(R.layout.act_main_follow);
		ButterKnife.bind(this,this);
		// The flag is set on the window, so hardware acceleration covers the whole activity,
		// including the report WebView and the popups.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		ad=this.getIntent().getStringExtra("ad");
		islogin=this.getIntent().getStringExtra("islogin");
		noAd=this.getIntent().getStringExtra("noAd");
		new_user=this.getIntent().getStringExtra("new_user");
		initView();
		// Read once here. Only an existing stored login triggers the hidden-group and wallet
		// requests now. Without one, the same calls run later from the tourist-login broadcast.
		loginResponse=LoginDao.getLoginInfo(mApp.db);
		if(loginResponse!=null){
			getGroupHideData();
			getWelletLeft();
		}
		Intent  service=new Intent(this, SecurityContextService.class);
		startService(service);// 一定要主动启动，下面要接受广播
		// The notification prompt appears at most once a day. The date is stored under
		// NO_PERMISSION_NOTIFICATION_TIME, and the dialog shows only when no date is stored or the
		// stored one is not today, after which today's date overwrites it.
		if(!PermissionUtils.hasNotificationEnabled(mContext)){
		String  noti_permission=SyConfigDao.getData(mApp.db, "NO_PERMISSION_NOTIFICATION_TIME");
			if(noti_permission==null||!DateUtil.isToday(noti_permission)){
				mApp.no_permission_nofication=true;
				toPermissionSettingDialog(mContext,this.getString(R.string.lb_notification_permmision));
				AppConfig no_permission=new AppConfig();
				no_permission.setConfKey("NO_PERMISSION_NOTIFICATION_TIME");
				no_permission.setConfVal(DateUtil.getToday());
				SyConfigDao.save(mApp.db, no_permission);//记录时间
			}
		}
		// On API 23 and up, the result for code 122 arrives in onRequestPermissionsResult, which
		// resumes push when granted. Older versions get a settings dialog. In both cases onCreate
		// returns here, so the location request and the update check are skipped.
		if (!MyAlbumAct.checkReadPermissions(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] readPerms = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE};
				this.requestPermissions(readPerms, 122);
			} else{
				toPermissionSettingDialog(mContext,this.getString(R.string.lb_permission_read_external_storage));
			}
			return;
		}
		if (!LocatedFromAmapService.checkLocationPermission(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] readPerms = new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION};
				// Code 128 is handled in onRequestPermissionsResult, which only reacts to a denial
				// by showing the settings dialog.
				this.requestPermissions(readPerms, 128);
			} else{
				toPermissionSettingDialog(mContext,this.getString(R.string.lb_permission_location));
			}
		}
		didCheckUpdate();
	}
	private  void initView(){
		        //右上角动画
		        iv_right.setImageResource(R.drawable.ic_nav_add);
				// The recommend badge shows a random count from 1 to 3: nextInt(3) yields 0, 1 or
				// 2, and adding 1 gives, for example, 2 when the draw is 1.
				Random r=new Random();
				int nextInt = r.nextInt(3)+1;
				tv_num.setText(nextInt+"");

				// One dialog is created here and reused for every long press on a group. Its
				// content view is set again each time it opens.
				aDialog = new AlertDialog.Builder(mContext).create();
				// The popup content is inflated and wired once. showItemMenu wraps this same view
				// in a new PopupWindow on every tap.
				filterContentView = LayoutInflater.from(mContext).inflate(R.layout.group_type_menu, null);
				initItem(filterContentView);
				// Sets the starting state of the offline banner. After this, the
				// ACTION_DALVADEX_NO_NET and ACTION_DALVADEX_NET broadcasts toggle it.
				if (!mApp.isNetworkConnected()) {// 无网络时
					ll_no_network.setVisibility(View.VISIBLE);
				} else {
					ll_no_network.setVisibility(View.GONE);
				}
				iv_right.setOnClickListener(this);
				iv_head_left.setOnClickListener(this);
				iv_recomment.setOnClickListener(this);
				ll_commemnnt.setOnClickListener(this);
				ll_top_create_lr.setOnClickListener(this);
				// Header children are wired to this activity's onClick. The menu items themselves
				// only close the drawer through MyOnNavigationItemSelectedListener.
				headerView = follow_nav.getHeaderView(0);
		        follow_nav.setNavigationItemSelectedListener(new MyOnNavigationItemSelectedListener());
	            headerView.findViewById(R.id.iv_nav_head).setOnClickListener(this);
	            headerView.findViewById(R.id.menu_friend).setOnClickListener(this);
	            headerView.findViewById(R.id.menu_action).setOnClickListener(this);
	            headerView.findViewById(R.id.menu_hit).setOnClickListener(this);
				headerView.findViewById(R.id.menu_wallet).setOnClickListener(this);
				headerView.findViewById(R.id.menu_charge).setOnClickListener(this);
				headerView.findViewById(R.id.menu_oder).setOnClickListener(this);
				headerView.findViewById(R.id.menu_setting).setOnClickListener(this);
				headerView.findViewById(R.id.iv_nav_bind_phone).setOnClickListener(this);
				headerView.findViewById(R.id.tv_ver).setOnLongClickListener(new SettingOnLongListener());
				iv_contact_new=(ImageView) headerView.findViewById(R.id.iv_contact_new);
				iv_order_new=(ImageView) headerView.findViewById(R.id.iv_order_new);
				iv_nav_bind_phone=(TextView) headerView.findViewById(R.id.iv_nav_bind_phone);
				iv_nav_head=(RoundAngleFImageView) headerView.findViewById(R.id.iv_nav_head);
				tv_nav_nm=(TextView) headerView.findViewById(R.id.tv_nav_nm);
		        tv_wallet=(TextView) headerView.findViewById(R.id.tv_wallet);
				tv_ver=(TextView)headerView.findViewById(R.id.tv_ver);
		        // getVersion returns null when the package lookup fails, in which case the version
		        // label keeps its layout text.
		        if(!StringUtils.isEmpty(getVersion())){
		        	tv_ver.setText(getString(R.string.lb_app_version,getVersion()));
				}
				mLayoutManager = new LinearLayoutManager(mContext);
				lv_group.setLayoutManager(mLayoutManager);
		        mAdapter = new HomeAdapter(mApp,mContext, groupList);
				lv_group.setAdapter(mAdapter);
				mAdapter.setOnItemClickListener(new MyOnItemClickListener());

				//  动画1
		        Animation mAnim = new AlphaAnimation(1f, 0f);
		        mAnim.setDuration(500);
		        mAnim.setInterpolator(new LinearInterpolator());
		        mAnim.setRepeatCount(Animation.INFINITE);
		        mAnim.setRepeatMode(Animation.REVERSE);
		        iv_action_arrow.setAnimation(mAnim);

				// Each action added here must match a branch in LocalReceive.onReceive. Actions
				// with no named branch fall into its final else, which treats them as single-group
				// updates keyed by a "gno" extra. The receiver is removed in onDestroy.
				localReceiver = new LocalReceive();
				IntentFilter filter = new IntentFilter();
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LOAD_USER_DATA_FINISH");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_CLICK");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
				filter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA");
				filter.addAction("ACTION_GOODS_ORDER_UNHANDLER");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_MAIN_AD");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_BAND_PHONE_FINISH");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
				filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_REPORT");
				filter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_USER_LOGIN");
				LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, filter);

				//系统关于网络的广播
				netWorkStateReceiver = new NetWorkStateReceiver();
				IntentFilter filter2 = new IntentFilter();
				filter2.addAction("android.net.wifi.STATE_CHANGE");
				filter2.addAction("android.net.wifi.WIFI_STATE_CHANGED");
				filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				mContext.registerReceiver(netWorkStateReceiver, filter2);
				// 登录用户资料更新
				Intent FollowIntent = new Intent(mContext, UpdateUserProfileService.class);
				FollowIntent.putExtra("token", LoginDao.getToken(ViewHolderUtils.getDb()));
				mContext.startService(FollowIntent);
	}
    private String getVersion() {
		// Returns the manifest versionName. Any lookup failure is printed and gives null, which
		// callers check before formatting.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 点击进聊天室
	 */
	private void enterChatAct() {
		// Needs chooseGp to be set. When the row has unread messages, the database count is
		// cleared and ACTION_MAIN_GP_NEW_MSG_RP_ADD is broadcast with the gno before the room
		// opens. With zero unread, the room opens directly.
		int unRead = chooseGp.getUnRead();// 未读消息数
		if (unRead > 0) {
			GpDao.updateReadCountGroup(mApp.db, chooseGp.getGno());
			// 有未读消息变更
			Intent broadcastIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
			broadcastIntent.putExtra("gno", chooseGp.getGno());
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
		}
       LoadChatDataUtils.enterRoom(mContext,chooseGp.getGno(),null);
	}
	/**
	 * Handles the title bar, the comment banner and the drawer header views. Drawer menu items
	 * reach this method through header views, not through the NavigationView item listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_left:
				if(PermissionUtils.hasCanRecordVideo(mContext)) {
					// ValUtils.isShowScanCode is a static flag. It is set before the scanner
					// opens, so later taps return without opening a second RichScanAct while it
					// stays set.
					if(ValUtils.isShowScanCode){
						return;
					}else{
						ValUtils.isShowScanCode=true;
					}
				Intent scanIntent = new Intent(mContext, RichScanAct.class);
				startActivity(scanIntent);
				}else{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] readPerms = new String[]{Manifest.permission.CAMERA};
					// Code 321 is handled in onRequestPermissionsResult, which opens the scanner
					// once the camera permission is granted.
					this.requestPermissions(readPerms, 321);
				} else {
					toPermissionSettingDialog(mContext, this.getString(R.string.lb_canmra_permmision));
				}
			}
				break;
			case R.id.ll_top_create_lr:
				// Passes only when token_type is non-null and either empty or not "anony". A null
				// type and "anony" both lead to LoginAct.
				if (token_type!=null&&(StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
				Intent intent = new Intent(mContext, CreateLrAct.class);
				startActivity(intent);
				}else {
					startActivity(new Intent(mContext, LoginAct.class));
				}
				break;
			case R.id.iv_right:
				showItemMenu();
				break;
			case R.id.ll_commemnnt:
				IntentUtils.enterActionView(mContext,ll_commemnnt);
				break;
			case R.id.iv_nav_head:
				IntentUtils.enterInfo(mContext,user);
				break;
			case R.id.iv_nav_bind_phone:
				Intent intent1 = new Intent(mContext,
						BindPhoneActivity.class);
				startActivity(intent1);
				break;
			case R.id.menu_friend:
				IntentUtils.enterContact(mContext);
				break;
			case R.id.menu_action:
				IntentUtils.enterAction(mContext);
				break;
			case R.id.menu_hit:
				IntentUtils.enterHit(mContext);
				break;
			case R.id.menu_wallet:
				IntentUtils.enterWallet(mContext,user);
				break;
			case R.id.menu_charge:
				IntentUtils.enterCharge(mContext);
	             break;
			case R.id.menu_oder:
				    IntentUtils.enterOrder(mContext,user);
				break;
			case R.id.menu_setting:
					IntentUtils.enterSetting(mContext);
				break;
			case R.id.iv_head_left:
               // Here only a non-empty "anony" counts as a guest, so a null token_type toggles the
               // drawer instead of opening the login screen.
               if (!StringUtils.isEmpty(token_type)&& "anony".equals(token_type)) {
				   mContext.startActivity(new Intent(mContext,LoginAct.class));
			   }else{
				   if (activity_dl.isDrawerOpen(follow_nav)) {
					   activity_dl.closeDrawer(follow_nav);
				   } else {
					   activity_dl.openDrawer(follow_nav);
					}
				}
				break;
			case R.id.iv_recomment:
				// The random badge from initView is hidden once the recommend screen opens, and
				// stays hidden until the activity is rebuilt.
				tv_num.setVisibility(View.INVISIBLE);
				    Intent recommentAct=new Intent(mContext, RecommentAct.class);
					startActivity(recommentAct);
				break;
			default:
				break;
		}
	}
	private MyProgressDialog myProgressDialog;
	/**
	 * Creates the dialog on the first call only, so the content text passed then is kept by every
	 * later call. It shows only when not already showing and the activity is not finishing.
	 */
	public void showMyProgressWithContent(String TAG , Context context, String content, boolean cancelable) {
		if(myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context, content, true);
		}
		myProgressDialog.setCanceledOnTouchOutside(cancelable);
		myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(!myProgressDialog.isShowing() && !this.isFinishing()) {
			myProgressDialog.show();
		}
	}
	/**
	 * Dismisses without clearing the field, so the next showMyProgressWithContent reuses the same
	 * dialog.
	 */
	public void disMyProgress(String TAG) {
		if(myProgressDialog !=null){
			myProgressDialog.dismiss();
		}
	}
	/**
	 * Runs 300 ms after each onResume. Hidden gnos are applied to the database first. With no
	 * stored token, getLoginToken fetches one and then the groups. Otherwise, stored groups
	 * trigger a last-message refresh and a rebuild. An empty table triggers a tourist list load;
	 * guests get a progress dialog, and signed-in users then start GroupReceiveService with load=Y
	 * whether or not the load succeeds.
	 */
	private void showData() {
       if (hideGnos!=null&&hideGnos.size()>0) {
    	  for (int i = 0; i < hideGnos.size(); i++) {
    		  GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
		    }
	   }
		if(LoginDao.getToken(mApp.db)==null){//一进来就没登陆.走这一片的代码
			getLoginToken();
		}else {
			List<SyLR> syGps = GpDao.findSyGp(mApp.db);
			// token_type is already current here because onResume calls reloadLoginUer
			// synchronously before this delayed runnable runs.
			if ( token_type!=null&&"anony".equals(token_type)) {//是游客
				if (syGps!=null&&syGps.size()>0) {//有旧群还要更新旧群
				loadGpNews();
				Thread thread = new Thread(new GetLocalDataThread());
				thread.start();
				}else {//没有旧群
					// isLoadingGroup keeps a resume that happens during getLoginToken's chain from
					// starting a parallel tourist load.
					if ((syGps==null||(syGps!=null&&syGps.size()==0))&&!isLoadingGroup) {
						showMyProgressWithContent(TAG,mContext,mContext.getResources().getString(R.string.lb_loading),true);
						FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
							@Override
							public void onSuccess(SyLrResp data) {
								            loadGpNews();//更新最新消息
											Thread thread = new Thread(new GetLocalDataThread());
											thread.start();
											disMyProgress(TAG);
								}
							@Override
							public void onFailure(String errorEvent, String message) {//失败也要更新最新消息
								loadGpNews();//更新最新消息
								disMyProgress(TAG);
							}
						});
					}
				}
				// Guests always see the create-room entry. MyThread later hides it for users who
				// already own a room.
				ll_top_create_lr.setVisibility(View.VISIBLE);
			}else {//不是游客
				if (syGps!=null&&syGps.size()>0) {
					loadGpNews();
					Thread thread = new Thread(new GetLocalDataThread());
					thread.start();
				}else {//没有旧群
					if ((syGps==null||(syGps!=null&&syGps.size()==0))) {
						showMyProgressWithContent(TAG,mContext,mContext.getResources().getString(R.string.lb_loading),true);
						FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
							@Override
							public void onSuccess(SyLrResp data) {
								Thread thread = new Thread(new GetLocalDataThread());
								thread.start();
								//下载数据
								Intent   intent = new Intent(mContext, GroupReceiveService.class);
								intent.putExtra("load","Y");
								mContext.startService(intent);
							}
							@Override
							public void onFailure(String errorEvent, String message) {
								Intent   intent = new Intent(mContext, GroupReceiveService.class);
								intent.putExtra("load","Y");
								mContext.startService(intent);
							}
						});
					    // Runs right away, without waiting for the list request, so last messages
					    // refresh alongside the download.
					    loadGpNews();
					}
				}
			}
		}
	}
	/**
	 * Rebuilds groupList from the database; GetLocalDataThread posts it to the UI thread.
	 * Hidden gnos are marked inactive before the list is read. A null or empty result leaves the
	 * previous list in place.
	 */
	private void reloadListData() {
           if (hideGnos!=null&& hideGnos.size()>0) {
        	  for (int i = 0; i < hideGnos.size(); i++) {
          		  GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
          	    }
		   }
		List<SyLR> syGps = GpDao.findSyGp(mApp.db);
		if (syGps != null && syGps.size() > 0) {
			groupList.clear();
			groupList.addAll(syGps);
			try {
				// Removes duplicate gnos and keeps the first occurrence. The inner loop walks
				// backward, so remove(b) only shifts elements it has already checked. Example:
				// [A,B,A,C,B] loses index 2 while a=0, giving [A,B,C,B], then index 3 while a=1,
				// giving [A,B,C]. Rows with a null gno are never removed.
				for (int a = 0; a < groupList.size() - 1; a++) {// 第一个for循环为获取list中的每一个元素
					for (int b = groupList.size() - 1; b > a; b--) {// 同时遍历元素后面的元素，看是否有重复
						if (groupList.get(b).getGno()!=null && groupList.get(b).getGno().equals(groupList.get(a).getGno())) {
							groupList.remove(b);
						}
					}
				}
			}catch (Exception e){}
		}
	}
	private  void reloadLoginUer(){
		// token_type is overwritten only by a non-null stored type, so an earlier value survives
		// when the stored login lacks one.
		loginResponse=LoginDao.getLoginInfo(mApp.db);
		if (loginResponse!=null&&loginResponse.getToken_type()!=null) {
			token_type=loginResponse.getToken_type();
		}
		// The swipe gesture is enabled only for signed-in users. Guests and a null type get the
		// drawer locked closed, and iv_head_left then opens LoginAct for "anony".
		if (token_type!=null&&(StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
			activity_dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}else{
			//禁用手势
			activity_dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		user = UserProfileDao.getLoginUserInfo(mApp.db);
		// The title avatar falls back to the default drawable. The drawer avatar and name keep
		// their previous content when no image or name is present.
		if (user!=null&&user.getImg()!=null) {
			ImageLoader.getInstance().displayImage(user.getImg(), iv_head_left,ImageUtil.getImageOptionsInstance());
		}else{
			iv_head_left.setImageResource(R.drawable.icon_follow_nav_head);
		}
		if (user!=null&&user.getImg()!=null) {
			ImageLoader.getInstance().displayImage(user.getImg(), iv_nav_head,ImageUtil.getImageOptionsInstance());
		}
		if (user!=null&&user.getNm()!=null) {
			tv_nav_nm.setText(user.getNm());
		}
	// Both halves need a non-null user. The bind-phone prompt appears when the stored phone is
	// empty or fails StringUtils.isMobilePhone. Without a user it stays INVISIBLE.
	if (user!=null&&StringUtils.isEmpty(user.getMp())||(user!=null&&!StringUtils.isMobilePhone(user.getMp()))) {
		iv_nav_bind_phone.setVisibility(View.VISIBLE);
	}else {
		iv_nav_bind_phone.setVisibility(View.INVISIBLE);
	}
	}
	/**
	 * For signed-in users, the title dot shows when order plus contact is above 0, and each drawer
	 * dot follows its own count. Example: order 0 and contact 2 show iv_new and iv_contact_new and
	 * hide iv_order_new. For guests, only the title dot is forced visible.
	 */
	private  void updateMsgWithRed(int order,int contact){
		if (token_type!=null&&(StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
		if (contact+order>0) {
			iv_new.setVisibility(View.VISIBLE);
		}else {
		iv_new.setVisibility(View.INVISIBLE);
		}

		if (order>0) {
			iv_order_new.setVisibility(View.VISIBLE);
		}else {
			iv_order_new.setVisibility(View.INVISIBLE);
		}

		if (contact>0) {
			iv_contact_new.setVisibility(View.VISIBLE);
		}else {
			iv_contact_new.setVisibility(View.INVISIBLE);
		}
		}else {
			iv_new.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 启动服务更新群最新消息
	 */
	private void loadGpNews() {
		Intent gpIntent = new Intent(mContext, GroupLastMsgService.class);
		mContext.startService(gpIntent);
	}

	/**
	 * 在UI线程刷新群列表
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			// Runs after GetLocalDataThread's reload runnable, because that runnable was queued
			// before this thread started. An empty list leaves the adapter and the create-room
			// entry as they were.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (groupList != null && groupList.size() > 0) {
						mAdapter.notifyDataSetChanged();
						// GpDao.findMyLr reports whether the user already owns a room. If so, the
						// create-room entry is hidden; otherwise it is shown.
						boolean my_lr = GpDao.findMyLr(ViewHolderUtils.getDb());//有则隐藏
						if (my_lr) {
							ll_top_create_lr.setVisibility(View.GONE);
						} else {
							ll_top_create_lr.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}
	/**
	 * Posts the list rebuild to the UI thread, then hands the refresh to MyThread.
	 */
	public class GetLocalDataThread implements Runnable {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The reload runs on the UI thread, so groupList, which HomeAdapter shares, is
					// never changed from a background thread.
					reloadListData();
					mAdapter.notifyDataSetChanged();
				}
			});
			// 通知UI线程更新
			try {
				new Thread(new MyThread()).start();
			}
			catch (Exception e){
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * Registered with LocalBroadcastManager, so onReceive runs on the main thread and can touch
	 * views and groupList directly. The branches compare the action string in order, and the final
	 * else handles per-group updates.
	 */
	protected class LocalReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_LOAD_USER_DATA_FINISH".equals(intent.getAction())) {
				reloadLoginUer();
				//游客登录
			}else if("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN".equals(intent.getAction())){
				getGroupHideData();
				loginResponse=LoginDao.getLoginInfo(mApp.db);
				if (loginResponse!=null&&loginResponse.getToken_type()!=null) {
					token_type=loginResponse.getToken_type();
				}
				mContext.startService(new Intent(mContext, MsgBtnStateService.class));
				mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
				mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
				getWelletLeft();
				getReportData();
			} else if("com.dalvadex.emsq.action.ACTION_GROUP_USER_LOGIN".equals(intent.getAction())){
				getReportData();
			}else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH".equals(intent.getAction())){
				Thread thread = new Thread(new GetLocalDataThread());
				thread.start();
				disMyProgress(TAG);
			} else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH".equals(intent.getAction())){
				Thread thread = new Thread(new GetLocalDataThread());
				thread.start();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP".equals(intent.getAction())){
			// Each gno stored under "topGnos" is deleted and saved again with isTop "Y", so the
			// pinned copy replaces the old row. The list rebuilds only when at least one such
			// entry exists.
			List<SuperGpModel> syGps = SuperGpModelDao.getAllWithTp(mApp.db, "topGnos");
				  if (syGps!=null&&syGps.size()>0) {
					  for (int i = 0; i < syGps.size(); i++) {
						  SuperGpModel superGpModel = syGps.get(i);
						  SyLR syGp = GpDao.getSyGp(mApp.db, superGpModel.getGno());
						  if (syGp!=null) {
							  GpDao.deleteGroup(mApp.db, syGp.getGno());
							  syGp.setIsTop("Y");
							  GpDao.saveSyGp(mApp.db, syGp);
						  }
					  }
					  Thread thread = new Thread(new GetLocalDataThread());
					  thread.start();
					  disMyProgress(TAG);
				  }
			LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
			String type=null;
			if (loginInfo!=null&&loginInfo.getToken_type()!=null) {
				type = loginInfo.getToken_type();
			}
			// Here a null or empty type counts as signed in. For those users, the first
			// "defaultJumpGno" entry opens its room at once, but only if that group exists
			// locally.
			if (StringUtils.isEmpty(type)||!"anony".equals(type)) {
				List<SuperGpModel> jumpList = SuperGpModelDao.getAllWithTp(mApp.db, "defaultJumpGno");
				if (jumpList!=null&&jumpList.size()>0) {
					SuperGpModel jumpGrpInfo = jumpList.get(0);
					if (GpDao.isExistGp(mApp.db, jumpGrpInfo.getGno())) {
						LoadChatDataUtils.enterRoom(mContext,jumpGrpInfo.getGno(),null);
					}
				}
			}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(intent.getAction())) {// 群被删除通知
				String gno = intent.getStringExtra("gno");
				if (StringUtils.isEmpty(gno)) {
					return;
				}
				// The database row and all its messages are removed first. Then the first matching
				// list row goes, and the loop returns right away so it never continues over
				// shifted indices. Type "25" or "20" picks lb_no_gp_men, any other type
				// lb_no_f_more. A gno missing from the list shows no message.
				GpDao.deleteGroup(mApp.db,gno);
				MsgDao.delAllMsgByGno(mApp.db, gno);
				for (int i = 0; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if (gp!=null&&gp.getGno()!=null&&gp.getGno().equals(gno)) {
						groupList.remove(gp);
						mAdapter.notifyDataSetChanged();
						if (gp.getTp()!=null&&(gp.getTp().equals("25")||	gp.getTp().equals("20"))) {
							DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
						}else {
							DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
						}
						return;
					}
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET".equals(intent.getAction())) {
				ll_no_network.setVisibility(View.VISIBLE);
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET".equals(intent.getAction())) {
			ll_no_network.setVisibility(View.GONE);
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE".equals(intent.getAction())) {
				String gno = intent.getStringExtra("gno");
				// The group is marked active again only if it exists locally.
				// deleteAndSaveGroupHideData then drops the gno from hideGnos and syncs, and only
				// it rebuilds the list.
				SyLR syGp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), gno);
				if (syGp!=null) {
					GpDao.updateActiveGroupWithGno(mApp.db, gno);
				}
			deleteAndSaveGroupHideData(gno);
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE".equals(intent.getAction())) {
				getWelletLeft();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK".equals(intent.getAction())) {
				getWelletLeft();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD".equals(intent.getAction())) {
				// Contact count is pending invites, plus 1 when RECOMMEND_FRIENDS is non-empty.
				// Order count is payNum plus recNum from the stored GOODS_ORDER_UNHANDLER JSON, or
				// 0 without it. Example: 2 invites, a recommendation, payNum 1 and recNum 3 give
				// updateMsgWithRed(4, 3). The next two branches compute the same values.
				int unHandenNum = (int)NewInviteDAO.getNewInviteCount(mApp.db);
				String recomment_friends=SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
				String order_unhandler=SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
				int payNum=0;
				int receiveNum=0;
				if (order_unhandler!=null){
					UnHdlerOrderNum fromJson = UnHdlerOrderNum.fromJson(order_unhandler);
					if (fromJson!=null){
						 payNum = fromJson.getPayNum();
						 receiveNum = fromJson.getRecNum();
					}
				}
				if (!StringUtils.isEmpty(recomment_friends)){
					unHandenNum=unHandenNum+1;
				}
					updateMsgWithRed(receiveNum+payNum,unHandenNum);
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM".equals(intent.getAction())) {
			int unHandenNum = (int)NewInviteDAO.getNewInviteCount(mApp.db);
				String recomment_friends=SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
				String order_unhandler=SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
				int payNum=0;
				int receiveNum=0;
				if (order_unhandler!=null){
					UnHdlerOrderNum fromJson = UnHdlerOrderNum.fromJson(order_unhandler);
					if (fromJson!=null){
						payNum = fromJson.getPayNum();
						receiveNum = fromJson.getRecNum();
					}
				}
				if (!StringUtils.isEmpty(recomment_friends)){
					unHandenNum=unHandenNum+1;
				}
				updateMsgWithRed(receiveNum+payNum,unHandenNum);
			}else if ("ACTION_GOODS_ORDER_UNHANDLER".equals(intent.getAction())) {
				int unHandenNum = (int)NewInviteDAO.getNewInviteCount(mApp.db);
				String recomment_friends=SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
				String order_unhandler=SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
				int payNum=0;
				int receiveNum=0;
				if (order_unhandler!=null){
					UnHdlerOrderNum fromJson = UnHdlerOrderNum.fromJson(order_unhandler);
					if (fromJson!=null){
						payNum = fromJson.getPayNum();
						receiveNum = fromJson.getRecNum();
					}
				}
				if (!StringUtils.isEmpty(recomment_friends)){
					unHandenNum=unHandenNum+1;
				}
				updateMsgWithRed(receiveNum+payNum,unHandenNum);
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA".equals(intent.getAction())) {
				//上传地址
				LocationData latestLocation = LocationDataDao.getLatestLocation(mApp.db);
				if (latestLocation!=null) {
					Log.i(TAG,"传位置"+latestLocation.getStreet());
					RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupLiveRoom/605262");
					params.addBodyParameter("lng", String.valueOf(latestLocation.getLng()));
					params.addBodyParameter("lat", String.valueOf(latestLocation.getLat()));
					params.addBodyParameter("street", latestLocation.getStreet());
					params.addBodyParameter("city", latestLocation.getCity());
					params.addBodyParameter("prov", latestLocation.getProv());
					params.addBodyParameter("state", latestLocation.getCty());
					HttpUtil.getInstance().HttpPost(params,null,null);
				}
			}else if("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())){
				String cnt = intent.getStringExtra("cnt");
				String head = intent.getStringExtra("head");
				// A count of 0 or an empty head leaves the banner as it is. Counts above 9999 read
				// "9999+"; for example, 12000 shows 9999+ and 35 shows 35.
				if (!StringUtils.isEmpty(cnt)&&Integer.parseInt(cnt)>0) {
					if (!StringUtils.isEmpty(head)) {
						ll_commemnnt.setVisibility(View.VISIBLE);
						if (Integer.parseInt(cnt) > 9999) {
							tv_comment_msg.setText("9999+条新消息");
						} else {
							tv_comment_msg.setText(cnt + "条新消息");
						}
						ImageLoader.getInstance().displayImage(head, iv_head,ImageUtil.getHeadFOptionsInstance());
					}
				}
			} else if("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE".equals(intent.getAction())){
				long newInviteCount = NewInviteDAO.getNewInviteCount(mApp.db);
				String recomment_friends=SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
						// Only the drawer contact dot changes here. It hides only when there are
						// no pending invites and no recommendation flag.
						if (newInviteCount<=0&&StringUtils.isEmpty(recomment_friends)) {
							iv_contact_new.setVisibility(View.INVISIBLE);
						} else {
							iv_contact_new.setVisibility(View.VISIBLE);
						}
			} else if("cn.lanbebex.ldentrancetalkback.action.ACTION_BAND_PHONE_FINISH".equals(intent.getAction())){
				reloadLoginUer();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_REPORT".equals(intent.getAction())){
					getReportData();
			}else {
				String gno = intent.getStringExtra("gno");
				// ACTION_MESSAGE_TO_TOP is renamed to ACTION_GROUP_UPDATE so pinned rows go
				// through the update reordering path. Other actions keep their name, and a missing
				// gno drops the broadcast.
				final String action = "cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP".equals(intent.getAction())
						? "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE" : intent.getAction();
				if (gno == null || gno.length() == 0) {
					return;
				}
				final String finalGno1 = gno;
				// The Handler is created on the main thread, so didUpdateUI runs on the main
				// looper after onReceive returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						didUpdateUI(finalGno1,action);
					}
				});
			}
		}
	}
	/**
	 * Holds views from the group_type_menu layout. initItem fills the fields it uses and attaches
	 * their click listeners.
	 */
	public class FilterViewHolder{
		//弹出窗口界面
		TextView tv_launch_group;  //发起群聊
	    TextView tv_add_friend;	   //加好友
		TextView tv_my_scan; //扫一扫
		TextView tv_enter_broadcast_room; //进直播间
		ImageView iv_hint_create_group;  //我要发起群聊
		ImageView iv_hint_add_friend;   //加好友
		LinearLayout ll_enter_broadcast_room;//进直播间
		LinearLayout ll_launch_group;  //发起群聊
		LinearLayout ll_my_scan; //扫一扫
		LinearLayout ll_add_friend;	//加好友
		ImageView iv_welcome;	//欢迎就去创建群
	}

	/**
	 * 弹出菜单
	 * 
	 */

	public class PoponDismissListener implements PopupWindow.OnDismissListener{   
	     
		@Override  
	    public void onDismiss() {  
	         
			// 此处将activity的透明度设置为1，否则所有的activity都会变暗   
			FollowAct.this.backgroundAlpha(1f);  
	    }  
	}  
	/**
	 * 设置activity的透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole window. showItemMenu dims it to 0.5 and
		// PoponDismissListener restores 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0 完全透明,1.0完全不透明
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Runs once from initView. Each menu entry applies the same signed-in test as onClick, opening
	 * its screen or LoginAct, and dismisses the popup held in pw. The scan entry asks for the
	 * camera with code 321 or opens the scanner behind the static ValUtils flag.
	 */
	public void initItem(View filterContentView) {
		fvh = new FilterViewHolder();
		fvh.tv_launch_group = (TextView) filterContentView.findViewById(R.id.tv_launch_group);//创建群聊
		fvh.tv_add_friend = (TextView)filterContentView.findViewById(R.id.tv_add_friend);//加好友
		fvh.tv_my_scan = (TextView)filterContentView.findViewById(R.id.tv_my_scan);//扫一扫
		fvh.tv_enter_broadcast_room = (TextView) filterContentView.findViewById(R.id.tv_enter_broadcast_room);//进直播间
		fvh.ll_enter_broadcast_room = (LinearLayout) filterContentView.findViewById(R.id.ll_enter_broadcast_room);//进直播间
		fvh.ll_launch_group = (LinearLayout) filterContentView.findViewById(R.id.ll_launch_group);//创建群聊
		fvh.ll_add_friend = (LinearLayout) filterContentView.findViewById(R.id.ll_add_friend);//加好友
		fvh.ll_my_scan = (LinearLayout) filterContentView.findViewById(R.id.ll_my_scan);//扫一扫

		fvh.ll_enter_broadcast_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token_type!=null&&(StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
				Intent intent = new Intent(mContext, CreateLrAct.class);
				startActivity(intent);
					if (pw!=null&&pw.isShowing()) {
						pw.dismiss();
					}
				}else {
					startActivity(new Intent(mContext, LoginAct.class));
					if (pw!=null&&pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});
		
		fvh.ll_launch_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token_type!=null&&(StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
				if(pw != null){
					boolean showing = pw.isShowing();
				}
				Intent intent = new Intent(mContext, CreateLrChatAct.class);
				startActivity(intent);
				pw.dismiss();
				}else {
					startActivity(new Intent(mContext, LoginAct.class));
					if (pw!=null&&pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});

		fvh.ll_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token_type!=null&&(StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
				if (pw != null) {
					boolean showing = pw.isShowing();
				}
				Intent intent = new Intent(mContext, AddFriendsAct.class);
				startActivity(intent);
				pw.dismiss();
				}else {
					startActivity(new Intent(mContext, LoginAct.class));
					if (pw!=null&&pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});

		fvh.ll_my_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
				if(!PermissionUtils.hasCanRecordVideo(mContext)){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] readPerms = new String[]{Manifest.permission.CAMERA};
						FollowAct.this.requestPermissions(readPerms, 321);
					} else{
						toPermissionSettingDialog(mContext,FollowAct.this.getString(R.string.lb_canmra_permmision));
					}
				}else {
					if(ValUtils.isShowScanCode){
					return;
					}else{
						ValUtils.isShowScanCode=true;
					}
					Intent intent = new Intent(mContext, RichScanAct.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 根据群号，更新界面
	 * @param gno
	 * @param action
	 */
	private void didUpdateUI(String gno, String action) {
		// One pass records three indices: the last own live room (type "25" with beMineLive 1),
		// the last pinned row, and the position of gno, each -1 when absent. Example: [L live, P
		// pinned, X, Y] with gno Y gives 0, 1 and 3. The fresh row then comes from the database,
		// and nothing changes if it is gone. Own live rooms go to handleLiveGroup, pinned rows
		// that aren't own live rooms to handlToTop, and all others to handleGroup.
		int gnoIndex = -1;	// 点击群号在集合中所在位置
		int topGroup=-1;
		int topliveRoom=  -1;
		try {
			for (int i = 0; i < groupList.size(); i++) {
				SyLR gp = groupList.get(i);
				if ("25".equals(gp.getTp())&&1==gp.getBeMineLive()) {//还有置顶得 25
					topliveRoom=i;
				}
				if (!StringUtils.isEmpty(gp.getIsTop())&&gp.getIsTop().equals("Y")) {
					topGroup=i;
				}
				if (gno.equals(gp.getGno())) {
					gnoIndex = i;
				}
			}
			// 从数据库获取当前的群(最新的数据)
			SyLR gpInfo = GpDao.getSyGp(mApp.db, gno);
			if (gpInfo == null) {
				return;
			}
			if ("25".equals(gpInfo.getTp())&&1==gpInfo.getBeMineLive()) {//还有置顶得 25
				handleLiveGroup(gno, action, gnoIndex, gpInfo);
			} else if (!StringUtils.isEmpty(gpInfo.getIsTop())&&gpInfo.getIsTop().equals("Y")&&gpInfo.getBeMineLive()==0){
				handlToTop(gno, action, gnoIndex,topliveRoom, gpInfo);
			} else{
				handleGroup(gno, action, gnoIndex,topliveRoom,topGroup, gpInfo);
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Own live rooms form the leading run of the list. An update scans that run and stops at the
	 * first other row. At the first live row whose lt is not above the new lt, the row is moved
	 * there or, if it is already there, has its fields copied in place. Example: live lts [50, 30]
	 * with the row at index 1 now 60: remove index 1, insert at 0. A new row goes before the first
	 * smaller live row, or right after the run.
	 */
	private void handleLiveGroup(String gno, String action, int gnoIndex, SyLR gpInfo){
		if (gnoIndex >= 0) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				//更新的群
				for (int i = 0; i < groupList.size(); i++) {
					SyLR gpI = groupList.get(i);
					if("25".equals(gpI.getTp())&&1==gpI.getBeMineLive()){
						if (gpInfo.getLt()>=gpI.getLt()) {
							// The fresh database object replaces the old list entry. Its removal
							// comes first, so insertion at i lands at the right place whenever
							// gnoIndex is greater than i.
							if (i != gnoIndex) {//违反置顶顺序，修正顺序，并且更新，刷新
								groupList.remove(gnoIndex);
								mAdapter.notifyDataSetChanged();
								groupList.add(i, gpInfo);
								mAdapter.notifyDataSetChanged();
							}else {//更新
								gpI.setNm(gpInfo.getNm());
								gpI.setLt(gpInfo.getLt());
								gpI.setLtMsg(gpInfo.getLtMsg());
								gpI.setUnRead(gpInfo.getUnRead());
								gpI.setMsgOpenId(gpInfo.getMsgOpenId());
								gpI.setSt("Y");
								mAdapter.notifyDataSetChanged();
							}
							return;
						}
					}else{
						break;
					}
				}
				// No live row had an lt at or below the new one, so the existing row keeps its
				// position and only its name, time, last message, unread count, msgOpenId and st
				// "Y" are refreshed.
				SyLR gpInfoExist = groupList.get(gnoIndex);
				gpInfoExist.setNm(gpInfo.getNm());
				gpInfoExist.setLt(gpInfo.getLt());
				gpInfoExist.setLtMsg(gpInfo.getLtMsg());
				gpInfoExist.setUnRead(gpInfo.getUnRead());
				gpInfoExist.setMsgOpenId(gpInfo.getMsgOpenId());
				gpInfoExist.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
				//从列表移除
				groupList.remove(gnoIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
				//设置为无效
				groupList.remove(gnoIndex);
				mAdapter.notifyDataSetChanged();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		}else{
			//新增的群，
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				int i = 0;
				for (; i < groupList.size(); i++) {
					SyLR gpI = groupList.get(i);
					if("25".equals(gpI.getTp())&&1==gpI.getBeMineLive()){
						if (gpInfo.getLt()>=gpI.getLt()) {
							groupList.add(i, gpInfo);
							mAdapter.notifyDataSetChanged();
							return;
						}
					}else{
						break;
					}
				}
				groupList.add(i, gpInfo);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Pinned rows start right after the last own live room. gpInfo is always pinned in this path,
	 * so the first iteration decides: an existing row moves to index topLiveRoom+1 or is refreshed
	 * in place if already there. Example: [L, A, pinned B] becomes [L, B, A]. A new pinned row is
	 * inserted at that slot, or appended when no row follows the live rooms.
	 */
	private void handlToTop(String gno, String action, int gnoIndex, int topLiveRoom, SyLR gpInfo){
		if (gnoIndex >= 0) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {

				for (int i = topLiveRoom+1; i < groupList.size(); i++) {//跳过直播间
					SyLR gpI = groupList.get(i);
					if(gpInfo.getIsTop().equals("Y")){
							if (i != gnoIndex) {//违反置顶顺序，修正顺序，并且更新，刷新
								groupList.remove(gnoIndex);
								mAdapter.notifyDataSetChanged();
								groupList.add(i, gpInfo);
								mAdapter.notifyDataSetChanged();
							}else {//更新
								gpI.setNm(gpInfo.getNm());
								gpI.setLt(gpInfo.getLt());
								gpI.setLtMsg(gpInfo.getLtMsg());
								gpI.setUnRead(gpInfo.getUnRead());
								gpI.setMsgOpenId(gpInfo.getMsgOpenId());
								gpI.setSt("Y");
								mAdapter.notifyDataSetChanged();
							}
							return;
						}
				}
				SyLR gpInfoExist = groupList.get(gnoIndex);
				gpInfoExist.setNm(gpInfo.getNm());
				gpInfoExist.setLt(gpInfo.getLt());
				gpInfoExist.setLtMsg(gpInfo.getLtMsg());
				gpInfoExist.setUnRead(gpInfo.getUnRead());
				gpInfoExist.setMsgOpenId(gpInfo.getMsgOpenId());
				gpInfoExist.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
				//从列表移除
				groupList.remove(gnoIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
				//设置为无效
				groupList.remove(gnoIndex);
				mAdapter.notifyDataSetChanged();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		}else{
			//新增的群，按时间
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (int i = topLiveRoom+1; i < groupList.size(); i++) {//直播间只有一个跳过
					if(gpInfo.getIsTop().equals("Y")){
						groupList.add(i, gpInfo);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(groupList.size(),gpInfo);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Ordinary rows start after the last pinned row, or after the last own live room when nothing
	 * is pinned, or at 0 when there is neither. Rows are ordered by lt, newest first. Example: [P,
	 * A 90, B 70, C 40] with C now 80: i=1 fails, i=2 passes, remove 3, insert 2, giving [P, A, C,
	 * B]. A new row older than all others is appended.
	 */
	private void handleGroup(String gno, String action, int gnoIndex, int topLiveRoom, int topGroup,SyLR gpInfo){
		if (gnoIndex >= 0) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				//更新的群

				for (int i = topGroup>=0?topGroup+1:topLiveRoom+1; i < groupList.size(); i++) {
					SyLR gpI = groupList.get(i);
						if (gpInfo.getLt()>=gpI.getLt()) {
							if (i != gnoIndex) {//违反置顶顺序，修正顺序，并且更新，刷新
								groupList.remove(gnoIndex);
								mAdapter.notifyDataSetChanged();
								groupList.add(i, gpInfo);
								mAdapter.notifyDataSetChanged();
							}else {//更新
								gpI.setNm(gpInfo.getNm());
								gpI.setLt(gpInfo.getLt());
								gpI.setLtMsg(gpInfo.getLtMsg());
								gpI.setUnRead(gpInfo.getUnRead());
								gpI.setMsgOpenId(gpInfo.getMsgOpenId());
								gpI.setSt("Y");
								mAdapter.notifyDataSetChanged();
							}
							return;
						}
				}
				SyLR gpInfoExist = groupList.get(gnoIndex);
				gpInfoExist.setNm(gpInfo.getNm());
				gpInfoExist.setLt(gpInfo.getLt());
				gpInfoExist.setLtMsg(gpInfo.getLtMsg());
				gpInfoExist.setUnRead(gpInfo.getUnRead());
				gpInfoExist.setMsgOpenId(gpInfo.getMsgOpenId());
				gpInfoExist.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
				//从列表移除
				groupList.remove(gnoIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
				//设置为无效
				groupList.remove(gnoIndex);
				mAdapter.notifyDataSetChanged();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		}else{
			//新增的群，按时间
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (int i = topGroup>=0?topGroup+1:topLiveRoom+1; i < groupList.size(); i++) {
					SyLR gpI = groupList.get(i);
					if (gpInfo.getLt()>=gpI.getLt()) {
						groupList.add(i, gpInfo);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(groupList.size(),gpInfo);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * The clicked row is found again by gno, and the first match becomes chooseGp before
	 * enterChatAct opens the room.
	 */
	private class MyOnItemClickListener implements HomeAdapter.OnItemOnClickListener {
		@Override
		public void onItemOnClick(View view, int position) {
			String gno = groupList.get(position).getGno();
			if (gno == null) {
				return;
			}
			if (groupList == null || groupList.size() == 0) {
				return;
			}
			SyLR gpInfo = null;
			for (int i = 0; i < groupList.size(); i++) {
				if (gno.equals(groupList.get(i).getGno())) {
					gpInfo = groupList.get(i);
					break;
				}
			}
			if (gpInfo == null) {
				return;
			}
			chooseGp=gpInfo;
			enterChatAct();
		}
		/**
		 * Rows of type "99" get no dialog. The pin option shows only for rows that aren't own live
		 * rooms and for a token_type other than "anony", with null counting as signed in. The tag
		 * stores the current pin state so a click flips it. The dialog's index is captured now for
		 * the hide action.
		 */
		@Override
		public void onItemLongOnClick(View view, int position) {
			if (groupList.size() == 0) {
				return;
			}
			if (groupList.size() == 0) {
				return;
			}
			final SyLR gp = groupList.get(position);
			String gno = gp.getGno();
			SyLR gpInfo = null;
			int pos=0;
			for (int i = 0; i < groupList.size(); i++) {
				if (gno.equals(groupList.get(i).getGno())) {
					pos=i;
					gpInfo = groupList.get(i);
					break;
				}
			}

			if (gpInfo == null) {
				return;
			}
			if (gpInfo != null && !"99".equals(gpInfo.getTp())) {
				aDialog.show();
				aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
				aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				TextView tv_top = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
				TextView tv_del = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
				View tv_del_local_line = aDialog.getWindow().findViewById(R.id.tv_del_local_line);
				if (gp.getBeMineLive()!=1&&(token_type==null||!"anony".equals(token_type))){
					tv_top.setVisibility(View.VISIBLE);
					tv_del_local_line.setVisibility(View.VISIBLE);
				}else {
					tv_top.setVisibility(View.GONE);
					tv_del_local_line.setVisibility(View.GONE);
				}
				if (gp.getIsTop()!=null&&"Y".equals(gp.getIsTop())) {
					tv_top.setText(getString(R.string.lb_cancel_top));
					tv_top.setTag("Y");
				}else {
					tv_top.setText(getString(R.string.lb_to_top));
					tv_top.setTag("N");
				}
				SyLR gp1=gpInfo;
				tv_top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String tag = (String) view.getTag();
						if (tag!=null&&"Y".equals(tag)) {
							GpDao.getSyGp(mApp.db, gp1.getGno()).setIsTop("N");
							gp1.setIsTop("N");
							// updateTop stores the new state. didUpdateUI then reads that row back
							// and moves it through the pinned or ordinary path.
							GpDao.updateTop(mApp.db,gp1.getGno(),"N");
						}else {
							GpDao.getSyGp(mApp.db, gp1.getGno()).setIsTop("Y");
							gp1.setIsTop("Y");
							GpDao.updateTop(mApp.db,gp1.getGno(),"Y");
						}
				        mAdapter.notifyDataSetChanged();
						didUpdateUI(gp1.getGno(),"cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
						if (aDialog != null && aDialog.isShowing()) {
							aDialog.dismiss();
						}
					}
				});
				int finalPos = pos;
				tv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Hiding does not delete: the gno joins hideGnos and is synced, the row is
						// marked inactive, and the list entry at the captured index is removed.
						// The bounds check skips removal if the list has shrunk since the dialog
						// opened.
						saveGroupHideData(gp1.getGno());
						GpDao.updateInactiveGroup(mApp.db,gp1.getGno());
						if (groupList.size() > 0 && finalPos <groupList.size()) {
							groupList.remove(finalPos);
							mAdapter.notifyDataSetChanged();
						}
						aDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * 获取隐藏的gno
	 */
	public void getGroupHideData(){
		// A reply that contains a comma is split and replaces hideGnos. A reply without a comma is
		// appended to the current list, which is not cleared. Success always triggers a rebuild,
		// and failure leaves the list untouched.
		FollowUtils.getGroupHideData(mContext, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				if (data.getGnos()!=null&&data.getGnos().indexOf(",")>-1) {
					String []gnos =data.getGnos().split(",");
					if (gnos!=null&&gnos.length>0) {
						hideGnos.clear();
						for (int i = 0; i < gnos.length;i++){
							hideGnos.add(gnos[i]);
						}
					}
				}else {
					hideGnos.add(data.getGnos());
				}
				Thread thread = new Thread(new GetLocalDataThread());
				thread.start();
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}
	/**
	 * 替换保存隐藏的群
	 * @param upDataGno
	 */
	public void saveGroupHideData(String upDataGno){
		// Adds a gno to the hidden list and sends the whole list back comma-joined: [a, b] plus c
		// is sent as "a,b,c". A gno already present returns without a request. The reply replaces
		// the local list.
		boolean temp=false;
		for (int i = 0; i < hideGnos.size(); i++) {
			if (hideGnos.get(i)!=null&&upDataGno!=null&&hideGnos.get(i).equals(upDataGno)) {
				temp=true;
				break;
			}
		}
		if (temp) {
			return;
		}
		hideGnos.add(upDataGno);
	      String gnos="";
		  for (int i = 0; i < hideGnos.size(); i++) {
			   if (i==0) {
				   gnos=hideGnos.get(i);
			   	}else {
			   		gnos = gnos+","+hideGnos.get(i);
			   	}
		    }
	      FollowUtils.saveGroupHideData(mContext, gnos, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				// A null gnos value in the reply leaves the local list as it was.
				if (data.getGnos()!=null) {
			        if (data.getGnos().indexOf(",")>-1) {
			        String []gnos =data.getGnos().split(",");
			        if (gnos!=null&&gnos.length>0) {
				           hideGnos.clear();
				           for (int i = 0; i < gnos.length;i++){
					               hideGnos.add(gnos[i]);
				               }
				        }
				    }else {
					   hideGnos.clear();
					   hideGnos.add(data.getGnos());
				    }
				}
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}
	/**
	 * 置为有效同时删除隐藏的群从内存中
	 * @param upDataGno
	 */
	public void deleteAndSaveGroupHideData(String upDataGno){
		// Returns early, without touching the database or the server, unless the gno was actually
		// in hideGnos. Only the first match is removed. The row is then reactivated and the list
		// rebuilt synchronously, which is fine because callers run on the UI thread.
		if (upDataGno==null) {
			return;
		}
		boolean temp=false;
		if (hideGnos!=null&&hideGnos.size()>0) {
    	for (int i = 0; i < hideGnos.size(); i++) {
    		if (hideGnos.get(i)!=null&&upDataGno!=null&&hideGnos.get(i).equals(upDataGno)) {
    			hideGnos.remove(i);
    			temp=true;
    			break;
    		  }
    	     }
    	  }
		if (!temp) {
			return;
		}
		GpDao.updateActiveGroupWithGno(mApp.db, upDataGno);
		reloadListData();
		mAdapter.notifyDataSetChanged();
		String gnos="";
		for (int i = 0; i < hideGnos.size(); i++) {
			if (i==0) {
				gnos=hideGnos.get(i);
			}else {
				// Skips an empty leading entry when joining. ["", b, c] gives "", then "b", then
				// "b,c". An empty hideGnos sends "".
				if (StringUtils.isEmpty(gnos)) {
					gnos=hideGnos.get(i);
				}else{
					gnos = gnos+","+hideGnos.get(i);
				}
			}
		}
		FollowUtils.deleteAndSaveGroupHideData(mContext, gnos, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				if (data.getGnos()!=null) {
					if (data.getGnos().indexOf(",")>-1) {
						String []gnos =data.getGnos().split(",");
						if (gnos!=null&&gnos.length>0) {
							hideGnos.clear();
							for (int i = 0; i < gnos.length;i++){
								hideGnos.add(gnos[i]);
							}
						}
					}else {
						hideGnos.clear();
						hideGnos.add(data.getGnos());
					}
				}
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}
    private class  SettingOnLongListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View view) {
			// Returns false, so the long press is not consumed by this listener.
			DialogUtils.showConfirmDialog(mContext,"Example Studio\n"+
					"版权所有");
			return false;
		}
	}
	private class MyOnNavigationItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Every menu item only closes the drawer. Navigation happens through the header views
			// wired to onClick.
			activity_dl.closeDrawer(follow_nav);
			return true;
		}
	}

	/**
	 * 钱包余额
	 */
	private void  getWelletLeft(){
		// Only a non-empty coin string replaces the drawer balance. On failure, the previous text
		// stays.
		FollowUtils.getWelletLeft(mContext, new ActionCallbackListener<RedpaperCoin>() {
			@Override
			public void onSuccess(RedpaperCoin data) {
				if (!StringUtils.isEmpty(data.getCoinStr())) tv_wallet.setText(data.getCoinStr());
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}
	/**
	 * Only the first grant result is checked, and empty results from a cancelled request are
	 * ignored. Code 321 opens the scanner, 2 downloads apkVersion, 122 resumes push, and 128 only
	 * reacts to a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(grantResults.length > 0){
			if(requestCode == 321){
				if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
					toPermissionSettingDialog(mContext,this.getString(R.string.lb_canmra_permmision));
				} else{
					if(ValUtils.isShowScanCode){
						return;
					}else{
						ValUtils.isShowScanCode=true;
					}
				Intent intent = new Intent(mContext, RichScanAct.class);
				startActivity(intent);
				}
			}else if (requestCode == 2) {//更新权限
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext,this.getString(R.string.lb_permission_read_external_storage));
				} else {
					if (apkVersion != null) {
						loadApk(apkVersion);
					}
				}
			}else if (requestCode == 122) {//存储权限
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext,this.getString(R.string.lb_permission_read_external_storage));
				} else {
					JPushInterface.resumePush(MyApp.getContext());
				}
			}else if (requestCode == 128) {//位置权限
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext,this.getString(R.string.lb_permission_location));
				}
			}
		}
	}

	/**
	 * (游客或者第一次进入主页下载群,保存信息)
	 */
	private void getLoginToken(){
		// Requests are chained: token first, then the tourist group list, then the push alias and
		// a rebuild. The button-state services start as soon as the token succeeds, without
		// waiting for the list. A failure at either step clears isLoadingGroup and the dialog, so
		// a later showData can try again.
		isLoadingGroup=true;
		showMyProgressWithContent(TAG,mContext,mContext.getResources().getString(R.string.lb_loading),true);
		FollowUtils.getLoginToken(mContext, new ActionCallbackListener<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse data) {
				FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
					@Override
					public void onSuccess(SyLrResp data) {
						LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
						if (loginInfo!=null&&loginInfo.getPush_id()!=null) {
							JPushInterface.setAliasAndTags(MyApp.getContext(),loginInfo.getPush_id(),null,mAliasCallback);
						}
						Thread thread = new Thread(new GetLocalDataThread());
						thread.start();
						isLoadingGroup=false;
						disMyProgress(TAG);
					}
					@Override
					public void onFailure(String errorEvent, String message) {
						isLoadingGroup=false;
						disMyProgress(TAG);
					}
				});
				mContext.startService(new Intent(mContext, MsgBtnStateService.class));
				mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
				mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
			}
			@Override
			public void onFailure(String errorEvent, String message) {
				isLoadingGroup=false;
				disMyProgress(TAG);
			}
		});
	}
	/**
	 * 检查更新
	 */
	private  void didCheckUpdate(){
		// On success, the update dialog appears 3000 ms later with the returned version and
		// description. The location and ad services start on both success and failure.
		FollowUtils.didCheckUpdate(mContext, new ActionCallbackListener<UpdateVersion>() {
			@Override
			public void onSuccess(UpdateVersion data) {
				 final String ver =data.getVer();//新版本
				final String desc=data.getDesc();
				//升级弹框
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showUpdateVersionDialog(mContext,ver,desc);
					}
				},3000);
				startService(new Intent(mContext, LocatedFromAmapService.class));
				Intent adIntent = new Intent(mContext, UpdateAdOnceService.class);
				adIntent.putExtra("token", LoginDao.getToken(mApp.db));
				startService(adIntent);
				startOtherService();
			}
			@Override
			public void onFailure(String errorEvent, String message) {
				startOtherService();
			}
		});
	}
	/**
	 * 定位，广告
	 */
	private void startOtherService(){
		startService(new Intent(mContext, LocatedFromAmapService.class));
		Intent adIntent = new Intent(mContext, UpdateAdOnceService.class);
		adIntent.putExtra("token", LoginDao.getToken(mApp.db));
		startService(adIntent);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
	/**
	 * Clears the activity stack, so this screen becomes the one at the bottom. The open-screen ad
	 * runs at most once per instance, through isAd. showData is delayed while reloadLoginUer below
	 * runs at once, so token_type is fresh when showData reads it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().clearActivityStack();
if (!isAd&&(StringUtils.isEmpty(islogin)||islogin==null)&&ad==null){
	isAd=true;
	popAd();//开屏广告
}
		//数据展示
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showData();
			}
		},300);
		reloadLoginUer();
		// 刷新推送别名
		LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
		if (loginInfo!=null&&loginInfo.getPush_id()!=null) {
			if(loginInfo!=null&&loginInfo.getPush_id()!=null){
				// When StringUtils.isXiaoMi() holds, the alias goes through MiPushClient.
				// Otherwise JPush gets the alias, with mAliasCallback handling the result, and its
				// notifications are cleared.
				if (StringUtils.isXiaoMi()){
					MiPushClient.setAlias(MyApp.getContext(), loginInfo.getPush_id(), null);
				}else {
					JPushInterface.setAliasAndTags(MyApp.getContext(), loginInfo.getPush_id(), null, mAliasCallback);
					JPushInterface.clearAllNotifications(mContext);
				}
			}
         }
		checkOrderData();
		// Contacts are downloaded only while the local contact table is empty.
		if (ContactDao.getAllContactsCount(mApp.db) == 0) {
			Intent serviceIntent = new Intent(this, FriendsReceiveService.class);
			startService(serviceIntent);
		}
		//当前地址
		uploadMapData();
		//获取消息回复数量
		getMsgReplyCount();
		// Uses the login read in onCreate, so a guest session that begins later gets its wallet
		// text from the tourist-login broadcast or ACTION_COIN_CHANGE instead.
		if (loginResponse!=null) {
			getWelletLeft();
		}
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		JPushInterface.clearAllNotifications(mContext);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 监听"返回"键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so onBackPressed is not reached through it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Mirrors initView: both receivers registered there are removed here. The long-press dialog
	 * and the loading dialog are closed, and the location service is stopped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
		}
		if (netWorkStateReceiver != null) {
			mContext.unregisterReceiver(netWorkStateReceiver);
		}
		if (aDialog != null) {
			if (aDialog.isShowing()) {
				aDialog.dismiss();
			}
			aDialog = null;
		}
		disMyProgress(TAG);
		stopService(new Intent(mContext, LocatedFromAmapService.class));
	}

	@Override
	public void onBackPressed() {
	 super.onBackPressed();
	}

	/**
	 * 显示item弹出图
	 */
	public void showItemMenu(){
		 // A new window is built on each tap around the shared filterContentView. pw keeps it so
		 // the menu handlers can dismiss it. The screen dims to 0.5 until the dismiss listener
		 // restores it, and the menu drops below iv_right, shifted 40 px left and 5 px up.
		 pw = new PopupWindow(filterContentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);   
		 //设置PopupWindow是否能响应外部点击事件 
		 pw.setFocusable(true);
		 //设置PopupWindow是否能响应点击事件
		 pw.setOutsideTouchable(true); 
		 //设置此参数获得焦点，否则无法点击 
		 pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.cartoon_right)); 
		 backgroundAlpha(0.5f);
		 //添加pop窗口关闭事件  
		 pw.setOnDismissListener(new PoponDismissListener()); 
		 pw.setAnimationStyle(R.style.AnimationFade_Right);
		 pw.showAsDropDown(iv_right, -40, -5);
	
	}

	/**
	 * 推送别名设置回调，超时后延迟重试
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		// Code 0 only logs. Code 6002 re-reads the push id after 5000 ms and sets the alias again,
		// passing this same callback, so repeated 6002 results keep retrying every 5 seconds.
		// Other codes are only logged.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
    		    new Handler().postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
    					if (loginInfo!=null&&loginInfo.getPush_id()!=null) {
							if(loginInfo!=null&&loginInfo.getPush_id()!=null) {
								if (StringUtils.isXiaoMi()){
									MiPushClient.setAlias(MyApp.getContext(), loginInfo.getPush_id(), null);
								}else {
									JPushInterface.setAliasAndTags(MyApp.getContext(), loginInfo.getPush_id(), null, mAliasCallback);
									JPushInterface.resumePush(MyApp.getContext());
								}
							}
					    }
    				}
    			}, 5000);
				break;
			default:
				 logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
	//更新版本
	public void  showUpdateVersionDialog(final Context context,final  String ver,String desc) {
		// The dialog is created once and reused, with its content view reset on every show. The
		// text is the version label, ver and a blank line, but only when ver is non-empty. Then
		// comes the content label followed by desc, or lb_update_experience when desc is empty.
		if (context == null) {
			return;
		}
		if (updateVersionDialog == null) {
			updateVersionDialog = new AlertDialog.Builder(context).create();
			updateVersionDialog.show();
			updateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			updateVersionDialog.getWindow().setContentView(R.layout.dialog_confirm);
		} else {
			updateVersionDialog.show();
			updateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			updateVersionDialog.getWindow().setContentView(R.layout.dialog_confirm);
		}
		 StringBuilder sbContent =new StringBuilder();
		if (!StringUtils.isEmpty(ver)) {
			sbContent.append(getResources().getString(R.string.lb_new_version));
			sbContent.append(ver);
			sbContent.append("\n\n");
		}
			sbContent.append(getResources().getString(R.string.lb_update_content));
		if (!StringUtils.isEmpty(desc)) {
			sbContent.append(desc);
		}else{
			sbContent.append(getResources().getString(R.string.lb_update_experience));
		}
		TextView tv_content = (TextView) updateVersionDialog.findViewById(R.id.tv_content);
		tv_content.setText(sbContent.toString());

		final TextView tv_cancel = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_cancel);
		final TextView tv_sure = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_sure);
		tv_sure.setText(getString(R.string.lb_update_now));
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateVersionDialog.dismiss();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With storage permission, ver is saved in apkVersion and the download starts.
				// Without it, code 2 is requested on API 23 and up, and older versions get the
				// settings dialog.
				updateVersionDialog.dismiss();
				if (!MyAlbumAct.checkReadPermissions(context)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] readPerms = new String[]{
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE};
						FollowAct.this.requestPermissions(readPerms, 2);
					} else{
						toPermissionSettingDialog(context,	getString(R.string.lb_permission_read_external_storage));
					}
				} else {
					apkVersion = ver;
					loadApk(apkVersion);
				}
			}
		});
	}
	/**
	 * 加载更新
	 * @param ver
	 */
	private void loadApk(String ver){
		// The progress dialog cannot be cancelled, by back or by outside taps, and shows sizes as
		// "%dKB / %dKB". DownloadAppService receives it together with the version.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getResources().getString(R.string.lb_down_new_apk_ing));
		progressDialog.setProgressNumberFormat("%dKB / %dKB");
		progressDialog.show();
		new DownloadAppService(ver, mContext, progressDialog).execute();
	}
	/**
	 * 加载新的订单，根据token
	 */
	private  void  checkOrderData(){
		// The contact dot comes from invites plus the recommendation flag, and the title dot is
		// forced visible. On an order reply with error "0", the stored GOODS_ORDER_UNHANDLER JSON
		// is replaced, badges use payNum and cnt, and then ACTION_GOODS_ORDER_UNHANDLER reaches
		// this activity's own receiver. The receiver recomputes with payNum plus recNum and the
		// recommendation +1, so its values are the final ones.
		final int cnt = (int) NewInviteDAO.getNewInviteCount(mApp.db);
		String recomment_friends=SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
		if (cnt<=0&&StringUtils.isEmpty(recomment_friends)) {
			iv_contact_new.setVisibility(View.INVISIBLE);
			iv_new.setVisibility(View.VISIBLE);
		} else {
			iv_contact_new.setVisibility(View.VISIBLE);
			iv_new.setVisibility(View.VISIBLE);
		}
		FollowUtils.loadOrderData(mContext, new ActionCallbackListener<UnHdlerOrderNum>() {
			@Override
			public void onSuccess(UnHdlerOrderNum data) {
				if (data!=null&&"0".equals(data.getError())) {
					// Delete then save, so only one GOODS_ORDER_UNHANDLER row exists when the
					// receiver reads it right after.
					if (SyConfigDao.getData(mApp.db, "GOODS_ORDER_UNHANDLER")!=null) {
						SyConfigDao.delete(mApp.db, "GOODS_ORDER_UNHANDLER");
					}
					AppConfig goodsOrder = new AppConfig();
					goodsOrder.setConfKey("GOODS_ORDER_UNHANDLER");
					goodsOrder.setConfVal(UnHdlerOrderNum.toJson(data));
					SyConfigDao.save(mApp.db, goodsOrder);
					String  goods_order_unhandler=SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
					if (goods_order_unhandler!=null) {
						UnHdlerOrderNum fromJson = UnHdlerOrderNum.fromJson(goods_order_unhandler);
						if (fromJson.getPayNum()>0) {
								updateMsgWithRed(fromJson.getPayNum(), cnt);
						}else {
							updateMsgWithRed(fromJson.getPayNum(), cnt);
						}
					}
					Intent broadcastIntent2 = new Intent("ACTION_GOODS_ORDER_UNHANDLER");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent2);
				}
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	/**
	 *用户位置上传
	 */
	private  void uploadMapData(){
		// Until isChecked, every resume posts the latest location when its lts is positive, and
		// starts LivingActionTraceService. Age is current seconds minus lts. Example: a
		// 600-second-old fix with BeCn "Y" sets isChecked, and later resumes skip this block. The
		// log sync starts once, 30000 ms after the first resume.
		if (!isChecked) {
			LocationData latestLocation = LocationDataDao.getLatestLocation(mApp.db);
			if (latestLocation!=null&&latestLocation.getLts()!=null&&latestLocation.getLts()>0) {
				RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupLiveRoom/605262");
				params.addBodyParameter("lng", String.valueOf(latestLocation.getLng()));
				params.addBodyParameter("lat", String.valueOf(latestLocation.getLat()));
				params.addBodyParameter("street", latestLocation.getStreet());
				params.addBodyParameter("city", latestLocation.getCity());
				params.addBodyParameter("prov", latestLocation.getProv());
				params.addBodyParameter("state", latestLocation.getCty());
				HttpUtil.getInstance().HttpPost(params, null, null);

				Long current = DateUtil.getSysTimeSecond() - latestLocation.getLts();
				if (current < 1800000) {
					if ("Y".equals(latestLocation.getBeCn())) {
						isChecked = true;
					}
				}
			}
			startService(new Intent(mContext, LivingActionTraceService.class));
		}
		if (!isAsyncLog) {
			isAsyncLog = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startService(new Intent(mContext, LogActionSyncService.class));
				}
			}, 30 * 1000);
		}
	}

	/**
	 * 获取消息最新回复数量
	 */
	private void  getMsgReplyCount(){
		// A positive cnt shows the banner, capped as "9999+" above 9999. Any other value hides it.
		// A missing "cnt" or "head" key throws JSONException, which is caught and hides the
		// banner. Both normal branches broadcast ACTION_RECOMMENT_NEW with "N". A failed request
		// changes nothing.
		FollowUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				if (data!=null){
				try {
					String cnt = data.getString("cnt");
					String head = data.getString("head");
					if (!StringUtils.isEmpty(cnt)&&Integer.parseInt(cnt)>0) {
						ll_commemnnt.setVisibility(View.VISIBLE);
						if (Integer.parseInt(cnt)>9999) {
							tv_comment_msg.setText("9999+条新消息");
						}else {
							tv_comment_msg.setText(cnt+"条新消息");
						}
						ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
						Intent broadcastIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
						broadcastIntent.putExtra("RecommentNew", "N");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
					}else {
						if (ll_commemnnt!=null) {
							ll_commemnnt.setVisibility(View.GONE);
						}
						Intent broadcastIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
						broadcastIntent.putExtra("RecommentNew", "N");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
					}
				}catch (Exception e){
					if (ll_commemnnt!=null) {
						ll_commemnnt.setVisibility(View.GONE);
					}
				}
				}else if (ll_commemnnt!=null) {
					ll_commemnnt.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}
	/**
	 * 退出app
	 *
	 */
	private void onExit() {
		// The first press shows a toast, sets isExit, and sends message 0 to exceptionHandler
		// after 2000 ms. A press while isExit is set opens the home screen and then ends the
		// process with System.exit(0).
		if (!isExit) {
			isExit = true;
			DialogUtils.showMessage(getApplicationContext(), getString(R.string.msg_exit_click_again));
			exceptionHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(mIntent);
			System.exit(0);
		}
	}
	/**
	 * 开屏广告
	 */
	private  String ad;
	private String noAd;
	/**
	 * Nothing shows on the first run: with no stored AD_TIMEOUT_POP time, "1" is saved and the
	 * method returns. Later runs choose a region key from city, then province, then country,
	 * falling back to "ALL". Ads for that key are tried, then "ALL", and one is picked at random.
	 * A pick without an image is replaced by SyGgDao.getAd("ALL"). The ad opens only when the noAd
	 * extra is null, and the current time is saved first.
	 */
	private void popAd() {
		try {
			String ad_timestamp = AppDao.getTimeStamp(mApp.db, FollowAct.AD_TIMEOUT);
			// A missing timestamp is read as "0", which takes the first-run branch below.
			long  lastTimeSeconds =Long.valueOf(ad_timestamp==null?"0":ad_timestamp);
			long currentTimeSeconds = DateUtil.getSysTimeSecond();
			TimeStamp ts = new TimeStamp();
		   ts.seturl(FollowAct.AD_TIMEOUT);
			if (lastTimeSeconds<=0) {
				ts.setLts("1");
				AppDao.saveTimeStamp(mApp.db, ts);
				return;
			}
			String city = "ALL";
			List<AdData> adList=null;
			LocationData latestLocation = LocationDataDao.getLatestLocation(mApp.db);
			if (latestLocation != null) {
				if (!TextUtils.isEmpty(latestLocation.getCity())) {
					city = latestLocation.getCity();
				} else if (!TextUtils.isEmpty(latestLocation.getProv())) {
					city = latestLocation.getProv();
				} else if (!TextUtils.isEmpty(latestLocation.getCty())) {
					city = latestLocation.getCty();
				}
			}
			adList = SyGgDao.getAllAd(mApp.db,city);
			if (adList == null || (adList != null && adList.size() == 0)) {
				adList = SyGgDao.getAllAd(mApp.db, "ALL");
			}
			if (adList != null && adList.size() > 0) {
				Random random = new Random();
				int index = random.nextInt(adList.size());
				AdData adData = adList.get(index);
				if (adData==null||StringUtils.isEmpty(adData.getImg())){
					adData=SyGgDao.getAd(mApp.db,"ALL");
				}
				if (adData != null && adData.getImg() != null) {
					if (noAd==null) {
						ts.setLts(String.valueOf(currentTimeSeconds));
						AppDao.saveTimeStamp(mApp.db, ts);
						Intent adIntent = new Intent(mContext, AdAct.class);
						adIntent.putExtra("ad", adData);
						startActivity(adIntent);
						overridePendingTransition(0, 0);
					}
				}
			}
		}catch (Exception e){
			Log.i(TAG,"",e);
		}
	}
	/**
	 * Key under which AppDao keeps the time of the last open-screen ad.
	 */
	public static final String  AD_TIMEOUT ="AD_TIMEOUT_POP";
	/**
	 * Set on the first eligible resume, so popAd runs at most once per activity instance.
	 */
	private  boolean isAd=false;

	/**
	 * 举报
	 */
	private static final String SY_TOKEN_API = "/passport/anony/token";
	private static final String SY_TOP_API = "/god/group/121515";
	/**
	 * Runs only with a stored token and no popup already shown. A reply without "popupUrl" throws
	 * JSONException, which is printed and leaves the popup closed. showReport is set before the
	 * view opens.
	 */
	public void getReportData(){
		if (LoginDao.getToken(ViewHolderUtils.getDb())!=null) {
			if (!showReport) {
				FollowUtils.getReportData(mContext, new ActionCallbackListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						String popupUrl = null;
						try {
							popupUrl = data.getString("popupUrl");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (popupUrl != null) {
							showReport=true;
							showReportView(popupUrl);
						}
					}

					@Override
					public void onFailure(String errorEvent, String message) {

					}
				});
			}
		}
	}
	/**
	 * The page loads in a WebView with JavaScript on, caching off and file access off. Every link
	 * loads in the same view, and the loading animation hides when a page finishes. The back icon
	 * installs the dismiss listener that clears showReport, then dismisses.
	 */
	private  void showReportView(final String url){
		final ReportView bottomView = new ReportView(this,R.layout.layout_report_pop);
		final CusWebView wb_fee = (CusWebView) bottomView.findViewById(R.id.wb_fee);
		final ImageView iv_refresh = (ImageView) bottomView.findViewById(R.id.iv_refresh);
		iv_refresh.setImageResource(R.drawable.anim_gp_fee_load);
		AnimationDrawable gpFeeLoad = (AnimationDrawable) iv_refresh.getDrawable();
		gpFeeLoad.start();
		WebSettings webSettings = wb_fee.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(false);
		if (url!=null) {
			wb_fee.loadUrl(url);
		}
		wb_fee.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wb_fee.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				iv_refresh.setVisibility(View.GONE);
			}
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
															  String url) {
				return super.shouldInterceptRequest(view, url);
			}
		});
		bottomView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomView.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(Object data) {
						showReport = false;
					}
				});
				bottomView.dismiss();
			}
		});
		bottomView.show();
	}
}
