/*
 * Runs the screen where a user composes a group share post: text, up to nine photos, one recorded
 * voice clip, tags, a location, and an optional red-packet or link template with a paid wake-up
 * notice. The draft lives in the TripShare `ts`, which the text watcher, audio receiver, location
 * handler and activity results fill in; `psImgUrls` is the same list object as its paths and imgs.
 * commitPublishTripShare picks a send path from what was entered: a text broadcast, a
 * single-picture send, an audio message, or a packaged share through getTripMsg. A packaged share
 * may first create a server order and go through PaymentChannelAct before sentAction or the order
 * reply finishes the screen. Recording and playback run in services driven by local broadcasts,
 * whose UI events return through MyAudioReceiver, and a one-shot AMap location fix is passed to
 * the main thread through mHandler.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.SendRedpAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.news.CreateNewsAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.TagsChooseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.Tag;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagListView;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.tags.tagview.TagView;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.GetNewsModel;
import cn.lanbebex.ldentrancetalkback.model.RedpackTmpResp;
import cn.lanbebex.ldentrancetalkback.model.calcTwAmtResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.hispositon.TripHisPosition;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.model.voipower.VoicePower;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.service.ShareCommitService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.OnDismissListener;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;

/**
 * 发表群旅游分享页面
 */
public class CreateTwAct extends BaseAct implements AMapLocationListener,View.OnClickListener {
	/**
	 * Its value equals the literal "CreateTwAct" key given to showProgressWithContent, so
	 * disProgress(TAG) in imageResizeHandler closes that loading dialog.
	 */
	public static final String TAG = "CreateTwAct";
	/**
	 * Request code for the camera capture. dealWithBmp also takes it as a category, meaning small
	 * files are used in place.
	 */
	public static final int CAMERA_WITH_DATA = 3054;//拍照
	/**
	 * Request code for the in-app album. As a dealWithBmp category it means small files are first
	 * copied into the temp folder.
	 */
	public static final int AlBUM_WITH_DATA_CUSTOM = 3056;//相册多选
	/**
	 * Result code that onActivityResult handles by copying a TripHisPosition from the result into
	 * ts.
	 */
	private static final int SeletePosition = 3058;
	/**
	 * Request code for PaymentChannelAct after a per-message fee order; an OK result sends the
	 * pending picture or share.
	 */
	public static final int PayForMsgeSerive = 20002;//付费服务成功返回
	/**
	 * Request code for TagsChooseAct; its result replaces tagStrList.
	 */
	private static final int EDIT_TAGS = 1024;
	@BindView(R.id.et_coment)
	EditText et_coment;
	@BindView(R.id.gv_photo)
	MyGridView gv_photo;
	@BindView(R.id.ll_audio_dis_id)
	LinearLayout ll_audio_dis_id;
	@BindView(R.id.tv_audio_delete_id)
	ImageView tv_audio_delete_id;
	@BindView(R.id.tagview)
	TagListView tagview;
	@BindView(R.id.rl_tag)
	RelativeLayout rl_tag;
	@BindView(R.id.rl_template)
	RelativeLayout rl_template;
	@BindView(R.id.tv_template_choose)
	TextView tv_template_choose;
	@BindView(R.id.tv_redp_desc)
	TextView tv_redp_desc;
	@BindView(R.id.tv_noti_desc)
	TextView tv_noti_desc;
	@BindView(R.id.ll_link_cont)
	LinearLayout ll_link_cont;
	@BindView(R.id.ll_record_audio)
	LinearLayout ll_record_audio;
	@BindView(R.id.iv_audio_play)
	ImageView iv_audio_play;
	@BindView(R.id.iv_audio_speeker_id)
	ImageView iv_audio_speeker_id;
	@BindView(R.id.tv_audio_time_id)
	TextView tv_audio_time_id;
	@BindView(R.id.rl_noti)
	RelativeLayout rl_noti;
	@BindView(R.id.tgl_noti)
	ToggleButton tgl_noti;
	@BindView(R.id.tv_link)
	TextView tv_link;
	@BindView(R.id.iv_link_img)
	SquareImageView iv_link_img;
	@BindView(R.id.ll_amt)
	LinearLayout ll_amt;
	@BindView(R.id.tv_amt)
	TextView tv_amt;
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.iv_right)
	ImageView iv_right;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.tv_right)
	TextView tv_right;
	@BindView(R.id.iv_location_minus)
	ImageView iv_location_minus;
	@BindView(R.id.tv_location)
	TextView tv_location;
	@BindView(R.id.ll_bg)
	LinearLayout ll_bg;
	@BindView(R.id.rl_location)
	RelativeLayout rl_location;
	/**
	 * Set when the publish text is tapped so repeated taps do nothing, and cleared on each early
	 * exit and before waiting on a payment or order.
	 */
	private boolean isPublishing = false;//是否正在发布群信息
	private AlertDialog myDialog;
	private TextView tx_recording_countTime_id;//录音剩余时间
	private boolean isActiveRecorder;//是否结束了按住说话
	/**
	 * Set by the single-picture branch of commitPublishTripShare so that a PayForMsgeSerive result
	 * resends that picture instead of calling sentAction.
	 */
	private boolean sentSinglePic;//是否直接发图片
	private TextView tv_photograph;
	private TextView tv_album;
	private TextView tv_return;
	private TripShare ts;
	private SyLR gp;
	/**
	 * Backing list of the photo grid adapter. resetPicGridView rebuilds it from psImgUrls and may
	 * add a trailing "" entry for the add slot.
	 */
	private List<String> imgUrl = new ArrayList<String>();
	/**
	 * Image paths handed in through the "urls" extra; initData processes them once after a delay.
	 */
	private List<String> cFirstImgs = new ArrayList<String>();
	/**
	 * Publish type from the launching intent; commitPublishTripShare skips the group-membership
	 * check when it is the tour-news action.
	 */
	private String bcType;
	private Animation operatingAnim;
	private LinearInterpolator lin;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Starts true and gates whether showLocation writes the address into tv_location.
	 */
	private boolean isLocation=true;
	/**
	 * Updated by saveLocationInfo when the city or country is missing; false makes it try the
	 * platform geocoder.
	 */
	private boolean isAMapDataAvailable = true;// 是否为高德地图覆盖的区域
	/**
	 * Share message built by getTripMsg; sentAction saves it and starts its upload by tmpid.
	 */
	private GMsg tempGm;
	/**
	 * Temporary mid of a single-picture send, kept so the same mid is used after the fee is paid.
	 */
	private String tempMark;//本地数据库存储
	private RecorderCountDown recorderCountDown;
	private MyAudioReceiver audioReceiver;
	/**
	 * Red-packet template returned by SendRedpAct; calcTwAmt and getTripMsg read its rpId.
	 */
	private RedpackTmpResp redpackTmp;
	/**
	 * Link template returned by CreateNewsAct; its mnId is sent as the template id and its url
	 * opens the preview.
	 */
	private GetNewsModel getNewsModel;
	private String beShare = "Y";
	private AlertDialog templateDiaolg;
	private ImageView iv_share_recorder_id;
	private RecordAudioView recordAudioView;
	/**
	 * Current template choice; anything other than TemplateTypenone sends a type "25" group share
	 * down the order path in getTripMsg.
	 */
	private TemplateType currentTemplateType;
	/**
	 * Latest pricing from calcTwAmt. When non-null with needPay "Y" it forces the order path and
	 * blocks the quick discard on back.
	 */
	private calcTwAmtResp calcAmt;
	/**
	 * "Y" or "N" from the notice toggle; sent to the pricing call and copied into ts before an
	 * order.
	 */
	private String isWakeup = "N";
	/**
	 * Output file for the camera intent, kept across recreation through onSaveInstanceState.
	 * dealWithBmp reassigns it while it walks its inputs.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Tag views shown in tagview. Each id is set to the tag's position in tagStrList, so both
	 * lists are rebuilt together.
	 */
	private List<Tag> tags;
	private List<String> tagStrList;//标签的列表
	CoordinateConverter converter;
	private InputMethodManager inputMethodManager;
	/**
	 * Category for the preloaded "urls" images; it defaults to CAMERA_WITH_DATA when the extra is
	 * absent.
	 */
	private int picType;//读取相册和拍照的图片type
	public int screenWidth;
	/**
	 * Cap of nine photos. The grid keeps an add slot below it and the album is asked only for the
	 * remaining count.
	 */
	public static final int MAX_IMG = 9;
	private PublicImgGridAdapter adapter;
	/**
	 * Processed photo paths in order. Because ts holds this same list as paths and imgs, adding or
	 * removing here changes the draft directly.
	 */
	public List<String> psImgUrls = new ArrayList<String>();
	/**
	 * Cache keys for the last location fix. Both save*LocationInfo methods store each value with
	 * 900 as the third argument.
	 */
	private static final String TAG_COUNTRY = "TAG_COUNTRY";
	private static final String TAG_CITY = "TAG_CITY";
	private static final String TAG_STREET = "TAG_STREET";
	private static final String TAG_LAT = "TAG_LAT";
	private static final String TAG_LOG = "TAG_LOG";
	private static final String TAG_POI = "TAG_POI";
	private static final String TAG_DIST = "TAG_DIST";
	/**
	 * Request codes for SendRedpAct and CreateNewsAct. An OK result sets the template and asks for
	 * a new price.
	 */
	private static final int TAG_TEMPLATE_RED = 20003;//红包模板
	private static final int TAG_TEMPLATE_LINK = 20004;//文章模板

	/**
	 * Last location fields, written by saveLocationInfo or saveGooGleLocationInfo and joined by
	 * showLocation.
	 */
	private double latitude;
	private double longitude;
	private String mCountry;
	private String mCity;
	private String mProvince;
	private String mStreet;
	private String mPoiName;
	private String mDistrict;
	/**
	 * Request code for paying a share order; an OK result reloads the group chat and closes the
	 * screen.
	 */
	public static final int PayForTwOrder=20005;

	/**
	 * Second input-method handle, used only in onDestroy to hide the keyboard.
	 */
	private InputMethodManager imm;
	/**
	 * Receives the reply of bindVoicePower on the main thread. When the JSON's ls field equals
	 * "Y", ignoring case, the location row is hidden.
	 */
	private Handler voicePowerHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is parsed; other message codes are ignored.
			if(msg!=null&& msg.obj.toString()!=null){
				if(msg.what==0){
					VoicePower fromJson = VoicePower.fromJson(msg.obj.toString());
					if(fromJson!=null){
						if(fromJson.getLs()!=null&& fromJson.getLs().equalsIgnoreCase("Y")){
						  showSeletePositionview();
						}
					}
				}
			}
		};
	};

	/**
	 * Order matters here: views are bound before initView, the template starts as none before
	 * anything reads it, and initView creates the adapter and tag lists that showData and
	 * resetPicGridView use. ts is then restored from saved state or built fresh before showData
	 * fills the views. The receiver is registered last and removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_trip_share);
		ButterKnife.bind(this,this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Later code calls gp methods on many paths (createRedp, calcTwAmt, every send branch), so
		// the launching intent needs a "gp" extra.
		gp = (SyLR) getIntent().getSerializableExtra("gp");
		//发表类型
		bcType = getIntent().getStringExtra("bcType");
		// Screen width is read once and kept in the public screenWidth field.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		converter = new CoordinateConverter(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setTemplateType(TemplateType.TemplateTypenone);
		initView();
		initLocation();

		// A non-null bundle means the activity is being recreated. Only then is ts taken from
		// saved state, and initData's image preload and voice-power request are not run again.
		if (savedInstanceState != null) {
			recoverData(savedInstanceState);
		} else {
			initData();
		}
		showData();
		//注册广播
		audioReceiver = new MyAudioReceiver();
		IntentFilter bc = new IntentFilter();
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");//播放录音
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");//结束播放录音
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_START");//开始录音
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_FINISH");//结束录音
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_COUNTDOWN");//录音倒计时
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
		bc.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER");//生成支付订单返回
		LocalBroadcastManager.getInstance(mContext).registerReceiver(audioReceiver, bc);
	}

	/**
	 * Restores the camera output path and the saved draft. The saved paths are copied into
	 * psImgUrls and ts is pointed back at that list, so later photo changes reach the draft again.
	 */
	private void recoverData(Bundle bundle) {
		String mCurrentPhotoPath = bundle.getString("mCurrentPhotoPath");
		if (!StringUtils.isEmpty(mCurrentPhotoPath)) {
			mCurrentPhotoFile = new File(mCurrentPhotoPath);
		}
		// A missing "ts" entry leaves the current ts as it is, which is null for a fresh instance.
		TripShare temp = (TripShare) bundle.getSerializable("ts");
		if(temp!=null)
		ts = temp;
		if (ts != null) {
			if (ts.getPaths() != null) psImgUrls.addAll(ts.getPaths());
			ts.setPaths(psImgUrls);
			ts.setImgs(psImgUrls);
		}
	}

	/**
	 * Sets up the header through BaseAct.initView, shows a publish text on the right, attaches the
	 * watcher that copies text into ts, and builds the grid adapter over imgUrl. All row clicks go
	 * to this.onClick, and the toggle drives wake-up pricing.
	 */
	private void initView() {
		super.initView(getString(R.string.lb_msg_group_exp_share), tv_title,iv_left, null,this,ll_bg);
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(R.string.lb_publish));
		tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
		et_coment.addTextChangedListener(new InputTextWatcher());
		adapter = new PublicImgGridAdapter(this, imgUrl, ImageUtil.getImageOptionsInstance());
		gv_photo.setAdapter(adapter);

		//图标的动画设置
		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		// The interpolator is set only when the animation resource loads; initLocation starts this
		// animation on the location icon.
		if (operatingAnim != null) {
			lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}
		// Created here rather than in the field declarations, so they exist before any tag result
		// or tag click uses them.
		tags = new ArrayList<>();
		tagStrList = new ArrayList<>();
		tv_right.setOnClickListener(this);
		ll_audio_dis_id.setOnClickListener(this);
		tv_audio_delete_id.setOnClickListener(this);
		rl_tag.setOnClickListener(this);
		rl_template.setOnClickListener(this);
		ll_link_cont.setOnClickListener(this);
		ll_record_audio.setOnClickListener(this);
		rl_noti.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tgl_noti.setOnCheckedChangeListener(new CheckedChangeListener());
	}

	/**
	 * Builds a new recording panel on each call and looks up its countdown label and hold-to-talk
	 * button. Those two references are shared with MyAudioReceiver and initAudio. The cancel
	 * button only installs an empty dismiss listener.
	 */
	private void showRecordAudioView() {
		recordAudioView=new RecordAudioView(this,R.layout.layout_tw_audio_record);
		tx_recording_countTime_id = (TextView) recordAudioView.findViewById(R.id.tx_recording_countTime_id);
		iv_share_recorder_id = (ImageView) recordAudioView.findViewById(R.id.iv_share_recorder_id);
		iv_share_recorder_id.setOnTouchListener(new RecordOnTouchLIstener());
		recordAudioView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recordAudioView.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(Object obj) {

					}
				});
			}
		});
		recordAudioView.show();
	}
	/**
	 * Implements hold-to-record. The audio permission is checked first (request code 8), then
	 * storage (request code 2); if either is missing, the touch returns false. Press sends
	 * pause-playback then start-record broadcasts; release sends finish after 100 ms.
	 */
	private class RecordOnTouchLIstener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (!PermissionUtils.hasCanRecordAudio(mContext)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					String[] perm = {Manifest.permission.RECORD_AUDIO};
					CreateTwAct.this.requestPermissions(perm, 8);
				} else {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
				}
				return false;
			}
			if (!MyAlbumAct.checkReadPermissions(mContext)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					String[] perm = {
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE};
					CreateTwAct.this.requestPermissions(perm, 2);
				} else {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
				}
				return false;
			}
			if (view != null) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// isActiveRecorder stops a second ACTION_DOWN from starting another recording
					// while one is running.
					if (!isActiveRecorder) {
						isActiveRecorder = true;
						// 暂停语音播放
						Intent pauseAmr = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PAUSE");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(pauseAmr);
						Intent rAudio = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_RECORD");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(rAudio);
						return true;
					}
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					if (isActiveRecorder) {
						// Finish is sent 100 ms after release. The record row is hidden and the
						// button disabled until the clip is deleted or turns out too short.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent rFinishAudio = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_FINISH");
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(rFinishAudio);
								ll_record_audio.setVisibility(View.GONE);
								iv_share_recorder_id.setEnabled(false);
								isActiveRecorder = false;
							}
						}, 100);
						return true;
					}
				}
			}
			return false;
		}
	}


	/**
	 * Click dispatch for the header and the form rows. Publish goes through checkInfo then
	 * commitPublishTripShare; the other rows open pickers, dialogs or the link preview.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left: {
				// Closes at once only when there is no text, no photo, no pricing result and no
				// audio. Otherwise a confirm dialog has to be accepted first.
				if (StringUtils.isEmpty(ts.getCon()) && (ts.getPaths() == null || ts.getPaths().size() <= 0)
						&& calcAmt == null&&StringUtils.isEmpty(ts.getVc())) {
					finish();
				} else {
					DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？",false, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogUtils.myDialog.dismiss();
							finish();
						}
					}, null);
				}
				break;
			}
			//语音播放
			case R.id.ll_audio_dis_id: {
				// Plays only a kept clip (a path and more than 0 seconds). The path is sent both
				// as the audio URI and as the id the player uses.
				if (null != ts && !TextUtils.isEmpty(ts.getVc()) && ts.getSec() > 0) {
					Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
					i.putExtra("amrUri", ts.getVc());
					i.putExtra("gmid", ts.getVc());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
				}
				break;
			}
			// Removes the recorded clip. initAudio then shows the record entry again because vc is
			// now null and sec is 0.
			case R.id.tv_audio_delete_id: {
				ll_audio_dis_id.setVisibility(View.GONE);
				iv_share_recorder_id.setEnabled(true);
				tv_audio_time_id.setText("");
				iv_audio_speeker_id.setAnimation(null);
				// 暂停声音播放
				Intent pauseAmr = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PAUSE");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(pauseAmr);
				ts.setVc(null);
				ts.setSec(0);
				initAudio();
				break;
			}
			// Passes the current tag strings so the chooser opens with them; the result comes back
			// under EDIT_TAGS.
			case R.id.rl_tag: {
				Intent intent = new Intent(mContext, TagsChooseAct.class);
				Bundle b = new Bundle();
				b.putSerializable("tagStrList", (Serializable)tagStrList);
				intent.putExtras(b);
				startActivityForResult(intent, EDIT_TAGS);
				break;
			}
			case R.id.tv_right:
				if (!isPublishing) {
					// The flag is set before validation; checkInfo and the commit branches clear
					// it when they stop early or hand off to payment.
					isPublishing=true;
					if (checkInfo()) {
						commitPublishTripShare();
					}
				}
				break;
			case R.id.rl_location:
				// Tapping the location row runs the permission check and a fresh one-shot fix
				// again.
				initLocation();
				break;
			case R.id.ll_record_audio:
				//录音
				et_coment.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(et_coment.getWindowToken(), 0);
				showRecordAudioView();
				break;
			case R.id.rl_template:
				showTemplateDiaolg();
				break;
			case R.id.ll_link_cont:
				// This row is visible only after a link template result, so getNewsModel is set by
				// then; beShare "N" is passed to the web page.
				Intent intent1 = new Intent(mContext, TourNewsWebActivity.class);
				intent1.putExtra("url", getNewsModel.getUrl());
				intent1.putExtra("beShare", "N");
				mContext.startActivity(intent1);
				break;
		}
	}

	/**
	 * Switches between the kept-clip row and the record entry. For example, vc set with sec 12
	 * shows 12'' and disables recording. Both branches use iv_share_recorder_id, and the first
	 * also uses recordAudioView, which exist once showRecordAudioView has run.
	 */
	private void initAudio() {
		if (ts != null && !TextUtils.isEmpty(ts.getVc()) && ts.getSec() > 0) {
			ll_record_audio.setVisibility(View.GONE);
			iv_share_recorder_id.setEnabled(false);
			ll_audio_dis_id.setVisibility(View.VISIBLE);
			tv_audio_time_id.setText(String.valueOf(ts.getSec()) + "''");
			recordAudioView.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(Object obj) {

				}
			});
		} else {
			ll_record_audio.setVisibility(View.VISIBLE);
			iv_share_recorder_id.setEnabled(true);
			ll_audio_dis_id.setVisibility(View.GONE);
		}
	}

	/**
	 * Rejects a missing draft and a draft with no text, no photo and no audio, and clears
	 * isPublishing so publish can be tapped again. Template and pricing are checked later in
	 * commitPublishTripShare.
	 */
	private boolean checkInfo() {
		if (ts == null){
			isPublishing=false;
			return false;}
		if (StringUtils.isEmpty(ts.getCon()) && (ts.getPaths() == null || ts.getPaths().size() == 0)
				&&StringUtils.isEmpty(ts.getVc())) {
			DialogUtils.showMessage(mContext, getString(R.string.msg_publish_no_empty_1));
			isPublishing=false;
			return false;
		}

		return true;
	}

	/**
	 * Starts an empty draft that shares psImgUrls, then preloads the "urls" images only when there
	 * are between one and MAX_IMG of them. For example, ten paths are skipped entirely and three
	 * are processed. The voice-power request follows either way.
	 */
	private void initData() {
		ts = new TripShare();
		ts.setPaths(psImgUrls);
		ts.setImgs(psImgUrls);
		cFirstImgs = getIntent().getStringArrayListExtra("urls");
		picType = getIntent().getIntExtra("picType", CAMERA_WITH_DATA);
		if (cFirstImgs != null&&cFirstImgs.size() > 0&&cFirstImgs.size()<=MAX_IMG) {
			DialogUtils.showProgressWithContent("CreateTwAct", mContext, getString(R.string.lb_loading), false);
			// The handler belongs to the main looper, so dealWithBmp runs on the UI thread 1.5 s
			// later while the loading dialog is showing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						dealWithBmp(cFirstImgs,picType);
						imageResizeHandler.obtainMessage(0).sendToTarget();
					} catch (Exception e) {
						DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
					}
				}
			}, 1500);
		}
		bindVoicePower();
	}

	/**
	 * Closes the loading dialog opened with the "CreateTwAct" key once a batch of images has been
	 * processed.
	 */
	protected Handler imageResizeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtils.disProgress(TAG);
		}
	};

	//压缩图片
	public void dealWithBmp(List<String> imgUrl,int catgory) throws Exception{
        // Files larger than 507200 bytes are decoded and written at JPEG quality 40 to a new temp
        // file. Smaller camera files are used in place and smaller album files are copied to a
        // temp file. Missing files are skipped. For example, a 2 MB album photo becomes a
        // compressed temp copy and a 300 KB camera photo keeps its path. The result goes to
        // addPicToShow.
        List<String>othre=new ArrayList<>();
        File file0 = null;
        for (int i = 0; i < imgUrl.size(); i++) {
            String imgurl=imgUrl.get(i);
            mCurrentPhotoFile = new File(imgurl);
			if (mCurrentPhotoFile.exists()) {
                if (mCurrentPhotoFile.length() > 507200L) {
                    file0 = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                    Bitmap bitmaptemp = BitmapFactory.decodeFile(imgurl);
                    BitmapUtil.qualityCompress(bitmaptemp, file0, 40);
                    // The decoded bitmap is released right after compressing, since a full-size
                    // photo bitmap takes a lot of memory.
                    bitmaptemp.recycle();
                    if (CAMERA_WITH_DATA == catgory) {
                        othre.add(file0.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == catgory) {
                        othre.add(file0.getAbsolutePath());
                    }
                } else {
                    if (CAMERA_WITH_DATA == catgory) {
                        othre.add(mCurrentPhotoFile.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == catgory) {
                        File file = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), file.getAbsolutePath());
                        othre.add(file.getAbsolutePath());
                    }
                }
            }
        }
        addPicToShow(othre);
	}

	//显示图片
	private void addPicToShow(List<String>imgUrl){
		// Appends each non-empty path to psImgUrls, which also updates the draft's paths, then
		// rebuilds the grid.
		if(imgUrl!=null&&imgUrl.size()>0){
			for(String url:imgUrl){
				if(!StringUtils.isEmpty(url))psImgUrls.add(url);
			}
		}
		resetPicGridView();
	}
	//重置图片列表
	private void resetPicGridView() {
		// Copies psImgUrls into the grid list only when it holds 1 to 9 paths, and adds a "" add
		// slot while under the cap. For example, 3 photos give 4 entries and 9 give 9. When no
		// photos remain, the template, pricing and wake-up state are reset. Unchecking the toggle
		// fires CheckedChangeListener if it was on.
		if(imgUrl==null)imgUrl=new ArrayList<String>();
		imgUrl.clear();
		if (this.psImgUrls != null && this.psImgUrls.size() > 0 && this.psImgUrls.size() <= MAX_IMG) {
			imgUrl.addAll(psImgUrls.subList(0, this.psImgUrls.size()));
		}
		if (imgUrl.size() < MAX_IMG)
			imgUrl.add("");

		adapter.notifyDataSetChanged();
		if (psImgUrls.size() == 0) {
			setTemplateType(TemplateType.TemplateTypenone);
			redpackTmp = null;
			getNewsModel = null;
			calcAmt = null;
			isWakeup = "N";
			tgl_noti.setChecked(false);
		}
	}

   //删除图片
	public void delPic(int index) {
		// An index outside the list leaves the photos unchanged, but the grid is still rebuilt.
		if(index > -1 && index < psImgUrls.size()) psImgUrls.remove(index);
		resetPicGridView();
	}

	// 显示已有的图片和文字
	private void showData() {
		// Rebuilds the grid and puts saved text back with the cursor at the end; setting the text
		// also sends it through InputTextWatcher into ts.
		resetPicGridView();
		if(ts!=null){
			if(!StringUtils.isEmpty(ts.getCon())){
				et_coment.setText(ts.getCon());
			}
			et_coment.setSelection(et_coment.getText().length(), et_coment.getText().length());
		}
	}

	/**
	 * 显示添加照片对话框
	 */
	public void showGetPhotoDiaolg() {
		// The layout is set after show(), so this custom view replaces the content that
		// AlertDialog installs when it is shown; the clear drawable removes the default frame.
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_photograph);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		tv_photograph = (TextView) myDialog.getWindow().findViewById(R.id.tv_photograph);
		tv_album = (TextView) myDialog.getWindow().findViewById(R.id.tv_album);
		tv_return = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);
		myDialog.setCanceledOnTouchOutside(true);
		tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
		tv_album.setOnClickListener(new AlertDialogOnClickListener());
		tv_return.setOnClickListener(new AlertDialogOnClickListener());
	}

	/**
	 *  添加额外内容对话框
	 */
	public void showTemplateDiaolg() {
		// Same show-then-set-content pattern as the photo dialog. Each option goes to
		// TemplateDialogOnClickListener, and the template changes only after the launched screen
		// returns OK.
		templateDiaolg = new AlertDialog.Builder(mContext).create();
		templateDiaolg.show();
		templateDiaolg.getWindow().setContentView(R.layout.dialog_template);
		templateDiaolg.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		TextView tv_none = (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_none);
		TextView tv_red= (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_red);
		TextView tv_link= (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_link);
		TextView tv_return = (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_return);
		templateDiaolg.setCanceledOnTouchOutside(true);
		tv_none.setOnClickListener(new TemplateDialogOnClickListener());
		tv_red.setOnClickListener(new TemplateDialogOnClickListener());
		tv_link.setOnClickListener(new TemplateDialogOnClickListener());
		tv_return.setOnClickListener(new TemplateDialogOnClickListener());

	}

	/**
	 * 创建红包模板
	 */
	private void createRedp() {
		// Opens the red-packet editor for this group. Group limits that are not positive are
		// replaced by defaults: a default distance of 500 is passed as "500", while 0 is passed as
		// "2000".
		Intent intent = new Intent(mContext, SendRedpAct.class);
		intent.putExtra("gp", gp);
		intent.putExtra("twRedp","Y");
		intent.putExtra("defaultRedDistance", gp.getDefaultRedDistance() > 0 ? "" + gp.getDefaultRedDistance() : "2000");
		// 防止群设置最大领抢个数=0的情况
		intent.putExtra("maxRedCnt", gp.getMaxRedCnt() > 0 ? "" + gp.getMaxRedCnt() : "10000000");
		intent.putExtra("showRedpLink","Y");
		startActivityForResult(intent,TAG_TEMPLATE_RED);
	}
	/**
	 * 添加外链
	 */
	public void enterCreateNews() {
		// Opens the link editor with this group's number; the chosen item comes back as a
		// GetNewsModel under TAG_TEMPLATE_LINK.
		Intent intent = new Intent(mContext, CreateNewsAct.class);
		intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_NEWS");
		intent.putExtra("gno", gp.getGno());
		intent.putExtra("gp", gp);
		intent.putExtra("twRedp","Y");
		startActivityForResult(intent,TAG_TEMPLATE_LINK);
	}
	/** 相机拍照 **/
	private void doPickPhotoFromCamera() {
		// Without camera access, permission is requested with code 321 on Android 6+, or a
		// settings dialog is shown on older versions, and nothing else happens.
		if (!PermissionUtils.hasCanRecordVideo(mContext)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] perm = {Manifest.permission.CAMERA};
				requestPermissions(perm, 321);
			} else {
				toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
			}
			return;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
				Uri originUri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					originUri= FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileprovider",mCurrentPhotoFile);
				}else{
					originUri=Uri.fromFile(mCurrentPhotoFile);
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} catch (Exception e) {
				Log.e("DATA", e.getMessage(), e);
				// If creating the file failed and storage permission is missing, it returns
				// without a message, since checkReadPermissions handles that case.
				if(!MyAlbumAct.checkReadPermissions(this))return;
				DialogUtils.showMessage(mContext, getString(R.string.msg_create_path_fail));
			}
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_not_enough_space));
		}
		// This runs after the capture intent has been started, so a failed check here only shows a
		// message.
		if (!CameraUtil.checkCameraPermission(mContext)) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_permission_camera));
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		} else {
		}

	}

	/*****从相册选取图片********/
	private void doPickPhotoFromAlbum() {
		// Asks the album for only the free slots; for example, with 4 photos it may return at most
		// 5.
		if(!MyAlbumAct.checkReadPermissions(this))return;
		try {
			Intent intent = new Intent(mContext, MyAlbumAct.class);
			intent.putExtra("ALBUM_MAX_PIC", MAX_IMG - psImgUrls.size());
			startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);
		} catch (Exception e) {
			Log.e("DATA",e.getMessage(),e);
			DialogUtils.showMessage(mContext, getString(R.string.msg_photograph_unload_photo));
		}
	}

	/**
	 * Non-OK results are ignored for every request, including a cancelled payment, which leaves
	 * the draft open. The results are handled by request code: tags, photos, templates, a picked
	 * position and the two payment flows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)return;
		List<String> origins = new ArrayList<String>();
		switch (requestCode) {
			case EDIT_TAGS:
				// An empty or missing TAG_LIST clears all tags. Tags are rebuilt with ids equal to
				// their positions, and tagview is shown even when empty.
				List<String>tmpTag = data.getStringArrayListExtra("TAG_LIST");
				if(tmpTag!=null&& tmpTag.size()>0){
					tagStrList.clear();
					tagStrList.addAll(tmpTag);
				}else {
					tagStrList.clear();
				}
				tags.clear();
				for (int i = 0; i < tagStrList.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setTitle(tagStrList.get(i));
					tags.add(tag);
				}
				tagview.setTags(tags);
				tagview.setVisibility(View.VISIBLE);
				break;
			case CAMERA_WITH_DATA:
				try{
					// The file is null if the activity lost it, for example when it was recreated
					// without a saved path.
					if (this.mCurrentPhotoFile == null) {
						DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
						return;
					}
					if (!StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
						origins.add(mCurrentPhotoFile.getAbsolutePath());
						DialogUtils.showProgressWithContent("CreateTwAct",mContext, getString(R.string.lb_loading),false);
						// Same delayed main-thread processing as initData, with the camera
						// category so a small photo keeps its original path.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									dealWithBmp(origins, CAMERA_WITH_DATA);
									imageResizeHandler.obtainMessage(0).sendToTarget();
								} catch (Exception e) {
									DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
								}
							}
						}, 1500);
					} else {
						DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
					}
				}catch (Exception e){
					DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
				}
				break;
			case AlBUM_WITH_DATA_CUSTOM:
				if (null == data) return;
				try {
					// Album paths come back in IMG_LIST; they are compressed or copied to temp
					// files before they join the draft.
					List<String>imgs=data.getStringArrayListExtra("IMG_LIST");
					if (imgs != null && imgs.size() > 0) {
						DialogUtils.showProgressWithContent("CreateTwAct",mContext, getString(R.string.lb_loading),false);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									dealWithBmp(imgs, AlBUM_WITH_DATA_CUSTOM);
									imageResizeHandler.obtainMessage(0).sendToTarget();
								} catch (Exception e) {
									DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
								}
							}
						}, 1500);
					}else{
						DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
					}
				} catch (Exception e) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
				}
				break;
			case TAG_TEMPLATE_LINK:
				// Switches to the link template, shows the link card with its image and title when
				// present, then asks for a new price.
				TemplateType temp2 = getTemplateType();
				setTemplateType(TemplateType.TemplateTypeLink);
				tv_template_choose.setText("产品链接");
				getNewsModel = (GetNewsModel) data.getSerializableExtra("getNewsModel");
				tv_redp_desc.setVisibility(View.GONE);
				ll_link_cont.setVisibility(View.VISIBLE);
				if(getNewsModel.getPic()!=null)ImageLoader.getInstance().displayImage(getNewsModel.getPic(),iv_link_img,ImageUtil.getImageOptionsInstance());
				if(getNewsModel.getTitle()!=null)tv_link.setText(getNewsModel.getTitle());
				calcTwAmt();
				break;
			case TAG_TEMPLATE_RED:
				TemplateType temp5 = getTemplateType();
				// Switches to the red-packet template and keeps the returned RedpackTmp for its
				// rpId; the price tip comes from calcTwAmt.
				setTemplateType(TemplateType.TemplateTypeRedp);
				RedpackTmpResp redp = (RedpackTmpResp) data.getSerializableExtra("RedpackTmp");
				redpackTmp=redp;
				tv_template_choose.setText("红包");
				calcTwAmt();
				break;
			case SeletePosition:
				// Copies the picked position into ts; missing text fields become "". The label
				// joins sta and ct with no separator, for example "A" and "B" give "AB", and it is
				// shown only when not empty.
				TripHisPosition position = (TripHisPosition) data.getSerializableExtra("position");
				if(position!=null){
					StringBuilder locStr=new StringBuilder();
					ts.setLat(position.getLat());
					ts.setLng(position.getLng());
					if(!StringUtils.isEmpty(position.getSta())){

						ts.setSta(position.getSta());
						locStr.append(position.getSta());
					}else{
						ts.setSta("");
					}
					if(!StringUtils.isEmpty(position.getCt())){

						ts.setCt(position.getCt());
						locStr.append(position.getCt());
					}else{
						ts.setCt("");
					}
					if(!StringUtils.isEmpty(position.getDes())){
						ts.setDes(position.getDes());
					}else{
						ts.setDes("");
					}
					if(!StringUtils.isEmpty(position.getDist())){
						ts.setDist(position.getDist());
					}else{
						ts.setDist("");
					}
					if(!StringUtils.isEmpty(locStr.toString())){
						tv_location.setVisibility(View.VISIBLE);
						tv_location.setText(locStr.toString());
					}
				}
				break;
			case PayForMsgeSerive:
				// The fee has been paid, so the pending item is sent now. A single picture reuses
				// tempMark as its mid; otherwise sentAction stores and uploads tempGm.
				if(sentSinglePic){
					LoadChatDataUtils.sendSinglePic(mContext,ts.getPaths(),0, false, gp, tempMark);
					finish();
					break;
				}
				sentAction();
				finish();
				break;
			case PayForTwOrder:{
				// The order was paid. Chat reload is started for this group, and refresh
				// broadcasts keyed by the group number update the open chat views before closing.
				Intent intent=new Intent(mContext, GroupMsgReceiveService.class);
				intent.putExtra("justLoading",true);
				//SQ表示普通群聊天
				intent.putExtra("gno", gp.getGno());
				intent.putExtra("msgTp","sq");
				mContext.startService(intent);
				Intent intent22=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GET_CHAT_NEW"+gp.getGno());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent22);
				Intent action = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(action);
				Intent action1 = new Intent("cn.lanbebex.ldentrancetalkback.action.MSG_"+gp.getGno());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(action1);
				Intent closelive = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(closelive);
				Intent closelive2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(closelive2);
				Intent closeinto = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT"+gp.getGno());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(closeinto);
				finish();
				break;
			}
		}
	}

	/**
	 * Maps the template to a code and id ("news" with mnId or "red" with rpId, both null for none)
	 * and asks the server for a price with the wake-up flag. On success calcAmt is replaced and
	 * the tips and amount are shown, for example totalAmt 5 shows 总金额：5. A failure keeps the
	 * previous calcAmt.
	 */
	private void calcTwAmt() {
		String code=null;
		String id=null;
		if(getTemplateType()==TemplateType.TemplateTypeLink){
			code="news";
			id=getNewsModel.getMnId();
		}else if(getTemplateType()==TemplateType.TemplateTypeRedp){
			code="red";
			id=redpackTmp.getRpId();
		}
		LoadChatDataUtils.calcTwAmt(mContext,isWakeup, code,id,gp.getGno(), new ActionCallbackListener<calcTwAmtResp>() {
			@Override
			public void onSuccess(calcTwAmtResp data) {
				calcAmt=data;
				// A red-packet tip replaces the link card in the same area.
				if(data.getRedpackTips()!=null){
					tv_redp_desc.setVisibility(View.VISIBLE);
					ll_link_cont.setVisibility(View.GONE);
					tv_redp_desc.setText(data.getRedpackTips());
				}else{
					tv_redp_desc.setVisibility(View.GONE);
				}
				if(data.getWakeUpTips()!=null){
					tv_noti_desc.setVisibility(View.VISIBLE);
					tv_noti_desc.setText(data.getWakeUpTips());
				}else{
					tv_noti_desc.setVisibility(View.GONE);
				}
				if("Y".equals(data.getNeedPay())){
					ll_amt.setVisibility(View.VISIBLE);
					tv_amt.setText("总金额：" + data.getTotalAmt());
				}else{
					ll_amt.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	/**
	 * 更换地址功能
	 */
	private void initLocation() {
		// Without location permission, Android 6+ requests it with code 128, and a grant runs
		// initLocation again. Older versions show a dialog that opens the app's settings page, and
		// declining it closes this screen.
		if (!LocatedFromAmapService.checkLocationPermission(this)) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				String[] perm = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
				CreateTwAct.this.requestPermissions(perm, 128);
			}else{
				DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_permission_location), false,new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						DialogUtils.myDialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// From Android 2.3 the app details screen is opened by its settings action
						// with a package URI. The older branch uses the InstalledAppDetails
						// component instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
							startActivity(intent);
						} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
							intent.setAction(Intent.ACTION_VIEW);
							intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
							intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
							startActivity(intent);
						}
					}
				},new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						DialogUtils.myDialog.dismiss();
						finish();
					}
				});
			}

			return;
		}
			// The client is created once and reused, so a later tap on the location row only
			// restarts it.
			if (locationClient == null) {
				// 初始化定位
				locationClient = new AMapLocationClient(getApplicationContext());
			}
			// 初始化定位参数
			if (locationOption == null) {
				locationOption = new AMapLocationClientOption();
				initLocationOption();
			}
			locationClient.setLocationListener(this);
			// The spinning icon runs until showLocation clears it, which happens for both success
			// and failure messages.
			iv_location_minus.startAnimation(operatingAnim); //开始动画
			// 启动定位
			locationClient.startLocation();

	}

	/**
	 * 定位参数
	 */
	private void initLocationOption() {
		/*
			设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		*/
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);// 设置是否返回地址信息，true表示返回逆地理位置信息，反之不返回
		/*设置是否单次定位*/
		locationOption.setOnceLocation(true);
		locationOption.setWifiActiveScan(true);// 设置是否强制刷新wifi
		// 设置是否允许模拟位置,默认为false，不允许模拟位置
		locationOption.setMockEnable(false);
		// 设置为2000毫秒
		locationOption.setInterval(2000);
		// 设置超时时间
		locationOption.setHttpTimeOut(30000);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);

	}

	/**
	 * Hands the fix to mHandler as message 1, or -1 when none came, so saving and display run on
	 * the main looper.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (null != aMapLocation) {
			mHandler.obtainMessage(1,aMapLocation).sendToTarget();
		} else {
			mHandler.obtainMessage(-1, null).sendToTarget();
		}
	}

	/**
	 * Saves a fix when one came, then calls showLocation in every case so the spinner stops even
	 * after a failure.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			AMapLocation aMapLocation = (AMapLocation) msg.obj;
			switch (msg.what) {
				case -1:
					Log.e("DATA", "AMapLocation=>fail");
					break;
				case 1:
					if (aMapLocation != null) {
						saveLocationInfo(aMapLocation);
					}
					break;
				default:
					break;
			}
			showLocation();
		}
	};

	/**
	 * 保存城市
	 *
	 * @param aMapLocation
	 */
	private void saveLocationInfo(AMapLocation aMapLocation) {
		// Stores the fix in fields and in the app cache and copies non-empty parts into ts. When
		// city or country is missing and the coordinates are outside AMap's data area, it tries
		// the platform geocoder instead. A LocationData record is then saved locally and sent to
		// the server.
		if (aMapLocation != null) {
			latitude = aMapLocation.getLatitude();
			longitude = aMapLocation.getLongitude();
			mCountry = aMapLocation.getCountry();
			mCity = aMapLocation.getCity();
			mProvince = aMapLocation.getProvince();
			mStreet = aMapLocation.getStreet();
			mPoiName = aMapLocation.getPoiName();
			mDistrict = aMapLocation.getDistrict();
			mApp.saveCache(TAG_LAT, String.valueOf(latitude), 900); // 纬度
			mApp.saveCache(TAG_LOG, String.valueOf(longitude), 900); // 经度
			// Coordinates always go into the draft, while address parts replace ts values only
			// when they are non-empty.
			ts.setLat(latitude);
			ts.setLng(longitude);
			if (!StringUtils.isEmpty(mCountry)) {
				mApp.saveCache(TAG_COUNTRY, mCountry, 900); // 国家
				ts.setSta(mCountry);
			}
			if (!StringUtils.isEmpty(mCity)) {
				mApp.saveCache(TAG_CITY, mCity, 900); // 城市
				ts.setCt(mCity);
			}
			if (!StringUtils.isEmpty(mStreet)) {
				mApp.saveCache(TAG_STREET, mStreet, 900); // 街道
				ts.setStr(mStreet);
			}
			if (!StringUtils.isEmpty(mPoiName)) {
				mApp.saveCache(TAG_POI, mPoiName, 900); // 小区
				ts.setDes(mPoiName);
			}
			if (!StringUtils.isEmpty(mDistrict)) {
				mApp.saveCache(TAG_DIST, mDistrict, 900); // 行政区
				ts.setDist(mDistrict);
			}
			if(StringUtils.isEmpty(mCity)||StringUtils.isEmpty(mCountry)){
				isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latitude,longitude);
				if(!isAMapDataAvailable){
					openGPSSettings();}}
			LocationData lc=new LocationData();
			lc.setCty(aMapLocation.getCountry());
			lc.setCity(aMapLocation.getCity());
			lc.setProv(aMapLocation.getProvince());
			lc.setLng(aMapLocation.getLongitude());
			lc.setLat(aMapLocation.getLatitude());
			lc.setStreet(aMapLocation.getStreet());
			lc.setLts(DateUtil.getSysTimeSecond());
			lc.setBeCn("N");
			// beCn is "Y" only when both coordinates are positive and inside AMap's data area; for
			// example, a negative longitude leaves it "N".
			if(lc.getLat()>0&&lc.getLng()>0){
				if (CoordinateConverter.isAMapDataAvailable(lc.getLat(),lc.getLng())) {
					lc.setBeCn("Y");
				}
			}
			LocationDataDao.save(mApp.db, lc);
			RequestParams params = new RequestParams(this.getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");
			params.addBodyParameter("lng", String.valueOf(lc.getLng()));
			params.addBodyParameter("lat", String.valueOf(lc.getLat()));
			params.addBodyParameter("street", lc.getStreet());
			params.addBodyParameter("city", lc.getCity());
			params.addBodyParameter("prov", lc.getProv());
			params.addBodyParameter("state", lc.getCty());
			// No handler is passed, so the reply to this upload is not read here.
			HttpUtil.getInstance().HttpPost(params, null, null);
		}
	}

	/**
	 * 显示地址
	 */
	private void showLocation() {
		// Joins country, province, city, district and street in that order with no separators and
		// skips empty parts. The label changes only when the result is non-empty, and the location
		// icon is hidden either way.
		StringBuilder address = new StringBuilder();
		if (!StringUtils.isEmpty(mCountry)) {
			address.append(mCountry);
		}
		if (!StringUtils.isEmpty(mProvince)) {
			address.append(mProvince);
		}
		if (!StringUtils.isEmpty(mCity)) {
			address.append(mCity);
		}
		if(!StringUtils.isEmpty(mDistrict)){
			address.append(mDistrict);
		}
		if (!StringUtils.isEmpty(mStreet)) {
			address.append(mStreet);
		}
		if (!StringUtils.isEmpty(address.toString()) && isLocation) {
			tv_location.setText(address.toString());
			tv_location.setVisibility(View.VISIBLE);
		}
		if (iv_location_minus != null) {
			iv_location_minus.clearAnimation(); //清除动画
			iv_location_minus.setVisibility(View.INVISIBLE);
		}
	}

	private void openGPSSettings() {
		LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only when the GPS provider is on does it try the geocoder lookup; otherwise nothing
		// happens.
		if (alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			getGooGleLocation();
		}
	}

	/**
	 * 查找地址方案
	 */
	private void getGooGleLocation() {
		// Picks the best enabled provider for fine accuracy and low power, takes its last known
		// fix, and reverse-geocodes it to one address. Geocoder runs on the calling thread, which
		// here is mHandler's. Without a fix or an address, the earlier values stay.
		List<Address> result = null;
		// 获取地址管理服务
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// 查询精度：高
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 是否查询海拨：否
		criteria.setAltitudeRequired(false);
		// 是否查询方位角 : 否
		criteria.setBearingRequired(false);
		// 是否允许付费：否
		criteria.setCostAllowed(false);
		// 电量要求：低
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 返回最合适的符合条件的provider，第2个参数为true说明 , 如果只有一个provider是有效的,则返回当前provider
		String provider = locationManager.getBestProvider(criteria, true);
		// This returns early only when a provider name was found and neither location permission
		// is granted.
		if (!StringUtils.isEmpty(provider)&&ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission
				.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = locationManager.getLastKnownLocation(provider);
		if(location==null){
			return;
		}
		Geocoder gc = new Geocoder(this);
		try {
			result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null && result.size() > 0) {
			saveGooGleLocationInfo(result.get(0));
			showLocation();
		}
	}
	/**
	 * 保存谷歌定位城市
	 *
	 * @param aMapLocation
	 */
	private void saveGooGleLocationInfo(Address aMapLocation) {
		// Unlike the AMap version, this writes every field even when null or empty. The street is
		// cleared, the feature name serves as the POI, and the admin area fills the district slot.
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
		mCountry = aMapLocation.getCountryName();
		mCity = aMapLocation.getLocality();
		mStreet=null;
		mPoiName=aMapLocation.getFeatureName();
		mDistrict=aMapLocation.getAdminArea();
		mApp.saveCache(TAG_LAT, String.valueOf(latitude), 900); // 纬度
		mApp.saveCache(TAG_LOG, String.valueOf(longitude), 900); // 经度
		ts.setLat(latitude);
		ts.setLng(longitude);
		mApp.saveCache(TAG_COUNTRY, mCountry, 900); // 国家
		ts.setSta(mCountry);
		mApp.saveCache(TAG_CITY, mCity, 900); // 城市
		ts.setCt(mCity);
		mApp.saveCache(TAG_STREET, mStreet, 900); // 街道
		ts.setStr(mStreet);
		mApp.saveCache(TAG_POI, mPoiName, 900); // 小区
		ts.setDes(mPoiName);
		mApp.saveCache(TAG_DIST, mDistrict, 900); // 行政区
		ts.setDist(mDistrict);
	}
	/**
	 * 发布旅游分享，调用接口
	 */
	private void commitPublishTripShare() {
		// Cleared first so that a payment result for a multi-part share is not treated as a single
		// picture.
		sentSinglePic=false;
		if (null != gp && null == gp.getGno()) {
			return;
		}
		//只是文字消息&&需要支付金额
		if (("25").equals(gp.getTp())&&((getTemplateType()!=TemplateType.TemplateTypenone)||(calcAmt!=null&& ("Y").equals(calcAmt.getNeedPay())))
				&&StringUtils.isEmpty(ts.getCon())) {
			// For a type "25" group, a template or paid pricing requires text; this stops the
			// share before any order is created.
			isPublishing=false;
			DialogUtils.showMessage(mContext, "请输入文字描述");
			return;
		}
		// A group missing from the local database sends the user back to MainAct with a message
		// that depends on group type "25"/"20" or others. Tour-news publishing skips this check.
		if (gp!=null&&!StringUtils.isEmpty(gp.getGno())&&!"cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TOUR_NEWS".equals(bcType) && !GpDao.isExistGp(mApp.db, gp.getGno())) {
			Intent intent = new Intent(mContext, MainAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (gp.getTp() != null && (gp.getTp().equals("25") || gp.getTp().equals("20"))) {
				DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
			}
			return;
		}
		// Text with photos goes to getTripMsg whether or not a clip exists.
		if (!StringUtils.isEmpty(ts.getCon()) && null != ts.getPaths() && ts.getPaths().size() > 0) {
			this.getTripMsg();
		} else if (!StringUtils.isEmpty(ts.getCon()) && StringUtils.isEmpty(ts.getVc())&& (ts.getPaths() == null || ts.getPaths().size() == 0)) {
			// Text alone with no clip or photo is broadcast to this group's chat as a plain text
			// message, and the screen closes.
			Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_TEXT_"+gp.getGno());
			i.putExtra("text", ts.getCon());
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
			finish();
		} else if ((null != ts.getPaths() && ts.getPaths().size() == 1)&&StringUtils.isEmpty(ts.getVc())) {
			// One photo with no clip (text is empty here, since the earlier branches took text) is
			// sent as a plain picture under a temporary mid from the current time. A group whose
			// pay types include "110" first creates a fee order and opens PaymentChannelAct.
			if (null != ts.getPaths()) {
				sentSinglePic=true;
				String mid="tmpMid_"+new Date().getTime();
				tempMark=mid;
				if(gp.getPayMsgTps()!=null&&gp.getPayMsgTps().contains("110")){
					isPublishing=false;
					LoadChatDataUtils.getPayMsgsOrder(mContext,gp.getGno(),mid,"110",new ActionCallbackListener<Payment>() {
						@Override
						public void onSuccess(Payment data) {
							Intent intentPay = new Intent(mContext, PaymentChannelAct.class);
							intentPay.putExtra("payData", data);
							CreateTwAct.this.startActivityForResult(intentPay,PayForMsgeSerive);
						}

						@Override
						public void onFailure(String errorEvent, String message) {

						}
					});
				}else{
					LoadChatDataUtils.sendSinglePic(mContext,ts.getPaths(),0, false, gp, mid);
					finish();
				}
			}
		}else if(StringUtils.isEmpty(ts.getCon())&& (ts.getPaths() == null || ts.getPaths().size() == 0)&&!StringUtils.isEmpty(ts.getVc())){
			// A clip alone becomes an audio message that createAudioMsg has already saved locally.
			// Broadcasts then hand it to the sender and refresh this group's chat.
			GMsg gm = createAudioMsg(ts.getVc(), ts.getSec());
			Intent i = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO");
			i.putExtra("msg", gm);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
			Intent action = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno());
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(action);
			Intent closelive = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(closelive);
			Intent playTw = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno());
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(playTw);
			finish();
		} else {
			// All other mixes end here, for example two photos without text, a photo with a clip,
			// or text with a clip.
			this.getTripMsg();
		}
	}
	/**
	 * 封装旅游分享消息
	 */
	private void getTripMsg() {
		// Type "25" groups with a template or paid pricing store the wake-up flag, template code
		// and id in ts. ShareCommitService is then started with the built message as an order. Its
		// reply arrives as ACTION_TW_ORDER in MyAudioReceiver, which closes the progress dialog
		// opened here.
		if (("25").equals(gp.getTp())&&(getTemplateType()!=TemplateType.TemplateTypenone||(calcAmt!=null&& ("Y").equals(calcAmt.getNeedPay())))) {
			String template=null;
			String id=null;
			if(getTemplateType()==TemplateType.TemplateTypeLink){
				template="news";
				id=getNewsModel.getMnId();
			}else if(getTemplateType()==TemplateType.TemplateTypeRedp){
				template="red";
				id=redpackTmp.getRpId();
			}
			ts.setIsWakeup(isWakeup);
			ts.setTp(template);
			ts.setExt(id);
			tempGm = GetMsgUtils.createTw(ts, tagStrList, gp);
			DialogUtils.showProgress("", mContext, "", false);
			isPublishing=false;
				Intent twOrder = new Intent(mContext, ShareCommitService.class);
				twOrder.putExtra("twOrder", tempGm);
				startService(twOrder);
			return;
		} else {
			// Other shares are built the same way without template fields. A group whose pay types
			// contain "10" first gets a fee order for the message's tmpid; otherwise it is stored
			// and uploaded at once.
			tempGm= GetMsgUtils.createTw(ts, tagStrList, gp);
			if(gp.getPayMsgTps()!=null&&gp.getPayMsgTps().contains("10")){
				DialogUtils.showProgress("", mContext, "", false);
				isPublishing=false;
				LoadChatDataUtils.getPayMsgsOrder(mContext,gp.getGno(), tempGm.getTmpid(),"10",new ActionCallbackListener<Payment>() {
					@Override
					public void onSuccess(Payment data) {
						Intent intent = new Intent(mContext, PaymentChannelAct.class);
						intent.putExtra("payData", data);
						CreateTwAct.this.startActivityForResult(intent,PayForMsgeSerive);
						DialogUtils.disProgress(TAG);
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						DialogUtils.disProgress(TAG);
					}
				});

			}else{
				sentAction();
				finish();
			}
		}
	}

	/**
	 * Requires tempGm from getTripMsg. It saves the message locally, updates the group's last
	 * message, refreshes the open chat, then starts ShareCommitService with the tmpid to upload
	 * it.
	 */
	private void sentAction() {
		MsgDao.saveTempGmsg(mApp.db,tempGm);
		// 更新会话
		FollowUtils.updateGpLastMsg(mContext, tempGm.getGno());
		// 通知聊天界面刷新
		Intent refreshLive = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS"+gp.getGno());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshLive);
		Intent closelive = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(closelive);
		Intent commit = new Intent(mContext, ShareCommitService.class);
		commit.putExtra("tmpid", tempGm.getTmpid());
		startService(commit);
	}

	/**
	 * Only the camera path and the draft are saved. Photos come back through ts paths, and
	 * recoverData relinks them to psImgUrls.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoPath", mCurrentPhotoFile.getAbsolutePath());
		}
		outState.putSerializable("ts", ts);
	}


	/**
	 * Stops and drops the location client, hides the keyboard, dismisses the photo dialog, clears
	 * the draft and preload list, cancels the countdown and unregisters the receiver registered in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		if (imm.isActive()){
			imm.hideSoftInputFromWindow(tv_title.getApplicationWindowToken(), 0);// 强制隐藏键盘
		}
		if (myDialog != null) {
			myDialog.dismiss();
		}
		myDialog = null;
		ts = null;
		if (this.cFirstImgs != null) {
			this.cFirstImgs.clear();
			this.cFirstImgs = null;
		}
		iv_location_minus.clearAnimation();
		if (recorderCountDown != null) recorderCountDown.cancel();
		recorderCountDown = null;
		if (null != audioReceiver)
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(audioReceiver);
	}

	/**
	 * Both audio services run only while this screen is in the foreground; onResume starts them
	 * again. The keyboard is also hidden when leaving.
	 */
	@Override
	protected void onPause() {
		stopService(new Intent(mContext,AudioMsgPlayerService.class));
		stopService(new Intent(mContext,AudioMsgRecorderService.class));
		et_coment.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(et_coment.getWindowToken(), 0);

		super.onPause();
	}

	@Override
	protected void onResume() {
		startService(new Intent(mContext,AudioMsgPlayerService.class));
		startService(new Intent(mContext,AudioMsgRecorderService.class));
		super.onResume();
	}

	/**
	 * Losing focus during a hold, for example when a dialog or the notification shade appears,
	 * ends the recording, since ACTION_UP may never reach the button.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && isActiveRecorder) {
			Intent rFinishAudio = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_FINISH");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(rFinishAudio);
			isActiveRecorder = false;
		}
	}

	/**
	 * Handles recorder, player, permission and share-order events from the local broadcast bus and
	 * updates this screen's audio UI and publish state.
	 */
	protected class MyAudioReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_START".equals(intent.getAction())) {// 开始录音
				if (recorderCountDown != null) {
					recorderCountDown.cancel();
					recorderCountDown = null;
				}
				// Each recording start replaces any running countdown with a 60 s one that ticks
				// every second.
				recorderCountDown = new RecorderCountDown(60 * 1000l, 1000);
				recorderCountDown.start();
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_FINISH".equals(intent.getAction())) {// 录音结束
				String amrUri = intent.getStringExtra("amrUri");
				int amrTime = intent.getIntExtra("amrTime", 0);
				String keep = intent.getStringExtra("cancel");
				// Clips under 5 seconds are dropped; a "cancel" value of "Y" shows the cancelled
				// message instead of too-short. For example, 3 seconds is discarded and 12 seconds
				// is kept as vc and sec.
				if (amrTime < 5) {
					if ("Y".equals(keep))
						DialogUtils.showMessage(mContext, getString(R.string.lb_audio_cancel));
					else
						DialogUtils.showMessage(mContext, getString(R.string.lb_short_time));
					initAudio();
				} else {
					if(ts==null){
						ts=new TripShare();
					}
					ts.setVc(amrUri);
					ts.setSec(amrTime);
					initAudio();
				}
				if (recorderCountDown != null) {
					recorderCountDown.cancel();
					recorderCountDown = null;
				}
				// The countdown label belongs to the recording panel and is reset here whether the
				// clip was kept or not.
				tx_recording_countTime_id.setVisibility(View.INVISIBLE);
				tx_recording_countTime_id.setText("");
				iv_audio_play.setImageResource(R.drawable.icon_chat_a_p);
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {// 播放语音
				// Plays the speaker animation and shows the pause icon until the playback finish
				// event.
				iv_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
				AnimationDrawable ad = (AnimationDrawable) iv_audio_speeker_id.getDrawable();
				ad.start();
				iv_audio_play.setImageResource(R.drawable.icon_chat_audio_pause);
			} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {//结束播放语音
				iv_audio_speeker_id.setAnimation(null);
				iv_audio_speeker_id.setImageResource(R.drawable.icon_voice_110);
				iv_audio_play.setImageResource(R.drawable.icon_chat_a_p);
			}else if("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION".equals(intent.getAction())){
				int prem = intent.getIntExtra("pms", 0);
				PermissionUtils.showPermissionMsg(mContext,prem);
			}else if("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER".equals(intent.getAction())){
				DialogUtils.disProgress("");
				Payment data = (Payment) intent.getSerializableExtra("data");
				// A red-packet template, or pricing that needs payment, opens PaymentChannelAct
				// for the order. Otherwise, for example a link template with needPay "N", the
				// order is closed without payment and the chat reloads.
				if((getTemplateType()!=null&&getTemplateType()!=TemplateType.TemplateTypeLink)||(calcAmt!=null&&"Y".equals(calcAmt.getNeedPay()))){
					Intent intentPay = new Intent(mContext, PaymentChannelAct.class);
					intentPay.putExtra("payData", data);
					CreateTwAct.this.startActivityForResult(intentPay,PayForTwOrder);
				}else{
					OrderUtils.didPayFinishWithNoTip(mContext, data.getOc(), new ActionCallbackListener<EntityData>() {
						@Override
						public void onSuccess(EntityData data) {
							Intent intent=new Intent(mContext, GroupMsgReceiveService.class);
							intent.putExtra("justLoading",true);
							intent.putExtra("gno", gp.getGno());
							//SQ表示普通群聊天
							intent.putExtra("msgTp","sq");
							mContext.startService(intent);
							finish();

						}

						@Override
						public void onFailure(String errorEvent, String message) {
							DialogUtils.showMessage(mContext,"发送失败");
						}
					});
				}
				// Cleared after any order reply so publish can be tried again.
				isPublishing=false;
			}
		}
	}

	/**
	 * Keeps ts.con equal to the edit box. checkInfo, the send branches and the discard checks read
	 * ts rather than the view.
	 */
	class InputTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(ts!=null){
				ts.setCon(s.toString());
			}
		}
	}

	/**
	 * 点击标签时删除该标签
	 */
	class TagOnclickLisener implements TagListView.OnTagClickListener {
		@Override
		public void onTagClick(TagView tagView, Tag tag) {
			tagview.removeTag(tag);
			tagStrList.remove(tag.getId());
			if (tagStrList.size() == 0) {
				tagview.setVisibility(View.GONE);
			} else {
				tags.clear();
				for (int i = 0; i < tagStrList.size(); i++) {
					Tag newTag = new Tag();
					newTag.setId(i);
					newTag.setTitle(tagStrList.get(i));
					tags.add(newTag);
				}
				tagview.setTags(tags);
				tagview.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 录音倒计时
	 *
	 */
	private class RecorderCountDown extends CountDownTimer {

		public RecorderCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Nothing happens at zero; the label is cleared by MyAudioReceiver when the recorder
		 * reports finish.
		 */
		@Override
		public void onFinish() {

		}

		/**
		 * Shows whole seconds left by integer division; for example, 59500 ms remaining shows 59.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			int c = (int) (millisUntilFinished / 1000);
			if (c >= 0) {
				tx_recording_countTime_id.setText(String.valueOf(c) + getString(R.string.lb_unit_second));
				tx_recording_countTime_id.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 创建语音消息
	 */
	private GMsg createAudioMsg(String cvuri, int cvtime) {
		// Builds a type "190" message marked as self-sent with a new tmpid, the current time and
		// the clip as JSON. The type is then adjusted for the group type, and the sender comes
		// from the stored login user. The message is saved locally and the group's last message
		// updated before it is returned.
		GMsg gm = new GMsg();
		if (gp != null) gm.setGno(gp.getGno());
		AudioMsg am = new AudioMsg();
		am.setAudio(cvuri);
		am.setSec(cvtime);
		gm.setTp("190");
		gm.setBf("N");//表示我自己发布
		gm.setFvr(0L);
		gm.createTmpid();
		gm.setSt("Y");
		gm.setLts(new Date().getTime());
		gm.setMsg(AudioMsg.toJson(am));
		LoadChatDataUtils.updateGmsgType(gm,gp.getTp());
		LoginUser user = UserProfileDao.getLoginUserInfo(mApp.db);
		if (null != user) {
			gm.setNm(user.getNm());
			gm.setOid(user.getUoid());
			gm.setImg(user.getImg());
		}
		MsgDao.saveTempGmsg(mApp.db, gm);
		// 更新会话
		FollowUtils.updateGpLastMsg(mContext, gm.getGno());
		return gm;
	}

	/**
	 * Back follows the same discard rule as the header back icon and always consumes the key, so
	 * the activity closes only through finish().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (StringUtils.isEmpty(ts.getCon()) && (ts.getPaths() == null || ts.getPaths().size() <= 0)
					&& calcAmt == null&&StringUtils.isEmpty(ts.getVc())) {
				 finish();
			} else {
				DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？",false, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogUtils.myDialog.dismiss();
						finish();
					}
				}, null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//默认初始绑定声音权限
	private void bindVoicePower() {
		// Sent only when a network connection is available; the reply goes to voicePowerHandler.
		if (mApp.isNetworkConnected()) {
			RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/groupMsg/587719");
			HttpUtil.getInstance().HttpPost(params,voicePowerHandler,null,null);
		}
	}
	private void showSeletePositionview() {
		rl_location.setVisibility(View.GONE);
	}
	/**
	 * Only the first grant result is checked. A denied permission opens the settings prompt for
	 * that code (8 audio, 2 storage, 321 camera, 128 location). Only a granted location permission
	 * restarts its action; the others wait for the user to try again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0) {
			if (requestCode == 8) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
				}
			}  else if(requestCode == 2){
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
				}
			}else if(requestCode == 321){
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
				}
			} else if (requestCode == 128) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
				}else{
					initLocation();
				}
			}
		}
	}

	/**
	 * Starts the camera or the album before dismissing the photo dialog; return only dismisses it.
	 */
	class AlertDialogOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_photograph:
					doPickPhotoFromCamera();
					myDialog.dismiss();
					break;
				case R.id.tv_album:
					doPickPhotoFromAlbum();
					myDialog.dismiss();
					break;
				case R.id.tv_return:
					myDialog.dismiss();
					break;
			}
		}
	}
	/**
	 * "None" clears the template, pricing and wake-up state the same way resetPicGridView does
	 * when the last photo goes. The red and link choices only open their editors, and the template
	 * changes when they return OK.
	 */
	class TemplateDialogOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_none:
					setTemplateType(TemplateType.TemplateTypenone);
					tv_redp_desc.setVisibility(View.GONE);
					ll_link_cont.setVisibility(View.GONE);
					templateDiaolg.dismiss();
					tv_template_choose.setText("无");
					redpackTmp=null;
					getNewsModel=null;
					calcAmt=null;
					isWakeup="N";
					tgl_noti.setChecked(false);
					break;
				case R.id.tv_red:
					createRedp();
					templateDiaolg.dismiss();
					break;
				case R.id.tv_link:
					enterCreateNews();
					templateDiaolg.dismiss();
					break;
				case R.id.tv_return:
					templateDiaolg.dismiss();
					break;
			}
		}
	}
	public TemplateType getTemplateType() {
		return currentTemplateType;
	}

	public void setTemplateType(TemplateType templateType) {
		this.currentTemplateType = templateType;
	}
	/**
	 * Template attached to a share; getTripMsg sends it as "news", "red" or nothing.
	 */
	public  enum TemplateType {
		/**
		 * 无
		 */
		TemplateTypenone,
		/**
		 * 文章
		 */
		TemplateTypeLink,
		/**
		 * 红包
		 */
		TemplateTypeRedp;
	}
	/**
	 * Either state sets isWakeup and asks for a new price, so the amount and notice tip follow the
	 * toggle.
	 */
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			if (b == true) {
				isWakeup="Y";
				calcTwAmt();
			} else {
				isWakeup="N";
				calcTwAmt();
			}
		}
	}
}
