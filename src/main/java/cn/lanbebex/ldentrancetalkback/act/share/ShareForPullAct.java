/*
 * Shows a bottom share sheet that slides up over a transparent window and passes a group, chat
 * message, product or web link on to an in-app chat or to outside share targets. onCreate reads
 * the share inputs from the launching Intent and the stored login. initView then wires the sheet
 * and its dismiss handlers, and initBtn chooses which buttons to inflate for the share type. A
 * button either starts the chat picker directly or goes through shareFactory, which fills the
 * shared mid, title, content, picUrl and webUrl fields and then calls the chosen channel. Channel
 * methods record the share on the application object, and most paths end in hidBtnAndFinish, which
 * plays the slide-out before finishing.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.app.exception.AppException;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.JlModel;
import cn.lanbebex.ldentrancetalkback.model.MyFile;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteRes;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 *  分享到cp的Activity<br>
 */
public class ShareForPullAct extends Activity implements HttpUtil.HttpCallBack {

	/**
	 * Static, so it is set from getApplication only by the first instance that finds it null, and
	 * later instances reuse it.
	 */
	protected static MyApp mApp;
	public static final String TAG = "ShareForPullAct";
	/**
	 * The activity itself, kept in a field so the anonymous listeners and callbacks below can use
	 * it as their Context.
	 */
	public Context mContext = this;
	public static final int SHARE_CLIENT = 1;// QQ分享参数
	/**
	 * Values expected in the "type" extra. initBtn and shareFactory call equals on these
	 * constants, so a null type matches none of them.
	 */
	public static final String SHARE_TYPE_LR = "SHARE_TYPE_LR";// 分享类型：连人
	public static final String SHARE_TYPE_FRI = "SHARE_TYPE_FRI"; // 分享类型：个人
	public static final String SHARE_TYPE_GP = "SHARE_TYPE_GP";// 分享类型：群
	public static final String SHARE_TYPE_MSG = "SHARE_TYPE_MSG";// 分享类型：消息
	public static final String SHARE_TYPE_PRO = "SHARE_TYPE_PRO";// 分享类型：产品
	public static final String SHARE_TYPE_URL = "SHARE_TYPE_URL";// 分享类型：网址
	/**
	 * Channel keys passed to shareFactory by the buttons. SHARE_TO_FRI is matched there but does
	 * nothing, while an unknown key closes the sheet.
	 */
	public static final String SHARE_TO_WX = "SHARE_TO_WX";// 分享到微信好友
	public static final String SHARE_TO_PYQ = "SHARE_TO_PYQ";// 分享到微信朋友圈
	public static final String SHARE_TO_MINP = "SHARE_TO_MINP";// 分享到小程序
	public static final String SHARE_TO_QQ = "SHARE_TO_QQ";// 分享到QQ
	public static final String SHARE_TO_ZONE = "SHARE_TO_ZONE";// 分享到QQ空间
	public static final String SHARE_TO_SINA = "SHARE_TO_SINA";// 分享到新浪微博
	public static final String SHARE_TO_COPY = "SHARE_TO_COPY";// 分享剪切板
	public static final String SHARE_TO_FRI = "SHARE_TO_FRI";// 分享商圈好友
	/**
	 * Same card-link prefix that getMsgWebUrl writes out inline.
	 */
	public static final String URL_LR = "http://www.share-host.example/god/card/g/";

	/**
	 * The sheet has two button rows. The scrolling top row only receives the shareToBestTop
	 * button; every other add method appends to ll_nml_btns.
	 */
	private HorizontalScrollView hsv_biz_btns;
	private LinearLayout ll_biz_btns;
	private View view_line;
	private LinearLayout ll_nml_btns;
	private LinearLayout ll_pull;
	private TextView tv_cancel;
	private View view_bg;
	/**
	 * Scratch references that each add method overwrites. The click listeners never read them, so
	 * only the last inflated button stays referenced.
	 */
	private View btn;
	private ImageView iv_icon;
	private TextView tv_ic_text;

	private LayoutInflater mInflater;
	/**
	 * Share inputs copied from the Intent extras in onCreate. Any of them may be null when the
	 * caller leaves the extra out.
	 */
	private String type;
	private GMsg msg;
	private SyLR gp;
	private String fromSq;
	private String isValid;
	private String prodUrl;
	private String prodImageUrl;
	private SyGoods goods;
	private String gpCard;
	private String oid;

