/*
 * Shows one conversation, chosen by the "gno" extra, as a scrolling message list with a text
 * input, a hold-to-talk record button and shortcuts that open SendRedpAct, the location and link
 * screens, and NewCreateTwAct. Messages are read from the local database in pages of at most 20
 * into msgs, which GpChatAdapter renders. Network fetches through LoadChatDataUtils serve only as
 * a cue to re-read the database: newer messages are fetched on open, older ones when the user
 * scrolls to the top. A LocalBroadcastManager receiver registered in bindData applies most later
 * changes, such as refreshes after sending, item updates and removals, audio playback and
 * recording results, renames, dismissal and admin gag notices. onCreate must load gp before
 * createView and bindData run, and onResume runs the fee check for conversations whose tp is 20 or
 * 25.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.SendRedpAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.send.SendMsgPushFmt;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LiveRoomSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.GpSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.GpSingleSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GpDialogUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.AndroidBug5497Workaround;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.AppManager;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.GroupPayment;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.GroupDownVideoService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualProService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.utils.AutoHorizontalScrollTextView;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;
import cn.lanbebex.ldentrancetalkback.utils.chatutils.ChatFeeUtils;
import cn.lanbebex.ldentrancetalkback.utils.likeUtils.LikeUtils;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 聊天界面
 */
@SuppressLint("NewApi")
public class GroupChatAct extends BaseAct implements View.OnClickListener,SoftKeyboardUtil.OnSoftKeyboardChangeListener{
	/**
	 * Also used as the key for this screen's progress dialogs.
	 */
	public static final String TAG = "GroupChatAct";
	public static final int PayForGoods = 20002;
	/**
	 * Request code for ChargeAct when it is opened from a fee or balance dialog; a RESULT_OK
	 * return reruns checkPayment so the fee state is evaluated again.
	 */
	public static final int EDIT_CHARGE = 1024;
	/**
	 * Request code for the top-up opened by enterRechargeAct; on RESULT_OK the remembered
	 * goodsPayInfoModel is paid through LoadChatDataUtils.toPayProd.
	 */
	public static final int EDIT_CHARGE_PAY_PROD = 1025;
	/**
	 * Upper bound on rows per local page in getPageData.
	 */
	public static final int PAGE_ITEM_CNT = 20;
	@BindView(R.id.lv_group)
	public RecyclerView listView;
    /**
     * Created in createView; MyLayoutChangeListener switches its stackFromEnd on and off as the
     * content height changes.
     */
    public LinearLayoutManager mLayoutManager;
	
	@BindView(R.id.tv_comment_msg)
	TextView tv_comment_msg;//评论提示
	@BindView(R.id.iv_head)
	ImageView iv_head;//头像
	@BindView(R.id.ll_commemnnt)
	LinearLayout ll_commemnnt;//评论动作
	@BindView(R.id.iv_audio)
	ImageView iv_audio;
	private InputMethodManager inputMethodManager;
	@BindView(R.id.et_content_b)
	EditText et_content_b;
	@BindView(R.id.fl_main)
	FrameLayout fl_main;
	@BindView(R.id.ll_group_seal_back)
	LinearLayout ll_group_seal_back;
	@BindView(R.id.ll_group_seal_out)
	LinearLayout ll_group_seal_out;
	@BindView(R.id.ll_group_seal)
	LinearLayout ll_group_seal;
	@BindView(R.id.ll_record)
	LinearLayout ll_record;
	@BindView(R.id.ll_text)
	LinearLayout ll_text;
	@BindView(R.id.ll_link)
	LinearLayout ll_link;
	@BindView(R.id.ll_tw)
	LinearLayout ll_tw;
	@BindView(R.id.ll_video)
	LinearLayout ll_video;
	@BindView(R.id.ll_location)
	LinearLayout ll_location;
	@BindView(R.id.ll_redp)
	LinearLayout ll_redp;
	@BindView(R.id.ll_sq_func)
	LinearLayout ll_sq_func;
	@BindView(R.id.tv_title)
	AutoHorizontalScrollTextView tv_title;
	
