/*
 * Shows the followed group list as a RecyclerView backed by the shared field groupList, plus a
 * header with scan, add-menu and wallet-balance title. onCreate reads the stored login to set
 * token_type ("anony" marks a tourist), and onCreateView binds views, builds the popup menu, and
 * registers a local and a network receiver. When a login exists it also starts the hidden-id fetch
 * and the balance fetch. showData marks hidden groups inactive, fetches a tourist token or follow
 * list when the local table is empty, then reloadListData refills groupList from GpDao on the main
 * thread and updateCreateTip toggles the create banner. Broadcasts either reload the whole list or
 * pass one gno to didUpdateUI, which moves that entry by live, top and last-time order, while
 * hideGnos is mirrored to the server by the save and delete methods.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.Manifest;
import android.app.AlertDialog;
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
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.AddFriendsAct;
import cn.lanbebex.ldentrancetalkback.act.follow.search.SearchFollowAct;
import cn.lanbebex.ldentrancetalkback.act.follow.dopen.HomeAdapter;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.liveroom.CreateLrChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SuperGpModelDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.GroupHideResp;
import cn.lanbebex.ldentrancetalkback.model.group.SuperGpModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperCoin;
import cn.lanbebex.ldentrancetalkback.receiver.NetWorkStateReceiver;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.GroupLastMsgService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateBizService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStatePublicBizService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.x;

/**
 * @fileName: FollowFmt.java
 * @description: 关注界面
 */
public class FollowFmt extends BaseFmt implements View.OnClickListener {