	private Animation bShowAction;
	private Animation bHiddenAction;
	private int aminDuration = 300;
	private String openId;
	private ClipboardManager clipboard;
	private AlertDialog aDialog;
	/**
	 * Share payload written by shareFactory and read by the channel methods and the asynchronous
	 * image callbacks. tid may start as an Intent extra and is replaced by msg.getOid() for
	 * message shares.
	 */
	String mid, title, content, picUrl, webUrl, tid;
	private String web_url;
	private String web_pic_url;
	private String web_title;
	/**
	 * Body of the SMS that shareSms pre-fills.
	 */
	private String shareTips;
	// 是否已停止分享到微信
	private boolean isStop = false;
	private String uid;
	private String isAdmin;
	/**
	 * Read inside the shareToWx image callback to choose between the friends target and the
	 * moments target, so it must be set before shareToWx starts the load.
	 */
	boolean isTimeline;
	// 是否为社群邀请分享
	boolean shareLr;
	/**
	 * Listener handed to the Tencent result handlers in onActivityResult.
	 */
	private BaseUiListener shareListener;

	/**
	 * Stays null unless a stored login has a non-empty token type. The value "anony" makes the
	 * in-app button open the login screen instead of sharing.
	 */
	private String token_type = null;
	/**
	 * When non-null, this replaces every other picture source, both in the group branch of
	 * shareFactory and in getMsgPicUrl.
	 */
	private String defaultShareImg;

	private int mShareType = SHARE_CLIENT;
	// 是否正在提交评为精选
	private boolean isDoingBest = false;

	/**
	 * Builds a transparent full-screen window, reads the inputs, then builds the sheet. initView
	 * must run before initBtn, because the add methods append to ll_nml_btns, which initView looks
	 * up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		ChatAct.setTranslucentStatusBar(getWindow());
		// 透明化状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 on, the translucent flag that ChatAct.setTranslucentStatusBar may have
			// set is cleared again. It is replaced by a fullscreen, stable layout with a
			// transparent status-bar colour, so the content draws behind the bar.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.act_share_for_pull);

		mInflater = LayoutInflater.from(mContext);

		if (mApp == null)
			mApp = (MyApp) getApplication();

		// A missing network is only reported through the AppException handler; the sheet is still
		// built.
		if (!mApp.isNetworkConnected())
			AppException.noNetwork().handle(mContext);

		type = getIntent().getStringExtra("type");
		msg = (GMsg) getIntent().getSerializableExtra("msg");
		gp = (SyLR) getIntent().getSerializableExtra("gp");
		fromSq = getIntent().getStringExtra("fromSq");
		isValid = getIntent().getStringExtra("isValid");
		web_title = getIntent().getStringExtra("web_title");
		web_url = getIntent().getStringExtra("web_url");
		web_pic_url = getIntent().getStringExtra("web_pic_url");
		shareTips = getIntent().getStringExtra("shareTips");
		tid = getIntent().getStringExtra("tid");
		uid = getIntent().getStringExtra("uid");
		isAdmin = getIntent().getStringExtra("isAdmin");
		prodUrl = getIntent().getStringExtra("prodUrl");
		prodImageUrl = getIntent().getStringExtra("prodImageUrl");
		goods = (SyGoods) getIntent().getSerializableExtra("goods");
		gpCard = getIntent().getStringExtra("gpCard");
		oid = getIntent().getStringExtra("oid");
		defaultShareImg = getIntent().getStringExtra("defaultShareImg");

		// Supplies openId, which addOpenId appends to share links. Without a stored login or token
		// type, both openId and token_type stay null.
		LoginResponse mLoginResponse = LoginDao.getLoginInfo(mApp.db);
		if (mLoginResponse != null && !StringUtils.isEmpty(mLoginResponse.getToken_type())) {
			this.token_type = mLoginResponse.getToken_type();
			this.openId = mLoginResponse.getOpen_id();
		}

		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// If the clipboard holds plain text, it is overwritten with an empty plain-text clip
		// before the sheet appears.
		if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData data = ClipData.newPlainText(null, null);
			clipboard.setPrimaryClip(data);
		}
		initView();
		initBtn();
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		ll_pull = (LinearLayout) findViewById(R.id.ll_pull);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		view_bg = findViewById(R.id.view_bg);

		// Both slides are relative to the sheet's own height. Show moves from one full height
		// below its place up to it, and hide does the reverse, each over aminDuration (300 ms).
		bShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		bHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		bShowAction.setDuration(aminDuration);
		bHiddenAction.setDuration(aminDuration);

		// The cancel text and a tap on the dimmed background both leave through the animated close
		// rather than finishing at once.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidBtnAndFinish();
			}
		});

		view_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidBtnAndFinish();
			}
		});

		hsv_biz_btns = (HorizontalScrollView) findViewById(R.id.hsv_biz_btns);
		ll_biz_btns = (LinearLayout) findViewById(R.id.ll_biz_btns);
		view_line = findViewById(R.id.view_line);
		ll_nml_btns = (LinearLayout) findViewById(R.id.ll_nml_btns);

		// setAnimation only attaches the slide-in, which then plays once the view is drawn after
		// being made visible.
		ll_pull.setAnimation(bShowAction);
		ll_pull.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化按钮
	 */
	private void initBtn() {
		if (SHARE_TYPE_LR.equals(type)) {// 连人
			addInnerShare();
		} else if (SHARE_TYPE_GP.equals(type)) {// 群
			addInnerShare();
		} else if (SHARE_TYPE_MSG.equals(type)) {// 消息
			if (msg != null) {
				if ("10".equals(msg.getTp()) || "90".equals(msg.getTp()) || "180".equals(msg.getTp()) || "300".equals(msg.getTp()) || "500".equals(msg.getTp())) {
					if ("Y".equals(this.fromSq)) {
						addInnerShare();
					} else {
						addInnerShare();
					}
				} else if ("30".equals(msg.getTp()) || "110".equals(msg.getTp()) || "230".equals(msg.getTp()) || "190".equals(msg.getTp())) {
					addInnerShare();
				} else if ("180".equals(msg.getTp())) {// 投票消息
					addInnerShare();
				}
			}
		} else if (SHARE_TYPE_FRI.equals(type)) {// 个人
			addInnerShare();
		} else if (SHARE_TYPE_URL.equals(type)) {
		} else if (SHARE_TYPE_PRO.equals(type)) {
			addInnerShare();
		}
	}