	@BindView(R.id.iv_action_arrow)
	ImageView iv_action_arrow;
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.iv_right)
	ImageView iv_right;
	@BindView(R.id.tv_send)
	TextView tv_send;
	@BindView(R.id.tv_audio_id)
	TextView tv_audio_id;
	@BindView(R.id.tv_seal_title)
	TextView tv_seal_title;
	
	private View pdView;
	/**
	 * Kept oldest first: index 0 holds the smallest lts, which is why minLts is read from
	 * msgs.get(0). The same list object is handed to GpChatAdapter, so every change made here is
	 * followed by a notify call.
	 */
	public List<GMsg> msgs = new ArrayList<GMsg>();//消息集合
	public MyReceive myReceive;
	private GpChatAdapter adapter;
	/**
	 * Loaded from GpDao in onCreate; almost every method reads gno and tp from it.
	 */
	public SyLR gp;//群或单呼信息
	public GroupForbidden forbidden;//禁言、屏蔽
	public String gno;
	/**
	 * Sent along with each text message and cleared after every send attempt.
	 */
	private String atOid;//@对象
	/**
	 * When present, bindData calls saveIntercomAddfdText, which fetches new data once the server
	 * call succeeds.
	 */
	private String sourceGno;
	private AudioCountDown audioCountDown;//计时器
	/**
	 * True only between ACTION_DOWN and ACTION_UP on the record button; AudioCountDown updates its
	 * timer text only while this is set.
	 */
	private boolean isPressRecorder = false; // 是否在长按录音
	/**
	 * True while a recording session is running; it blocks a second start on a repeated
	 * ACTION_DOWN and decides whether ACTION_UP sends a finish or cancel broadcast.
	 */
	private boolean isActiveRecorder = false;
	/**
	 * Set when the finger slides more than 150 px up during recording; on release it turns the
	 * finish broadcast into a cancel broadcast.
	 */
	private boolean isCancel = false;
	/**
	 * Null until updateCheckPayment or the admin-settings broadcast supplies it; isAdmin is
	 * recomputed from it each time.
	 */
	public List<String> adminIds;//群聊管理员列表
	public GroupPayment payment;
	/**
	 * Exclusive upper lts bound for getPageData; Long.MAX_VALUE means the page ends at the newest
	 * stored message.
	 */
	private long minLts = Long.MAX_VALUE;//当前已加载消息中最小的lts
	private PopupWindow window;//禁言，屏蔽弹窗
	public boolean popSoftKey = false;//弹出键盘时
	/**
	 * Guards paging so that one scroll to the top starts only one load; it is cleared when a page
	 * has been merged or the network call ends.
	 */
	private boolean loadingMoreData = false;//上拉获取下一页
	/**
	 * Refreshed on every scroll event and read when scrolling stops, to detect that the list is at
	 * its top.
	 */
	private int firstVisibleItem = 0;//获取到第一个Item
	public boolean stopPlayVoice = true;//退出聊天界面后停止播放语音
	public LoginUser user;//当前登录用户
	/**
	 * "anony" marks a guest session; each gated action then opens the login screen instead of
	 * acting.
	 */
	public String token_type = null;//游客登录“anony”
	public boolean isAdmin = false;//是否是群管理员
	private boolean kfTips = false;//有提示
	/**
	 * Recomputed on each onResume and each fee check; didPay clears it after a completed payment.
	 */
	public boolean isRequiredPay = true;//是否需要支付
	SyGoodsPayInfoModel goodsPayInfoModel;
	/**
	 * When true, showPopwindow colours the trailing YinLiuTips part of the tip red.
	 */
	private boolean phushRedTip =false;//是否将引流提示标红
	/**
	 * Created once and reused, so later calls keep the text it was first created with.
	 */
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware acceleration is forced on for this window before the content view is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.act_group_chat);
		
		// Keyboard show and hide events arrive in onSoftKeyBoardChange.
		SoftKeyboardUtil.observeSoftKeyboard(this, this);
		AndroidBug5497Workaround.assistActivity(findViewById(R.id.rl_content));
		MyApp.getInstance().register(this);
		AppManager.getAppManager().addActivity(this);
		// Binding must happen before createView, which uses every bound view.
		ButterKnife.bind(this,this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token is what hideSoftInput uses to close the keyboard.
		pdView = getWindow().peekDecorView();
		LoadChatDataUtils.getProgramId(mContext,mApp);
		gno = getIntent().getStringExtra("gno");
		sourceGno = getIntent().getStringExtra("sourceGno");
		// Without a gno no views are wired and no receiver is registered; only an empty SyLR is
		// kept.
		if(!StringUtils.isEmpty(gno)){
			gp = GpDao.getSyGp(mApp.db, gno);//从数据库读取群信息
			// Needs gp loaded, since it writes the unread count back through gp.
			cancelGpMsgRed();//清除未读数
			LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
			// token_type stays null unless a stored login has a non-empty type, so null counts as
			// not a guest.
			if(loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type())) {
				token_type = loginResponse.getToken_type();
			}
			user = UserProfileDao.getLoginUserInfo(mApp.db);

			// createView must come first: bindData's showData uses adapter and mLayoutManager,
			// which createView creates.
			createView();
			bindData();
			// The input bar (SendMsgPushFmt) reads gp when it builds its view, so it goes into
			// fl_main only now that gp is loaded.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new SendMsgPushFmt()).commit();
		}else{
			// An empty SyLR gives onPause, onResume and backAction a gp object to read, carrying
			// the gno only when it was a non-null empty string.
			gp = new SyLR();
			if(gno != null){
				gp.setGno(gno);
			}
		}
	}

	/**
	 * 移除掉显示在列表上的未查看消息数
	 */
	private void cancelGpMsgRed() {
		//更新聊天室内未读消息至0
		gp.setUnRead(0);
		// Persists the zero unread count first, then broadcasts ACTION_GROUP_UPDATE_FINISH with
		// the gno so other screens can refresh their badge for this conversation.
		GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), gp);
		//发送广播更新首页
		Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
		intent2.putExtra("gno", gp.getGno());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
	}

	
    @Override
	public void onBackPressed() {
    	// Runs the leave steps before super finishes the activity.
    	backAction();
		super.onBackPressed();
	}

	@Override
    protected void onStart() {
        super.onStart();
    }
	
	@Override
	protected void onDestroy() {
		// The receiver exists only if bindData ran, that is, only when a gno was given.
		if(myReceive!=null)
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        // Player, recorder and live services are stopped on every pause; onResume starts the
        // player and recorder again together with GroupDownVideoService.
        stopService(new Intent(mContext, AudioMsgPlayerService.class));
        stopService(new Intent(mContext, AudioMsgRecorderService.class));
		stopService(new Intent(mContext,LiveVirtualProService.class));
		// For the conversation owner (uoid equals gp's oid) the end action time is saved, pairing
		// with saveStartActionTime in updateCheckPayment. Any exception here is swallowed so
		// super.onPause() is still reached.
		try {
			if (user.getUoid().equals(gp.getOid())){
				LoadChatDataUtils.saveEndActionTime(gp.getGno());
			}
		}catch (Exception e){

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
        startService(new Intent(mContext, AudioMsgPlayerService.class));
        startService(new Intent(mContext, GroupDownVideoService.class));
        startService(new Intent(mContext, AudioMsgRecorderService.class));
		// Only tp 20 and 25 go through the fee check; every other type is marked as not needing
		// payment.
		if (gp!=null&&("20".equals(gp.getTp())||"25".equals(gp.getTp()))){
			isRequiredPay = true;
			checkPayment();
		}else{
			isRequiredPay = false;
		}
		//查询消息评论
		getActionRep();
        super.onResume();

	}


	//初始化界面控件
	private void createView() {
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.title_bar_return_selector);
		iv_right.setImageResource(R.drawable.nav_gp_more);
		mLayoutManager = new LinearLayoutManager(GroupChatAct.this);
		listView.setLayoutManager(mLayoutManager);
		// At this point adminIds and forbidden have not been loaded yet, so the adapter receives
		// their initial null values.
		adapter = new GpChatAdapter(mApp,this,msgs, gp,adminIds,user,token_type,forbidden);
		listView.setAdapter(adapter);
		// 设置滚动监听
		listView.addOnScrollListener(new MyOnScrollListener());
		// Switches stackFromEnd depending on whether the content is taller than the list.
		listView.addOnLayoutChangeListener(new MyLayoutChangeListener());
		
		// IME_ACTION_NONE with the multi-line flag lets Enter add a new line rather than submit;
		// sending happens only through tv_send.
		et_content_b.setImeOptions(EditorInfo.IME_ACTION_NONE);// 设置软件盘的确认字符
		et_content_b.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 设置软件盘变换字符
		et_content_b.setSingleLine(false);// 确认设置多行输入
		et_content_b.setMaxLines(5); // 最多显示5行
		et_content_b.addTextChangedListener(new MyTextWatcher());//输入文字改变
		et_content_b.setOnFocusChangeListener(new MyFocusChangeListener());
		et_content_b.setOnTouchListener(new MyOnTouchListener());

		ll_redp.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		ll_link.setOnClickListener(this);
		ll_tw.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		ll_record.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		ll_commemnnt.setOnClickListener(this);

		ll_group_seal_back.setOnClickListener(this);
		ll_group_seal_out.setOnClickListener(this);
		// Hold-to-talk: pressing, sliding and releasing drive recording through
		// RecordOnTouchLIstener.
		tv_audio_id.setOnTouchListener(new RecordOnTouchLIstener());
	}
	
	private void bindData() {
		//设置名称
		if(gp!=null && gp.getNm()!=null)
			tv_title.setText(gp.getNm());
		// For a one-to-one chat (tp "10") a non-empty contact note replaces the stored name in the
		// title.
		if (gp!=null&&gp.getTp()!=null&&gp.getTp().equals("10")){//10单聊
			Contact contact = ContactDao.getContactByGno(ViewHolderUtils.getDb(),gp.getGno());
			if(contact!=null && !StringUtils.isEmpty(contact.getNote())){
				tv_title.setText(contact.getNote());
			}
		}
		// Fills the list from the database first, then asks the network.
		showData();
		
		getTipTask();//获取群策略
		
		// SecurityContextService is started only while mApp.oss is still null.
		if (mApp.oss == null) {
			 Intent intent = new Intent(this, SecurityContextService.class);
			 startService(intent);
		}
		if (sourceGno != null){
			saveIntercomAddfdText();
		}
		// Actions ending in gp's gno are registered per conversation, so only events for this
		// conversation match them.
		myReceive = new MyReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS"+gp.getGno());
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_REFRESH");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT"+gp.getGno());
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ANCHOR_SERVICE");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_TEXT_"+gp.getGno());
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno());
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG"+gp.getGno());
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG"+gp.getGno());
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");//播放语音动作开始
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");//发送语音文件时失败
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD");//链接的网址
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
		filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG");
		filter.addAction("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
		filter.addAction("ACTION_LIVE_ROOM_SETTING_ADMINS_ST");
		
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceive, filter);
		
		// Logs the GPB_IN event with the gno; backAction logs the matching GPB_OUT.
		Intent ii = new Intent(mContext, ClickActionTraceService.class);
		ii.putExtra("act", "GPB_IN");//群聊页面打开
		ii.putExtra("ext", gno);
		startService(ii);
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
			case R.id.iv_left:
				// Calls finish directly, so unlike onBackPressed it does not pass through
				// super.onBackPressed().
				backAction();
				finish();
				break;
			case R.id.iv_right:
				enterSetting();
				break;
			case R.id.ll_group_seal_back:
				finish();
				break;
			case R.id.ll_group_seal_out:
				// The draft is deleted before the exit request; the screen closes only when the
				// server confirms, and a failure leaves it open.
				DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
				LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
					@Override
					public void onSuccess(EntityData data) {
						finish();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {

					}
				});
				break;
			case R.id.tv_send:
				sendTextMsg();
				break;
			case R.id.ll_redp:
				// Guests are sent to login; the same check guards the record, location, link,
				// post, comment and video buttons.
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
					createRedp();
				}
				break;
			case R.id.ll_record: //切换语音输入
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				}else {
					// The keyboard is hidden before tv_audio_id and ll_text swap, and the icon
					// shows the mode the next tap switches to.
					hideSoftInput();
					if (tv_audio_id.getVisibility()== View.VISIBLE){
						hideAudioRecordView();
						iv_audio.setImageResource(R.drawable.icon_d_record);
					}else {
						showAudioRecordView();
						iv_audio.setImageResource(R.drawable.icon_d_keyb);
					}
				}
				break;
			case R.id.ll_location://定位
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
					IntentUtils.enterCreateLocation(mContext, token_type, gp);
				}
				break;
			case R.id.ll_link://链接
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
					IntentUtils.enterCreateNews(mContext, token_type, gp);
				}
				break;
			case R.id.ll_tw:
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
						// Without storage access, permissions are requested with request code 2
						// (or the settings dialog shown before Android M) and nothing opens; the
						// user must tap again after granting.
						if (!MyAlbumAct.checkReadPermissions(mContext)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								//先写后读
								String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
								requestPermissions(perms,2);
							} else {
								toPermissionSettingDialog(mContext,mContext.getString(R.string.lb_permission_read_external_storage));
							}
							return;
						}
						Intent intent = new Intent(mContext,NewCreateTwAct.class);
						// "P" here and "V" in the video branch tell NewCreateTwAct which kind to
						// create; "S" and gp go with both.
						intent.putExtra("fromTp", "P");
						intent.putExtra("fromWhere", "S");
						intent.putExtra("gp", gp);
						startActivity(intent);
				}
				break;
			case R.id.ll_commemnnt://查看消息评论
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
					IntentUtils.enterActionView(mContext, ll_commemnnt);
				}
				break;
			case R.id.ll_video://视频
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
						if (!MyAlbumAct.checkReadPermissions(mContext)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								//先写后读
								String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
								requestPermissions(perms,2);
							} else {
								toPermissionSettingDialog(mContext,mContext.getString(R.string.lb_permission_read_external_storage));
							}
							return;
						}
						Intent intent = new Intent(mContext,NewCreateTwAct.class);
						intent.putExtra("fromTp", "V");
						intent.putExtra("fromWhere", "S");
						intent.putExtra("gp", gp);
						startActivity(intent);
				}
				break;
        }
	}
	
	private void backAction(){
		// Marks that voice playback should stop now that the screen is being left.
		stopPlayVoice = true;
		AppManager.getAppManager().removeaCtivityStack();
		// GroupReceiveService is started with read="read" for this gno.
		Intent ii = new Intent(mContext,GroupReceiveService.class);
		ii.putExtra("gno", gp.getGno());
		ii.putExtra("read", "read");
		mContext.startService(ii);
		
		Intent intent = new Intent(mContext, ClickActionTraceService.class);
		intent.putExtra("act", "GPB_OUT");//群聊页面关闭
		intent.putExtra("ext", gp.getGno());
		startService(intent);

		// When opened from a notification (fromNoti "Y"), MainAct is started with
		// FLAG_ACTIVITY_CLEAR_TOP so leaving lands on the main screen.
		if("Y".equals(getIntent().getStringExtra("fromNoti"))){
	    	Intent iLogin = new Intent(mContext, MainAct.class);
	    	iLogin.putExtra("islogin", "islogin");
	    	iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(iLogin);
	    }
	}
	
	private void enterSetting() {
		if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
			IntentUtils.enterLogin(mContext);
		} else {
			Intent intent;
			// tp "10" opens GpSingleSettingAct, "25" opens LiveRoomSettingAct, and every other tp
			// opens GpSettingAct; each receives gp.
			if (!"10".equals(gp.getTp())){//10 单聊
				if ("25".equals(gp.getTp())){
					intent = new Intent(mContext, LiveRoomSettingAct.class);
				}else{
					intent = new Intent(mContext, GpSettingAct.class);
				}
			}else {
				intent = new Intent(mContext, GpSingleSettingAct.class);
			}
			intent.putExtra("gp", gp);
			startActivity(intent);
		}
		// The TAP_SETTING trace is sent even when a guest was redirected to login.
		Intent intent = new Intent(mContext, ClickActionTraceService.class);
		intent.putExtra("act", "TAP_SETTING");//群聊页面打开设置
		mContext.startService(intent);
	}
	
	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // computeVerticalScrollRange gives the total content height; only when it fits inside the
        // list is the list scrolled to the last message. For example, 800 px of content in a 1200
        // px list scrolls to the end; taller content relies on stackFromEnd instead.
        int childCount= listView.computeVerticalScrollRange();
        boolean isRollOfScreen = childCount > listView.getHeight();
            if (msgs.size()>0&&!isRollOfScreen){
                mLayoutManager.scrollToPosition(msgs.size()-1);
            }
	}
	
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 滚动静止的时候
            if (newState == RecyclerView.SCROLL_STATE_IDLE && msgs.size() > 3
                    && firstVisibleItem == 0 && loadingMoreData == false) {
                loadingMoreData = true;
                getNetPageData();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        }
    }
	
    private class MyLayoutChangeListener implements View.OnLayoutChangeListener {
    	
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // stackFromEnd is on only when the content is taller than the list, so a short chat
            // fills from the top and a long one stays anchored at the newest message.
            int childCount= listView.computeVerticalScrollRange();
            boolean isRollOfScreen = childCount > listView.getHeight();
            ((LinearLayoutManager)listView.getLayoutManager()).setStackFromEnd(isRollOfScreen);
        }
    }
	
	private void showData(){
		// Starts from an empty list; minLts is still Long.MAX_VALUE here, so getPageData returns
		// the newest stored page.
		msgs.clear();
		List<GMsg> pageData = getPageData();
		// With local data the page is shown and scrolled to the end, then newer messages are
		// requested; with none, a blocking progress dialog covers an older-messages fetch that
		// starts from Long.MAX_VALUE.
		if(pageData.size()>0){
			msgs.addAll(pageData);
			removeRepeateData();
			adapter.notifyDataSetChanged();
			if(msgs.size()>0){
				minLts = msgs.get(0).getLts();
				mLayoutManager.scrollToPosition(msgs.size()-1);
			}
			getNewDataFromNet();
		}else{
			showMyProgressWithContent(GroupChatAct.TAG,mContext,mContext.getResources().getString(R.string.lb_loading),false);
			getOldDataFromNet(Long.MAX_VALUE);
		}
	}
	
	//从网络取lts大的消息
	private void getNewDataFromNet(){
			// "N" asks for messages newer than the timestamp stored under
			// ACTION_SQ_REFRSH_NEW_DATA_LTS plus gno; a missing timestamp is sent as an empty
			// string.
			String isNewDataLts="N";
			String stmp = AppDao.getTimeStamp(mApp.db, "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS"+gp.getGno());
			if(StringUtils.isEmpty(stmp)){
				stmp = "";
			}
			LoadChatDataUtils.loadGpData(mContext, stmp, isNewDataLts, gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
				@Override
				public void onSuccess(List<GMsg> data) {
					// The returned list is not merged directly; any non-empty result triggers a
					// full reload of the newest database page, which resets minLts and scrolls to
					// the bottom. An empty result leaves the screen unchanged.
					if (data!=null&&data.size()>0){
						msgs.clear();
						minLts = Long.MAX_VALUE;
						List<GMsg> pageData = getPageData();
						msgs.addAll(pageData);
						removeRepeateData();
						adapter.notifyDataSetChanged();
						if(msgs.size()>0){
							minLts = msgs.get(0).getLts();
							mLayoutManager.scrollToPosition(msgs.size()-1);
						}
					}
				}
				@Override
				public void onFailure(String errorEvent, String message) {

				}
			});
	}
	
	//加载下一页
	private void getNetPageData() {
		// Reads the next older page below minLts from the database and prepends it.
		List<GMsg> pageData = getPageData();
		if(pageData.size()>0){
			msgs.addAll(0, pageData);
			removeRepeateData();
			adapter.notifyDataSetChanged();
			if(msgs.size()>0){
				minLts = msgs.get(0).getLts();
				// Scrolling to pageData.size() keeps the message that was on top in place: after
				// 20 rows are prepended, the old first message sits at index 20.
				mLayoutManager.scrollToPositionWithOffset(pageData.size(), 0);
			}
			// Paging unlocks only here or in the network callback; while the network request runs,
			// further scrolls are ignored.
			loadingMoreData = false;
		}else{
			// When the database has nothing older, the network is asked for messages before the
			// oldest shown lts.
			if(msgs.size()>0)
			getOldDataFromNet(msgs.get(0).getLts());
		}
	}
	
	private void getOldDataFromNet(long lts){
		// "O" requests messages older than lts; afterwards the page is read again from the
		// database below minLts.
		String isNewData="O";
		LoadChatDataUtils.loadGpData(mContext, lts+"", isNewData, gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
			@Override
			public void onSuccess(List<GMsg> data) {
				if (data!=null&&data.size()>0){
					List<GMsg> pageData = getPageData();
					if(pageData.size()>0){
						if(msgs.size()>0){
							msgs.addAll(0, pageData);
							removeRepeateData();
							adapter.notifyDataSetChanged();
							try {
								// minLts is taken from the first item of the fetched list; any
								// exception from the lookup or scroll is ignored.
								minLts = data.get(0).getLts();
								mLayoutManager.scrollToPositionWithOffset(pageData.size(), 0);
							} catch (Exception e) {}
						}else{
							// When the list was empty (first open with no local data), the page is
							// added and the view scrolls to its last item.
							msgs.addAll(pageData);
							removeRepeateData();
							adapter.notifyDataSetChanged();
							try {
								minLts = data.get(0).getLts();
								mLayoutManager.scrollToPositionWithOffset(pageData.size()-1, 0);
							} catch (Exception e) {}
						}
					}
				}
				// Paging is unlocked and the progress dialog closed whether or not anything was
				// added.
				loadingMoreData = false;
				disMyProgress(TAG);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				// A failure always unlocks paging, so a later scroll can try again.
				loadingMoreData = false;
				disMyProgress(TAG);
			}
		});
	}
	
	/**
	 * 从本地数据库加载页数据
	 */
	private List<GMsg> getPageData(){
		// Counts stored rows with lts below minLts, then takes cnt = min(total, 20) rows starting
		// at offset total - cnt, which are the newest rows below minLts with the list kept oldest
		// first. For example total 53 gives cnt 20 and offset 33 (rows 33 to 52); total 7 gives
		// offset 0 and cnt 7.
		int total = MsgDao.getGMsgCntThanSmall(mApp.db, gp.getGno(), "gp", "Y",minLts, false);
		int cnt = total;
		int step = PAGE_ITEM_CNT;
	    if (cnt > step) {
	      cnt = step;
	    }
	    int offset = total - cnt;
		List<GMsg> pageData = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "gp", "Y", minLts, offset, cnt, false);
		// A null query result becomes an empty list, so callers can test size() safely.
		if (pageData == null) {
			pageData = new ArrayList<GMsg>();
		}
	    return pageData;
	}

	private List<GMsg> getJPushNewData() {
		if (msgs.size()>0){
			// Counts and reads messages whose lts is larger than the newest shown one, then
			// reverses the result so it runs oldest first like msgs.
			long fltp = msgs.get(msgs.size()-1).getLts();
			int tmpGMsgCnt = MsgDao.getGMsgCntThanBig(mApp.db, gp.getGno(), "gp", "Y", fltp, true);
			List<GMsg> pageGMsgs = MsgDao.getNewGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "gp", "Y", fltp, 0, tmpGMsgCnt, true);
			if (pageGMsgs != null && pageGMsgs.size() > 0) {
				Collections.reverse(pageGMsgs);
			}
			if (pageGMsgs == null) {
				pageGMsgs = new ArrayList<GMsg>();
			}
			return pageGMsgs;
		}else{
			// With nothing shown yet, the newest database page stands in for the newer-message
			// query.
			minLts = Long.MAX_VALUE;
			return getPageData();
		}
	}
	
	/**
	 * 根据gmid去重
	 */
	private void removeRepeateData() {
		try {
			// For each i, scanning j downward from the end removes later copies of msgs[i]'s gmid
			// without shifting positions still to be checked, so the first occurrence is kept. For
			// example gmids [a,b,a,c,b] become [a,b,c,b] at i=0 and [a,b,c] at i=1.
			for (int i = 0; i < msgs.size()-1; i++) {
				for (int j = msgs.size()-1; j > i; j--) {
					if (msgs.get(j).getGmid().equals(msgs.get(i).getGmid()))
						msgs.remove(j);
				}
			}
		} catch (Exception e) {
		}

		adapter.notifyDataSetChanged();
	}
	
	private void getTipTask() {
		// Both cache entries are keyed by gno.
		String adCount = mApp.getCacheString("ad_count"+gno);
		String adTime = mApp.getCacheString("ad_time"+gno);
		String isNeedPush = "N";
		// isNeedPush is "Y" when no ad_time is cached, or when more than 86400*1000 ms (one day)
		// have passed and ad_count is empty or zero. For example, an ad_time 25 hours old with
		// ad_count "0" gives "Y"; with ad_count "2" it gives "N".
		if(!StringUtils.isEmpty(adTime)){
            if (System.currentTimeMillis() - Long.valueOf(adTime) > 86400*1000
                    && (StringUtils.isEmpty(adCount) || (!StringUtils.isEmpty(adCount) && Integer.valueOf(adCount) == 0))) {
                isNeedPush = "Y";
            }
        }else{
            isNeedPush = "Y";
        }

		// The returned GroupForbidden is kept in forbidden, which createRedp, the gag broadcast
		// and the settings broadcasts also read, and updateTip is applied at once.
		LoadChatDataUtils.getTipTask(mContext, gp.getGno(), isNeedPush, new ActionCallbackListener<GroupForbidden>() {
			@Override
			public void onSuccess(GroupForbidden data) {
				forbidden = data;
				updateTip();
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});

	}
	
	/**
	 * 显示群策略，及禁言或者屏蔽
	 */
	private void updateTip(){
		// The tip popup appears only when tips are non-empty and banLevel is neither 1 nor 2.
		if (!StringUtils.isEmpty(forbidden.getTips())&&forbidden.getBanLevel()!=1&&forbidden.getBanLevel()!=2){
			String banTip = forbidden.getTips();
			//如果为管理员，追加显示引流信息
			if (isAdmin){
				phushRedTip =false;
				// For admins whose tip has several lines, with yinliu switched on and a YinLiuTips
				// text present, the first line is kept and YinLiuTips appended and marked red. For
				// example "A\nB" with YinLiuTips "C" becomes "A\nC".
				if (banTip.contains("\n")) {
					if (forbidden.getYinLiuTips() != null && forbidden.getIsYinLiu() != null &&forbidden.getIsYinLiu().equals("Y")){
						String[] tips = banTip.split("\n");
						phushRedTip=true;
						if (tips.length > 1) {
							banTip = tips[0] +"\n"+ forbidden.getYinLiuTips();
						}else{
							banTip = forbidden.getTips() +"\n"+ forbidden.getYinLiuTips();
						}
					}
				}
			}
			showPopwindow(banTip);
		}
		
		forbidden.getCreatorOnly();
		
		String error = forbidden.getError();
		int banLevel = forbidden.getBanLevel();
		// In effect the seal panel is handled only when error equals "-2" and banLevel is not 0;
		// levels 1 and 2 each delete the draft and show the panel.
		if((forbidden == null || !"0".equals(error)) && "-2".equals(error) && banLevel != 0) {
			// Level 1 also sets the gag title on the panel; level 2 keeps the panel's existing
			// title.
			if (1==banLevel){//全体禁言
				tv_seal_title.setText(getString(R.string.lb_gag_title));
				DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
				ll_group_seal.setVisibility(View.VISIBLE);
				// When the current open id matches gp's oid (the owner), the exit button is made
				// INVISIBLE, which keeps its space in the layout, rather than GONE.
				if (gp != null && LoginDao.getOpenId(ViewHolderUtils.getDb()) != null && LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp.getOid())) {
					//群主不显示退出按钮
					ll_group_seal_out.setVisibility(View.INVISIBLE);
				}else{
					ll_group_seal_out.setVisibility(View.VISIBLE);
				}

			}else if (2==banLevel){//被屏蔽
				DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
				ll_group_seal.setVisibility(View.VISIBLE);
				if (gp != null && LoginDao.getOpenId(ViewHolderUtils.getDb()) != null && LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp.getOid())) {
					//群主不显示退出按钮
					ll_group_seal_out.setVisibility(View.INVISIBLE);
				}else{
					ll_group_seal_out.setVisibility(View.VISIBLE);
				}
			}
		}

		// kfTips is set when the current user owns no groups, creatorOnly is "N" and the user is
		// not an admin.
		List<SyLR> groups = GpDao.getMyGpByOid(mApp.db, user.getUoid());
		if (groups!=null&&groups.size()==0&&forbidden.getCreatorOnly()!=null&&forbidden.getCreatorOnly().equals("N")&&!isAdmin){
			kfTips = true;
		}
	}
	
	/**
	 * 显示禁言提示
	 * @param content 提示内容
	 */
	private void showPopwindow(String content){
		LayoutInflater infla = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewPopWindowGag = infla.inflate(R.layout.act_chat_gag_tip_ani, null);
		TextView tv_gag_ani_content = (TextView) viewPopWindowGag.findViewById(R.id.tv_gag_ani_content);
		//内容背景加透明度
		viewPopWindowGag.getBackground().setAlpha(200);
		if (forbidden.getIsYinLiu()!=null&&forbidden.getIsYinLiu().equals("Y")){
			if (forbidden.getYinLiuTips()!=null&&isAdmin){
				if(phushRedTip){
					SpannableString ss = new SpannableString(content);
					int color= mContext.getResources().getColor(R.color.color_ff0000);
					int length = forbidden.getYinLiuTips().length();
					// The span covers the last YinLiuTips.length() characters. With content "A\nC"
					// and YinLiuTips "C", it colours positions 2 to 3, only the "C".
					ss.setSpan(new ForegroundColorSpan(color), content.length()-length, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_gag_ani_content.setText(ss);
				}else {
					tv_gag_ani_content.setText(content);
				}
			}else {
				tv_gag_ani_content.setText(content);
			}
		}else {
			tv_gag_ani_content.setText(content);
		}
		// Full width, with height fitted to the text.
		window = new PopupWindow(viewPopWindowGag, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(cd);
		window.setAnimationStyle(R.style.Animation_gag_tip_ani);
		// Skipped while finishing, since a finishing activity's window can no longer host a popup.
		if (!isFinishing()) {
			window.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
		}
	}

	private void checkPayment(){
		// Without a gno there is nothing to check, and the current isRequiredPay is kept.
		if(StringUtils.isEmpty(gp.getGno())){
			return;
		}
		//检查群费
		if(!NetUtils.isNetworkConnected(mContext)){
			// Offline, the decision uses gp's cached fields: ep "Y" means free; otherwise the fee
			// dialog is shown unless isPassYx is "N", in which case the choice dialog is shown
			// instead.
			if("Y".equals(gp.getEp())){//如果免费
				isRequiredPay = false;
				GpDao.updatePayment(mApp.db, gno);
				if (gp.getIsPassYx() != null && gp.getIsPassYx().equals("N")) {
					GpDao.updateChooseTips(mApp.db, gno, gp.getIsPassYx(), gp.getYxTips());
					showChooseView(gp.getYxTips());
				}
			}else{
				isRequiredPay = true;
				if (gp.getIsPassYx()!=null && gp.getIsPassYx().equals("N")) {
					GpDao.updateChooseTips(ViewHolderUtils.getDb(),gp.getGno(), gp.getIsPassYx(), gp.getYxTips());
					showChooseView(gp.getYxTips());
				}else {
					//显示需要支付的提示
					GpDialogUtils.showFeeAlertDialog(mContext, gp, user, new ActionCallbackListener<GroupPayment>() {
						@Override
						public void onSuccess(GroupPayment data) {
							// Choosing to pay goes to didPay. Declining closes the screen for the
							// owner and calls didNotPay for anyone else; an exception in the owner
							// test also falls back to didNotPay.
							didPay();
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							try {
								if (user.getUoid().equals(gp.getOid())){
									finish();
								}else{
									didNotPay();
								}
							}catch (Exception e){
								didNotPay();
							}
						}
					});
				}

			}
		}else{
			// Online, the server's answer is applied in updateCheckPayment; a failure leaves the
			// current state unchanged.
			LoadChatDataUtils.checkPayment(mContext, gp, new ActionCallbackListener<GroupPayment>() {
				@Override
				public void onSuccess(GroupPayment data) {
					updateCheckPayment(data);
				}
				@Override
				public void onFailure(String errorEvent, String message) {

				}
			});
		}
	}

	private void showChooseView(String message) {
		// The first button leads to login for guests or to ChargeAct with EDIT_CHARGE, whose
		// RESULT_OK reruns checkPayment; the second closes the screen. Both dismiss the shared
		// ChatFeeUtils.myDialog first.
		ChatFeeUtils.showAlertDialog(mContext,gp, message,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ChatFeeUtils.myDialog != null) {
					ChatFeeUtils.myDialog.dismiss();
				}
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
				} else {
					Intent intent = new Intent(mContext, ChargeAct.class);
					startActivityForResult(intent, EDIT_CHARGE);
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ChatFeeUtils.myDialog != null) {
					ChatFeeUtils.myDialog.dismiss();
				}
				finish();
			}
		});
	}

	private void updateCheckPayment(GroupPayment data) {
		// Only a reply whose error is "0" refreshes admins, isAdmin, name and open ids; the name
		// is written to the database only when it is non-empty.
		if(data != null && !StringUtils.isEmpty(data.getError())&&"0".equals(data.getError())){
			adminIds = data.getAdminIds();
			isAdmin = LoadChatDataUtils.isAdminHandler(gp,adminIds,user);
			//更新群名
			gp.setNm(data.getNm());
			gp.setStOpenIds(data.getStOpenIds());
			gp.setIsSetOpen(data.getIsSetOpen());
			if(!StringUtils.isEmpty(data.getNm())){
				GpDao.updateGpNm(mApp.db, gno, data.getNm());
			}
		}

		// Free path: payment is recorded locally, and for the owner the start action time is
		// saved, which onPause pairs with an end time.
		if("Y".equals(data.getEp())){//如果免费
			isRequiredPay = false;
			GpDao.updatePayment(mApp.db, gno);
			try {
				if (user.getUoid().equals(gp.getOid())){
					LoadChatDataUtils.saveStartActionTime(gp.getGno());
				}
			}catch (Exception e){

			}

			if (data.getIsPassYx() != null && data.getIsPassYx().equals("N")) {
				GpDao.updateChooseTips(mApp.db, gno, data.getIsPassYx(), data.getYxTips());
				showChooseView(data.getYxTips());
			}
		}else{
			isRequiredPay = true;
			// Paid path: price and tip texts are stored on gp and in the database before any
			// dialog is shown.
			double gpCost = data.getePrice();
			gp.setGrpPayAmount(gpCost);
			if (gp!=null&&data.geteTips()!=null){
				gp.seteTips(data.geteTips());
			}
			if (gp!=null&&data.geteBtn()!=null) {
				gp.seteBtn(data.geteBtn());
			}
			GpDao.updatePaymentTips(mApp.db, gno, data.geteTips(),data.getTips(),data.geteBtn(),data.getTipsUrl());
			if (data.getIsPassYx() != null && data.getIsPassYx().equals("N")) {
				GpDao.updateChooseTips(mApp.db, gno, data.getIsPassYx(), data.getYxTips());
				showChooseView(data.getYxTips());
			} else {
				// The fee dialog appears only for a positive price; a non-free group at price 0
				// stays marked as requiring payment but shows nothing.
				if (gpCost > 0) {
					//显示需要支付的提示
					GpDialogUtils.showFeeAlertDialog(mContext, gp, user, new ActionCallbackListener<GroupPayment>() {
						@Override
						public void onSuccess(GroupPayment data) {
							didPay();
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							try {
								if (user.getUoid().equals(gp.getOid())){
									finish();
								}else{
									didNotPay();
								}
							}catch (Exception e){
								didNotPay();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 生成群费订单并完成支付
	 */
	private void didPay() {
		// Step one creates a payment order on the server; step two settles it through OrderUtils
		// with the returned order code.
		LoadChatDataUtils.didGroupPaymentOrder(mContext, gp.getGno(), new ActionCallbackListener<Payment>() {
			@Override
			public void onSuccess(Payment data) {
				if ("0".equals(data.getError())) {
					OrderUtils.didPayFinish(mContext,data.getOc(), new ActionCallbackListener<EntityData>() {
						@Override
						public void onSuccess(EntityData data) {
							// isRequiredPay is cleared only after settlement succeeds; a failed
							// settlement shows the pay-undone dialog.
							isRequiredPay = false;
							DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.lb_pay_success),true,null,null);
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.lb_pay_undone),true,null,null);
						}
					});
				}else if("-7".equals(data.getError())){
					LikeUtils.showConfirmDialog(mContext, getString(R.string.lb_goods_charge), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (LikeUtils.myDialog != null) {
								LikeUtils.myDialog.dismiss();
							}
							Intent intent = new Intent(mContext, ChargeAct.class);
							startActivityForResult(intent, EDIT_CHARGE);
						}
					});
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});

	}

	/**
	 * 不支付，不加入群，退出聊天界面。
	 */
	private void didNotPay() {
		// The screen closes only after the server accepts the refusal; on failure it stays open.
		LoadChatDataUtils.didNotPay(mContext, gp.getGno(), new ActionCallbackListener<EntityData>() {
			@Override
			public void onSuccess(EntityData data) {
				finish();
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	//查询有无回复评论
	private void getActionRep() {
		LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				String cnt = null;
				String head = null;
				try {
					// If either key is missing, the JSONException leaves cnt null and the badge is
					// hidden.
					cnt = data.getString("cnt");
					head = data.getString("head");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Counts above 9999 show as "9999+"; the avatar of the replying user is loaded
				// into iv_head.
				if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
					if (ll_commemnnt != null) {
						ll_commemnnt.setVisibility(View.VISIBLE);
					}
					if (Integer.parseInt(cnt)>9999){
						tv_comment_msg.setText("9999+"+"条新消息");
					}else{
						tv_comment_msg.setText(cnt+"条新消息");
					}
					ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
					// Both branches broadcast RecommentNew "N".
					Intent iMainFollow = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
					iMainFollow.putExtra("RecommentNew", "N");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(iMainFollow);
				} else {
					if (ll_commemnnt != null) {
						ll_commemnnt.setVisibility(View.GONE);
					}
					Intent iMainFollow = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
					iMainFollow.putExtra("RecommentNew", "N");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(iMainFollow);
				}


			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}
	
	//跳转到商品充值页面
	public void enterRechargeAct(SyGoodsPayInfoModel syGoodsPayInfoModel) {
		// Stored for onActivityResult, which pays for it after a successful top-up.
		goodsPayInfoModel = syGoodsPayInfoModel;
		Intent intent = new Intent(mContext, ChargeAct.class);
		startActivityForResult(intent, EDIT_CHARGE_PAY_PROD);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode != Activity.RESULT_OK) return;
		if (data != null) {
			data.getStringExtra("result");
		}
		switch (requestCode) { 
		case PayForGoods:
			if(data != null){
				data.getStringExtra("backFromPay");
			}

			break;

		case EDIT_CHARGE:
			checkPayment();
			break;
		case EDIT_CHARGE_PAY_PROD:
			LoadChatDataUtils.toPayProd(mContext,goodsPayInfoModel,gp.getGno());
			break;
		}
	}

	//群功能的分享
	private void shareMsgsActivityToMinProgram(final GpFuncModel gpFuncRel) {
		// With a share image, the image is loaded under a progress dialog, compressed with
		// qualityCompress(126.0, ...) and handed to WxShareUtil with the gno. Without one,
		// ACTION_GP_SHARE_TO_TEACHER is broadcast instead.
		if(gpFuncRel != null && gpFuncRel.getShareImg() != null){
			ImageLoader.getInstance().loadImage(gpFuncRel.getShareImg(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					DialogUtils.showProgress(TAG,mContext, "", false);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					DialogUtils.disProgress(TAG);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					DialogUtils.disProgress(TAG);
					Bitmap bitmap1 = BitmapUtil.qualityCompress(126.0,bitmap);
					WxShareUtil.sendActivityToMiniProgramToWx(mApp,mContext,gpFuncRel,bitmap1,gp.getGno());
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					DialogUtils.disProgress(TAG);
				}
			});
		}else{
			Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
		}
	}

	private void hideSoftInput() {
		// Focus is cleared first so the input does not reopen the keyboard, then the keyboard is
		// hidden using the decor view's token.
		et_content_b.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
	}
	
	private void sendTextMsg() {
		if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
			IntentUtils.enterLogin(mContext);
		}else {
			// Nothing is sent when the text is empty once replaceBlank has been applied.
			if (StringUtils.replaceBlank(et_content_b.getText().toString()).length() > 0) {
				GMsg temGx = GetMsgUtils.createTextMsg(et_content_b.getText().toString(), gp, atOid);
				// The message is first stored as a temporary row and the refresh broadcast makes
				// this screen's receiver reload from the database, so it appears before the
				// network send.
				MsgDao.saveTempGmsg(mApp.db, temGx);
				FollowUtils.updateGpLastMsg(mContext,gp.getGno());
				Intent iJPushRefresh = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(iJPushRefresh);
				Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

				// The temporary message goes with the request so the sender can match the server
				// reply to the stored row.
				LoadChatDataUtils.sendTextMsg(mContext, et_content_b.getText().toString(), gp.getGno(), "sq", null, atOid,temGx);

			}

			// The input and the @ target are cleared even when nothing was sent.
			et_content_b.setText("");
			atOid = null;
		}
	}

	private void showAudioRecordView(){
		tv_audio_id.setVisibility(View.VISIBLE);
		ll_text.setVisibility(View.GONE);
	}

	private void hideAudioRecordView(){
		tv_audio_id.setVisibility(View.GONE);
		ll_text.setVisibility(View.VISIBLE);
	}
	
	private void createRedp() {
		Intent i = new Intent(mContext,SendRedpAct.class);
		i.putExtra("gp", gp);
		// forbidden is loaded by getTipTask; without it the red-packet screen keeps its defaults.
		if (forbidden != null) {
			// Both values travel as strings.
			i.putExtra("defaultRedDistance",forbidden.getDefaultRedDistance()+"");
			i.putExtra("maxRedCnt",forbidden.getMaxRedCnt()+"");
		}
		mContext.startActivity(i);
	}

	/**录音弹窗，上滑取消**/
	private PopupWindow pWin;
	private View vPop;


	private void didRecorderProgressing() {
		// Inflated once on the first recording and reused afterwards.
		if (vPop == null) {
			vPop = LayoutInflater.from(mContext).inflate(R.layout.pop_group_msg_recorder_status, null);
		}
		if (pWin == null) {
			pWin = new PopupWindow(vPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		}
		// Recording state: mic background, white countdown, spinning progress and the
		// slide-up-to-cancel hint.
		vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
		((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_mic_icon);
		vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
		vPop.findViewById(R.id.tv_recording_count_down).setVisibility(View.VISIBLE);
		((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
		vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.VISIBLE);
		vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.VISIBLE);
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext,R.anim.recorder_status);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(rotateAnimation);

		vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
		((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_scroll_to_cancel));
		((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
		// Shown centred on the decor view only if it is not already visible, so switching back
		// from the cancel state reuses the open popup.
		if (!pWin.isShowing()) {
			View v = getWindow().getDecorView();
			pWin.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	private void didRecorderFinish() {
		if (pWin != null && pWin.isShowing()) {
			pWin.dismiss();
		}
	}

	private void didRecorderCancel() {
		// Reached only from ACTION_MOVE while recording, after didRecorderProgressing has already
		// inflated vPop.
		if (pWin == null) {
			pWin = new PopupWindow(vPop,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			pWin.setOutsideTouchable(true);
		}

		vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
		((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_recordcancel_icon);
		vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
		vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.INVISIBLE);
		vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.INVISIBLE);
		// Clearing the animation stops the spinner while the cancel state is shown.
		vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(null);

		vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
		((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_move_hands_cancel));
		((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
		if (!pWin.isShowing()) {
			View v = getWindow().getDecorView();
			pWin.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	
	/**不使用**/
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	private class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
    		// Guests get the keyboard closed as soon as the input gains focus.
    		if(v.getId()==et_content_b.getId() && hasFocus){
    			if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
    				hideSoftInput();
    			}
    		}
        }
    }
	
	private class MyOnTouchListener implements View.OnTouchListener {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	if(v.getId()==R.id.et_content_b){
	    		// Stops parents from intercepting the touch so the multi-line input can scroll its
	    		// own text; interception is allowed again on ACTION_UP.
	    		v.getParent().requestDisallowInterceptTouchEvent(true);
	    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_UP:
			            v.getParent().requestDisallowInterceptTouchEvent(false);
				    	if(v.getId()==et_content_b.getId()){
				    		if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
			    				hideSoftInput();
			    				IntentUtils.enterLogin(mContext);
			    			}
				    	}
			            break;
			    }
				// 外部滚动
				Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
	    		et_content_b.requestFocus();
	    	}
	        // Returning false lets the EditText handle the touch normally.
	        return false;
	    }
	}

	private class RecordOnTouchLIstener implements View.OnTouchListener {

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == null) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// When getRecordState() returns -2 the press is rejected; microphone permission is
				// requested (request code 8) only if hasCanRecordAudio also reports no access.
				if (PermissionUtils.getRecordState() == -2) {
					if (!PermissionUtils.hasCanRecordAudio(mContext)){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							String[] perms = {Manifest.permission.RECORD_AUDIO};
							requestPermissions(perms,8);
						} else {
							toPermissionSettingDialog(mContext,getString(R.string.lb_permission_record_audio));
						}
					}
					return false;
				}
				// Storage access is also required before recording; without it request code 2 is
				// used, as for the post and video buttons.
				if (!MyAlbumAct.checkReadPermissions(mContext)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						//先写后读
						String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
						requestPermissions(perms,2);
					} else {
						toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
					}
					return false;
				}
				isPressRecorder = true;
				
				// A new session keeps the screen on, pauses playback, broadcasts the record
				// request, opens the popup and starts a fresh 60 s countdown ticking every second.
				if(!isActiveRecorder){
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					isActiveRecorder = true;
					//停止播放
					Intent ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
					//录制语音广播
					ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
					didRecorderProgressing();
					if(audioCountDown!=null){
						audioCountDown.cancel();
						audioCountDown = null;
					}
					audioCountDown = new AudioCountDown(60000 ,1000);
					audioCountDown.start();
					tv_audio_id.setText(getString(R.string.lb_move_end));
					tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);//录音状态
					// Returning true keeps the following MOVE and UP events coming to this
					// listener.
					return true;
				}

			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				// The popup is closed on any release; the broadcasts are sent only for an active
				// session.
				isPressRecorder = false;
				didRecorderFinish();
				if (isActiveRecorder) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					// A release after sliding up sends cancel; otherwise finish carries the gno so
					// the result can be matched to this conversation.
					if (isCancel) {//取消的广播
						Intent ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
					}else{// 结束
						Intent ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH");
						ii.putExtra("gno", gp.getGno());
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
					}
					isActiveRecorder = false;
					if (audioCountDown != null) {
						audioCountDown.cancel();
						audioCountDown = null;
					}
					tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector);//发送状态
					tv_audio_id.setText(getString(R.string.lb_clicking_talk));
					if (GpDialogUtils.pWin != null && GpDialogUtils.pWin.isShowing()) {
						GpDialogUtils.pWin.dismiss();
					}
					return true;
				}

			} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				if (isActiveRecorder) {
					float rawMoveY = event.getY();
					// The slide distance is v.getY() minus the touch y. For example, with v.getY()
					// 1000 and a touch at 820 the difference 180 exceeds 150 and the cancel state
					// is shown; sliding back under 150 returns to the recording state once.
					if ((v.getY() - rawMoveY) > 150) {
						isCancel = true;
						didRecorderCancel();
						return true;
					} else {
						if (isCancel) {
							didRecorderProgressing();
						}
						isCancel = false;
						return true;

					}
				}
			}

			return false;
		}
		
	}
	
	public void showMyProgressWithContent(String TAG, Context mContext,String content, boolean outcancel){
		// Created only once, so a later call with different content keeps the first text.
		if(myProgressDialog==null){
			myProgressDialog = new MyProgressDialog(mContext, content, true);
		}
		myProgressDialog.setCanceledOnTouchOutside(outcancel);//控制点击边缘是否隐藏
		myProgressDialog.setCancelable(false);//点击后退不隐藏
		myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// Returning true for KEYCODE_BACK consumes the back key while the dialog is open.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (!myProgressDialog.isShowing()) {
			myProgressDialog.show();
		}

	}

	public void disMyProgress(String TAG){
		if(myProgressDialog!=null)
			myProgressDialog.dismiss();
	}

	private class AudioCountDown extends CountDownTimer {

		public AudioCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isPressRecorder) {
				// Elapsed seconds are 60 minus the whole seconds remaining. For example, 45500 ms
				// left gives 45, so "00:15"; 53200 ms left gives 7, so "00:07" with the padding
				// zero.
				long timeLong = 60 - millisUntilFinished / 1000;
				if(timeLong<10){
					((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:0"+String.valueOf(timeLong));
				}else{
					((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:"+String.valueOf(timeLong));
				}
				
			}
		}

	}
	
	private void saveIntercomAddfdText() {
		// On success the new-message fetch runs, so results of the call show up in the list.
		LoadChatDataUtils.saveIntercomAddfdText(mContext, gno, sourceGno, new ActionCallbackListener<List<GMsg>>() {

			@Override
			public void onSuccess(List<GMsg> data) {
				getNewDataFromNet();
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	/**
	 * 接收聊天界面相关的本地广播
	 */
	protected class MyReceive extends BroadcastReceiver {
		@SuppressWarnings({"deprecation", "unchecked"})
		@Override
		public void onReceive(final Context context, Intent intent) {
			// A rename for another conversation is ignored.
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME".equals(intent.getAction())) {//cb改名称
				String gno = intent.getStringExtra("gno");
				String nm = intent.getStringExtra("nm");
				if(gp!=null && !StringUtils.isEmpty(gp.getGno())){
					if(gp.getGno().equals(gno)){
						gp.setNm(nm);
						tv_title.setText(nm);
					}
				}
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY".equals(intent.getAction())) {//付费后

			}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {//网络发生变化
				// When the network returns with a type above 0, GroupMsgSendAudioService is
				// started for this gno after a 5 s delay.
				if(NetUtils.getNetworkType(mContext)>0){
					//重新激活发送语音功能
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent ii = new Intent(mContext, GroupMsgSendAudioService.class);
							ii.putExtra("gno", gp.getGno());
							mContext.startService(ii);
						}
					}, 5000);
				}
			} else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS"+gp.getGno()).equals(intent.getAction())) {//群已解散
				// The dismissal is re-sent with sendBroadcast, the system broadcast rather than a
				// local one, before the notice dialog and finish.
				Intent dismissIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS"+gp.getGno());
				mContext.sendBroadcast(dismissIntent);
				DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.lb_no_gp_men),true,null,null);
				finish();
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY".equals(intent.getAction())) {
			}else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT"+gp.getGno()).equals(intent.getAction())) {
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG".equals(intent.getAction())) {
				PushContent content = PushContent.fromJson(intent.getStringExtra("msg"));
				String pushGno = null;
				String pushTip = null;
				//gno可能带有“##”分隔的提示内容
				if (content.getGno() != null) {
					// The gno field may carry "gno##tip"; for example "g1##hello" gives pushGno
					// "g1" and pushTip "hello". Without "##" the whole value is the gno.
					if (content.getGno().indexOf("##") <= -1) {
						pushGno = content.getGno();
					} else {
						String[] parts = content.getGno().split("##");
						if (parts != null && parts.length > 1) {
							pushGno = parts[0];
							pushTip = parts[1];
						}
					}
				}
				if (forbidden != null && content != null && !StringUtils.isEmpty(content.getContent())
						&& !StringUtils.isEmpty(content.getGno()) && pushGno != null && pushGno.equals(gno)) {
					// "A", "Y" and "N" each update creatorOnly and show the pushed tip or a fixed
					// default text; phushRedTip is cleared so no part is coloured red.
					forbidden.setCreatorOnly(content.getContent());
					if ("A".equals(content.getContent())) {
						phushRedTip = false;
						if (!StringUtils.isEmpty(pushTip)) {
							showPopwindow(pushTip);
						} else {
							showPopwindow("聊天内容全开放");
						}
					} else if ("Y".equals(content.getContent())) {
						phushRedTip = false;
						if (!StringUtils.isEmpty(pushTip)) {
							showPopwindow(pushTip);
						} else {
							showPopwindow("禁止普通群友发言");
						}
					} else if ("N".equals(content.getContent())) {
						phushRedTip = false;
						if (!StringUtils.isEmpty(pushTip)) {
							showPopwindow(pushTip);
						} else {
							showPopwindow("内容智能隔离");
						}
					}
				}
			}else if ("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST".equals(intent.getAction())) {
				// Kept on forbidden only when both forbidden and the extra exist.
				String addUserStatus = intent.getStringExtra("addUserStatus");
				if (forbidden != null && addUserStatus != null) {
					forbidden.setAddUserStatus(addUserStatus);
				}
			}else if ("ACTION_LIVE_ROOM_SETTING_ADMINS_ST".equals(intent.getAction())) {
				// isAdmin is recomputed from the new list; a missing extra leaves both unchanged.
				ArrayList<String> ids = (ArrayList<String>) intent.getSerializableExtra("adminIds");
				if (ids != null) {
					adminIds = ids;
					isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
				}
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
				// The pms code, 0 when absent, is passed to PermissionUtils.showPermissionMsg.
				int code = intent.getIntExtra("pms",0);
				PermissionUtils.showPermissionMsg(mContext,code);
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {

				String cnt = intent.getStringExtra("cnt");
				String head = intent.getStringExtra("head");
				// Unlike getActionRep, this path also requires a non-empty head, and it hides
				// nothing when the count is zero.
				if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0 && !StringUtils.isEmpty(head)) {
					if (ll_commemnnt != null) {
						ll_commemnnt.setVisibility(View.VISIBLE);
					}
					if (Integer.parseInt(cnt)>9999){
						tv_comment_msg.setText("9999+"+"条新消息");
					}else{
						tv_comment_msg.setText(cnt+"条新消息");
					}
					ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
				}
			}else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno()).equals(intent.getAction())) {
                // Reloads the newest database page and scrolls to the end; the send paths trigger
                // this to show the new temporary messages.
                minLts = Long.MAX_VALUE;
                List<GMsg> pageData = getPageData();
                msgs.clear();
                msgs.addAll(pageData);
                removeRepeateData();
                adapter.notifyDataSetChanged();
                try {
                    if(msgs.size()>0){
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(msgs.size()-1, 0);
                    }
                } catch (Exception e) {}
			}else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_TEXT_"+gp.getGno()).equals(intent.getAction())) {
				intent.getStringExtra("text");
			}else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG"+gp.getGno()).equals(intent.getAction())) {
				// Only the first item with the given gmid is redrawn.
				String gmid = intent.getStringExtra("gmid");
				if (gmid!=null){
					for (int i = 0; i < msgs.size(); i++) {
						GMsg gMsg = msgs.get(i);
						try {
							if (gmid.equals(gMsg.getGmid())){
								adapter.notifyItemChanged(i);
								break;
							}
						} catch (Exception e){
						}
					}
				}
			}else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG"+gp.getGno()).equals(intent.getAction())) {
				// The first matching item is removed with an item-level notify, so the rest of the
				// list is not rebuilt.
				String gmid = intent.getStringExtra("gmid");
				if (gmid!=null){
					for (int i = 0; i < msgs.size(); i++) {
						GMsg gMsg = msgs.get(i);
						try {
							if (gmid.equals(gMsg.getGmid())){
								msgs.remove(i);
								adapter.notifyItemRemoved(i);
								break;
							}
						} catch (Exception e){
						}
					}
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())) {
				//增加保持常亮，播放时候在录音时会取消
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				//播放语音时收到的广播
				String gmid = intent.getStringExtra("gmid");
				// The playing message is marked with isPlay 1 so its row shows the playing state.
				if(gmid!=null && msgs!=null && msgs.size()>0){
					for (int i = 0; i < msgs.size(); i++) {
						GMsg g = msgs.get(i);
						if(gmid.equals(g.getGmid())){
							g.setIsPlay(1);
							adapter.notifyItemChanged(i);
							break;
						}
					}
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
				//增加保持常亮，播放时候在录音时会取消
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				//播放语音时收到的广播
				String gmid = intent.getStringExtra("gmid");
				if(gmid!=null && msgs!=null && msgs.size()>0){
					for (int i = 0; i < msgs.size(); i++) {
						GMsg g = msgs.get(i);
						if(gmid.equals(g.getGmid())){
							g.setIsPlay(1);
							adapter.notifyItemChanged(i);
							break;
						}
					}
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())
					|| "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
				//取消保持常亮
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				//播放完语音的广播
				String gmid = intent.getStringExtra("gmid");
				String beStop = intent.getStringExtra("beStop");
				if(gmid!=null && msgs!=null && msgs.size()>0){
					int isPlayIndex = -1;
					boolean has = false;
					for (int j = 0; j < msgs.size(); j++) {
						GMsg g = msgs.get(j);
						if(gmid.equals(g.getGmid())){
							if(g!=null && "Y".equals(g.getPlayAudioBeStop())){
								g.setPlayAudioBeStop("N");
								has = true;
							}
							isPlayIndex = j;
							DoneAudioDao.saveRecorder(mApp.db, g.getGmid());
							g.setIsPlay(0);
							adapter.notifyItemChanged(j);
							break;
						}
					}
					
					// Auto-play of the following message needs the finished one above index 0, a
					// following item, no stop flag on the message and no beStop "Y". For example,
					// finishing index 4 checks index 5.
					if(isPlayIndex>0 && msgs.size()>(isPlayIndex+1) && !has && !"Y".equals(beStop)){
						GMsg gMsg = msgs.get(isPlayIndex+1);
						if(gMsg!=null && "190".equals(gMsg.getTp())){
							AudioMsg a = AudioMsg.fromJson(gMsg.getMsg());
							long  recoderLong = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), gMsg.getGmid());
							LoginResponse loginResponse = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
							long loginTime = loginResponse.getLoginTimeStamp();
							// The next message must have tp "190", parse as AudioMsg, be newer
							// than the stored login time, have no played record, and the login
							// time must be positive and already passed; it is then recorded as
							// played and ACTION_GROUP_AUDIO_PLAY is sent.
							if(loginTime>0 && gMsg.getLts()>loginTime && a!=null && recoderLong==0 && DateUtil.getSysTimeSecond()>loginTime){
								//通知播放
								DoneAudioDao.saveRecorder(mApp.db, gMsg.getGmid());
								Intent ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
								ii.putExtra("amrUri", a.getAudio());
								ii.putExtra("gmid", gMsg.getGmid());
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
							}
						}
					}
				}
			}
			else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL".equals(intent.getAction())) {
				//发送语音文件时失败时的提示
				GMsg gMsg = (GMsg) intent.getSerializableExtra("msg");
				// Only failures for this conversation apply; the item is matched by tmpid and its
				// committing flag set to "N".
				if(gMsg!=null && gMsg.getGno()!=null && gMsg.getGno().equals(gp.getGno())){
					for (int k = 0; k < msgs.size(); k++) {
						GMsg a = msgs.get(k);
						try {
							if(gMsg.getTmpid()!=null && a.getTmpid()!=null && gMsg.getTmpid().equals(a.getTmpid())){
								a.setIsCommitting("N");
								adapter.notifyItemChanged(k);
								break;
							}
						} catch (Exception e) {
						}
					}
				}
			}
			else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT".equals(intent.getAction())) {
				GpFuncModel gpFuncRel = (GpFuncModel) intent.getSerializableExtra("funcRel");//分享到小程序
                shareMsgsActivityToMinProgram(gpFuncRel);
			}else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION").equals(intent.getAction())){
				// Same permission checks as a press on the record button, triggered from elsewhere
				// by broadcast.
				if (PermissionUtils.getRecordState() == -2) {
					if (!PermissionUtils.hasCanRecordAudio(context)){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							String[] perms = {Manifest.permission.RECORD_AUDIO};
							requestPermissions(perms,8);
						} else {
							toPermissionSettingDialog(context,context.getString(R.string.lb_permission_record_audio));
						}
					}
					return;
				}
				if (!MyAlbumAct.checkReadPermissions(context)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						//先写后读
						String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
						requestPermissions(perms,2);
					} else {
						toPermissionSettingDialog(context,context.getString(R.string.lb_permission_read_external_storage));
					}
					return;
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH".equals(intent.getAction())) {
				if(getWindow() != null)
				getWindow().clearFlags(	WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				String amrUri = intent.getStringExtra("amrUri");
				int amrTime = intent.getIntExtra("amrTime", 0);
				String cancel = intent.getStringExtra("cancel");
				// A clip of 1 s or less is not sent; the toast says cancelled when cancel is "Y"
				// and too short otherwise.
				String gno = intent.getStringExtra("gno");
				// Finish events for another group are ignored; one with no gno is handled here.
				// Unless this screen's own record button (tv_audio_id) is showing, the clip came
				// from SendMsgPushFmt in fl_main, which stores and sends it itself.
				if((gno!=null && !gno.equals(gp.getGno())) || tv_audio_id.getVisibility()!=View.VISIBLE)
					return;

				if (amrTime<=1) {
					if("Y".equals(cancel)){
						ToastUtil.show(mContext, getString(R.string.lb_audio_cancel));
					}else{
						ToastUtil.show(mContext, getString(R.string.lb_short_time));
					}
				} else {
					// A longer clip is stored as a temporary message, announced by a system
					// ACTION_GROUP_MSG_SENDING_AUDIO broadcast, shown through the local refresh,
					// and uploaded by GroupMsgSendAudioService.
					GMsg gMsg = GetMsgUtils.createAudioMsg(amrUri, amrTime, gp);
					MsgDao.saveTempGmsg(mApp.db, gMsg);
					FollowUtils.updateGpLastMsg(context,gp.getGno());
					Intent iJPushRefresh = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO");
					iJPushRefresh.putExtra("msg",gMsg);
					mContext.sendBroadcast(iJPushRefresh);
					Intent iJPushRef = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno());
					LocalBroadcastManager.getInstance(context).sendBroadcast(iJPushRef);
					Intent iRefreshFollow = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(iRefreshFollow);

					Intent ii = new Intent(mContext, GroupMsgSendAudioService.class);
					ii.putExtra("gno", gMsg.getGno());
					mContext.startService(ii);
				}

				if (isPressRecorder) {
					// A 60 s clip while the finger is still down starts a new session at once. For
					// example, holding for 75 s sends a 60 s clip and then, on release, a second
					// clip of about 15 s.
					if(amrTime==60){
						//录满60秒后仍按住时继续录音
						isActiveRecorder = true;
						if(getWindow() != null)
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						tv_audio_id.setText(getString(R.string.lb_move_end));
						tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);//录音状态
						didRecorderProgressing();
						//停止播放
						Intent ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
						//录制语音广播
						ii = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(ii);
						if(audioCountDown!=null){
							audioCountDown.cancel();
							audioCountDown = null;
						}
						audioCountDown = new AudioCountDown(60000 ,1000);
						audioCountDown.start();
					}
				}
				
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW".equals(intent.getAction())) {
				String gmid = intent.getStringExtra("gmid");
				String myReward  = intent.getStringExtra("myReward");
				if(gmid!=null){
					for (int i = 0; i < msgs.size(); i++) {
						GMsg gMsg = msgs.get(i);
						try {
							// The item is redrawn, then its TripShare JSON gets myReward and is
							// saved back; any exception skips the item silently.
							if (gmid.equals(gMsg.getGmid())){
								adapter.notifyItemChanged(i);
								TripShare tripShare = TripShare.fromJson(gMsg.getMsg());
								tripShare.setMyReward(myReward);
								gMsg.setMsg(TripShare.toJson(tripShare));
								MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
								break;
							}
						} catch (Exception e){}
					}
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD".equals(intent.getAction())) {
				GMsg gMsg = (GMsg) intent.getSerializableExtra("gMsg");
				// The GMsg extra is handed to LinkUtils.openWeb.
				LinkUtils.openWeb(mContext,mApp,gMsg);
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG".equals(intent.getAction())) {
				// Reuses the stored-timestamp fetch, which reloads the newest page when anything
				// new arrives.
				getNewDataFromNet();
			}

		}
	}
}