	private static final String SY_TOKEN_API = "/passport/anony/token";
	private static final String SY_TOP_API = "/god/group/121515";
	/**
	 * Used as the log tag and as the tag argument of the progress helpers and
	 * DialogUtils.disProgress.
	 */
	public static final String TAG = "group";
	// 主界面视图
	private View mView;
	// 本类的Context
	private Context mContext;
	/**
	 * Holds the popup menu's row views; filled once by initItem from filterContentView.
	 */
	private FilterViewHolder fvh;
	/**
	 * Created once in onCreateView and reused by every long press; onDestroy dismisses it and sets
	 * it to null.
	 */
	private AlertDialog aDialog;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.iv_right)
	ImageView iv_right;
	@BindView(R.id.ll_no_network)
	LinearLayout ll_no_network;
	@BindView(R.id.lv_group)
	RecyclerView lv_group;
	@BindView(R.id.ll_top_create_lr)
	LinearLayout ll_top_create_lr;

	/**
	 * Registered with LocalBroadcastManager in initView and unregistered in onDestroy, so it only
	 * hears broadcasts sent through LocalBroadcastManager in this process.
	 */
	private LocalReceive localReceiver;
	/**
	 * Registered on mContext for system connectivity actions in initView; onDestroy unregisters it
	 * from the same context.
	 */
	private NetWorkStateReceiver netWorkStateReceiver;

	/**
	 * Read in onCreate and reread on the tourist-login broadcast; null means no stored login, in
	 * which case onCreateView skips the hide-id and balance requests.
	 */
	private LoginResponse loginResponse;
	/**
	 * "anony" marks a tourist session; it hides the top option on long press and, together with
	 * null, makes the add button open the login screen.
	 */
	private String token_type;

	// 自定义菜单弹窗
	private PopupWindow pw;
	/**
	 * Inflated once; every PopupWindow built by showItemMenu wraps this same view, so the
	 * listeners set in initItem stay attached across popups.
	 */
	private View filterContentView;

	// 加载界面的滚动视图
	private LinearLayoutManager mLayoutManager;
	// 滚动视图的列表适配器
	private HomeAdapter mAdapter;
	// 在一些操作时保存当前集团信息
	private SyLR chooseGp;
	// 主界面集团列表
	private List<SyLR> groupList = new ArrayList<>();
	//组队界面需要隐藏的组队id列表
	private List<String> hideGnos = new ArrayList<>();

	private MyProgressDialog myProgressDialog;
	/**
	 * True while getLoginToken is fetching a token and follow list; onResume and the tourist
	 * branch of showData skip their loading while it is set, and every callback path of that
	 * fetch, plus the update-finish broadcast, clears it.
	 */
	private boolean isLoadingGroup = false;

	/**
	 * On result code 6002 it waits 5000 ms, rereads the login and sets the alias again with itself
	 * as callback, so repeated 6002 results keep retrying every five seconds; other nonzero codes
	 * are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0://设置成功
					Log.i(TAG, "Set tag and alias success");
					break;
				case 6002://设置超时
					Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
					// The Handler is built on the thread that delivers this callback and the retry
					// runs there after 1000 * 5 = 5000 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The login is reread here rather than captured, so a push id stored
							// in the meantime is the one used.
							LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
							if (loginResponse != null && loginResponse.getPush_id() != null) {
								//设置别名
								JPushInterface.setAliasAndTags(MyApp.getContext(), loginResponse.getPush_id(), null, mAliasCallback);
								//唤醒推送
								JPushInterface.resumePush(MyApp.getContext());
							}
						}
					}, 1000 * 5);

					break;
				default:
					Log.e(TAG, "Failed with errorCode = " + code);
			}

		}

	};

	/**
	 * Runs before onCreateView, so token_type is already known when onClick and showData first
	 * read it; without stored login info it stays null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取loginResponse,通过loginResponse获取token_type
		loginResponse = LoginDao.getLoginInfo(mApp.db);
		if (loginResponse != null && loginResponse.getToken_type() != null) {
			token_type = loginResponse.getToken_type();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflated without a parent, so the layout's root params are not applied against the
		// container.
		mView = inflater.inflate(R.layout.fmt_main_follow, null);
		//供使用注解的butterknife使用
		ButterKnife.bind(this, mView);
		//生成界面头部左右两个图片的资源
		iv_left.setImageResource(R.drawable.icon_nav_left_sao);
		iv_right.setImageResource(R.drawable.ic_nav_add);
		// Only created here; the long-press handler shows it first and then sets its content view
		// on the window.
		aDialog = new AlertDialog.Builder(mContext).create();
		filterContentView = LayoutInflater.from(getActivity()).inflate(R.layout.group_type_menu, null);
		// Must run before the menu can be shown, because the row listeners it sets dismiss the pw
		// field that showItemMenu assigns.
		initItem(filterContentView);
		initView();//执行界面的初始化方法
		// 请求隐藏的组队id列表
		if (loginResponse != null) {
			// The hide-id request's success callback calls showData, so on first creation the list
			// is drawn only after that request returns; on failure the list waits for onResume or
			// a broadcast.
			getGroupHideData();    // 所有的显示都在这个回调方法里
			// 请求统一钱包余额信息
			getWelletLeft();
		}
		return mView;
	}

	// 主界面的信息初始化
	private void initView() {

		// 将界面头部的标题初始化
		super.initView(getActivity().getResources().getString(R.string.lb_follow_title), tv_title, null, null, mView);
		// 设置右侧图标
		iv_right.setImageResource(R.drawable.ic_nav_add);
		// 显示或隐藏网络异常的背景提示图
		if (!mApp.isNetworkConnected()) {
			// Initial state only; later changes come from the ACTION_DALVADEX_NO_NET and
			// ACTION_DALVADEX_NET broadcasts handled in LocalReceive.
			ll_no_network.setVisibility(View.VISIBLE);
		} else {
			ll_no_network.setVisibility(View.GONE);
		}

		// 点击事件的监听
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		// 将滚动列表适配器与滚动列表绑定
		mLayoutManager = new LinearLayoutManager(mContext);
		lv_group.setLayoutManager(mLayoutManager);
		// The adapter receives the groupList object itself; the rest of the fragment only clears,
		// fills, inserts into and removes from that same list and then calls notifyDataSetChanged,
		// so the field must never be reassigned.
		mAdapter = new HomeAdapter(mApp, getActivity(), groupList);
		lv_group.setAdapter(mAdapter);
		// 设置滚动列表的原始点击事件
		mAdapter.setOnItemClickListener(new MyOnItemClickListener());

		// Every action added below is handled in LocalReceive; actions it does not match by name
		// fall through to the per-gno update path.
		localReceiver = new LocalReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP");
		// This action string ends with a space, and the handle* methods compare against the same
		// spaced string, so both spellings must stay identical for draft refreshes to match.
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_CLICK");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
		// This action uses a different prefix from the others; LocalReceive compares against
		// exactly this string.
		intentFilter.addAction("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK");
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");

		LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);

		// The network receiver is only created once per fragment instance and reused if initView
		// runs again.
		if (netWorkStateReceiver == null) {
			netWorkStateReceiver = new NetWorkStateReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered on the activity context; registering twice without unregistering would add a
		// second registration of the same receiver.
		mContext.registerReceiver(netWorkStateReceiver, filter);
	}

	/**
	 * Requires chooseGp to be set first, which the item click listener does; when the group has
	 * unread messages it resets the stored count and broadcasts the gno so other screens can
	 * update, then opens the chat room.
	 */
	private void enterChatAct() {
		if (chooseGp.getUnRead() > 0) {
			GpDao.updateReadCountGroup(mApp.db, chooseGp.getGno());
			Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
			intent.putExtra("gno", chooseGp.getGno());
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
		LoadChatDataUtils.enterRoom(mContext, chooseGp.getGno(), null);
	}

	@Override
	public void onClick(View v) {
		// iv_right opens login for null or "anony" token types and the add menu otherwise; iv_left
		// opens the scanner once camera permission is held, otherwise requests it with code 321,
		// which onRequestPermissionsResult checks.
		switch (v.getId()) {
			case R.id.iv_right:
				if (token_type == null || (!StringUtils.isEmpty(token_type) && "anony".equals(token_type))) {
					startActivity(new Intent(getActivity(), LoginAct.class));
				} else {
					showItemMenu();
				}
				break;
			case R.id.iv_left:
				if (!PermissionUtils.hasCanRecordVideo(mContext)) {
					//调用android 6.0以上的动态权限申请
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] permissions = new String[]{Manifest.permission.CAMERA};
						// The result arrives in onRequestPermissionsResult, which opens the
						// scanner on grant.
						requestPermissions(permissions, 321);
					} else
						toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				} else {
					// 防止重复打开扫码界面
					if (ValUtils.isShowScanCode)
						return;
					// The global flag is set before starting the scanner, so a second tap returns
					// early until the flag is cleared.
					ValUtils.isShowScanCode = true;
					startActivity(new Intent(getActivity(), RichScanAct.class));
				}

				break;
			case R.id.iv_search_id:
				startActivity(new Intent(mContext, SearchFollowAct.class));
				// Besides opening search, a trace service is started with act "TAP_SEARCH" to
				// record the tap.
				Intent serStateIntent = new Intent(mContext, ClickActionTraceService.class);
				serStateIntent.putExtra("act", "TAP_SEARCH");
				mContext.startService(serStateIntent);
				break;
		}

	}

	public void showItemMenu() {

		// A new PopupWindow is built on each call around the shared filterContentView, with focus
		// and outside touch so a tap outside closes it.
		pw = new PopupWindow(filterContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);// 可以点击外部关闭弹框
		pw.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cartoon_right));
		// 设定透明度
		backgroundAlpha(0.5f);
		pw.setOnDismissListener(new PoponDismissListener());
		pw.setAnimationStyle(R.style.AnimationFade_Right);
		// Offsets of -40 and -5 pixels shift the popup left of and slightly up into the right
		// header icon.
		pw.showAsDropDown(iv_right, -40, -5);

	}

	/**
	 * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque), and
	 * reapplies the attributes so the change takes effect.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Only the text and layout fields are looked up by initItem; the image fields are left null
	 * there.
	 */
	public class FilterViewHolder {
		ImageView iv_hint_create_group;
		ImageView iv_hint_add_friend;
		ImageView iv_welcome;
		LinearLayout ll_add_friend;
		LinearLayout ll_launch_group;
		LinearLayout ll_enter_broadcast_room;
		LinearLayout ll_my_scan;
		TextView tv_launch_group;
		TextView tv_add_friend;
		TextView tv_my_scan;
		TextView tv_enter_broadcast_room;
	}

	/**
	 * Each row starts its screen and then dismisses pw; the rows are inside the popup, so pw has
	 * always been assigned by showItemMenu when they are tapped.
	 */
	public void initItem(View rootView) {

		fvh = new FilterViewHolder();
		fvh.tv_launch_group = (TextView) rootView.findViewById(R.id.tv_launch_group);
		fvh.tv_add_friend = (TextView) rootView.findViewById(R.id.tv_add_friend);
		fvh.tv_my_scan = (TextView) rootView.findViewById(R.id.tv_my_scan);
		fvh.tv_enter_broadcast_room = (TextView) rootView.findViewById(R.id.tv_enter_broadcast_room);

		fvh.ll_enter_broadcast_room = (LinearLayout) rootView.findViewById(R.id.ll_enter_broadcast_room);
		fvh.ll_launch_group = (LinearLayout) rootView.findViewById(R.id.ll_launch_group);
		fvh.ll_add_friend = (LinearLayout) rootView.findViewById(R.id.ll_add_friend);
		fvh.ll_my_scan = (LinearLayout) rootView.findViewById(R.id.ll_my_scan);

		fvh.ll_enter_broadcast_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CreateLrAct.class));
				pw.dismiss();
			}
		});

		fvh.ll_launch_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.isShowing();
				}

				Intent intent = new Intent(getActivity(), CreateLrChatAct.class);
				startActivity(intent);
				pw.dismiss();
			}
		});

		fvh.ll_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null) {
					pw.isShowing();
				}

				Intent intent = new Intent(getActivity(), AddFriendsAct.class);
				startActivity(intent);
				pw.dismiss();
			}
		});

		fvh.ll_my_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the permission check so a permission dialog or
				// scanner does not appear behind the dimmed window.
				if (pw != null) {
					if (pw.isShowing())
						pw.dismiss();
				}
				// Same camera flow as the left header icon: request code 321 on API 23 and above,
				// a settings dialog below it, and the global flag guarding against a second
				// scanner.
				if (!PermissionUtils.hasCanRecordVideo(mContext)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] permissions = new String[]{Manifest.permission.CAMERA};
						requestPermissions(permissions, 321);
					} else
						toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				} else {
					if (ValUtils.isShowScanCode)
						return;
					ValUtils.isShowScanCode = true;
					Intent intent = new Intent(getActivity(), RichScanAct.class);
					startActivity(intent);
				}

			}
		});

	}

	public class PoponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming applied in showItemMenu.
			backgroundAlpha(1f);

		}
	}

	/**
	 * Every hidden gno is first marked inactive in the database so it is excluded from the list
	 * read below. Without a stored token it only starts the tourist token fetch; with one it reads
	 * the local list and either refreshes it straight away or, when empty, fetches the follow list
	 * first.
	 */
	private void showData() {
		if (hideGnos != null && hideGnos.size() > 0) {
			for (int i = 0; i < hideGnos.size(); i++) {
				GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
			}
		}
		// A null token means no session at all, so getLoginToken fetches one and reloads the list
		// itself when done.
		String pushToken = LoginDao.getToken(mApp.db);
		if (pushToken == null) {//没有token去请求,不能显示新的界面数据
			getLoginToken();
		} else {
			// The local table decides the path: non-empty means redraw from storage, empty means
			// the follow list must be fetched before anything can be shown.
			List<SyLR> list = GpDao.findSyGp(mApp.db);//有关注数据显示有关注的数据,如果无则是首次登录加载
			if (token_type != null && "anony".equals(token_type)) {        // 游客登录显示游客数据
				//当前是游客身份且本地存储对应数据大小大于0
				if (list != null && list.size() > 0) {
					// Starts the last-message service before the reload; the list is rebuilt again
					// when that service's finish broadcast arrives.
					loadGpNews();
					// The list reload is posted to the main thread, and MyThread updates the
					// create prompt after it.
					new Thread(new GetLocalDataThread()).start();
					//当前是游客身份本地无对应数据
				} else if ((list == null) || (list != null && list.size() == 0)) {
					//游客身份下本地无对应数据,未在加载时请求游客关注数据
					if (isLoadingGroup == false) {
						//显示转圈
						showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
						// Reached only for a tourist with no local groups and no token fetch
						// running; success redraws from storage, and failure only starts the
						// last-message service before both hide the spinner.
						FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
							@Override
							public void onSuccess(SyLrResp data) {
								// 加载本地存储的房间数据
								loadGpNews();
								new Thread(new GetLocalDataThread()).start();
								disMyProgress(TAG);
							}

							@Override
							public void onFailure(String errorCode, String message) {
								// 加载本地存储的房间数据
								loadGpNews();
								disMyProgress(TAG);
							}
						});

					}
				}
				// For tourists the create banner is shown here unconditionally; updateCreateTip
				// may hide it later once the list is reloaded.
				ll_top_create_lr.setVisibility(View.VISIBLE);
			} else {        // 普通用户显示关注数据
				//list获取的是本地的数据,非游客身份且本地有存储数据
				if (list != null && list.size() > 0) {
					// A logged-in user with local data redraws from storage after starting the
					// last-message service.
					loadGpNews();
					new Thread(new GetLocalDataThread()).start();
					//非游客身份且本地无对应数据
				} else if ((list == null) || (list != null && list.size() == 0)) {
					// This spinner is not dismissed in the callbacks below; the
					// ACTION_GROUP_UPDATE_FINISH handler in LocalReceive dismisses it and resets
					// isLoadingGroup.
					showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
					FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
						@Override
						public void onSuccess(SyLrResp data) {
							new Thread(new GetLocalDataThread()).start();
							// 调用服务加载本地存储的房间数据
							Intent reive = new Intent(mContext, GroupReceiveService.class);
							// The "load" extra of "Y" is sent on both success and failure, so
							// GroupReceiveService loads groups for the logged-in user either way.
							reive.putExtra("load", "Y");    // 普通人群的加载
							mContext.startService(reive);
						}

						@Override
						public void onFailure(String errorCode, String message) {
							// 调用服务加载本地存储的房间数据
							Intent reive = new Intent(mContext, GroupReceiveService.class);
							reive.putExtra("load", "Y");    // 普通人群的加载
							mContext.startService(reive);

						}
					});
					// 调用服务刷新加载最新的消息
					loadGpNews();
				}
			}
		}
	}

	/**
	 * The dialog is created on the first call only, so msgInfo sets its text once and later calls
	 * keep that text; each call reapplies the outside-touch setting and transparent background and
	 * shows it only if hidden.
	 */
	public void showMyProgressWithContent(String tag, Context mContext, String msgInfo, boolean isCalcel) {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(mContext, msgInfo, true);
		}
		//点击dialog外部时转圈的dialog是否消失
		myProgressDialog.setCanceledOnTouchOutside(isCalcel);
		//转圈的背景界面透明化处理
		myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//未显示时才显示
		if (!myProgressDialog.isShowing()) myProgressDialog.show();
	}

	/**
	 * Only dismisses; the instance is kept so the next showMyProgressWithContent reuses it.
	 */
	public void disMyProgress(String tag) {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Marks loading, shows the spinner and fetches a tourist token. On success it fetches the
	 * follow list and starts the three message-button services without waiting for that list; the
	 * list's success sets the push alias, reports the push device, and reloads, while every
	 * failure path clears the flag and hides the spinner.
	 */
	private void getLoginToken() {
		isLoadingGroup = true;
		//没有token时显示对应请求的转圈
		showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
		//请求游客身份token
		FollowUtils.getLoginToken(mContext, new ActionCallbackListener<LoginResponse>() {

			@Override
			public void onSuccess(LoginResponse data) {
				FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {

					@Override
					public void onSuccess(SyLrResp data) {
						LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
						if (loginResponse != null && loginResponse.getPush_id() != null) {
							// Alias registration goes to MiPushClient when StringUtils.isXiaoMi()
							// is true and to JPush otherwise, where push is also resumed.
							if (StringUtils.isXiaoMi()) {
								MiPushClient.setAlias(MyApp.getContext(), loginResponse.getPush_id(), null);
							} else {
								JPushInterface.setAliasAndTags(MyApp.getContext(), loginResponse.getPush_id(), null, mAliasCallback);
								JPushInterface.resumePush(MyApp.getContext());
							}
						}
						//重新上报推送设备信息
						if (StringUtils.isXiaoMi()) {
							LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "Y", "N");
						} else {
							if (MyApp.getInstance().huaweiToken != null) {
								LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), MyApp.getInstance().huaweiToken, "N", "N");
							} else {
								LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "N", "N");
							}
						}
						// 加载本地存储的房间数据
						new Thread(new GetLocalDataThread()).start();
						isLoadingGroup = false;
						disMyProgress(TAG);
					}

					@Override
					public void onFailure(String errorCode, String message) {
						isLoadingGroup = false;
						disMyProgress(TAG);
					}
				});

				// 启动消息按钮状态服务
				mContext.startService(new Intent(mContext, MsgBtnStateService.class));
				mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
				mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
			}

			@Override
			public void onFailure(String errorCode, String message) {
				isLoadingGroup = false;
				disMyProgress(TAG);

			}
		});
	}

	//绑定有数据的时候的播报创建文本提示信息
	private void updateCreateTip() {
		// With an empty list the banner is left in whatever state it had, and the adapter is not
		// refreshed here.
		if (groupList == null || groupList.size() <= 0)
			return;
		mAdapter.notifyDataSetChanged();
		// The banner is hidden once the database reports the user's own live room and shown
		// otherwise; this check reads through ViewHolderUtils.getDb() rather than mApp.db.
		if (GpDao.findMyLr(ViewHolderUtils.getDb())) {
			ll_top_create_lr.setVisibility(View.GONE);
		} else {
			ll_top_create_lr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The worker thread only posts work to the main looper, so reloadListData and the adapter
	 * refresh run on the UI thread. MyThread then posts updateCreateTip 100 ms later, so it lands
	 * after the reload posted here.
	 */
	public class GetLocalDataThread implements Runnable {
		@Override
		public void run() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					reloadListData();
					mAdapter.notifyDataSetChanged();
				}
			});
			try {
				new Thread(new MyThread()).start();
			} catch (Exception e) {
				return;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delays updateCreateTip by 100 ms on the main looper so the banner check sees the list filled
	 * by the preceding reload.
	 */
	public class MyThread implements Runnable { // thread
		@Override
		public void run() {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { // 使用Handler的postDelayed方法,100毫秒后在主线程执行代码
				@Override
				public void run() {
					updateCreateTip();
				}
			}, 100);
		}
	}

	/**
	 * Marks hidden groups inactive, then replaces groupList with the database rows; an empty or
	 * null result leaves the current list untouched.
	 */
	private void reloadListData() {
		//先将隐藏的组队置为非活动
		if (hideGnos != null && hideGnos.size() > 0) {
			for (int i = 0; i < hideGnos.size(); i++) {
				GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
			}
		}
		List<SyLR> list = GpDao.findSyGp(mApp.db);
		//然后取出剩余的数据添加到显示的列表子中
		if (list != null && list.size() > 0) {
			groupList.clear();
			groupList.addAll(list);

			// 去除gno重复的条目
			try {
				// Keeps the first entry per gno, scanning j from the end so removals do not shift
				// unchecked indexes. Example: gnos A,B,A,C,B; i=0 removes the A at index 2 giving
				// A,B,C,B; i=1 removes the last B giving A,B,C; entries whose gno is null are
				// never removed.
				for (int i = 0; i < groupList.size() - 1; i++) {
					for (int j = groupList.size() - 1; j > i; j--) {
						if (groupList.get(j).getGno() != null) {
							if (groupList.get(j).getGno().equals(groupList.get(i).getGno())) {
								groupList.remove(j);
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Only starts GroupLastMsgService; the list is rebuilt when the
	 * ACTION_GROUP_UPDATE_LAST_MSG_FINISH broadcast is received.
	 */
	private void loadGpNews() {
		Intent i = new Intent(mContext, GroupLastMsgService.class);
		mContext.startService(i);
	}

	/**
	 * Calls showData on every resume unless a token fetch is running or no token is stored.
	 * Tourists then get the list refilled directly from storage, or a follow-list fetch with empty
	 * callbacks when storage is empty; last messages are always requested.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isLoadingGroup) {
			//有token时才显示数据
			String pushToken = LoginDao.getToken(mApp.db);
			if (pushToken != null) {
				showData();
			}
		}

		if (token_type != null && "anony".equals(token_type)) {
			List<SyLR> list = GpDao.findSyGp(mApp.db);
			if (list != null && list.size() > 0) {
				groupList.clear();
				groupList.addAll(list);
				mAdapter.notifyDataSetChanged();
			} else if ((list == null) || (list != null && list.size() == 0)) {
				FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {

					@Override
					public void onSuccess(SyLrResp data) {
					}

					@Override
					public void onFailure(String errorCode, String message) {
					}
				});
			}
		}
		// 加载最新的消息
		loadGpNews();
	}


	@Override // 当界面隐藏或者显示的时候调用这个方法
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Unregisters both receivers from the contexts they were registered on, closes the reusable
	 * long-press dialog and clears the DialogUtils progress under TAG.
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
		DialogUtils.disProgress(TAG);
	}

	/**
	 * Checks actions in order and returns after each matching handler. Actions with no handler of
	 * their own, such as ACTION_GROUP_UPDATE, INACTIVE, the draft action, SY_CLICK and the two top
	 * actions, reach the gno-based path at the end; ACTION_GROUP_DELETE is handled here and never
	 * reaches didUpdateUI.
	 */
	protected class LocalReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Head image edits are received but deliberately ignored by this list.
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG".equals(intent.getAction())) {
				return;
			}
			// After a tourist login, the hide-id request (whose success calls showData) redraws
			// the list, token_type is refreshed, the message-button services start and the balance
			// is requested.
			if ("com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN".equals(intent.getAction())) {
				//请求隐藏的组队id列表
				getGroupHideData();
				loginResponse = LoginDao.getLoginInfo(mApp.db);
				if (loginResponse != null && loginResponse.getToken_type() != null) {
					token_type = loginResponse.getToken_type();
				}
				// 启动消息按钮状态服务
				getActivity().startService(new Intent(mContext, MsgBtnStateService.class));
				getActivity().startService(new Intent(mContext, MsgBtnStateBizService.class));
				getActivity().startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
				//请求统一钱包余额信息
				getWelletLeft();
				return;
			}
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH".equals(intent.getAction())) {
				// The full reload also ends any loading state: both spinners are closed and
				// isLoadingGroup is cleared so onResume loads again.
				showData();
				mAdapter.notifyDataSetChanged();
				DialogUtils.disProgress(TAG);
				disMyProgress(TAG);
				isLoadingGroup = false;
				return;
			}
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH".equals(intent.getAction())) {
				// Replaces the list from storage only when storage is non-empty, so a transiently
				// empty table does not blank the screen.
				List<SyLR> list = GpDao.findSyGp(mApp.db);
				if (list != null && list.size() > 0) {
					groupList.clear();
					groupList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
				return;
			}
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP".equals(intent.getAction())) {
				// Each group listed under "topGnos" is deleted and saved again with isTop "Y"; the
				// list is redrawn only when at least one such entry exists.
				List<SuperGpModel> list = SuperGpModelDao.getAllWithTp(mApp.db, "topGnos");
				if (list != null && list.size() > 0) {
					for (SuperGpModel superGpModel : list) {
						SyLR group = GpDao.getSyGp(mApp.db, superGpModel.getGno());
						if (group != null) {
							GpDao.deleteGroup(mApp.db, group.getGno());
							group.setIsTop("Y");
							GpDao.saveSyGp(mApp.db, group);
						}
					}
					showData();
					mAdapter.notifyDataSetChanged();
					DialogUtils.disProgress(TAG);
					isLoadingGroup = false;
				}
				LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
				// This local token_type shadows the field, so the field is not updated here; an
				// empty or non-"anony" type counts as a logged-in user.
				String token_type = null;
				if (loginResponse != null && loginResponse.getToken_type() != null) {
					token_type = loginResponse.getToken_type();
				}
				if (StringUtils.isEmpty(token_type) || !"anony".equals(token_type)) {
					List<SuperGpModel> listSuper = SuperGpModelDao.getAllWithTp(mApp.db, "defaultJumpGno");
					if (listSuper != null && listSuper.size() > 0) {
						SuperGpModel superGpModel = listSuper.get(0);
						// Only the first "defaultJumpGno" entry is used, and the room opens only
						// if that group exists locally.
						if (GpDao.isExistGp(mApp.db, superGpModel.getGno())) {
							LoadChatDataUtils.enterRoom(mContext, superGpModel.getGno(), null);
						}
					}
				}
				return;
			}
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(intent.getAction())) {
				// An empty or missing gno is ignored. Otherwise the group and its messages are
				// removed from storage, and the first matching list entry is removed with a
				// message chosen by its tp ("25" or "20" versus any other).
				String gno = intent.getStringExtra("gno");
				if (StringUtils.isEmpty(gno)) {
					return;
				}
				GpDao.deleteGroup(mApp.db, gno);
				MsgDao.delAllMsgByGno(mApp.db, gno);
				for (int i = 0; i < groupList.size(); i++) {
					SyLR group = groupList.get(i);
					if (group != null && group.getGno() != null && group.getGno().equals(gno)) {
						groupList.remove(group);
						mAdapter.notifyDataSetChanged();
						if (group.getTp() != null && (group.getTp().equals("25") || group.getTp().equals("20"))) {
							DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
						} else {
							DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
						}
						break;
					}
				}
				return;
			}
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET".equals(intent.getAction())) {
				// Shows the no-network banner; the next case hides it.
				ll_no_network.setVisibility(View.VISIBLE);
				return;
			}
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET".equals(intent.getAction())) {
				ll_no_network.setVisibility(View.GONE);
				return;
			}
			// 组队隐藏UI更新
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE".equals(intent.getAction())) {
				// Un-hiding: the stored group is reactivated if present, then the gno is removed
				// from hideGnos and the remaining list is sent to the server.
				String gno = intent.getStringExtra("gno");
				SyLR groupInfo = GpDao.getSyGp(x.getDb(MyApp.daoConfig), gno);
				if (groupInfo != null) {
					GpDao.updateActiveGroupWithGno(mApp.db, gno);
				}
				deleteAndSaveGroupHideData(gno);
				return;
			}
			// 广播接收到余额改变更新界面
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE".equals(intent.getAction())) {
				// 请求统一钱包余额信息
				getWelletLeft();
				// Balance changes and recommendation taps both just refetch the balance into the
				// title.
				return;
			}
			// 推荐点击后更新余额
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK".equals(intent.getAction())) {
				// 请求统一钱包余额信息
				getWelletLeft();
				return;
			}
			// 其它广播按gno刷新对应的列表条目
			final String gno = intent.getStringExtra("gno");
			// ACTION_MESSAGE_TO_TOP is renamed to ACTION_GROUP_UPDATE so the handlers reposition
			// the entry; every other action passes through unchanged.
			final String action = "cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP".equals(intent.getAction())
					? "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE" : intent.getAction();
			// Broadcasts without a gno cannot target an entry and are dropped.
			if (gno == null || gno.length() == 0) {
				return;
			}
			// Posted to the receiver's thread's looper, so the list change runs after onReceive
			// returns.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					didUpdateUI(gno, action);
				}
			});
		}

	}

	/**
	 * One pass records liveIndex (last entry with tp "25" and beMineLive 1), topIndex (last entry
	 * with isTop "Y") and gpIndex (last entry with this gno, -1 if absent). Example: L, T1, T2, A,
	 * B gives liveIndex 0 and topIndex 2. The fresh database row, not the list entry, then picks
	 * the handler; a missing row ends the update and any exception is logged.
	 */
	private void didUpdateUI(String gno, String action) {
		try {
			int gpIndex = -1;
			int liveIndex = -1;
			int topIndex = -1;
			for (int i = 0; i < groupList.size(); i++) {
				SyLR gp = groupList.get(i);
				if ("25".equals(gp.getTp())) {
					if (1 == gp.getBeMineLive()) {
						liveIndex = i;
					}
				}
				if (!StringUtils.isEmpty(gp.getIsTop())
						&& gp.getIsTop().equals("Y")) {
					topIndex = i;
				}
				if (gno.equals(gp.getGno())) {
					gpIndex = i;
				}
			}

			SyLR syGp = GpDao.getSyGp(mApp.db, gno);
			if (syGp == null) {
				return;
			}

			// 聊天群改变
			if ("25".equals(syGp.getTp()) && 1 == syGp.getBeMineLive()) {
				handleLiveGroup(gno, action, gpIndex, syGp);
				// 顶置
			} else if (!StringUtils.isEmpty(syGp.getIsTop())
					&& syGp.getIsTop().equals("Y")
					&& syGp.getBeMineLive() == 0) {
				handlToTop(gno, action, gpIndex, liveIndex, syGp);
				// 普通集团
			} else {
				handleGroup(gno, action, gpIndex, liveIndex, topIndex, syGp);
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	// 处理 聊天群改变
	private void handleLiveGroup(String gno, String action, int gpIndex,
								 SyLR syGp) {
		// For ACTION_GROUP_UPDATE it walks the leading tp "25" entries: before the first own-live
		// entry whose last time is not newer, the group moves there or is updated in place; a tp
		// "25" entry that is not own-live stops the walk with an in-place update. Example: L1(lt
		// 50), L2(lt 30), X with L2 now lt 60 and gpIndex 1: i=0 gives 60 >= 50, so L2 is removed
		// and inserted at 0, giving L2, L1, X.
		if (gpIndex >= 0) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (int i = 0; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if ("25".equals(gp.getTp())) {
						if (1 == gp.getBeMineLive()) {
							if (syGp.getLt() >= gp.getLt()) {
								if (gpIndex != i) {
									groupList.remove(gpIndex);
									mAdapter.notifyDataSetChanged();
									groupList.add(i, syGp);
									mAdapter.notifyDataSetChanged();
								} else {
									gp.setNm(syGp.getNm());
									gp.setLt(syGp.getLt());
									gp.setLtMsg(syGp.getLtMsg());
									gp.setUnRead(syGp.getUnRead());
									gp.setMsgOpenId(syGp.getMsgOpenId());
									gp.setSt("Y");
									mAdapter.notifyDataSetChanged();
								}
								return;
							}
						} else {
							SyLR coverGp = groupList.get(gpIndex);
							coverGp.setNm(syGp.getNm());
							coverGp.setLt(syGp.getLt());
							coverGp.setLtMsg(syGp.getLtMsg());
							coverGp.setUnRead(syGp.getUnRead());
							coverGp.setMsgOpenId(syGp.getMsgOpenId());
							coverGp.setSt("Y");
							mAdapter.notifyDataSetChanged();
							return;
						}
					} else {
						break;
					}
				}
				SyLR coverGp = groupList.get(gpIndex);
				coverGp.setNm(syGp.getNm());
				coverGp.setLt(syGp.getLt());
				coverGp.setLtMsg(syGp.getLtMsg());
				coverGp.setUnRead(syGp.getUnRead());
				coverGp.setMsgOpenId(syGp.getMsgOpenId());
				coverGp.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
				// Delete and inactive remove the entry; the draft action only refreshes the row.
				groupList.remove(gpIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
				groupList.remove(gpIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// An absent group is only inserted on ACTION_GROUP_UPDATE, at the same position the
			// walk above would choose, or where the walk stopped (first non-"25" entry or the
			// end).
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				int i = 0;
				for (; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if ("25".equals(gp.getTp())) {
						if (1 == gp.getBeMineLive()) {
							if (syGp.getLt() >= gp.getLt()) {
								groupList.add(i, syGp);
								mAdapter.notifyDataSetChanged();
								return;
							}
						} else {
							groupList.add(i, syGp);
							mAdapter.notifyDataSetChanged();
							return;
						}
					} else {
						break;
					}
				}
				groupList.add(i, syGp);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	// 处理 普通集团改变
	private void handleGroup(String gno, String action, int gpIndex,
							 int liveIndex, int topIndex, SyLR syGp) {
		// Ordinary groups are placed after the top block, or after the own-live entry when nothing
		// is top (liveIndex -1 gives start 0), before the first entry whose last time is not
		// newer. Example: T, A(lt 90), B(lt 40) with B now at 95: topIndex 0, start 1, 95 >= 90 at
		// i=1, so B moves to index 1, giving T, B, A.
		if (gpIndex >= 0) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				int start = 0;
				if (topIndex >= 0) {
					start = topIndex + 1;
				} else {
					start = liveIndex + 1;
				}
				for (int i = start; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if (syGp.getLt() >= gp.getLt()) {
						if (gpIndex != i) {
							groupList.remove(gpIndex);
							mAdapter.notifyDataSetChanged();
							groupList.add(i, syGp);
							mAdapter.notifyDataSetChanged();
						} else {
							gp.setNm(syGp.getNm());
							gp.setLt(syGp.getLt());
							gp.setLtMsg(syGp.getLtMsg());
							gp.setUnRead(syGp.getUnRead());
							gp.setMsgOpenId(syGp.getMsgOpenId());
							gp.setSt("Y");
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
				// Reached when no entry from start onward is older; the entry keeps its position
				// and only its fields are refreshed.
				SyLR coverGp = groupList.get(gpIndex);
				coverGp.setNm(syGp.getNm());
				coverGp.setLt(syGp.getLt());
				coverGp.setLtMsg(syGp.getLtMsg());
				coverGp.setUnRead(syGp.getUnRead());
				coverGp.setMsgOpenId(syGp.getMsgOpenId());
				coverGp.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
				groupList.remove(gpIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
				groupList.remove(gpIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// An absent ordinary group is inserted before the first entry with an older or equal
			// last time, or appended when none is found.
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				int start = 0;
				if (topIndex >= 0) {
					start = topIndex + 1;
				} else {
					start = liveIndex + 1;
				}
				for (int i = start; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if (syGp.getLt() >= gp.getLt()) {
						groupList.add(i, syGp);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(groupList.size(), syGp);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	// 处理 顶置改变
	private void handlToTop(String gno, String action, int gpIndex,
							int liveIndex, SyLR syGp) {
		// didUpdateUI only routes here when the stored row has isTop "Y", so the check in the loop
		// passes on its first step and the group goes to liveIndex + 1. Example: L, A, T with T
		// updated: gpIndex 2, i=1, so T is moved to 1, giving L, T, A. If liveIndex + 1 is past
		// the end, the loop does not run: a present entry is updated in place and an absent one is
		// appended.
		int start = liveIndex;
		if (gpIndex >= 0) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (int i = start + 1; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if (syGp.getIsTop().equals("Y")) {
						if (gpIndex != i) {
							groupList.remove(gpIndex);
							mAdapter.notifyDataSetChanged();
							groupList.add(i, syGp);
							mAdapter.notifyDataSetChanged();
						} else {
							gp.setNm(syGp.getNm());
							gp.setLt(syGp.getLt());
							gp.setLtMsg(syGp.getLtMsg());
							gp.setUnRead(syGp.getUnRead());
							gp.setMsgOpenId(syGp.getMsgOpenId());
							gp.setSt("Y");
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
				SyLR coverGp = groupList.get(gpIndex);
				coverGp.setNm(syGp.getNm());
				coverGp.setLt(syGp.getLt());
				coverGp.setLtMsg(syGp.getLtMsg());
				coverGp.setUnRead(syGp.getUnRead());
				coverGp.setMsgOpenId(syGp.getMsgOpenId());
				coverGp.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE".equals(action)) {
				groupList.remove(gpIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE".equals(action)) {
				groupList.remove(gpIndex);
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (int i = start + 1; i < groupList.size(); i++) {
					if (syGp.getIsTop().equals("Y")) {
						groupList.add(i, syGp);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(groupList.size(), syGp);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	//获取隐藏组队id(绑定隐藏列表的前置)
	public void getGroupHideData() {
		// A comma-separated reply replaces hideGnos; a reply without a comma is appended without
		// clearing, including when getGnos() is null. Success always ends with showData; failure
		// does nothing, so the first draw then depends on onResume or a broadcast.
		FollowUtils.getGroupHideData(mContext, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				if (data.getGnos() != null && data.getGnos().indexOf(",") > -1) {
					String[] ids = data.getGnos().split(",");
					if (ids != null && ids.length > 0) {
						hideGnos.clear();
						for (int i = 0; i < ids.length; i++) {
							hideGnos.add(ids[i]);
						}
					}
				} else {//只有单个组队id
					hideGnos.add(data.getGnos());
				}
				showData();
			}

			@Override
			public void onFailure(String errorCode, String message) {
			}
		});

	}

	//存储组队id(存储隐藏并移除)
	public void saveGroupHideData(String gnos) {
		// A gno already in hideGnos is not sent again. Otherwise it is appended and the whole list
		// is joined with commas, e.g. a, b plus c gives "a,b,c", and sent; the server's reply then
		// replaces the local list, and on failure the local append stays.
		boolean hasSave = false;
		for (int i = 0; i < hideGnos.size(); i++) {
			if (hideGnos.get(i) != null && gnos != null && hideGnos.get(i).equals(gnos)) {
				hasSave = true;
				break;
			}
		}
		if (hasSave)
			return;
		hideGnos.add(gnos);
		String allgnos = "";
		for (int i = 0; i < hideGnos.size(); i++) {
			if (i == 0) {
				allgnos = hideGnos.get(i);
			} else {
				allgnos = allgnos + "," + hideGnos.get(i);
			}
		}
		FollowUtils.saveGroupHideData(mContext, allgnos, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				if (data.getGnos() != null) {
					if (data.getGnos().indexOf(",") > -1) {
						String[] ids = data.getGnos().split(",");
						if (ids != null && ids.length > 0) {
							hideGnos.clear();
							for (int i = 0; i < ids.length; i++) {
								hideGnos.add(ids[i]);
							}
						}
					} else {//只有单个组队id
						hideGnos.clear();
						hideGnos.add(data.getGnos());
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {
			}
		});
	}

	//取消隐藏并重新存储组队id
	public void deleteAndSaveGroupHideData(String gnos) {
		// Removes the first match of gnos from hideGnos and sends the remaining ids joined with
		// commas; a gno not in the list sends nothing. A non-null server reply replaces the local
		// list, either as the split ids or as a single id.
		if (gnos == null) {
			return;
		}
		boolean hasSave = false;
		if (hideGnos.size() > 0) {
			for (int i = 0; i < hideGnos.size(); i++) {
				if (hideGnos.get(i) != null && gnos != null && hideGnos.get(i).equals(gnos)) {
					hideGnos.remove(i);
					hasSave = true;
					break;
				}
			}
		}
		if (!hasSave)
			return;
		String allgnos = "";
		for (int i = 0; i < hideGnos.size(); i++) {
			if (i == 0) {
				allgnos = hideGnos.get(i);
			} else {
				allgnos = allgnos + "," + hideGnos.get(i);
			}
		}
		FollowUtils.deleteAndSaveGroupHideData(mContext, allgnos, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				if (data.getGnos() != null) {
					if (data.getGnos().indexOf(",") > -1) {
						String[] ids = data.getGnos().split(",");
						if (ids != null && ids.length > 0) {
							hideGnos.clear();
							for (int i = 0; i < ids.length; i++) {
								hideGnos.add(ids[i]);
							}
						}
					} else {//只有单个组队id
						hideGnos.clear();
						hideGnos.add(data.getGnos());
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {
			}
		});
	}

	// 内部类.群组列表的点击事件
	private class MyOnItemClickListener implements HomeAdapter.OnItemOnClickListener {
		//滚动列表中某个条目的点击事件
		@Override
		public void onItemOnClick(View view, int dex) {
			// 获取点击的集团gno
			String selectGno = groupList.get(dex).getGno();
			// The adapter position dex is used to read a gno, and the entry is then looked up
			// again by that gno (first match) before it becomes chooseGp and the chat opens; a
			// null gno ignores the tap.
			if (selectGno != null) {
				// 获取点击的集团SyLR
				if (groupList == null || groupList.size() <= 0)
					return;
				SyLR gps = null;
				for (int i = 0; i < groupList.size(); i++) {
					if (selectGno.equals(groupList.get(i).getGno())) {
						gps = groupList.get(i);
						break;
					}
				}
				if (gps == null)
					return;
				chooseGp = gps;
				enterChatAct();
			}
		}

		//滚动列表中某个条目的长按点击事件
		@Override
		public void onItemLongOnClick(View view, final int dex) {
			// Finds the first entry with the pressed gno and its position; entries with tp "99"
			// get no menu. The shared dialog is shown before its content view is set on the
			// window, and the top option and its divider are hidden for own-live groups and
			// tourists.
			if (groupList.size() <= 0) {
				return;
			}
			//点击根据对应position的gno去查找SyLR
			if (groupList.size() <= 0) return;
			SyLR groupInfo = groupList.get(dex);
			String selectGno = groupInfo.getGno();
			SyLR gps = null;
			int position = -1;
			for (int i = 0; i < groupList.size(); i++) {
				if (selectGno.equals(groupList.get(i).getGno())) {
					gps = groupList.get(i);
					position = i;
					break;
				}
			}
			if (gps == null)
				return;
			if (gps != null && ("99".equals(gps.getTp()))) {
				return;
			}

			//界面滚动点击处理逻辑
			aDialog.show();

			aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
			aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView tv_to_top = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
			TextView tv_del = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
			View tv_del_local_line = aDialog.getWindow().findViewById(R.id.tv_del_local_line);

			if (groupInfo.getBeMineLive() == 1 || (token_type != null && "anony".equals(token_type))) {
				tv_to_top.setVisibility(View.GONE);
				tv_del_local_line.setVisibility(View.GONE);
			} else {
				tv_to_top.setVisibility(View.VISIBLE);
				tv_del_local_line.setVisibility(View.VISIBLE);
			}

			// The tag records the current top state, "Y" or "N", so the click handler below knows
			// which way to toggle.
			if (groupInfo.getIsTop() != null && "Y".equals(groupInfo.getIsTop())) {
				tv_to_top.setText(getString(R.string.lb_cancel_top));
				tv_to_top.setTag("Y");
			} else {
				tv_to_top.setText(getString(R.string.lb_to_top));
				tv_to_top.setTag("N");
			}

			final SyLR gp = gps;
			tv_to_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					// Toggles both the stored row and the in-memory entry, refreshes, then runs
					// didUpdateUI with ACTION_GROUP_UPDATE so the entry moves into or out of the
					// top block.
					if (tag != null && "Y".equals(tag)) {
						// 点击后取消置顶
						SyLR topGp = GpDao.getSyGp(mApp.db, gp.getGno());
						topGp.setIsTop("N");
						gp.setIsTop("N");
						GpDao.updateTop(mApp.db, gp.getGno(), "N");
					} else {
						// 点击后设置置顶
						SyLR topGp = GpDao.getSyGp(mApp.db, gp.getGno());
						topGp.setIsTop("Y");
						gp.setIsTop("Y");
						GpDao.updateTop(mApp.db, gp.getGno(), "Y");
					}
					mAdapter.notifyDataSetChanged();
					didUpdateUI(gp.getGno(), "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");

					if (aDialog != null) {
						if (aDialog.isShowing()) {
							aDialog.dismiss();
						}
					}

				}
			});
			final int pos = position;
			tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding records the gno in hideGnos and on the server, marks the group
					// inactive in storage, and removes the position captured when the menu opened,
					// as long as it is still within the list.
					saveGroupHideData(gp.getGno());
					GpDao.updateInactiveGroup(mApp.db, gp.getGno());
					if (groupList.size() > 0 && pos < groupList.size()) {
						groupList.remove(pos);
						mAdapter.notifyDataSetChanged();
					}
					aDialog.dismiss();
				}
			});
		}
	}

	//请求统一钱包余额信息
	private void getWelletLeft() {
		// On success the coin text is appended to the follow title; isAdded() guards against
		// writing to views after the fragment has left its activity, and failure leaves the title
		// unchanged.
		FollowUtils.getWelletLeft(mContext, new ActionCallbackListener<RedpaperCoin>() {
			@Override
			public void onSuccess(RedpaperCoin redpaperCoin) {
				if (isAdded() && !StringUtils.isEmpty(redpaperCoin.getCoinStr())) {
					String title = getResources().getString(R.string.lb_follow_title);
					if (isAdded()) {
						tv_title.setText(title + redpaperCoin.getCoinStr().toString());
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {

			}
		});
	}

	/**
	 * 申请拍照权限后的回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults 多个权限的授权结果，0表示成功，-1表示拒绝
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 321, used by both scan entry points, is handled: a denied camera
		// permission opens the settings dialog, and a grant opens the scanner directly without
		// setting ValUtils.isShowScanCode.
		if (grantResults.length > 0) {
			if (321 == requestCode) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				} else {
					Intent intent = new Intent(getActivity(), RichScanAct.class);
					startActivity(intent);
				}
			}
		}
	}
}