	/**
	 * 隐藏按钮
	 */
	private void hidBtn() {
		ll_pull.startAnimation(bHiddenAction);
		// Created on the UI thread, so the delayed hide and finish run on the main looper.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				ll_pull.setVisibility(View.GONE);
			}
		}, aminDuration);
	}

	/**
	 * Runs the same slide-out, then finishes the activity once the 300 ms animation has ended.
	 * Nearly every share path ends here.
	 */
	private void hidBtnAndFinish() {
		ll_pull.startAnimation(bHiddenAction);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				ll_pull.setVisibility(View.GONE);
				finish();
			}
		}, aminDuration);
	}

	/**
	 * 添加应用内分享
	 */
	private void addInnerShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_pull_send_sy_group);
		tv_ic_text.setText(R.string.lb_share_to_friend);
		// The tag is the same msg object, which the listener reads back through v.getTag().
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
					IntentUtils.enterLogin(mContext);
					hidBtnAndFinish();
				} else if (gpCard != null) {
					Intent intent = new Intent(mContext, MyChatAct.class);
					if (gp != null && !StringUtils.isEmpty(gp.getGno()) && !StringUtils.isEmpty(gpCard) && gpCard.equals("LIVEROOM_SHARE_OTHER_GROUP")) {
						intent.putExtra("gp", gp);
						intent.putExtra("TYPE_SHARE", "LIVEROOM_SHARE_OTHER_GROUP");
						// The broadcast type ends with the group number. For gno "123" it becomes
						// "ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_123", while the group-card
						// variant below gives "ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP123" with
						// no underscore.
						intent.putExtra("bcType", "ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_" + gp.getGno());
					}
					if (gp != null && !StringUtils.isEmpty(gp.getGno()) && !StringUtils.isEmpty(gpCard) && gpCard.equals("TYPE_GROUP_CARD_SHARE_OTHER_GROUP")) {
						intent.putExtra("gp", gp);
						intent.putExtra("TYPE_SHARE", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP");
						intent.putExtra("bcType", "ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP" + gp.getGno());
					}
					mContext.startActivity(intent);
				} else if (goods != null) {
					Intent intent = new Intent(mContext, MyChatAct.class);
					intent.putExtra("msg", (GMsg) v.getTag());
					intent.putExtra("tid", tid);
					if (goods != null && !StringUtils.isEmpty(goods.getSid())) {
						intent.putExtra("goods", goods);
					}
					mContext.startActivity(intent);
					if (msg != null && msg.getMid() != null) {
						// The message's oid is passed as the tid of the logged action.
						logShareAction(msg.getMid(), "share", msg.getOid());
					}
				} else if (!StringUtils.isEmpty(oid)) {
					Intent intent = new Intent(mContext, MyChatAct.class);
					if (!StringUtils.isEmpty(oid)) {
						intent.putExtra("oid", oid);
					}
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, MyChatAct.class);
					intent.putExtra("msg", (GMsg) v.getTag());
					intent.putExtra("msg", (GMsg) v.getTag());
					intent.putExtra("tid", tid);
					mContext.startActivity(intent);
					if (msg != null && msg.getMid() != null) {
						logShareAction(msg.getMid(), "share", msg.getOid());
					}
				}
				hidBtnAndFinish();
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加复制分享
	 */
	private void addCopyShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_copy_share);
		tv_ic_text.setText(getString(R.string.lb_copy));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareFactory(SHARE_TO_COPY);
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加短信分享
	 */
	private void addSmsShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_invite_sms);
		tv_ic_text.setText(getString(R.string.lb_sms_invite));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareSms();
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加微信分享
	 */
	private void addWxShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_pull_wx);
		tv_ic_text.setText(getString(R.string.lb_wx_friend));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证是否已安装微信客户端
				if (false == mApp.api.isWXAppInstalled()) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
				} else {
					shareFactory(SHARE_TO_WX);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加微信分享小程序
	 */
	private void addWxProShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_pull_wx);
		tv_ic_text.setText(getString(R.string.lb_wx_friend));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证是否已安装微信客户端
				if (false == mApp.api.isWXAppInstalled()) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
				} else {
					shareFactory(SHARE_TO_MINP);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加微信小程序分享
	 */
	private void addWxMiniProgram() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.share_minirogram);
		tv_ic_text.setText(getString(R.string.lb_wx_mini_p));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证是否已安装微信客户端
				if (false == mApp.api.isWXAppInstalled()) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
				} else {
					shareFactory(SHARE_TO_MINP);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加二维码分享
	 */
	private void addQrShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_share_erweima);
		tv_ic_text.setText(getString(R.string.lb_share_qr));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHOW_TW_QR");
				mIntent.putExtra("mid", msg != null ? msg.getMid() : "");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
				hidBtnAndFinish();
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加分享朋友圈
	 */
	private void addWxFriendCircle() {
		// 微信版本不支持朋友圈分享时不显示
		if (mApp.api.getWXAppSupportAPI() < 553779201) {
			return;
		}

		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_pull_wx_friend_circle);
		tv_ic_text.setText(getString(R.string.lb_wx_friend_cricle));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证是否已安装微信客户端
				if (false == mApp.api.isWXAppInstalled()) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
				} else {
					shareFactory(SHARE_TO_PYQ);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加qq分享
	 */
	private void addQQFriendsShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_pull_qq);
		tv_ic_text.setText(getString(R.string.lb_qq_friend));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyApp.isQQClientAvailable decides between a hint message and the QQ share path.
				if (!MyApp.isQQClientAvailable(mContext)) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_qq_installed));
				} else {
					shareFactory(SHARE_TO_QQ);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加QQ空间分享
	 */
	private void addQQZoneShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_pull_qzone);
		tv_ic_text.setText(getString(R.string.msg_qq_zone));
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApp.isQQClientAvailable(mContext)) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_qq_installed));
				} else {
					shareFactory(SHARE_TO_ZONE);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 添加新浪微博分享
	 */
	private void addSinaShare() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_weibo_x);
		tv_ic_text.setText("新浪微博");
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApp.isWBClientAvailable(mContext)) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_wb_installed));
				} else {
					shareFactory(SHARE_TO_SINA);
				}
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 分享工厂
	 * @param shareTo 渠道
	 */
	private void shareFactory(String shareTo) {
		shareLr = false;

		// 分享内容处理
		if (SHARE_TYPE_LR.equals(type) || (gp != null && "Y".equals(fromSq) && SHARE_TYPE_MSG.equals(type) && SHARE_TO_MINP.equals(shareTo))) {
			if (gp != null) {
				shareLr = true;
				mid = gp.getGno();
				if (!StringUtils.isEmpty(gp.getNm()))
					title = gp.getNm();
				if (gp.getGno() != null)
					content = "社群号：" + gp.getGno();
				if (!StringUtils.isEmpty(gp.getIco()))
					picUrl = StringUtils.getThumbBmpUrl(gp.getIco());// 社群头像
				if ("Y".equals(fromSq)) {
					picUrl = getMsgPicUrl();
				}
				if (defaultShareImg != null) {
					picUrl = defaultShareImg;
				}
				if (!StringUtils.isEmpty(gp.getGno())) {
					webUrl = getString(R.string.http_share_url) + "/god/card/g/" + gp.getGno();
				}
				// addOpenId runs whether or not the link was rebuilt just above, so it gets
				// whatever webUrl holds at that point.
				webUrl = addOpenId(webUrl);
			}
		} else if (SHARE_TYPE_MSG.equals(type)) {
			// msg must be non-null on this path. mid and tid change only when the message supplies
			// non-empty values.
			if (!StringUtils.isEmpty(msg.getMid()))
				mid = msg.getMid();
			if (!StringUtils.isEmpty(msg.getOid()))
				tid = msg.getOid();
			title = getMsgTitle();
			content = getMsgContent();
			picUrl = getMsgPicUrl();
			webUrl = getMsgWebUrl();
		} else if (SHARE_TYPE_FRI.equals(type)) {
		} else if (SHARE_TYPE_PRO.equals(type)) {
			// goods must be non-null here. content becomes "name（seller）" when a seller name
			// exists, for example "Tea（Shop A）", and just the name otherwise.
			if (gp != null && gp.getNm() != null) {
				title = gp.getNm();
			}
			if (goods.getSellerNm() != null && goods.getSellerNm().length() > 0) {
				content = goods.getNm() + "（" + goods.getSellerNm() + "）";
			} else {
				content = goods.getNm();
			}
			picUrl = prodImageUrl;
			webUrl = prodUrl;
		} else if (SHARE_TYPE_URL.equals(type)) {
			// Title and content are both web_title, or both the app's generic share label. The
			// picture falls back to a fixed logo, and an empty web_url leaves webUrl null.
			if (!StringUtils.isEmpty(web_title)) {
				title = web_title;
				content = web_title;
			} else {
				title = getString(R.string.lb_sy_share);
				content = getString(R.string.lb_sy_share);
			}
			if (web_pic_url != null) {
				picUrl = web_pic_url;
			} else {
				picUrl = "http://www.share-host.example/back/images/logo_120.png";
			}

			if (!StringUtils.isEmpty(web_url)) {
				webUrl = web_url;
			} else {
				webUrl = null;
			}
		}

		// 分享渠道处理
		if (SHARE_TO_COPY.equals(shareTo)) {// 剪切板
			copyText();
		} else if (SHARE_TO_MINP.equals(shareTo)) {// 小程序
			shareToMinProgram();
		} else if (SHARE_TO_FRI.equals(shareTo)) {// 不做处理
		} else if (SHARE_TO_PYQ.equals(shareTo)) {// 微信朋友圈
			// isTimeline is set before shareToWx because the asynchronous image callback reads it
			// after this method has returned.
			isTimeline = true;
			shareToWx();
		} else if (SHARE_TO_WX.equals(shareTo)) {// 微信好友
			isTimeline = false;
			shareToWx();
		} else if (SHARE_TO_QQ.equals(shareTo)) {// QQ
			shareToQQ(title, content, webUrl, picUrl, mid, tid);
		} else if (SHARE_TO_ZONE.equals(shareTo)) {// QQ空间
			// The Qzone call takes a list, so the single picUrl is wrapped, even when it is null.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(picUrl);
			shareToQQZone(title, content, webUrl, imageUrls, mid, tid);
		} else if (SHARE_TO_SINA.equals(shareTo)) {// 新浪微博
			shareToWb(title, picUrl, webUrl, content, mid, tid);
		} else {
			hidBtnAndFinish();
		}
	}

	/**
	 * 获取分享内容
	 */
	private String getMsgContent() {
		return "来自 " + getString(R.string.app_name) + " 的分享";
	}

	/**
	 * 获取分享标题
	 */
	private String getMsgTitle() {
		String title = "";
		if ("10".equals(msg.getTp())) {
			if (!StringUtils.isEmpty(msg.getMsg())) {
				TripShare tripShare = TripShare.fromJson(msg.getMsg());
				title = tripShare.getCon();
			}
		} else if ("90".equals(msg.getTp())) {
			NewsMsg newsMsg = NewsMsg.fromJson(msg.getMsg());
			if (newsMsg != null && !StringUtils.isEmpty(newsMsg.getTitle())) {
				title = newsMsg.getTitle();
			}
		} else if ("180".equals(msg.getTp())) {
			if (!StringUtils.isEmpty(msg.getMsg())) {
				VoteRes vote = VoteRes.fromJson(msg.getMsg());
				if (!StringUtils.isEmpty(vote.getTitle())) {
					title = vote.getTitle();
				}
			}
		} else if ("300".equals(msg.getTp())) {
			MyFile file = MyFile.fromJson(msg.getMsg());
			if (!StringUtils.isEmpty(file.getNm())) {
				title = file.getNm();
			}
		} else if ("500".equals(msg.getTp())) {
			if (msg.getMsg() != null) {
				JlModel file = JlModel.fromJson(msg.getMsg());
				if (!StringUtils.isEmpty(file.getTitle())) {
					title = file.getTitle();
				}
			}
		}
		return title;
	}

	/**
	 * 获取分享图片地址
	 */
	private String getMsgPicUrl() {
		String picUrl = "";
		if ("10".equals(msg.getTp())) {
			if (!StringUtils.isEmpty(msg.getMsg())) {
				TripShare tripShare = TripShare.fromJson(msg.getMsg());
				if (tripShare.getImgs() != null && tripShare.getImgs().size() > 0) {
					picUrl = tripShare.getImgs().get(0);
				}
			}
		} else if ("90".equals(msg.getTp())) {
			NewsMsg newsMsg = NewsMsg.fromJson(msg.getMsg());
			if (newsMsg != null && !StringUtils.isEmpty(newsMsg.getPic())) {
				picUrl = newsMsg.getPic();
			}
		} else if ("180".equals(msg.getTp())) {
			if (!StringUtils.isEmpty(msg.getMsg())) {
				VoteRes vote = VoteRes.fromJson(msg.getMsg());
				if (vote.getImg() != null) {
					picUrl = vote.getImg();
				}
			}
		} else if ("300".equals(msg.getTp())) {
			if (!StringUtils.isEmpty(msg.getMsg())) {
				MyFile file = MyFile.fromJson(msg.getMsg());
				if (file.getIcon() != null) {
					picUrl = file.getIcon();
				}
			}
		} else if ("500".equals(msg.getTp())) {
			picUrl = "http://oss.share-host.example/jielong_def.png";
		}
		if (defaultShareImg != null) {
			picUrl = defaultShareImg;
		}
		return picUrl;
	}

	/**
	 * 获取分享链接
	 */
	private String getMsgWebUrl() {
		String webUrl = "";
		if ("10".equals(msg.getTp())) {// 图文类型
			webUrl = "http://www.share-host.example/god/card/g/" + msg.getGno() + "?lts=" + msg.getLts();
		} else if ("90".equals(msg.getTp())) {// 图文类型
			webUrl = "http://www.share-host.example/god/card/g/" + msg.getGno() + "?lts=" + msg.getLts();
		} else if ("180".equals(msg.getTp())) {// 投票类型
			webUrl = "http://www.share-host.example/god/card/g/" + msg.getGno() + "?lts=" + msg.getLts();
		} else if ("300".equals(msg.getTp())) {// 文件类型
			if (!StringUtils.isEmpty(msg.getMsg())) {
				webUrl = "http://www.share-host.example/god/card/g/" + msg.getGno() + "?lts=" + msg.getLts();
			}
		} else if ("500".equals(msg.getTp())) {
			webUrl = "http://www.share-host.example/god/card/g/" + msg.getGno() + "?lts=" + msg.getLts();
		} else {
			webUrl = "http://www.share-host.example/god/card/g/" + msg.getGno() + "?lts=" + msg.getLts();
		}
		webUrl = addOpenId(webUrl);
		return webUrl;
	}

	/**
	 * Appends openId, then fromApp. For ".../g/55?lts=17" with openId "o1", the "?" branch adds
	 * "&openId=o1", and then "&fromApp=<from_app>" is added. A link without "?" instead gets
	 * "?openId=o1&fromApp=<from_app>".
	 */
	private String addOpenId(String webUrl) {
		// 加入OPEN_ID
		if (webUrl.contains("?")) {
			if (webUrl.lastIndexOf("?") == webUrl.length()) {
				webUrl = webUrl + "openId=" + openId;
			} else {
				webUrl = webUrl + "&openId=" + openId;
			}
		} else {
			webUrl = webUrl + "?openId=" + openId;
		}
		if (webUrl.lastIndexOf("&") == webUrl.length()) {
			webUrl = webUrl + "fromApp=" + mContext.getString(R.string.from_app);
		} else {
			webUrl = webUrl + "&fromApp=" + mContext.getString(R.string.from_app);
		}
		return webUrl;
	}

	/**
	 * Receives the QQ and Qzone results. All three outcomes close the sheet, but only completion
	 * shows a message and logs the share.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onError(UiError e) {
			hidBtnAndFinish();
		}

		@Override
		public void onCancel() {
			hidBtnAndFinish();
		}

		@Override
		public void onComplete(Object response) {
			hidBtnAndFinish();
			if (shareLr) {
				// Uses the application context because the activity finishes 300 ms after
				// hidBtnAndFinish was called.
				DialogUtils.showMessage(mApp.getApplicationContext(), "邀请发送成功");
			} else {
				DialogUtils.showMessage(mApp.getApplicationContext(), "分享成功");
			}
			// Reads back the mid, type and tid that shareToQQ or shareToQQZone stored on mApp
			// before calling the SDK.
			logShareAction(mApp.getShareMid(), mApp.getShareTp(), mApp.getTid());
		}
	}

	/**
	 * 分享消息到微信
	 */
	private void shareToWx() {
		ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				DialogUtils.showProgress(TAG, mContext, "", false);
				hidBtn();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				DialogUtils.disProgress(TAG);
				hidBtnAndFinish();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// isStop is set in onDestroy, so a load that completes after the activity is gone
				// sends nothing.
				if (isStop) {
					return;
				}
				DialogUtils.disProgress(TAG);
				WxShareUtil.sendWebPageToWx(mApp, mContext, title, content, webUrl, loadedImage, isTimeline);
				if (isTimeline) {
					mApp.shareMid = mid;
					// The recorded type distinguishes a moments share ("share_wx_pyq") from a
					// friend share ("share_wx"). mApp.tid is only replaced when tid is non-null,
					// so it can keep an earlier share's value.
					mApp.shareTp = "share_wx_pyq";
					if (tid != null)
						mApp.tid = tid;
				} else {
					mApp.shareMid = mid;
					mApp.shareTp = "share_wx";
					if (tid != null)
						mApp.tid = tid;
				}
				hidBtnAndFinish();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				DialogUtils.disProgress(TAG);
				hidBtnAndFinish();
			}
		});
	}

	/**
	 * 分享消息到小程序
	 */
	private void shareToMinProgram() {
		if ("Y".equals(isValid)) {
			ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					DialogUtils.showProgress(TAG, mContext, "", false);
					hidBtn();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					DialogUtils.disProgress(TAG);
					hidBtnAndFinish();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null gp ends the callback before anything is sent, because the non-message
					// branch reads the group's name and number.
					if (isStop || gp == null) {
						return;
					}
					DialogUtils.disProgress(TAG);

					// The loaded bitmap goes through BitmapUtil.qualityCompress, and only the
					// result is sent.
					Bitmap bmpCompress = BitmapUtil.qualityCompress(126, loadedImage);

					// A type-10 message from a group gets a title built from the logged-in user's
					// name, for example "Li分享了一组图文". It becomes "Li分享了一个视频" when the TripShare has
					// a video. The stored user must exist here.
					if (msg != null && "Y".equals(ShareForPullAct.this.fromSq) && "10".equals(msg.getTp())) {
						LoginUser myUser = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
						String title_share = myUser.getNm() + "分享了一组图文";
						if (msg != null && !StringUtils.isEmpty(msg.getMsg())) {
							TripShare tripShare = TripShare.fromJson(msg.getMsg());
							if (tripShare != null && !StringUtils.isEmpty(tripShare.getVideo())) {
								title_share = myUser.getNm() + "分享了一个视频";
							}
						}
						WxShareUtil.sendTwToMiniProgramToWx(MyApp.getInstance(), mContext, title_share, msg.getMid(), null, bmpCompress, msg.getGno());
					} else {
						// Any other case sends a group card titled "<group name>\n[社群号：<gno>]"
						// that carries webUrl.
						WxShareUtil.sendMiniProgramToWx(mApp, mContext, gp.getNm() + "\n[社群号：" + gp.getGno() + "]", "", webUrl, bmpCompress, gp.getGno());
					}
					hidBtnAndFinish();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					DialogUtils.disProgress(TAG);
					hidBtnAndFinish();
				}
			});
		} else {
			Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
			hidBtnAndFinish();
		}
	}

	/**
	 * Acts only when gp has both a name and a number; otherwise it returns and the sheet stays
	 * open. The lb_copy_share format receives the name twice, since title equals it, and the
	 * number.
	 */
	public void copyText() {
		if (gp == null) {
			return;
		}
		String title = "";
		String path = "";
		if (!StringUtils.isEmpty(gp.getNm())) {
			title = gp.getNm();
			if (!StringUtils.isEmpty(gp.getGno())) {
				path = gp.getGno();

				String content = mContext.getString(R.string.lb_copy_share, gp.getNm(), title, path);
				// Replaces the primary clip with the formatted text before the dialog offers ways
				// to send it.
				clipboard.setText(content);
				showDialog(content);
				// The sheet is only hidden here; the dialog's dismiss listener finishes the
				// activity later.
				hidBtn();
			}
		}
	}

	/**
	 * Returns without showing anything when the text is empty.
	 */
	private void showDialog(final String text) {
		if (StringUtils.isEmpty(text)) {
			return;
		}
		aDialog = new AlertDialog.Builder(mContext).create();
		aDialog.show();
		// The custom layout is set after show(), so it replaces the AlertDialog's own content, and
		// the views below are looked up from it.
		aDialog.getWindow().setContentView(R.layout.dialog_show_choose_style);
		aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tv_content = (TextView) aDialog.findViewById(R.id.tv_content);
		tv_content.setText(text);

		aDialog.getWindow().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aDialog != null && aDialog.isShowing()) {
					aDialog.dismiss();
					hidBtnAndFinish();
				}
			}
		});

		aDialog.getWindow().findViewById(R.id.rl_wechat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				// Sends the copied text to WeChat as plain text to a friend, not to the timeline.
				WxShareUtil.sendTextToWx(mApp, mContext, text, false);
				hidBtnAndFinish();
			}
		});

		aDialog.getWindow().findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aDialog.dismiss();
				shareQQ(text);
			}
		});

		// Every dismissal closes the activity through this listener, whether it comes from a
		// button, the back key or a touch outside.
		aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				hidBtnAndFinish();
			}
		});
	}

	/**
	 * Opens the SMS composer with an empty smsto: address. The body is added only when shareTips
	 * is non-empty.
	 */
	public void shareSms() {
		String smsToUri = "smsto:";
		Uri uri = Uri.parse(smsToUri);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		if (!StringUtils.isEmpty(shareTips))
			intent.putExtra("sms_body", shareTips);// 短信内容
		mContext.startActivity(intent);
		hidBtnAndFinish();
	}

	public void shareQQ(String content) {
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
		share_intent.putExtra(Intent.EXTRA_TEXT, content);// 分享内容
		share_intent.setType("text/plain");// 分享文本
		try {
			// Aims the send intent at the QQ jump activity and wraps it in a chooser. If starting
			// it throws, the catch starts share_intent directly, without the chooser.
			share_intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"); // 直接启动QQ分享
			Intent intent2 = Intent.createChooser(share_intent, "选择分享途径");
			if (intent2 == null)
				return;
			mContext.startActivity(intent2);
		} catch (Exception e) {
			mContext.startActivity(share_intent);
		}
		hidBtnAndFinish();
	}

	/**
	 * Does nothing for an empty card id. Otherwise it starts LogShareService with mid and tp, and
	 * with tid when non-null.
	 */
	private void logShareAction(final String cardId, String tp, String tid) {
		if (StringUtils.isEmpty(cardId)) {
			return;
		}
		Intent mIntent = new Intent(mContext, LogShareService.class);
		mIntent.putExtra("mid", cardId);
		mIntent.putExtra("tp", tp);
		if (tid != null)
			mIntent.putExtra("tid", tid);
		startService(mIntent);
	}

	/**
	 * qq分享
	 */
	private void shareToQQ(String title, String summary, String url, String imageUrl, String mid, String tid) {
		mApp.shareMid = mid;
		mApp.shareTp = "share_qq";
		if (tid != null)
			mApp.tid = tid;
		if (StringUtils.isEmpty(title)) {
			title = summary;
		}
		LoadChatDataUtils.pushLimitAction(mContext, mApp);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (title != null && title.length() > 30) {
			title = title.substring(0, 25) + "...";
		}
		params.putString("title", title);
		if (summary != null && summary.length() > 40) {
			summary = summary.substring(0, 35) + "...";
		}
		params.putString("summary", summary);// 摘要
		params.putString("targetUrl", url);// 内容地址
		params.putString("imageUrl", imageUrl);// 网络图片地址
		params.putString("appName", getString(R.string.lb_back_to_sy));// 我在哪儿显示的信息
		mApp.mTencent.shareToQQ(ShareForPullAct.this, params, new BaseUiListener());
	}

	/**
	 * qq空间分享
	 */
	private void shareToQQZone(String title, String summary, String url, ArrayList<String> imageUrl, String mid, String tid) {
		mApp.shareMid = mid;
		mApp.shareTp = "share_qq_zone";
		if (tid != null)
			mApp.tid = tid;
		if (StringUtils.isEmpty(title))
			title = summary;

		LoadChatDataUtils.pushLimitAction(mContext, mApp);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (title != null && title.length() > 200) {
			title = title.substring(0, 190) + "...";
		}
		params.putString("title", title);

		String sum = title;
		if (sum != null && sum.length() > 600) {
			sum = sum.substring(0, 590) + "...";
		}
		params.putString("summary", summary);
		params.putString("targetUrl", url);
		params.putStringArrayList("imageUrl", imageUrl);
		mApp.mTencent.shareToQzone(ShareForPullAct.this, params, new BaseUiListener());
	}

	/**
	 * 添加评为精选按钮
	 */
	private void shareToBestTop() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_share_essence);
		tv_ic_text.setText(R.string.lb_share_to_best);
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToBestEvent();
			}
		});
		ll_biz_btns.addView(btn);
	}

	/**
	 * 添加评为精选按钮
	 */
	private void shareToBestBottom() {
		btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
		iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
		tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
		iv_icon.setImageResource(R.drawable.icon_share_essence);
		tv_ic_text.setText(R.string.lb_share_to_best);
		btn.setTag(msg);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToBestEvent();
			}
		});
		ll_nml_btns.addView(btn);
	}

	/**
	 * 评为精选事件
	 */
	private void shareToBestEvent() {
		if (isDoingBest || msg == null) {
			return;
		}
		isDoingBest = true;
		// Posts the message's gmid and group number with st "Y".
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/225887");
		params.addBodyParameter("gmid", msg.getGmid());
		params.addBodyParameter("gno", msg.getGno());
		params.addBodyParameter("st", "Y");
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DialogUtils.showMessage(mContext, getString(R.string.lb_shared_to_best));

				if (ShareForPullAct.this.msg != null) {
					Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SELECT");
					intent.putExtra("gmid", ShareForPullAct.this.msg.getGmid());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
				hidBtnAndFinish();
			}
		}, null, this);
	}

	/**
	 * These HttpCallBack methods do nothing.
	 */
	@Override
	public void onSuccess(RequestParams requestInfo, Handler handler, RespData strMsg) {
	}

	@Override
	public void onFail(RequestParams requestInfo, Handler handler, RespData data) {
	}

	@Override
	public void getHttp(Callback.Cancelable cancelable) {
	}

	/**
	 * Raising isStop makes image callbacks that arrive late skip the WeChat and mini-program
	 * sends.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

	/**
	 * The back key is consumed and plays the slide-out before finishing, instead of finishing at
	 * once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidBtnAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Forwards activity results to the Tencent SDK. handleResultData is also called for one
	 * specific request code combined with three result codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		// QQ分享结果回调
		if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
			Tencent.handleResultData(data, shareListener);
		}
	}

	/**
	 * 分享消息到微博
	 */
	private void shareToWb(String title, String picUrl, String webUrl, String content, String mid, String tid) {
		mApp.shareMid = mid;
		mApp.shareTp = "share_weibo";
		if (tid != null)
			mApp.tid = tid;
		sendMessage(title, picUrl, webUrl, content);
	}

	private void sendMessage(String title, String picUrl, String webUrl, String content) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
