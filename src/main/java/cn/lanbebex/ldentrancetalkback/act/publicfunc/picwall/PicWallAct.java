/*
 * Shows a full-screen, auto-paging image viewer with overlays for the description, voice playback,
 * likes, fan-group entry, promotions and a countdown red packet. The pictures come from the
 * launching intent, from a locally built trip share, or from a feed item fetched by id. onCreate
 * reads every extra and may start a door open. It then calls initView, which wires the clicks,
 * runs loadData and registers a local broadcast receiver. loadData installs the pager and may call
 * getTwContent, whose callback stores twContentResp and extModel and redraws the overlays. Several
 * java.util.Timer tasks post work back to the UI thread and share fields such as index,
 * countDonwSec and audioCnt. onDestroy cancels these timers and unregisters the receiver.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.OpenDoorUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.TwShareFrament;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.WxAuthFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.WxAuthModel;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.WxAuthUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.WxRedpFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.OpenRedpWebActivity;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationDetailAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.opentw.OpenTwUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.goods.RcmScrollTextView;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.recomment.Utils.RcmUtils;
import cn.lanbebex.ldentrancetalkback.act.view.ExtendedViewPager;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.circle.CircleImage;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.RcmLikeDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;
import cn.lanbebex.ldentrancetalkback.model.OpenWxRpResp;
import cn.lanbebex.ldentrancetalkback.model.ProdsModel;
import cn.lanbebex.ldentrancetalkback.model.ProdsResp;
import cn.lanbebex.ldentrancetalkback.model.RcmLikeModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentExtModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.service.LogActionService;
import cn.lanbebex.ldentrancetalkback.utils.AnimateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*图片墙展示类act，包括图片墙，红包等模块*/
public class PicWallAct extends BaseAct implements View.OnClickListener, AMapLocationListener {
	public static final String TAG = "PicWallAct";
	/**
	 * Page currently shown. It starts from the "index" extra and is advanced by speedTimer and
	 * overwritten by onPageSelected, so the page label and auto-paging stay in step.
	 */
	private int index = 0;
	/**
	 * Position in twContentResp's nickname list that updateUsr last picked; showUsrNm and the
	 * empty-list branch reset it to 0.
	 */
	private int currentIdx;
	/**
	 * Pool of page views. destroyItem appends a removed page and instantiateItem takes the first
	 * pooled view before inflating a new one.
	 */
	List<View> mViewList = new ArrayList<>();
	@BindView(R.id.vp_photo_wall)
	ExtendedViewPager vp_photo_wall;
	private ImageLoader mLoader;
	private DiskCache imgDc;
	private LayoutInflater mInflater;
	private PicWallResp pwr;
	private TouchImageAdapter adapter;
	/**
	 * Id of the feed content fetched by getTwContent. onCreate replaces it with msg's mid, and
	 * then with adModel's mid when that is present, so the ad's id wins.
	 */
	private String twId=null;
	private PicWall curCP;
	/**
	 * picType is compared with PIC_TYPE_GOODS to log product views and with PIC_TYPE_TRIPSHARE to
	 * accept picture-wall refresh broadcasts.
	 */
	public static final String PIC_TYPE_AD = "PIC_TYPE_AD",PIC_TYPE_TRIPSHARE="PIC_TYPE_TRIPSHARE",PIC_TYPE_GOODS="PIC_TYPE_GOODS";
	public static final String TYPE_SHARE="TYPE_SHARE",TYPE_LIVE="TYPE_LIVE";
	/**
	 * Backing list of TouchImageAdapter. It is only changed in place (clear/addAll) followed by
	 * notifyDataSetChanged, so the adapter always reads the same list object.
	 */
	private List<PicWall> pics;
	private DisplayImageOptions options;
	/**
	 * options1 is the display option set passed to displayImage for each page.
	 */
	private DisplayImageOptions options1;
	@BindView(R.id.iv_left)ImageView iv_left;
	@BindView(R.id.ll_back)LinearLayout ll_back;
	@BindView(R.id.tv_page)TextView tv_page;
	/**
	 * Last page view inflated or taken from the pool; instantiateItem reassigns it on every call.
	 */
	View view;
	private  boolean playingAudio;
	@BindView(R.id.iv_audio_ani)ImageView iv_audio_ani;
	@BindView(R.id.tv_audio_time)TextView tv_audio_time;
	private String picType;
	@BindView(R.id.iv_red_cancel)ImageView iv_red_cancel;
	@BindView(R.id.iv_red_open)ImageView iv_red_open;
	@BindView(R.id.iv_activity_cancel)ImageView iv_activity_cancel;
	@BindView(R.id.ll_desc)LinearLayout ll_desc;
	@BindView(R.id.tv_desc)TextView tv_desc;
	/**
	 * Voice URL and length from the intent; loadData uses them only when msg carries no body.
	 */
	private String vc;
	private String sec;
	@BindView(R.id.ll_audio) LinearLayout ll_audio;
	@BindView(R.id.ll_red_handle)LinearLayout ll_red_handle;
	@BindView(R.id.iv_head)CircleImage iv_head;
	@BindView(R.id.ll_like)LinearLayout ll_like;
	@BindView(R.id.iv_like)ImageView iv_like;
	@BindView(R.id.tv_like)TextView tv_like;
	@BindView(R.id.tv_red_title)TextView tv_red_title;
	@BindView(R.id.tv_red_addr_detail)TextView tv_red_addr_detail;
	@BindView(R.id.ll_redp_link) LinearLayout ll_redp_link;
	@BindView(R.id.tv_red_link) TextView tv_red_link;
	@BindView(R.id.iv_link) ImageView iv_link;
	@BindView(R.id.iv_link_open) ImageView iv_link_open;
	@BindView(R.id.tv_link_desc) TextView tv_link_desc;
	@BindView(R.id.ll_link) LinearLayout ll_link;
	@BindView(R.id.ll_link_cent) LinearLayout ll_link_cent;
	@BindView(R.id.ll_group)LinearLayout ll_group;
	@BindView(R.id.iv_gp)ImageView iv_gp;
	@BindView(R.id.tv_usr)TextView tv_usr;
	@BindView(R.id.tv_open_tip)TextView tv_open_tip;
	@BindView(R.id.ll_reopen_lock)LinearLayout ll_reopen_lock;
	@BindView(R.id.ll_empty)LinearLayout ll_empty;
	@BindView(R.id.ll_share)LinearLayout ll_share;
	@BindView(R.id.tv_gp_cnt)TextView tv_gp_cnt;
	@BindView(R.id.tv_goods_1)TextView tv_goods_1;
	@BindView(R.id.tv_goods_2)TextView tv_goods_2;
	@BindView(R.id.ll_red_addr)LinearLayout ll_red_addr;
	@BindView(R.id.tv_red_addr)TextView tv_red_addr;
	@BindView(R.id.iv_adr)ImageView iv_adr;
	@BindView(R.id.fl_cnt_down)FrameLayout fl_cnt_down;
	@BindView(R.id.tv_cnt)TextView tv_cnt;
	@BindView(R.id.ll_adr)LinearLayout ll_adr;
	@BindView(R.id.tv_acount)TextView tv_acount;
	@BindView(R.id.tv_redp_desc)TextView tv_redp_desc;
	@BindView(R.id.ll_activity)LinearLayout ll_activity;
	@BindView(R.id.iv_d_activity)RoundAngleFImageView iv_d_activity;
	@BindView(R.id.ll_tw_activity)LinearLayout ll_tw_activity;
	@BindView(R.id.tv_goods)RcmScrollTextView tv_goods;
	@BindView(R.id.fl_goods)FrameLayout fl_goods;
	@BindView(R.id.ll_tw_red)LinearLayout ll_tw_red;
	@BindView(R.id.tv_goods_one)TextView tv_goods_one;
	@BindView(R.id.ll_right)LinearLayout ll_right;
	@BindView(R.id.iv_gp_new)ImageView iv_gp_new;
	/**
	 * True while a nickname update is pending or on screen, so craeateUsrCntDownTmr never posts a
	 * second chain.
	 */
	private boolean showUsr=false;
	/**
	 * Second, counted by the newTr ticker, at which the group badge appears: 2 to 9 after
	 * showGpRedNew, and 0 after the badge has been shown.
	 */
	private int gpNew=0;
	private ObjectAnimator objectAnimatorX;
	/**
	 * Null until getTwContent succeeds, so the click handlers fall back to msg or do nothing.
	 */
	private TwContentResp twContentResp;
	private MyReceive myReceiver;
	private SyLR gp;
	/**
	 * Red-packet or activity extension data, taken from the intent or replaced by the fetched
	 * response's ext.
	 */
	private TwContentExtModel extModel;
	/**
	 * Red-packet id read by toRedpDetail; it is set by the ll_tw_red click or by openWxRp before
	 * the detail page opens.
	 */
	private String rpId;
	private Animation operatingAnim;
	private LinearInterpolator lin;
	private DoorModel doorModel;
	private DoorBpAdModel adModel;
	/**
	 * Blocks repeated offline re-open taps until disMyProgress clears it on a
	 * CANCEL_OPEN_DOOR_TIPS broadcast.
	 */
	private boolean isOpening;
	private GMsg msg;
	private TripShare tripShare;
	private String fromWhere;
	private String voiceUrl,voiceSec;
	private MyProgressDialog myProgressDialog;
	/**
	 * Limits the order page to one launch per resume; onResume resets it to false.
	 */
	private Boolean showMyOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pic_wall);
		ButterKnife.bind(this, this);
		// Forces hardware acceleration on the window for smoother image paging.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		StatusBarUtil.setStatusBarColor(this,R.color.color_ffffff);
		StatusBarUtil.transparencyBar(this);
		// Every input arrives as an intent extra, and each may be absent.
		pwr=(PicWallResp)getIntent().getSerializableExtra("pics");
		index = getIntent().getIntExtra("index", 0);
		picType=getIntent().getStringExtra("type");
		twId=getIntent().getStringExtra("twId");
		msg=(GMsg)getIntent().getSerializableExtra("msg");
		//用于处理分享大爆料图片时候的数据源的传递
		tripShare=(TripShare) getIntent().getSerializableExtra("tripShare");
		extModel=(TwContentExtModel) getIntent().getSerializableExtra("extModel");
		gp=(SyLR) getIntent().getSerializableExtra("gp");
		doorModel=(DoorModel) getIntent().getSerializableExtra("doorModel");
		adModel=(DoorBpAdModel) getIntent().getSerializableExtra("adModel");
		vc=getIntent().getStringExtra("vc");
		sec=getIntent().getStringExtra("sec");
		// Countdown length and paging speed arrive as strings; parseInt throws on non-numeric
		// text, so these extras must hold digits or be absent.
		if(getIntent().getStringExtra("countDonwSec")!=null)
			countDonwSec=Integer.parseInt(getIntent().getStringExtra("countDonwSec"));
		if(getIntent().getStringExtra("changeSpeed")!=null)
			changeSpeed=Integer.parseInt(getIntent().getStringExtra("changeSpeed"));
		fullScreen=getIntent().getStringExtra("fullScreen");
		fromWhere=getIntent().getStringExtra("fromWhere");
		// The message's mid takes precedence over the twId extra, and adModel's mid (below) takes
		// precedence over both.
		if(msg!=null)
			twId=msg.getMid();
		// The right-hand panel (head, like, group) is only meaningful in the door-opening flow.
		if(doorModel!=null) {
			ll_right.setVisibility(View.VISIBLE);
		}else{
			ll_right.setVisibility(View.INVISIBLE);
		}
		if(adModel!=null&&adModel.getMid()!=null){
			twId=adModel.getMid();
			Log.d("=====",adModel.getMid());
		}
		// Intent pictures come first, then the trip share's paths are handed to the helper
		// together with this list and a fresh map that is dropped after the call.
		pics= new ArrayList<>();
		if(pwr!=null&&pwr.getPics()!=null&&pwr.getPics().size()>0){
			pics.addAll(pwr.getPics());
		}
		if(tripShare!=null){
			HashMap<String,Integer> screenMap;
			screenMap= new HashMap<>();
			PicWallUtils.setPicWallFromPublishTripShare(tripShare.getPaths(),pics,screenMap);
		}

		mLoader = ImageLoader.getInstance();
		imgDc=mLoader.getDiskCache();
		options=ImageUtil.getPicWallOptionsInstance();
		options1=ImageUtil.getBlackOptionsInstance();
		//初始化部分
		vp_photo_wall.setBackgroundColor(mContext.getResources().getColor(R.color.color_000000));//设置背景颜色
		//记录查看图墙数据
		if(picType!=null&&PIC_TYPE_GOODS.equals(picType)){
			Intent intent1 = new Intent(mContext, LogActionService.class);
			intent1.putExtra("act", "PRODUCT_PHOTO_100001");
			mContext.startService(intent1);
		}
		// In the door flow, an offline device first gets a tip, but openAllDoor is attempted
		// either way.
		if(doorModel!=null){
			if(!NetUtils.isNetworkConnected(mContext)){
				tv_open_tip.setText(getString(R.string.lb_opening_tip));
				tv_open_tip.setVisibility(View.VISIBLE);
			}
			DOpenUtils.openAllDoor(mContext, gp, doorModel,adModel);
		}
		// initView must run after all extras are read, because loadData and showPreview depend on
		// them.
		initView();
	}
	void initView(){
		mInflater = LayoutInflater.from(mContext);
		iv_left.setImageResource(R.drawable.icon_pic_back);
		// Fills the description text from the message body parsed as a TripShare; the block below
		// parses the body again and also decides visibility.
		if(msg!=null&&!StringUtils.isEmpty(msg.getMsg())){
			TripShare tripShare=TripShare.fromJson(msg.getMsg());
			if(tripShare.getCon()!=null){
				tv_desc.setText(tripShare.getCon());
			}
		}

		// The ll_desc tag carries the full text that clickText opens; the message body wins over a
		// trip share, and with neither the panel is hidden.
		if(msg!=null&&!StringUtils.isEmpty(msg.getMsg())){
			TripShare tripShare=TripShare.fromJson(msg.getMsg());
			if(!StringUtils.isEmpty(tripShare.getCon())){
				ll_desc.setTag(tripShare.getCon());
				tv_desc.setText(tripShare.getCon());
				ll_desc.setVisibility(View.VISIBLE);
			}else {
				ll_desc.setVisibility(View.GONE);
			}
		}else if(tripShare!=null&&!StringUtils.isEmpty(tripShare.getCon())) {
			ll_desc.setTag(tripShare.getCon());
			tv_desc.setText(tripShare.getCon());
			ll_desc.setVisibility(View.VISIBLE);
		}else{
			ll_desc.setVisibility(View.GONE);
		}
		ll_reopen_lock.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		// For trip shares this draws the link, address and local red-packet overlays before any
		// server data exists.
		showPreview();
		iv_red_cancel.setOnClickListener(this);
		ll_red_handle.setOnClickListener(this);
		iv_activity_cancel.setOnClickListener(this);
		ll_activity.setOnClickListener(this);
		ll_tw_activity.setOnClickListener(this);
		ll_link.setOnClickListener(this);
		ll_link_cent.setOnClickListener(this);
		ll_desc.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		ll_group.setOnClickListener(this);
		ll_like.setOnClickListener(this);
		ll_redp_link.setOnClickListener(this);
		ll_adr.setOnClickListener(this);
		ll_empty.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_red_addr.setOnClickListener(this);
		fl_cnt_down.setOnClickListener(this);
		ll_audio.setOnClickListener(this);
		ll_tw_red.setOnClickListener(this);
		fl_goods.setOnClickListener(this);//推广故事推广商品点击
		// One rotating spinner animation, shared by every page's loading indicator.
		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// loadData installs the adapter and may start the content fetch, so views and listeners
		// must be ready first.
		loadData();
		// The receiver handles picture-wall refresh, audio start and finish, door tip cancellation
		// and order opening; it is unregistered in onDestroy.
		myReceiver=new MyReceive();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIPSHARE_UPDATA_PICWALL");
		mIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
		mIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
		mIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS");
		mIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER");
		mIntentFilter.setPriority(Integer.MAX_VALUE);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, mIntentFilter);
	}

	//显示某些角标信息（浮层、顶部）,大爆料提示等
	private void showPreview() {
		if(tripShare!=null){//只有是分享的翻看图片墙显示商品信息
			showLink();
			showAddr();
			showLocalRedp();//本地红包显示模块
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				// Clears the global "opening" flag before leaving, the same as the back key in
				// onKeyDown.
				ValUtils.isOpeningTw=false;
				finish();
				break;
			case R.id.ll_reopen_lock://重开锁
				// Online, the door open is simply retried. Offline, isOpening debounces taps, a
				// tip is shown, and a broadcast with onlyBt "Y" asks for a local-only open.
				OpenDoorUtils.fromPicAct=true;
				if(NetUtils.isNetworkConnected(mContext)) {
					DOpenUtils.openAllDoor(mContext, gp, doorModel,adModel);
				}else{
					if(isOpening)
						return;
					isOpening=true;
					DOpenUtils.showOpenBlueDoorTip(mContext);
					Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
					intent.putExtra("DoorModel",doorModel);
					intent.putExtra("onlyBt","Y");
					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(intent);
				}
				break;
			case R.id.ll_redp_link://点击进入推广内容
				// Opens the promoted page only when an ad URL exists, then records both a share
				// action and an analytics event.
				if(extModel!=null&&extModel.getAdUrl()!=null){
					LinkUtils.openWeb(mContext, mApp,extModel!=null?extModel.getUrlExt():null,extModel.getAdUrl(), msg);
					ViewHolderUtils.logShareAction(mContext,twId,"open_tw_url",null);
					MobclickAgent.onEvent(mContext, "adrsq_tj_ecommerce");//点击图墙推广链接
				}
				break;
			case R.id.ll_share:
				showshare(twContentResp);
				break;
			case R.id.fl_goods://点击展示商品详情
				// Tourists are stopped before any request. Products are fetched by the promotion
				// mid, and an empty product list shows a toast instead of the goods view.
				if(IntentUtils.isTourist(mContext)){
					return;
				}
				if(twContentResp!=null){
					RcmUtils.getProds(mContext, twContentResp.getPromotionMid(), new ActionCallbackListener<ProdsResp>() {
						@Override
						public void onSuccess(ProdsResp data) {
							if(data!=null&&data.getProds().size()>0){
								GoodsUtils.showGoodsView(mContext,data.getProds(),false,false,twContentResp.getGno(),null,null,adModel,new ActionCallbackListener<List<ProdsModel>>() {
									@Override
									public void onSuccess(List<ProdsModel> data) {

									}

									@Override
									public void onFailure(String errorEvent, String message) {

									}
								});
							}else{
								ToastUtil.show(mContext,"暂无促销品");
							}
						}

						@Override
						public void onFailure(String errorEvent, String message) {

						}
					});
					MobclickAgent.onEvent(mContext, "adrdp_tjnr_cxp");//点击图墙推广促销品
				}
				break;
			case R.id.ll_red_handle://点击可显示红包图标
				// showRed value 1 records that the user revealed the packet; iv_red_cancel stores
				// 2, which makes showWaitOpenRed keep the packet hidden.
				if(twContentResp!=null){
					AnimateUtil.createRedAni(mContext,ll_tw_red);
					twContentResp.setShowRed(1);
				}
				break;
			case R.id.ll_tw_red://已拆或已领完时查看红包详情
				// Opens the detail page only outside the door flow, with a known rpId, once the
				// packet is opened or exhausted; for example total 100 with opened 100 counts as
				// exhausted.
				rpId=extModel!=null?extModel.getRpId():null;
				if(doorModel!=null){
				}else if(rpId==null){

				}else if(extModel==null){

				}else if("Y".equals(extModel.getIsOpened())||extModel.getTotalAmt()<=extModel.getOpenAmt()){
					toRedpDetail();
				}
				break;
			case R.id.iv_red_cancel:
				if(twContentResp!=null){
					AnimateUtil.createRedAni(mContext,ll_tw_red);
					twContentResp.setShowRed(2);
				}
				break;
			case R.id.fl_cnt_down://拆红包动作
				// fl_cnt_down only becomes clickable after the countdown ends. All three
				// authorisations are needed; otherwise the auth fragment is shown, and its GETRED
				// action calls openWxRp.
				WxAuthModel model=WxAuthUtils.isAuth(mContext);
				if(model.isAuthLoc()&&model.isAuthNoti()&&model.isAuthWx()){
					openWxRp();
				}else{
					showWxAuth(model);
				}
				MobclickAgent.onEvent(mContext, "event_red_open");//点击拆红包
				break;
			case R.id.ll_adr:
				// The tag is the response stored by showActivityAndRed, so this does nothing
				// before a red-packet response has arrived.
				TwContentResp twResp=(TwContentResp)v.getTag();
				if(twResp!=null){
					Intent intent=new Intent(mContext, LocationDetailAct.class);
					intent.putExtra("twContentResp",twResp);
					mContext.startActivity(intent);
				}
				break;
			case R.id.ll_red_addr:
				if (twContentResp!=null){
					Intent intent=new Intent(mContext, LocationDetailAct.class);
					intent.putExtra("twContentResp",twContentResp);
					mContext.startActivity(intent);
				}
				break;
			case R.id.ll_activity:
				ll_activity.setVisibility(View.GONE);
				AnimateUtil.createRedAni(mContext,ll_tw_activity);
				break;
			case R.id.ll_tw_activity://点击参与
				MobclickAgent.onEvent(mContext, "event_welfare_open");//参与福利
				break;
			case R.id.ll_desc://文本点击进入
				clickText((String)v.getTag());
				break;
			case R.id.ll_group://点击进入粉丝群
				if(IntentUtils.isTourist(mContext)){
					return;
				}
				// The group number comes from the fetched response first, then from the message;
				// with neither, nothing opens.
				String gno=null;
				if(twContentResp!=null){
					gno=twContentResp.getGno();
				}else if(msg!=null){
					gno=msg.getGno();
				}else {
					return;
				}
				LoadChatDataUtils.enterRoom(mContext, gno,null);
				// Group entry is traced only when launched from an ad, using the ad's own group
				// number.
				if(adModel!=null){
					Intent intent = new Intent(mContext, ClickActionTraceService.class);
					intent.putExtra("act","GPB_IN");
					intent.putExtra("ext", adModel.getGno());
					mContext.startService(intent);
				}
				break;
			case R.id.ll_like:
				if(IntentUtils.isTourist(mContext)){
					return;
				}
				clickLikeAction();
				break;
			case R.id.iv_head://点击进入好友详情
				if(IntentUtils.isTourist(mContext)){
					return;
				}
				clickHead();
				break;
		}
	}
	/**
	 * Only handles liking; an already-liked item ("Y") changes nothing. Any exception, for example
	 * parseInt on a non-numeric count, is swallowed, so the view may be updated while the store is
	 * not.
	 */
	private void clickLikeAction(){
		try {
			String isLiked=null;
			String likeCnt=null;
			String mid=null;
			// The state comes from the response, else from the message. A missing or literal
			// "null" count counts as 0 and a missing flag as "N".
			if(twContentResp!=null){
				isLiked=twContentResp.getIsLiked()!=null?twContentResp.getIsLiked():"N";
				likeCnt=(twContentResp.getLikeCnt()!=null&&!twContentResp.getLikeCnt().equals("null"))?twContentResp.getLikeCnt():"0";
				mid=twContentResp.getMid();
			}else if(msg!=null){
				isLiked=msg.getBf();
				likeCnt=""+msg.getFvr();
				mid=msg.getMid();
			}else{
				return;
			}
			// With a count of "12" the label becomes getCntStr(13), the stored message gets fvr 13
			// and bf "Y", and an RcmLike record is saved so showRightData shows the item as liked
			// next time.
			if(!"Y".equals(isLiked)){
				iv_like.setImageResource(R.drawable.icon_d_r_like_a);
				if(likeCnt!=null){
					String showCnt= StringUtils.getCntStr(Integer.parseInt(likeCnt)+1);
					tv_like.setText(showCnt);
				}else {
					tv_like.setText("1");
				}
				if(mid!=null){
					OpenTwUtils.updateFv(mContext,mid);
				}
				GMsg msgLike=MsgDao.getMsgMid(ViewHolderUtils.getDb(),mid);
				if(msgLike!=null){
					msgLike.setFvr(Integer.parseInt(likeCnt)+1);
					msgLike.setBf("Y");
					MsgDao.saveGmsg(ViewHolderUtils.getDb(),msgLike);
				}
				RcmLikeModel rcmLike=new RcmLikeModel();
				rcmLike.setMid(mid);
				rcmLike.setIsLike("Y");
			    RcmLikeDao.saveRcmLike(ViewHolderUtils.getDb(),rcmLike);
			}
		}catch (Exception e){

		}
	}
	void loadData(){
		// The listener is attached after setCurrentItem, so the first page is not reported through
		// onPageSelected; tv_page is set by hand below instead.
		adapter = new TouchImageAdapter();
		vp_photo_wall.setAdapter(adapter);
		vp_photo_wall.setCurrentItem(index);
		vp_photo_wall.setOnPageChangeListener(new PageChangeListener());
		// Replaces the pager's private mScroller with FixedSpeedScroller through reflection to
		// control the paging animation; if the field is not found, the default scroller stays.
		Field mField;
		try {
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(
					vp_photo_wall.getContext());
			mField.set(vp_photo_wall, mScroller);
		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
		}
		tv_page.setVisibility(View.VISIBLE);
		// The label is one-based; with index 0 and three pictures it shows "1/3".
		tv_page.setText((index+1)+"/"+(pics.size()));
		if(twId!=null){
			getTwContent(null);
		}
		if(doorModel!=null){
			ll_reopen_lock.setVisibility(View.VISIBLE);
		}
		if(extModel!=null){
			showActivityAndRed();
		}
		// Auto-paging runs only when there is more than one picture.
		if(pics.size()>1) {
			speedTimer();
		}
		// The message body's voice wins over the intent's vc. A length of 0 or less, or a missing
		// sec, falls back to "10" seconds.
		if(msg!=null&&!StringUtils.isEmpty(msg.getMsg())){
			TripShare share=TripShare.fromJson(msg.getMsg());
			voiceUrl=share.getVc();
			voiceSec=share.getSec()>0?""+share.getSec():"10";
		}else if (vc!=null){
			voiceUrl=vc;
			voiceSec=sec!=null?""+sec:"10";
		}
		if(!StringUtils.isEmpty(voiceUrl)){
			ll_audio.setVisibility(View.VISIBLE);
			tv_audio_time.setText("播放语音 "+voiceSec+"''");
			// Voice playback starts automatically whenever a URL is present.
			playAudio(mContext,voiceUrl,msg);
		}else{
			ll_audio.setVisibility(View.GONE);
		}
		// For a message, the right panel stays hidden while the like icon, like count, head image
		// and description are filled from the message and its body.
		if(msg!=null){
			ll_right.setVisibility(View.INVISIBLE);
			TripShare share=null;
			if(!StringUtils.isEmpty(msg.getMsg())){
				share=TripShare.fromJson(msg.getMsg());
			}
			if("Y".equals(msg.getBf())){
				iv_like.setImageResource(R.drawable.icon_d_r_like_a);
			}else{
				iv_like.setImageResource(R.drawable.icon_d_r_like);
			}
			// A count of 0 shows the word label instead of a number.
			if(msg.getFvr()>0){
				String showCnt= StringUtils.getCntStr(Integer.parseInt(msg.getFvr()+""));
				tv_like.setText(showCnt);
			}else {
				tv_like.setText("点赞");
			}
			if(msg.getImg()!=null){
				iv_head.setTag(twContentResp);
				ImageLoader.getInstance().displayImage(
						StringUtils.getThumbBmpUrl(msg.getImg()), iv_head,
						ImageUtil.getHeadOptionsInstance());
			}
			if(share!=null&&!StringUtils.isEmpty(share.getCon())){
				ll_desc.setTag(share.getCon());
				tv_desc.setText(share.getCon());
				ll_desc.setVisibility(View.VISIBLE);
			}else{
				ll_desc.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Does not play directly. It broadcasts a play request keyed by gmid, and the player's
	 * UI_START and UI_FINISH broadcasts drive the animation in MyReceive.
	 */
	public void playAudio(Context mContext,String amrUri,GMsg msg){
		if(amrUri==null)
			return;
		// A record state of -2 or a missing read permission broadcasts a permission request and
		// returns without playing.
		if(PermissionUtils.getRecordState()==-2){
			Intent gt=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
			LocalBroadcastManager.getInstance(mContext)
					.sendBroadcast(gt);
			return;
		}

		if(!MyAlbumAct.checkReadPermissions(mContext)){
			Intent gt=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
			LocalBroadcastManager.getInstance(mContext)
					.sendBroadcast(gt);
			return;
		}
		//音频同步播放
		Intent gt=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
		gt.putExtra("amrUri",amrUri);
		// The gmid sent with the play request is msg's gmid, else twId; the trace below also falls
		// back to twId when msg's gmid is null.
		if(msg!=null){
			gt.putExtra("gmid",msg.getGmid());
		}else if(twId!=null){
			gt.putExtra("gmid",twId);
		}
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(gt);

		String extName=null;
		if(msg!=null&&msg.getGmid()!=null){
			extName=msg.getGmid();
		}else if(twId!=null){
			extName=twId;
		}
		if(extName!=null){
			Intent intent = new Intent(mContext, ClickActionTraceService.class);
			intent.putExtra("act","MSG_IN");
			intent.putExtra("ext", extName);
			mContext.startService(intent);
		}
	}

	/**
	 * sm only controls the progress dialog; the single call in this class passes null. The door
	 * flag is sent as "Y" when a door model exists.
	 */
	private void getTwContent(String sm){
		if(sm!=null){
			DialogUtils.showProgress("", mContext, "", false);
		}
		LoadChatDataUtils.getTwContent(mContext, twId,doorModel!=null?"Y":null, new ActionCallbackListener<TwContentResp>() {
			@Override
			public void onSuccess(TwContentResp data) {
				// A failed request leaves every overlay as it was built from the intent.
				twContentResp=data;
				if(data!=null&&data.getExt()!=null){
					extModel=data.getExt();
					// For red-packet content the server's countdown replaces the intent or default
					// value before showRed starts the timer.
					if("red".equals(extModel.getTp())){
						countDonwSec=data.getCountDonwSec();
					}
					showActivityAndRed();
				}
				// Without a message, the fetched images replace the intent pictures.
				if(msg==null){
					reloadPic();
				}
				if(doorModel!=null){
					showRightData();
				}
				showAddr();
				showLink();
				if(twContentResp.getGno()!=null){
					showUsrNm();
				}
			}
			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	/**
	 * Builds PicWall entries with the URL and empty title and content. The list is swapped only
	 * when the response has images, so otherwise the intent pictures stay. The page label keeps
	 * the current index and speedTimer restarts paging.
	 */
	private void reloadPic(){
		if(twContentResp!=null&&twContentResp.getImgs()!=null) {
			List<PicWall> twContentPics=new ArrayList<>();
			for (int i = 0; i < twContentResp.getImgs().size(); i++) {
				PicWall p = new PicWall();
				p.setUrl(twContentResp.getImgs().get(i));
				p.setContent("");
				p.setTitle("");
				twContentPics.add(p);
			}
			if (twContentPics.size() > 0) {
				pics.clear();
				pics.addAll(twContentPics);
				adapter.notifyDataSetChanged();
				tv_page.setVisibility(View.VISIBLE);
				tv_page.setText(index+1 + "/" + twContentPics.size());
				if(pics.size()>1) {
					speedTimer();
				}
			}
		}
	}

	/**
	 * The server's location name wins over the trip share's; with neither, the row is removed.
	 */
	private void showAddr(){
		if(twContentResp!=null&&twContentResp.getExt()!=null&&!StringUtils.isEmpty(twContentResp.getExt().getLocateNm())){
			tv_red_addr_detail.setText(twContentResp.getExt().getLocateNm());
			ll_red_addr.setVisibility(View.VISIBLE);
		}else if(tripShare!=null&&!StringUtils.isEmpty(tripShare.getLocateNm())){
			tv_red_addr_detail.setText(tripShare.getLocateNm());
			ll_red_addr.setVisibility(View.VISIBLE);
		}else{
			ll_red_addr.setVisibility(View.GONE);
		}
	}

	/**
	 * Created lazily on the first getLocation call and reused afterwards.
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * Number of location attempts made from openWxRp; after three, it stops asking and shows a
	 * failure toast.
	 */
	private int getLocation=0;
	/**
	 * Marquee texts come from the response, but a trip share that has marquees overrides them and
	 * sets its own price tips. The ad-link block at the end runs last, so an ad tip shows the link
	 * even when the goods panel hid it.
	 */
	private void showLink(){
		List<String> maquees=null;
		if(twContentResp!=null){
			maquees=twContentResp.getPromotionMaquees();
			if(twContentResp.getProdTips1()!=null){
				tv_goods_1.setText(twContentResp.getProdTips1());
				tv_goods_1.setVisibility(View.VISIBLE);
			}else{
				tv_goods_1.setVisibility(View.GONE);
			}
			if(twContentResp.getProdTips2()!=null){
				tv_goods_2.setText(twContentResp.getProdTips2());
				tv_goods_2.setVisibility(View.VISIBLE);
			}else{
				tv_goods_2.setVisibility(View.GONE);
			}
		}
		if(tripShare!=null&&tripShare.getMaquees()!=null){
			maquees=tripShare.getMaquees();
			tv_goods_1.setText("直降");
			if(!StringUtils.isEmpty(tripShare.getOffPrice())){
				// The off price is formatted with "0.00", so "5" becomes "5.00" before
				// getNumWithPoint and the currency sign.
				String tp= StringUtils.gNumPatt(Double.parseDouble(tripShare.getOffPrice()),"0.00");
				tv_goods_2.setText("￥"+StringUtils.getNumWithPoint(tp));
				tv_goods_2.setVisibility(View.VISIBLE);
			}else{
				tv_goods_2.setVisibility(View.GONE);
			}
		}
		if(maquees!=null&&maquees.size()>0){//此处处理商品隐藏和显示
			fl_goods.setVisibility(View.VISIBLE);
			// A non-null fromWhere marks a preview, which shows a fixed label instead of the
			// product names.
			if(fromWhere!=null){//表示是预览不用走动画了
				tv_goods.setVisibility(View.GONE);
				tv_goods_one.setVisibility(View.VISIBLE);
				tv_goods_one.setText("预览中…");
			}else{
				if(maquees.size()==1){//只有一个不要展示动画了
					tv_goods.setVisibility(View.GONE);
					tv_goods_one.setVisibility(View.VISIBLE);
					tv_goods_one.setText(maquees.get(0));
				}else{
					tv_goods.setVisibility(View.VISIBLE);
					tv_goods_one.setVisibility(View.GONE);
					List<String> cardlist = new ArrayList<String>();
					cardlist.addAll(maquees);
					tv_goods.setList(cardlist);
					// delay is an integer from 1 to 5, so scrolling starts after 500 to 2500 ms;
					// this staggers the start.
					int delay=(int)(Math.random()*5+1);//1-5的随机数
					Handler handler = new Handler();
					final Runnable r = new Runnable() {
						public void run() {
							//启动滚动
							tv_goods.startScroll();
						}
					};
					handler.postDelayed(r,(500*delay));
				}
			}
			ll_redp_link.setVisibility(View.GONE);//推广链接也不显示了
		}else{
			fl_goods.setVisibility(View.GONE);
		}
		//需要显示的拓站链接
		if(extModel!=null&&!StringUtils.isEmpty(extModel.getAdTips())){
			ll_redp_link.setVisibility(View.VISIBLE);
			tv_red_link.setText(extModel.getAdTips());
			ll_redp_link.setOnClickListener(this);
		}else if(tripShare!=null&&!StringUtils.isEmpty(tripShare.getAdTips())){
			ll_redp_link.setVisibility(View.VISIBLE);
			tv_red_link.setText(tripShare.getAdTips());
		}else{
			ll_redp_link.setVisibility(View.GONE);
		}
	}
	/**
	 * Does something only when both the response and extModel exist and the type is "red". It
	 * stores the response in the like and area tags, shows the ad link only when both tips and URL
	 * exist, then calls showRed.
	 */
	private void showActivityAndRed(){//需要区分开活动
		if(twContentResp!=null&&extModel!=null){
		if("red".equals(extModel.getTp())){
			ll_like.setTag(twContentResp);
			ll_adr.setTag(twContentResp);
			if(!StringUtils.isEmpty(extModel.getRemark())){
				tv_redp_desc.setText(extModel.getRemark());
			}else{
				tv_redp_desc.setText("");
			}
			if(!StringUtils.isEmpty(extModel.getAdTips())&&!StringUtils.isEmpty(extModel.getAdUrl())){
				ll_redp_link.setTag(twContentResp.getExt().getAdUrl());
				ll_redp_link.setVisibility(View.VISIBLE);
				tv_red_link.setText(twContentResp.getExt().getAdTips());
			}else{
				ll_redp_link.setVisibility(View.GONE);//链接红包无多余文字时候不进行展示
			}
			showRed();
		}
		}
	}

	//展示本地红包
	private void showLocalRedp() {
		// The local packet needs both pc and amt on the trip share. The "rcm" source shows
		// placeholder text at a fixed 500 px width; otherwise the remark, or a default greeting,
		// is shown.
		if(tripShare!=null&&tripShare.getPc()!=null&&tripShare.getAmt()!=null){
			ll_red_handle.setVisibility(View.VISIBLE);
			ll_tw_red.setVisibility(View.VISIBLE);
			if("rcm".equals(fromWhere)){
				tv_redp_desc.setText("【预留平台红包占位】");
				tv_redp_desc.setMinimumWidth(180);
				ViewGroup.LayoutParams lp =tv_redp_desc.getLayoutParams();
				lp.width=500;
				tv_redp_desc.setLayoutParams(lp);
			}else {
				if (!StringUtils.isEmpty(tripShare.getRemark())) {
					tv_redp_desc.setText(tripShare.getRemark());
				} else {
					tv_redp_desc.setText("恭喜发财");
				}
			}
		}else{
			ll_red_handle.setVisibility(View.GONE);
		}
	}

	/**
	 * Liked state comes from the server flag, else from a local RcmLike record written by
	 * clickLikeAction. The group row shows pcStr or a default label, and becomes INVISIBLE when
	 * there is no group, so the layout keeps its space.
	 */
	private void showRightData() {
		if(twContentResp!=null){
			if(twContentResp.getuHead()!=null) {
				ImageLoader.getInstance().displayImage(
						StringUtils.getThumbBmpUrl(twContentResp.getuHead()), iv_head,
						ImageUtil.getHeadOptionsInstance());
			}
			//点赞
			if("Y".equals(twContentResp.getIsLiked())){
				iv_like.setImageResource(R.drawable.icon_d_r_like_a);
			}else{//需要查询下当前是否点赞
				RcmLikeModel rcmLike=RcmLikeDao.getRcmLike(ViewHolderUtils.getDb(),twContentResp.getMid());
				if(rcmLike!=null){
					iv_like.setImageResource(R.drawable.icon_d_r_like_a);
				}else{
					iv_like.setImageResource(R.drawable.icon_d_r_like);
				}
			}
			if(twContentResp.getLikeCnt()!=null&&!twContentResp.getLikeCnt().equals("null")){
				String showCnt= StringUtils.getCntStr(Integer.parseInt(twContentResp.getLikeCnt()));
				tv_like.setText(showCnt);
			}else {
				tv_like.setText("点赞");
			}
			if(twContentResp.getGno()!=null){
				ll_group.setVisibility(View.VISIBLE);
				if(twContentResp.getExt()!=null&&!StringUtils.isEmpty(twContentResp.getExt().getPcStr())){
					tv_gp_cnt.setText(twContentResp.getExt().getPcStr());
				}else{
					tv_gp_cnt.setText("粉丝群");
				}
			}else{
				ll_group.setVisibility(View.INVISIBLE);
			}
			if(twContentResp!=null&&!StringUtils.isEmpty(twContentResp.getTxt())){
				ll_desc.setTag(twContentResp.getTxt());
				tv_desc.setText(twContentResp.getTxt());
				ll_desc.setVisibility(View.VISIBLE);
			}else{
				ll_desc.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * countDonwSec is the seconds before the packet can be opened (10 by default, overridable by
	 * intent and server). changeSpeed is the seconds between automatic page turns (3 by default).
	 */
	public int countDonwSec=10,changeSpeed=3;
	/**
	 * Chooses one of three states: already opened shows the reward, total at or below the opened
	 * amount shows the finished image, and anything else starts the countdown. The tap target is
	 * disabled here, and only cntDownFinish enables it again.
	 */
	private void showRed() {
		ll_tw_red.setVisibility(View.GONE);
		if(twContentResp!=null&&twContentResp.getExt()!=null&&"red".equals(twContentResp.getExt().getTp())){
			if("Y".equals(twContentResp.getExt().getIsOpened())){
				showMyreward();
			}else if(extModel.getTotalAmt()<=extModel.getOpenAmt()){
				showFinishRed();
			}else{
				showWaitOpenRed();
				ll_tw_red.setVisibility(View.VISIBLE);
				repCntDownTmr();
			}
			showRedpAddr();
			fl_cnt_down.setClickable(false);
		}else{
			ll_red_handle.setVisibility(View.GONE);
			ll_tw_red.setVisibility(View.GONE);
		}
	}

	/**
	 * If the countdown is already 0 or less, the label is empty and the first timer tick finishes
	 * it. A showRed value of 2 keeps the packet hidden.
	 */
	private void showWaitOpenRed() {
		tv_acount.setVisibility(View.GONE);
		fl_cnt_down.setVisibility(View.VISIBLE);
		tv_cnt.setText(countDonwSec>0?countDonwSec+"":"");
		ll_red_handle.setVisibility(View.VISIBLE);
		if(twContentResp!=null&&twContentResp.getShowRed()==2){
			ll_tw_red.setVisibility(View.GONE);
		}else{
			ll_tw_red.setVisibility(View.VISIBLE);
		}
	}

	private void showFinishRed() {
		ll_tw_red.setVisibility(View.VISIBLE);
		fl_cnt_down.setVisibility(View.VISIBLE);
		ll_red_handle.setVisibility(View.VISIBLE);
		iv_red_open.setImageResource(R.drawable.icon_d_redp_finish);
		tv_cnt.setVisibility(View.GONE);
	}

	/**
	 * Without ext data the amount falls back to "￥0".
	 */
	private void showMyreward() {
		ll_tw_red.setVisibility(View.VISIBLE);
		ll_red_handle.setVisibility(View.VISIBLE);
		fl_cnt_down.setVisibility(View.GONE);
		tv_acount.setVisibility(View.VISIBLE);
		if(twContentResp!=null&&twContentResp.getExt()!=null){
			tv_acount.setText("￥"+twContentResp.getExt().getMyReward());
		}else{
			tv_acount.setText("￥0");
		}
	}

	private void showRedpAddr() {
		// The area row is shown only when the tips are non-empty and do not contain the marker
		// text 不限; otherwise it is INVISIBLE with a blank label, so the layout does not shift.
		if(twContentResp!=null&&twContentResp.getExt()!=null&&!StringUtils.isEmpty(twContentResp.getExt().getAreaTips())
				&&twContentResp.getExt().getAreaTips().indexOf("不限")<=-1){
			tv_red_addr.setText(twContentResp.getExt().getAreaTips());
			ll_adr.setVisibility(View.VISIBLE);
		}else{
			tv_red_addr.setText(" ");
			ll_adr.setVisibility(View.INVISIBLE);
		}
	}

	Timer repCntDownTr;
	/**
	 * Ticks once a second, starting after one second, on a timer thread, and decrements
	 * countDonwSec on the UI thread. From 3 the label shows 2, then 1, and on the third tick the
	 * timer is cancelled and the tap is enabled.
	 */
	private void repCntDownTmr(){
		repCntDownTr = new Timer();
		repCntDownTr.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						countDonwSec--;
						if(countDonwSec<=0){
							cancelCntDownTr();
							cntDownFinish();
						}else {
							tv_cnt.setText(countDonwSec + "");
						}
					}
				});
			}
		}, 1000,1000);
	}

	/**
	 * Cancels and clears the countdown timer; calling it again is harmless because of the null
	 * check.
	 */
	private void cancelCntDownTr(){
		if(repCntDownTr!=null){
			repCntDownTr.cancel();
			repCntDownTr=null;
		}
	}

	private void cntDownFinish() {
		tv_cnt.setText("開");
		fl_cnt_down.setClickable(true);
	}

	/**
	 * myTimer drives auto-paging and audioTime the voice-length countdown; onDestroy cancels both.
	 */
	Timer myTimer,audioTime;

	//速度控制
	private void speedTimer(){
		// Any earlier paging timer is cancelled first, so reloadPic can call this again without
		// running two timers.
		if(myTimer!=null){
			myTimer.cancel();
		}
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						// With three pictures the index goes 0, 1, 2 and back to 0; the jump back
						// is made without animation.
						if(index < pics.size()-1){
							index++;
							vp_photo_wall.setCurrentItem(index);
						}else{
							index=0;
							vp_photo_wall.setCurrentItem(index,false);
						}
					}
				});
			}
		}, changeSpeed*1000,changeSpeed*1000);
	}

	/**
	 * Needs extModel and a stored location with a non-zero latitude. Without one, a disabled
	 * location service opens a settings prompt; otherwise up to three initLocation attempts are
	 * made, and each saved fix calls this method again through saveLocationInfo.
	 */
	private void openWxRp() {
		rpId=extModel.getRpId();
		LocationData locationData=LocationDataDao.getLatestLocation(mApp.db);
		if(locationData!=null&&(locationData==null||locationData.getLat()!=0)){
			String lat=locationData!=null?""+locationData.getLat():"";
			String lng=locationData!=null?""+locationData.getLng():"";
			LoadChatDataUtils.openWxRp(mContext, extModel.getRpId(), lat, lng, doorModel!=null?"Y":null, new ActionCallbackListener<OpenWxRpResp>() {
				@Override
				public void onSuccess(OpenWxRpResp data) {
					// The reward dialog is shown on every success. Only a non-null reward marks
					// the packet opened, swaps the countdown for the amount and broadcasts the
					// result to the chat for this message.
					showWxRedInfo(data.getMyReward());
					if(data.getMyReward()!=null){
						extModel.setIsOpened("Y");
						fl_cnt_down.setVisibility(View.GONE);
						tv_acount.setVisibility(View.VISIBLE);
						tv_acount.setText("￥"+data.getMyReward());
						extModel.setIsOpened("Y");
						if(msg!=null){
							Intent intent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW");
							intent.putExtra("gmid",msg.getGmid());
							intent.putExtra("myReward",data.getMyReward());
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
						// In the door flow, a group not yet stored locally is joined in the
						// background, and the content is liked automatically.
						if(doorModel!=null){
							//未加入的群在后台加入
							if(twContentResp!=null&&twContentResp.getGno()!=null
									&&GpDao.getSyGp(ViewHolderUtils.getDb(),twContentResp.getGno())==null){
								LoadChatDataUtils.enterLrWithBackground(mContext,twContentResp.getGno(),new ActionCallbackListener<SyLR>() {
									@Override
									public void onSuccess(SyLR lr) {

									}

									@Override
									public void onFailure(String errorEvent, String message) {

									}
								});
							}
							clickLikeAction();
						}
					}
				}

				@Override
				public void onFailure(String errorEvent, String message) {

				}
			});
		}else{
			if(!LocatedFromAmapService.isLocationEnabled(this)){
				DialogUtils.showConfirmDialog(mContext, "请打开定位服务，领取红包。", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.myDialog.dismiss();
						// 转到手机设置界面，用户设置GPS
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						mContext.startActivity(intent);
					}
				}, null);
			}else {
				// getLocation counts attempts here; a fix with latitude 0 passes this check again
				// and uses another attempt.
				if(getLocation<3){
					getLocation++;
					initLocation();
				}else{
					ToastUtil.show(mContext, "获取位置失败");
				}
			}
		}
	}

	/**
	 * Shows the authorisation fragment; its GETRED action retries openWxRp.
	 */
	private void showWxAuth(WxAuthModel model) {
		WxAuthFragment wxAuthFragment=new WxAuthFragment(model,new WxAuthFragmentActionListener());
		wxAuthFragment.show(getSupportFragmentManager(),"wxAuthFragment");
	}

	private class WxAuthFragmentActionListener implements WxAuthFragment.IOnClickActionListener {
		@Override
		public void onClick(String action, String data) {
			if("GETRED".equals(action)){
				openWxRp();
			}
		}
	}

	/**
	 * "N" is passed to the reward fragment; its DETAIL action opens the packet detail page through
	 * toRedpDetail.
	 */
	private void showWxRedInfo(String rmyReward) {
		WxRedpFragment wxRedpFragment=new WxRedpFragment(rmyReward,"N",new WxRedInfoFragmentActionListener());
		wxRedpFragment.show(getSupportFragmentManager(),"wxRedpFragment");
	}

	private class WxRedInfoFragmentActionListener implements WxRedpFragment.IOnClickActionListener {
		@Override
		public void onClick(String action,String data) {
			if("DETAIL".equals(action)){
				toRedpDetail();
			}
		}
	}

	/**
	 * Opens the detail page for the rpId field, so rpId must already be set by openWxRp or the
	 * ll_tw_red click.
	 */
	private void toRedpDetail() {
		Intent intent=new Intent(mContext, OpenRedpWebActivity.class);
		intent.putExtra("rpId", rpId);
		mContext.startActivity(intent);
	}

	/**
	 * A fetched response is shared as it is. Otherwise a minimal one is built from the message and
	 * its body; the parameter and the local tripShare shadow the fields, so neither field changes.
	 */
	private void showshare(TwContentResp twContentResp) {
		if(twContentResp!=null){
		}else if(msg!=null){
			twContentResp=new TwContentResp();
			twContentResp.setGno(msg.getGno());
			twContentResp.setuHead(msg.getImg());
			twContentResp.setuNm(msg.getNm());
			TripShare tripShare=TripShare.fromJson(msg.getMsg());
			twContentResp.setImgs(tripShare.getImgs());
			twContentResp.setTxt(tripShare.getCon());
		}else{
			return;
		}
		twShareFrament=new TwShareFrament(twContentResp,new ShareActionListener());
		twShareFrament.show(getSupportFragmentManager(),"shareFragment");
	}
	public TwShareFrament twShareFrament;

	private class ShareActionListener implements TwShareFrament.IOnClickActionListener {
		@Override
		public void onClick(String action,String data) {
			if("GETRED".equals(action)){
				openWxRp();
			}
		}
	}

	/**
	 * Opens the full-text viewer only for non-empty text; ll_desc's tag supplies it.
	 */
	private void clickText(String con) {
		if(!StringUtils.isEmpty(con)){
			Intent intent=new Intent(mContext, MsgConViewAct.class);
			intent.putExtra("txt", con);
			mContext.startActivity(intent);
		}
	}

	/**
	 * The owner id comes from the response, else from the message or its parsed body. Opening the
	 * profile is traced only when a mid is known.
	 */
	private void clickHead() {
		String oid=null;
		String mid=null;
		if(twContentResp!=null){
			oid=twContentResp.getOid();
			mid=twContentResp.getMid();
		}else if(msg!=null){
			oid=msg.getOid()!=null?msg.getOid():TripShare.fromJson(msg.getMsg()).getOid();
			mid=msg.getMid();
		}else{
			return;
		}
		Intent intent=new Intent(mContext, FriendInfoAct.class);
		intent.putExtra("oid",oid);
		intent.putExtra("fromRcm","Y");
		mContext.startActivity(intent);
		if(mid!=null){
			Intent intent2 = new Intent(mContext, ClickActionTraceService.class);
			intent2.putExtra("act","TAP_HEAD_TJ");
			intent2.putExtra("ext",mid);
			mContext.startService(intent2);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Counts audioCnt down once a second. With voiceSec "8" the label shows 7 down to 1, then
	 * restores the full "8" label and stops; each UI_START broadcast starts a new timer.
	 */
	private void audioTimer(){
		audioTime = new Timer();
		audioTime.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						audioCnt--;
						if(audioCnt<=0){
							tv_audio_time.setText("播放语音 "+voiceSec+"''");
							audioTime.cancel();
						}else {
							tv_audio_time.setText("播放语音 "+audioCnt+"''");
						}
					}
				});
			}
		}, 1000,1000);
	}

	// 语音计时
	private int audioCnt;

	public MyReceive myReceive;

	private String fullScreen;


	/**
	 * Set by initLocation to record the latest permission check.
	 */
	private boolean hasLocationPermission;
	/**
	 * One-second ticker that reveals the group badge when newCnt reaches gpNew.
	 */
	public Timer newTr;
	private int newCnt;
	/**
	 * Every nickname animation callback is posted here, so onDestroy can remove all of them at
	 * once.
	 */
	private Handler usrHandler=new Handler();

	protected class MyReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Picture updates are accepted only for the trip-share type. An empty payload keeps
			// the current list, but the adapter is still notified.
			if(PIC_TYPE_TRIPSHARE.equals(picType)&&"cn.lanbebex.ldentrancetalkback.action.ACTION_TRIPSHARE_UPDATA_PICWALL"
					.equals(intent.getAction())){
				pwr=(PicWallResp)intent.getSerializableExtra("pics");
				if(pwr!=null&&pwr.getPics()!=null&&pwr.getPics().size()>0){
					pics.clear();
					pics.addAll(pwr.getPics());
				}
				adapter.notifyDataSetChanged();
			}else if("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())){
				playingAudio=true;
				iv_audio_ani.setImageResource(R.drawable.anim_tw_d_audio);
				AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_ani.getDrawable();
				animationDrawable.start();
				if(voiceSec!=null){
					audioCnt=Integer.parseInt(voiceSec);
					audioTimer();
				}
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())){
				playingAudio=false;
				iv_audio_ani.setAnimation(null);
				iv_audio_ani.setImageResource(R.drawable.icon_d_tw_audio_3);
			}else if ("cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS".equals(intent.getAction())){
				disMyProgress("PicWallAct");
			}else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER".equals(intent.getAction())){
				// Opens the order page at most once per resume, appending the login token to the
				// stored order URL.
				LoginUser lu=UserProfileDao.getLoginUserInfo(BaseAct.mApp.db);
				if(lu.getMyOrderUrl()!=null&&!showMyOrder){
					showMyOrder=true;
					LinkUtils.toGoodsWeb(mContext,lu.getMyOrderUrl()+ LoginDao.getToken(BaseAct.mApp.db),null);
				}
			}
		}
	}

	/**
	 * Stops the group badge ticker so createNewTr can create a new one.
	 */
	public void cancelNewTr(){
		if(newTr!=null){
			newTr.cancel();
			newTr=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The audio player service runs only while the activity is in the foreground; onPause
		// stops it.
		startService(new Intent(mContext, AudioMsgPlayerService.class));
		showMyOrder=false;
	}

	@Override
	protected void onDestroy() {
		// Every timer, pending nickname callback and the receiver are released so that nothing
		// posts to this activity after it is destroyed.
		super.onDestroy();
		if(myTimer!=null){
			myTimer.cancel();
			myTimer=null;
		}
		if(audioTime!=null){
			audioTime.cancel();
			audioTime=null;
		}
		if(repCntDownTr!=null){
			repCntDownTr.cancel();
			repCntDownTr=null;
		}
		cancelNewTr();
		usrHandler.removeCallbacksAndMessages(null);
		if(myReceiver!=null)
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopService(new Intent(mContext, AudioMsgPlayerService.class));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back button: it clears the global opening flag and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ValUtils.isOpeningTw=false;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			// State 1 is ViewPager's dragging state. A manual drag cancels auto-paging, and only
			// reloadPic restarts it.
			if(1==state){
				if(myTimer!=null)
				myTimer.cancel();
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Keeps index and the label in step for both user swipes and timer-driven page changes.
		 */
		public void onPageSelected(int position) {
			index=position;
			tv_page.setText((index+1)+"/"+(pics.size()));
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Forwards the result to lHandler: what 1 carries the fix, -1 a failure. The progress
		// dialog started by getLocation is dismissed in both cases.
		if (amapLocation != null) {
			lHandler.obtainMessage(1, amapLocation).sendToTarget();
		} else {
			lHandler.obtainMessage(-1, null).sendToTarget();
		}
		DialogUtils.disProgress("");
	}

	private AMapLocationClientOption locationOption = null;
	/**
	 * The converter is created before the permission check because saveLocationInfo needs it. The
	 * client and options are created once and reused, and this activity is the listener.
	 */
	private void getLocation() {
		DialogUtils.showProgressWithContent("", mContext,"正在定位...", true);
		converter = new CoordinateConverter(this);
		if (!LocatedFromAmapService.checkLocationPermission(this)) {
			return;
		}
		//初始化client
		if(locationClient==null){
			locationClient = new AMapLocationClient(getApplicationContext());
		}
		if(locationOption==null){
			locationOption = new AMapLocationClientOption();
			//设置定位参数
			initLocationOption();
		}
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 启动定位
		if(locationClient!=null){
			locationClient.startLocation();
		}
	}
	/**
	 * Must run after locationClient exists, because the last step applies the options to that
	 * client.
	 */
	private void initLocationOption() {

		//设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//是否返回地址信息
		locationOption.setNeedAddress(true);
		//设置只定位一次
		locationOption.setOnceLocation(true);
		//设置强制刷新WIFI
		locationOption.setWifiActiveScan(true);
		//不允许模拟位置
		locationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		//设置定位超时时间
		locationOption.setHttpTimeOut(30000);
		//给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
	}

	/**
	 * Created on the main thread, so saving the fix and retrying the packet open run there. A
	 * failure is only logged.
	 */
	Handler lHandler=new Handler(){
		public void handleMessage(Message message) {
			AMapLocation mapLocation=(AMapLocation) message.obj;
			switch (message.what) {
				case -1:
					Log.e("DATA", "AMapLocation=>fail");
					break;
				case 1:
					saveLocationInfo(mapLocation);
					break;
			}
		}
	};
	CoordinateConverter converter ;
	/**
	 * beCn is "Y" only for positive latitude and longitude that the converter reports as inside
	 * AMap data coverage. All stored locations are replaced by this one before openWxRp is
	 * retried.
	 */
	private void saveLocationInfo(AMapLocation location) {
		if(location!=null){
			LocationData locationData=new LocationData();
			locationData.setCty(location.getCountry());
			locationData.setCity(location.getCity());
			locationData.setProv(location.getProvince());
			locationData.setLng(location.getLongitude());
			locationData.setLat(location.getLatitude());
			locationData.setStreet(location.getStreet());
			locationData.setLts(DateUtil.getSysTimeSecond());
			locationData.setBeCn("N");
			if(locationData.getLat()>0&&locationData.getLng()>0){
				if(converter.isAMapDataAvailable(locationData.getLat(),locationData.getLng())){
					locationData.setBeCn("Y");
				}
			}
			LocationDataDao.delAllData(mApp.db);
			LocationDataDao.save(mApp.db,locationData);
			openWxRp();
		}
	}
	private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 128;
	/**
	 * Without permission, Android M and later get a runtime request with code 128, while older
	 * versions get a dialog that opens this app's settings or, on cancel, finishes the activity.
	 * With permission, a single location request starts.
	 */
	public boolean initLocation(){
		if(!LocatedFromAmapService.checkLocationPermission(this)){
			hasLocationPermission=false;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				requestPermissions(
						new String[] {
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION },
						REQUEST_CODE_ACCESS_COARSE_LOCATION);
			}else{
				DialogUtils.showConfirmDialog(mContext,
						getString(R.string.lb_permission_location), false,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.myDialog.dismiss();
								Intent intent = new Intent();
								//下面这种方案是直接跳转到当前应用的设置界面。
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
									intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
									intent.setData(Uri.fromParts("package",
											mContext.getPackageName(), null));
									startActivity(intent);
								}
								else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
									intent.setAction(Intent.ACTION_VIEW);
									intent.setClassName(
											"com.android.settings",
											"com.android.settings.InstalledAppDetails");
									intent.putExtra(
											"com.android.settings.ApplicationPkgName",
											mContext.getPackageName());
									startActivity(intent);

								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.myDialog.dismiss();
								finish();
							}
						});
			}
			return false;
		}else{
			hasLocationPermission=true;
			getLocation();
			return true;
		}
	}
	/**
	 * Builds a transparent progress dialog that the back key can dismiss; the key listener returns
	 * false, so keys are not consumed.
	 */
	public void showMyProgressWithContent(String title,
										  Context context, String message, boolean cancelable) {
		myProgressDialog=new MyProgressDialog(context,message,true);
		myProgressDialog.setCanceledOnTouchOutside(cancelable);
		myProgressDialog.setCancelable(true);
		myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				return false;
			}
		});
		myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(!myProgressDialog.isShowing()){
			myProgressDialog.show();
		}
	}
	/**
	 * Clears the offline debounce flag and cancels the door tip when it is on screen.
	 */
	public void disMyProgress(String title){
		isOpening=false;
		if(tv_open_tip.getVisibility()==View.VISIBLE){
			DOpenUtils.cancelOpenBlueDoorTip();
		}
	}
	/**
	 * Pages recycle through mViewList. Remote URLs load through the image loader with a spinner,
	 * and local paths are decoded straight from the file.
	 */
	class TouchImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ViewHolder holder;
			if (mViewList.isEmpty()) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_pic_wall, null);
				holder.img = (ImageView) view.findViewById(R.id.tiv);
				holder.iv_roll=(ImageView) view.findViewById(R.id.iv_roll);
				view.setTag(holder);
			} else {
				view = mViewList.remove(0);
				holder = (ViewHolder) view.getTag();
			}
			PicWall curP=pics.get(position);
			if(!StringUtils.isEmpty(curP.getUrl())){
				final ViewHolder holder2=holder;
				String uri=curP.getUrl();
				mLoader.displayImage(uri,
						holder.img, options1,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								holder2.iv_roll.setAnimation(operatingAnim);
								holder2.iv_roll.setVisibility(View.VISIBLE);
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
								holder2.iv_roll.clearAnimation();
								holder2.iv_roll.setVisibility(View.INVISIBLE);
							}
							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								holder2.iv_roll.clearAnimation();
								holder2.iv_roll.setVisibility(View.INVISIBLE);
								// With fullScreen "Y" the scale type follows the aspect ratios: on
								// a 1080x1920 screen (0.5625) a 1000x1000 image (1.0) is wider, so
								// it is cropped; a taller image fits.
								if(fullScreen!=null&&"Y".equals(fullScreen)) {
									WindowManager wm = getWindowManager();
									float screenRatio=(float)(wm.getDefaultDisplay().getWidth() * 1.0)
											/ (float)(wm.getDefaultDisplay().getHeight() * 1.0);
									float bmpRatio=(float)(loadedImage.getWidth()*1.0/(loadedImage.getHeight()*1.0));
									if(screenRatio <bmpRatio){
										holder2.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
									}else{
										holder2.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
									}
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								holder2.iv_roll.clearAnimation();
								holder2.iv_roll.setVisibility(View.INVISIBLE);
							}
						});
			}else if(!StringUtils.isEmpty(curP.getPath())){
				String path=curP.getPath();
				File imgFile=new File(path);
				if (imgFile.exists()) {
					Bitmap bmp=BitmapFactory.decodeFile(path);
					holder.img.setImageBitmap(bmp);
				}

			}
			// Tapping an image stops auto-paging for good.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(myTimer!=null){
						myTimer.cancel();
					}
				}
			});
			// Returning false leaves touch events to the click listener and the pager.
			holder.img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return false;
				}
			});
			container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			mViewList.add(view);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}


	static class ViewHolder {
		ImageView img,iv_roll;
	}

	/**
	 * Needs twContentResp. gpNew becomes an integer from 2 to 9, so the badge appears that many
	 * seconds after the ticker starts.
	 */
	private void showGpRedNew(){
		if(twContentResp.getGno()!=null){//为粉丝群生成动画
			gpNew=(int) (Math.random() * (10-2) + 2);
		}else{
			iv_gp_new.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the nickname, resets the icon and any running slide, then starts the delayed nickname
	 * cycle when names exist; the group badge is hidden and rescheduled either way.
	 */
	private void showUsrNm(){
		if(twContentResp.getuNms()!=null&&twContentResp.getuNms().size()>0){
			tv_usr.setVisibility(View.GONE);
			tv_usr.setText("");
			iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
			currentIdx=0;
			if(objectAnimatorX!=null){
				objectAnimatorX.end();
				objectAnimatorX=null;
			}
			craeateUsrCntDownTmr();
		}else{
			iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
			tv_usr.setVisibility(View.GONE);
		}
		iv_gp_new.setVisibility(View.GONE);
		showGpRedNew();
		createNewTr();
	}
	/**
	 * newCnt restarts at 0 each time, but the timer is created only once, so later calls reuse the
	 * running ticker with a fresh count.
	 */
	private void createNewTr(){
		newCnt=0;
		if(newTr==null){
			newTr = new Timer();
			newTr.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							newCnt++;
							if(gpNew==newCnt){
								iv_gp_new.setVisibility(View.VISIBLE);//属于粉丝群
								gpNew=0;
							}
						}
					});
				}
			}, 0,1000);
		}
	}

	/**
	 * Shows one nickname, picked from a random value when the list is larger than that index. It
	 * slides in from the right over one second, and after three seconds it jumps off by its width
	 * plus 70 px. The next round is then scheduled, so nicknames keep cycling until the handler is
	 * cleared.
	 */
	private void updateUsr() {//保证是包含有昵称的
		if(twContentResp.getuNms()!=null&&twContentResp.getuNms().size()>0){
			currentIdx=(int) (Math.random() * (twContentResp.getuNms().size()) - 1);
			if(twContentResp.getuNms().size()>currentIdx){
				tv_usr.setText(StringUtils.decode(twContentResp.getuNms().get(currentIdx)));
				tv_usr.setVisibility(View.VISIBLE);
			}
			iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group));
			Paint paint = new Paint();
			paint.setTextSize(tv_usr.getTextSize());
			final float size = paint.measureText(tv_usr.getText().toString());// 用于获取text的长度
			float[] valusLen={size,0};
			objectAnimatorX= ObjectAnimator.ofFloat(tv_usr,
					"translationX", valusLen);
			objectAnimatorX.setDuration(1000);
			objectAnimatorX.start();
			Handler handler2 = usrHandler;
			final Runnable r1 = new Runnable() {
				public void run() {
					float[] vals={0.0f,size+70};
					ObjectAnimator objectAnimatorX1= ObjectAnimator.ofFloat(tv_usr,
							"translationX", vals);
					objectAnimatorX1.setDuration(0);
					objectAnimatorX1.start();
					iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
					showUsr=false;
					craeateUsrCntDownTmr();
				}
			};
			handler2.postDelayed(r1,3000);
		}else{
			currentIdx=0;
			if(objectAnimatorX!=null){
				objectAnimatorX.end();
				objectAnimatorX=null;
			}
			showUsr=false;
			tv_usr.setVisibility(View.GONE);
			iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
		}
	}

	/**
	 * tm is 1 or 2, so the next nickname appears one to two seconds later; the showUsr guard
	 * prevents overlapping chains.
	 */
	private void craeateUsrCntDownTmr(){//定时器：随机延迟后展示下一个昵称
		if(!showUsr){
			showUsr=true;
			int tm=(int) (Math.random() * (3-1) + 1);
			Handler handler = usrHandler;
			final Runnable r = new Runnable() {
				public void run() {
					updateUsr();
				}
			};
			handler.postDelayed(r,tm*1000);//1-2秒后更新UI
		}
	}

}
