/*
 * Lets a group member record or pick a short video, add text, tags, a location and an optional
 * red-packet or product-link template, then publish it to the group held in the "gp" extra.
 * Recorded videos and chosen covers arrive through local broadcasts and are stored in the
 * TripShare field ts, which every handler reads and writes. The AMap client reports a single
 * location through mHandler; when AMap has no data for the point, the platform GPS provider and
 * Geocoder are used instead. Publishing takes one of three routes: a small-video message, a plain
 * video message, or a template order sent to ShareCommitService whose reply comes back as a
 * broadcast. Payment screens return through onActivityResult, which finishes the send.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.VideoRecordAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.GetNewsModel;
import cn.lanbebex.ldentrancetalkback.model.RedpackTmpResp;
import cn.lanbebex.ldentrancetalkback.model.calcTwAmtResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.hispositon.TripHisPosition;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.model.voipower.VoicePower;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendVideoService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.service.ShareCommitService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Activity that receives AMap location callbacks itself and uses itself as the click listener for
 * the title-bar and form views.
 */
public class CreateTwVideoAct extends BaseAct implements AMapLocationListener, View.OnClickListener {
    public static final String TAG = "CreateTwVideoAct";
    /**
     * Cache keys for the last resolved location; both location paths write them with the same 900
     * lifetime argument.
     */
    private static final String TAG_CITY = "TAG_CITY";
    private static final String TAG_COUNTRY = "TAG_COUNTRY";
    private static final String TAG_LAT = "TAG_LAT";
    private static final String TAG_LOG = "TAG_LOG";
    private static final String TAG_STREET = "TAG_STREET";
    /**
     * Request codes for the camera and location permission prompts, matched in
     * onRequestPermissionsResult.
     */
    private static final int RecordVideoRequestCode = 321;
    private static final int RejectLocationRequestCode = 128;

    /**
     * Shows the chosen video's cover; it swaps visibility with ll_video_shot, so exactly one of
     * the two is visible at a time.
     */
    @BindView(R.id.rl_video_pic)
    RelativeLayout rl_video_pic;

    /**
     * Tapping this opens ChangeVideoPicAct for the current video path; the chosen cover comes back
     * through the ACTION_CHOOSE_VIDEO_PIC broadcast.
     */
    @BindView(R.id.rl_video_cover)
    RelativeLayout rl_video_cover;

    /**
     * Placeholder tapped to start recording; shown while no video is attached.
     */
    @BindView(R.id.ll_video_shot)
    LinearLayout ll_video_shot;

    @BindView(R.id.sv_shot_pic)
    ImageView sv_shot_pic;

    // 消除正在录制的视频按钮
    @BindView(R.id.iv_del)
    ImageView iv_del;

    /**
     * Every edit is copied into ts.setCon by InputTextWatcher, so ts.getCon() is the single source
     * for "has the user written text".
     */
    @BindView(R.id.et_coment)
    EditText et_coment;

    // 标签
    @BindView(R.id.rl_tag)
    RelativeLayout rl_tag;

    /**
     * Shows the tags rebuilt from tagStrList after TagsChooseAct returns.
     */
    @BindView(R.id.tagview)
    TagListView tagview;

    /**
     * Request code for TagsChooseAct; the result carries a "TAG_LIST" string list.
     */
    private static final int EDIT_TAGS = 1024;

    /**
     * Thumbnail of the picked product link, filled from GetNewsModel.getPic().
     */
    @BindView(R.id.iv_link_img)
    SquareImageView iv_link_img;
    // 微视频模板
    @BindView(R.id.rl_template)
    RelativeLayout rl_template;
    /**
     * Current template choice; starts as TemplateTypenone in onCreate and changes only when a
     * template result arrives or "none" is tapped in the dialog.
     */
    private CreateTwAct.TemplateType currentTemplateType;
    /**
     * Label of the chosen template, set to the red-packet, product-link or "none" text.
     */
    @BindView(R.id.tv_template_choose)
    TextView tv_template_choose;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    /**
     * Formatted video duration, filled in showVideo from the media metadata.
     */
    @BindView(R.id.tv_tm)
    TextView tv_tm;
    /**
     * Video size in megabytes with one decimal, filled in showVideo only when the rounded value is
     * above zero.
     */
    @BindView(R.id.tv_size)
    TextView tv_size;
    // 红包模板
    @BindView(R.id.tv_redp_desc)
    TextView tv_redp_desc;
    /**
     * Red-packet template returned by SendRedpAct; its getRpId() becomes the message ext and the
     * mnId sent to calcTwAmt.
     */
    private RedpackTmpResp redpackTmp;

    /**
     * Draft being published: video path, cover paths, text, duration, location and template fields
     * all accumulate here before GetMsgUtils turns it into a GMsg.
     */
    private TripShare ts;
    /**
     * Target group, read from the "gp" intent extra; its gno, type and pay settings drive most
     * branches in commitVideoShare.
     */
    private SyLR gp;
    /**
     * Rounded size in megabytes, kept as a field only so showVideo can round and display it.
     */
    private double videoSize;
    /**
     * Read from the intent in onCreate; nothing else in this class reads it.
     */
    private String bcType;
    /**
     * Registered in onCreate for three local actions and unregistered in onDestroy.
     */
    private VideoRecordEndReceiver videoRecordEndReceiver;
    // 文件最大的允许时长
    private long maxRecordTime = 20;
    // 定位相关
    private AMapLocationClient locationClient = null;
    /**
     * Created lazily on the first successful initLocation and reused for later taps on
     * rl_location.
     */
    private AMapLocationClientOption locationOption = null;
    private double latitude;
    private double longitude;
    private String mCountry;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    /**
     * Gate for writing the built address text into tv_location in showLocation; it starts true.
     */
    private boolean isLocation = true;
    private String mPoiName;
    private String mStreet;
    // 选中标签数据
    private String beShare = "Y";
    /**
     * Tag objects rebuilt from tagStrList each time TagsChooseAct returns; tagStrList is what goes
     * into the message and back into TagsChooseAct.
     */
    private List<Tag> tags = new ArrayList<>();
    private List<String> tagStrList = new ArrayList<>();
    // 转换为高德定位
    private CoordinateConverter converter;
    /**
     * Becomes false when AMap returns no city or country and the converter reports no data for the
     * point; only then is openGPSSettings tried.
     */
    private boolean isAMapDataAvailable = true;// 默认为高德经纬度
    // 软键盘控制类
    private InputMethodManager inputMethodManager;
    @BindView(R.id.ll_link_cont)
    LinearLayout ll_link_cont;
    /**
     * Product-link data returned by CreateNewsAct; its getMnId() is the ext and mnId for a link
     * template.
     */
    private GetNewsModel getNewsModel;
    @BindView(R.id.tv_link)
    TextView tv_link;
    /**
     * Message built in commitVideoShare and kept so sentVideo or sentSmarkVideo can store and send
     * it after the payment screen returns.
     */
    private GMsg tempGm;
    /**
     * Request code used when opening ChangeVideoPicAct; results under this code are read as a
     * TripHisPosition in the "position" extra.
     */
    private static final int SeletePosition = 3058;
    @BindView(R.id.rl_location)
    RelativeLayout rl_location;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tgl_noti)
    ToggleButton tgl_noti;
    @BindView(R.id.rl_noti)
    RelativeLayout rl_noti;
    /**
     * Spinning icon shown while a location request is running; showLocation stops the animation
     * and hides it.
     */
    @BindView(R.id.iv_location_minus)
    ImageView iv_location_minus;
    @BindView(R.id.tv_noti_desc)
    TextView tv_noti_desc;
    /**
     * Request codes for the red-packet and product-link template screens and for the
     * message-payment screen.
     */
    private static final int TAG_TEMPLATE_RED = 20003;
    private static final int TAG_TEMPLATE_LINK = 20004;
    public static final int PayForMsgeSerive = 20005;
    private AlertDialog templateDiaolg;
    /**
     * "Y" or "N" from tgl_noti; passed to calcTwAmt and written into ts before a template order is
     * sent.
     */
    private String isWakeup = "N";
    /**
     * Latest quote from calcTwAmt; null means no quote yet. A non-null value makes the back key
     * ask for confirmation, and needPay "Y" requires text for type "25" groups.
     */
    private calcTwAmtResp calcAmt;
    @BindView(R.id.ll_amt)
    LinearLayout ll_amt;
    @BindView(R.id.tv_amt)
    TextView tv_amt;
    // 处理微视频支付返回
    public static final int PayForTwOrder = 20006;
    /**
     * Shows the allowed duration taken from the "VDR_RECORED_TIME" cache.
     */
    @BindView(R.id.tv_time_tip)
    TextView tv_time_tip;
    // 定位中动画
    private Animation operatingAnim;
    private LinearInterpolator lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 硬件加速
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_publish_trip_video_share);
        ButterKnife.bind(this, this);
        // The group must be present here: createRedp, enterCreateNews and both send paths call
        // methods on gp.
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        bcType = getIntent().getStringExtra("bcType");
        converter = new CoordinateConverter(this);
        // The template type is set before any handler can read it, so getTemplateType() is
        // non-null from the first click.
        setTemplateType(CreateTwAct.TemplateType.TemplateTypenone);
        initView();
        // Location starts as soon as the screen opens; without permission this shows the system
        // prompt or a settings dialog instead.
        initLocation();

        // After a restart the draft comes from the saved state; otherwise it is built from the
        // intent extras.
        if (savedInstanceState != null) {
            recoverData(savedInstanceState);
        } else {
            initData();
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        videoRecordEndReceiver = new VideoRecordEndReceiver();

        // The three actions are for a finished recording, a chosen cover and the template-order
        // reply from ShareCommitService.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_RECORD_END");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_VIDEO_PIC");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(videoRecordEndReceiver, filter);
    }

    /**
     * Builds a new draft from the "video" and "img" extras and shows the video when both are
     * present.
     */
    private void initData() {
        ts = new TripShare();
        String videoPath = getIntent().getStringExtra("video");
        String picPath = getIntent().getStringExtra("img");
        File videoFile = StringUtils.isEmpty(videoPath) ? null : new File(videoPath);
        // A video path that points to no file ends setup early, which also skips setIsLive and the
        // bindPower request.
        if (videoFile != null && !videoFile.exists()) {
            return;
        }
        // The video is attached only when both the video and the cover path are given; a video
        // without a cover is ignored.
        if (!StringUtils.isEmpty(videoPath) && !StringUtils.isEmpty(picPath)) {
            ts.setVideo(videoPath);
            ArrayList<String> picPaths = new ArrayList<>();
            picPaths.add(picPath);
            ts.setPaths(picPaths);
        }
        ts.setIsLive(beShare);

        if (!StringUtils.isEmpty(ts.getVideo()) && ts.getPaths() != null && ts.getPaths().size() > 0) {
            showVideo(ts.getVideo(), ts.getPaths().get(0));
        }

        // Asks the server for the user's power settings; the reply may replace rl_location with
        // tv_location.
        bindPower();

    }

    /**
     * Restores the draft stored under "ts"; a missing entry gives an empty draft, and a stored
     * video with at least one cover path is shown again.
     */
    private void recoverData(Bundle savedInstanceState) {
        TripShare tmpTs = (TripShare) savedInstanceState.getSerializable("ts");
        if (tmpTs != null) {
            ts = tmpTs;
        } else {
            ts = new TripShare();
        }
        if (!StringUtils.isEmpty(ts.getVideo()) && ts.getPaths() != null && ts.getPaths().size() > 0) {
            showVideo(ts.getVideo(), ts.getPaths().get(0));
        }
    }

    /**
     * Sets the title bar with a text "send" button, wires every clickable view to onClick and
     * loads the duration limit.
     */
    void initView() {
        super.initView(getString(R.string.lb_msg_exp_share_video), tv_title, iv_left, null, this, ll_bg);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_send));
        tv_right.setTextColor(this.getResources().getColor(R.color.color_3d4245));
        tv_right.setOnClickListener(this);
        rl_video_cover.setOnClickListener(this);

        et_coment.addTextChangedListener(new InputTextWatcher());

        ll_video_shot.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        rl_tag.setOnClickListener(this);
        rl_template.setOnClickListener(this);
        ll_link_cont.setOnClickListener(this);
        rl_noti.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tgl_noti.setOnCheckedChangeListener(new CheckedChangeListener());

        // The animation may fail to load, so the interpolator is attached only when it is
        // non-null; initLocation starts it regardless.
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        if (operatingAnim != null) {
            lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
        }
        // The cached limit replaces the default of 20 seconds; it must be an integer string, since
        // Integer.valueOf throws on anything else.
        String timeCache = mApp.getCacheString("VDR_RECORED_TIME");
        if (!StringUtils.isEmpty(timeCache)) {
            maxRecordTime = Integer.valueOf(timeCache);
            tv_time_tip.setText("你目前的权限，视频时长不能超过" + timeCache + "秒");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each case either edits the draft, opens another screen for a
        // result, or starts the publish flow.
        switch (v.getId()) {
            // Removing the video clears both the path and the cover list and swaps the placeholder
            // back in, so a later publish sees no video.
            case R.id.iv_del: {
                if (ts != null) {
                    ts.setVideo(null);
                    ts.setPaths(null);
                    ll_video_shot.setVisibility(View.VISIBLE);
                    rl_video_pic.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.iv_left: {// 返回
                // The screen closes without asking only when there is no text, no video and no
                // price quote; otherwise a confirm dialog stands between the user and the edits
                // being dropped.
                if (StringUtils.isEmpty(ts.getCon()) && ts != null && StringUtils.isEmpty(ts.getVideo())
                    && calcAmt == null) {
                    finish();
                } else {
                    DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.myDialog.dismiss();
                            finish();
                        }
                    }, null);
                }
            }
            break;
            case R.id.tv_right: {// 发布
                commitVideoShare();
            }
            break;
            // TagsChooseAct receives the current tag strings so it can show the existing
            // selection.
            case R.id.rl_tag: {// 标签
                // open chose tag page
                Intent intent = new Intent(mContext, TagsChooseAct.class);
                Bundle data = new Bundle();
                data.putSerializable("tagStrList", (Serializable) tagStrList);
                // open tag list page for result
                intent.putExtras(data);
                startActivityForResult(intent, EDIT_TAGS);
            }
            break;
            // Each tap starts a fresh single-shot location request, reusing the client created
            // earlier.
            case R.id.rl_location: {// 定位
                initLocation();
            }
            break;
            case R.id.rl_template: {// 选择模版
                showTemplateDiaolg();
            }
            break;
            // Recording needs camera permission; on Android 6.0 and later the system prompt is
            // shown and onRequestPermissionsResult continues to toVideoRecordAct, while earlier
            // versions get a settings dialog.
            case R.id.ll_video_shot: {// 视频录取
                // 如果包含权限则可以发布小视频
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {//没有拍照录制权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 6.0需要做权限判断
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, RecordVideoRequestCode);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                    return;
                }
                toVideoRecordAct();
            }
            break;
            // The cover picker is given the current video path; with no video attached,
            // ts.getVideo() is null here.
            case R.id.rl_video_cover: {// 封面选择
                Intent intent = new Intent(mContext, ChangeVideoPicAct.class);
                intent.putExtra("videoPath", ts.getVideo());
                startActivityForResult(intent, SeletePosition);
            }
            break;
        }
    }

    /**
     * Builds the template dialog on every call and gives all four entries one shared listener
     * class, which dismisses it after handling the choice.
     */
    public void showTemplateDiaolg() {
        templateDiaolg = new AlertDialog.Builder(mContext).create();
        templateDiaolg.show();
        // The content view is set after show(), since the window exists only once the dialog is
        // showing.
        templateDiaolg.getWindow().setContentView(R.layout.dialog_template);
        templateDiaolg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_none = (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_none);
        TextView tv_red = (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_red);
        TextView tv_link = (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_link);
        TextView tv_return = (TextView) templateDiaolg.getWindow().findViewById(R.id.tv_return);
        templateDiaolg.setCanceledOnTouchOutside(true);
        tv_none.setOnClickListener(new TemplateDialogOnClickListener());
        tv_red.setOnClickListener(new TemplateDialogOnClickListener());
        tv_link.setOnClickListener(new TemplateDialogOnClickListener());
        tv_return.setOnClickListener(new TemplateDialogOnClickListener());
    }

    /**
     * 开启红包
     */
    private void createRedp() {
        Intent intent = new Intent(mContext, SendRedpAct.class);
        intent.putExtra("gp", gp);
        intent.putExtra("twRedp", "Y");
        intent.putExtra("defaultRedDistance", (gp.getDefaultRedDistance() > 0) ? (gp.getDefaultRedDistance() + "") :
            "2000");
        intent.putExtra("maxRedCnt", (gp.getMaxRedCnt() > 0) ? (gp.getMaxRedCnt() + "") : "10000000");
        intent.putExtra("showRedpLink", "Y");
        startActivityForResult(intent, TAG_TEMPLATE_RED);
    }

    /**
     * 进入发布资讯的界面
     */
    public void enterCreateNews() {
        Intent intent = new Intent(mContext, CreateNewsAct.class);
        intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_NEWS");
        intent.putExtra("gno", gp.getGno());
        intent.putExtra("gp", gp);
        intent.putExtra("twRedp", "Y");
        startActivityForResult(intent, TAG_TEMPLATE_LINK);
    }

    /**
     * 进入视频录制
     */
    private void toVideoRecordAct() {
        Intent intent = new Intent(mContext, VideoRecordAct.class);
        intent.putExtra("bc", "justBc");
        startActivity(intent);
    }

    /**
     * 更新视频和视频封面界面
     *
     * @param videoPath
     * @param picPath
     */
    private void showVideo(final String videoPath, final String picPath) {
        ll_video_shot.setVisibility(View.GONE);
        rl_video_pic.setVisibility(View.VISIBLE);

        File videoFile = new File(videoPath);
        // The preview is already visible when a missing file returns here, but ts keeps its
        // previous video, so publish still sees the old value.
        if (!videoFile.exists()) {
            return;
        }
        // Paths containing "tm" or "size" skip the metadata read, keeping whatever duration and
        // size were shown before.
        if (!videoPath.contains("tm") && !videoPath.contains("size")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFile.getAbsolutePath());//设置文件路径
            // The duration comes back in milliseconds as a string, or null when the file has none.
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            //视频大小，M模式 num/(1000*1024)
            try {
                videoSize = FileUitl.getFileSize(new File(videoFile.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 微视频大小
            videoSize = (new BigDecimal(videoSize / (1000 * 1024))).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (videoSize > 0) {
                tv_size.setText(videoSize + "M");
            }
            if (!StringUtils.isEmpty(timeStr)) {
                // Whole seconds, truncated: "15300" stores "15" in ts, while the label gets the
                // millisecond value formatted by FormatUitl.
                int ms = Integer.parseInt(timeStr) / 1000;
                ts.setTm(ms + "");
                String tm = FormatUitl.getTimeFromMillisecond(Long.valueOf(timeStr));
                if (!StringUtils.isEmpty(tm)) {
                    tv_tm.setText(tm);
                }
            }
        }

        //设置和保存视频
        ts.setVideo(videoPath);
        // The cover list always holds exactly the one given path, replacing any cover chosen
        // before.
        List<String> paths = new ArrayList<>(1);
        paths.add(picPath);
        ts.setPaths(paths);

        ImageLoader.getInstance().displayImage("file://" + picPath, sv_shot_pic,
            ImageUtil.getHighImageOptionsInstance());

        // Tapping the preview hides the soft keyboard.
        rl_video_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(rl_video_pic.getWindowToken(), 0);
                new File(videoPath).getAbsolutePath();
            }
        });
    }

    /**
     * 提交视频分享
     */
    private void commitVideoShare() {
        // Publishing goes ahead only for a group with a non-null gno; otherwise the tap does
        // nothing.
        if ((gp != null) && (gp == null || gp.getGno() != null)) {
            // 微视频
            if ("25".equals(gp.getTp()) && (getTemplateType() != CreateTwAct.TemplateType.TemplateTypenone || (calcAmt != null && "Y".equals(calcAmt.getNeedPay()))) && StringUtils.isEmpty(ts.getCon())) {
                DialogUtils.showMessage(mContext, "请输入文字描述");
                return;
            }
            // 验证是否退出工群
            if ((gp != null && !StringUtils.isEmpty(gp.getGno()) && (!GpDao.isExistGp(mApp.db, gp.getGno())))) {
                Intent intent = new Intent(mContext, MainAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if ((gp.getTp() != null && (gp.getTp().equals("25") || gp.getTp().equals("20")))) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
                }
                return;
            }
            // 如果评论文字为空，但是视频为空 提示不能发布
            if (StringUtils.isEmpty(ts.getCon())) {
                if (ts == null || StringUtils.isEmpty(ts.getVideo())) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_video_not_null));
                    return;
                }
                // The stored duration is in whole seconds and is compared with the limit; "21"
                // against the default of 20 stops the send and shows the limit.
                if (ts.getTm() != null && Float.parseFloat(ts.getTm()) > maxRecordTime) {
                    showNomaiDialog(mContext, "你目前的权限，视频时长不能超过" + (int) maxRecordTime + "秒");
                    return;
                }
                // 封装message
                tempGm = GetMsgUtils.createSmallVideo(ts, gp);
                //小视频收费
                if (gp.getPayMsgTps() != null && gp.getPayMsgTps().contains("90")) {
                    LoadChatDataUtils.getPayMsgsOrder(mContext, gp.getGno(), tempGm.getTmpid(), "90", new ActionCallbackListener<Payment>() {
                        @Override
                        public void onSuccess(Payment data) {
                            Intent in = new Intent(mContext, PaymentChannelAct.class);
                            in.putExtra("payData", data);
                            startActivityForResult(in, PayForMsgeSerive);
                        }

                        // A failed order request does nothing, leaving the user on this screen
                        // with the draft intact.
                        @Override
                        public void onFailure(String errorEvent, String message) {

                        }
                    });
                } else {
                    sentSmarkVideo();
                }
            } else {// 如果评论文字不为空，视频不能为空
                if (StringUtils.isEmpty(ts.getVideo())) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_video_not_null));
                    return;
                }
                if (ts != null && ts.getTm() != null) {
                    if (Float.parseFloat(ts.getTm()) > maxRecordTime) {
                        showNomaiDialog(mContext, "你目前的权限，视频时长不能超过" + (int) maxRecordTime + "秒");
                        return;
                    }
                }
                // The template route: tp and ext carry the template kind and id, and
                // ShareCommitService gets the whole message as "twOrder". The progress dialog
                // stays up until the ACTION_TW_ORDER broadcast arrives.
                if ("25".equals(gp.getTp()) && (getTemplateType() != CreateTwAct.TemplateType.TemplateTypenone || (calcAmt != null && "Y".equals(calcAmt.getNeedPay())))) {
                    String tp = null;
                    String mnId = null;
                    // With no template but a quote that needs payment, tp and mnId stay null.
                    if (getTemplateType() == CreateTwAct.TemplateType.TemplateTypeLink) {
                        tp = "news";
                        mnId = getNewsModel.getMnId();
                    } else if (getTemplateType() == CreateTwAct.TemplateType.TemplateTypeRedp) {
                        tp = "red";
                        mnId = redpackTmp.getRpId();
                    }
                    ts.setIsWakeup(isWakeup);
                    ts.setTp(tp);
                    ts.setExt(mnId);
                    tempGm = GetMsgUtils.createVideo(ts, tagStrList, gp);
                    DialogUtils.showProgress("", mContext, "", false);
                    Intent intent = new Intent(mContext, ShareCommitService.class);
                    intent.putExtra("twOrder", tempGm);
                    startService(intent);
                } else {
                    // 封装message
                    tempGm = GetMsgUtils.createVideo(ts, tagStrList, gp);
                    //视频收费
                    if (gp.getPayMsgTps() != null && gp.getPayMsgTps().contains("10")) {

                        LoadChatDataUtils.getPayMsgsOrder(mContext, gp.getGno(), tempGm.getTmpid(), "10", new ActionCallbackListener<Payment>() {
                            @Override
                            public void onSuccess(Payment data) {
                                Intent in = new Intent(mContext, PaymentChannelAct.class);
                                in.putExtra("payData", data);
                                startActivityForResult(in, PayForMsgeSerive);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {

                            }
                        });

                    } else {
                        sentVideo();
                    }
                }
            }
        }
    }

    /**
     * 发布视频分享
     */
    private void sentVideo() {
        // 保存信息到本地
        MsgDao.saveTempGmsg(ViewHolderUtils.getDb(), tempGm);
        // 更新工群最后一条信息
        FollowUtils.updateGpLastMsg(mContext, gp.getGno());
        // 通知工群列表实时更新
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
        // 保存临时信息提交微服务
        Intent intent2 = new Intent(mContext, ShareCommitService.class);
        intent2.putExtra("tmpid", tempGm.getTmpid());
        startService(intent2);
        // 界面跳转
        finish();
    }

    /**
     * 发布小视频
     */
    private void sentSmarkVideo() {
        MsgDao.saveTempGmsg(mApp.db, tempGm);
        // 更新工群最后一条信息
        FollowUtils.updateGpLastMsg(mContext, gp.getGno());
        // 通知工群列表实时更新
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
        Intent intent2 = new Intent(mContext, GroupMsgSendVideoService.class);
        intent2.putExtra("tmpid", tempGm.getTmpid());
        intent2.putExtra("gp", gp);
        mContext.startService(intent2);
        Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);

        finish();
    }

    /**
     * Checks location permission and either asks for it or starts a single AMap request whose
     * result reaches onLocationChanged.
     */
    private void initLocation() {
        if (!LocatedFromAmapService.checkLocationPermission(this)) {
            //提示验证地理位置权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0需要做权限判断
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, RejectLocationRequestCode);
            } else {
                // On older versions the user is offered the app-details settings page; declining
                // the dialog closes this screen.
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_permission_location), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.myDialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } else {
            // The client and its options are created once; later taps only set the listener again
            // and restart the request.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
            }
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
                initLocationOption();
            }
            locationClient.setLocationListener(this);
            // The spinner starts before the request and is stopped in showLocation, which runs for
            // every callback, success or failure.
            iv_location_minus.startAnimation(operatingAnim);

            locationClient.startLocation();
        }

    }

    /**
     * 初始化定位参数
     */
    private void initLocationOption() {
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模-式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        // 设置是否强制刷新WIFI，默认为强制刷新
        locationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置,默认为false，不允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒,默认为2000ms
        locationOption.setInterval(2000);
        // 设置定位网络请求超时时间，单位毫秒。发生超时将会返回网络定位失败，通常是由于网络原因引起的。
        locationOption.setHttpTimeOut(30000);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
    }

    /***
     * 保存定位信息到本地缓存，保存到数据库
     */
    private void saveLocationInfo(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            mCountry = aMapLocation.getCountry();
            mCity = aMapLocation.getCity();
            mProvince = aMapLocation.getProvince();
            mStreet = aMapLocation.getStreet();
            mPoiName = aMapLocation.getPoiName();
            mDistrict = aMapLocation.getDistrict();
            mApp.saveCache(TAG_LAT, String.valueOf(latitude), 900);
            mApp.saveCache(TAG_LOG, String.valueOf(longitude), 900);

            // Coordinates always go into the draft, while country, city and street are copied only
            // when non-empty, so earlier values stay in place.
            ts.setLat(latitude);
            ts.setLng(longitude);
            // 这是国家
            if (!StringUtils.isEmpty(mCountry)) {
                mApp.saveCache(TAG_COUNTRY, mCountry, 900);
                ts.setSta(mCountry);
            }
            if (!StringUtils.isEmpty(mCity)) {
                mApp.saveCache(TAG_CITY, mCity, 900);
                ts.setCt(mCity);
            }

            if (!StringUtils.isEmpty(mStreet)) {
                mApp.saveCache(TAG_STREET, mStreet, 900);
                ts.setStr(mStreet);
            }

            // 高德无此坐标的数据时改用GPS定位
            if (StringUtils.isEmpty(mCity) || StringUtils.isEmpty(mCountry)) {
                isAMapDataAvailable = converter.isAMapDataAvailable(latitude,
                    longitude);
                if (!isAMapDataAvailable) {
                    openGPSSettings();
                }
            }

            //保存DB

            LocationData dbLocationData = new LocationData();
            dbLocationData.setCty(aMapLocation.getCountry());
            dbLocationData.setCity(aMapLocation.getCity());
            dbLocationData.setProv(aMapLocation.getProvince());
            dbLocationData.setLng(aMapLocation.getLongitude());
            dbLocationData.setLat(aMapLocation.getLatitude());
            dbLocationData.setStreet(aMapLocation.getStreet());
            dbLocationData.setLts(DateUtil.getSysTimeSecond());
            dbLocationData.setBeCn("N");
            // beCn becomes "Y" only for positive latitude and longitude inside AMap's coverage;
            // any other point, including ones in the southern or western hemisphere, stays "N".
            if (dbLocationData.getLat() > 0 && dbLocationData.getLng() > 0) {
                if (converter.isAMapDataAvailable(dbLocationData.getLat(), dbLocationData.getLng())) {
                    dbLocationData.setBeCn("Y");
                }
            }
            LocationDataDao.save(mApp.db, dbLocationData);

            //上报位置
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");
            params.addBodyParameter("lng", String.valueOf(dbLocationData.getLng()));
            params.addBodyParameter("lat", String.valueOf(dbLocationData.getLat()));
            params.addBodyParameter("street", dbLocationData.getStreet());
            params.addBodyParameter("city", dbLocationData.getCity());
            params.addBodyParameter("prov", dbLocationData.getProv());
            params.addBodyParameter("state", dbLocationData.getCty());
            HttpUtil.getInstance().HttpPost(params, null, null);
        }
    }

    /**
     * GPS已开启时改用系统定位
     */
    private void openGPSSettings() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            getGooGleLocation();
        }

    }

    /**
     * 显示位置信息
     */
    private void showLocation() {
        StringBuilder locationStr = new StringBuilder();
        if (!StringUtils.isEmpty(this.mCountry)) {
            locationStr.append(this.mCountry);
        }
        if (!StringUtils.isEmpty(this.mProvince)) {
            locationStr.append(this.mProvince);
        }
        if (!StringUtils.isEmpty(this.mCity)) {
            locationStr.append(this.mCity);
        }
        if (!StringUtils.isEmpty(this.mDistrict)) {
            locationStr.append(this.mDistrict);
        }
        if (!StringUtils.isEmpty(this.mStreet)) {
            locationStr.append(this.mStreet);
        }
        if (!StringUtils.isEmpty(locationStr.toString())) {
            if (isLocation) {
                tv_location.setText(locationStr.toString());
                tv_location.setVisibility(View.VISIBLE);
            }
        }
        if (iv_location_minus != null) {
            iv_location_minus.clearAnimation();
            iv_location_minus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取谷歌定位-获取定位地理信息
     */
    private void getGooGleLocation() {
        // 获取位置管理服务
        LocationManager locationManager;
        String serviceName = Context.LOCATION_SERVICE;
        locationManager = (LocationManager) this.getSystemService(serviceName);
        // 查找到服务信息
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

        String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息
        // With a provider found but neither location permission granted, nothing is read.
        if (!StringUtils.isEmpty(provider)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                (this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Location location = locationManager.getLastKnownLocation(provider); // 通过GPS获取位置

        if (location != null) {
            Geocoder gc = new Geocoder(this);
            List<Address> locationList = null;
            // Geocoder errors are caught, leaving the list null, so nothing is saved or shown.
            try {
                locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locationList != null && locationList.size() > 0) {
                Address a = locationList.get(0);
                saveGooGleLocationInfo(a);
                showLocation();
            }
        }
    }

    /**
     * 保存谷歌定位信息
     */
    private void saveGooGleLocationInfo(Address a) {
        latitude = a.getLatitude();
        longitude = a.getLongitude();
        mCountry = a.getCountryName();
        mCity = a.getLocality();
        mStreet = null;
        mPoiName = a.getFeatureName();
        mDistrict = a.getAdminArea();

        mApp.saveCache(TAG_LAT, String.valueOf(latitude), 900);
        mApp.saveCache(TAG_LOG, String.valueOf(longitude), 900);

        ts.setLat(latitude);
        ts.setLng(longitude);
        // 这是国家
        mApp.saveCache(TAG_COUNTRY, mCountry, 900);
        ts.setSta(mCountry);
        mApp.saveCache(TAG_CITY, mCity, 900);
        ts.setCt(mCity);
        mApp.saveCache(TAG_STREET, mStreet, 900);
        ts.setStr(mStreet);

    }

    /**
     * AMap calls back off the screen's flow, so the result is posted to mHandler, 1 for a location
     * and -1 for none, and all view updates happen there.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            mHandler.obtainMessage(1, aMapLocation).sendToTarget();
        } else {
            mHandler.obtainMessage(-1, null).sendToTarget();
        }

    }

    /**
     * Saves a successful location and always calls showLocation afterwards, so the spinner stops
     * even when locating failed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            AMapLocation aMapLocation = (AMapLocation) msg.obj;
            switch (msg.what) {
                // 定位失败
                case -1:
                    Log.e("DATA", "AMapLocation=>fail");
                    break;
                // 成功
                case 1:
                    saveLocationInfo(aMapLocation);
                    break;
                default:
                    break;
            }
            // 更新定位界面
            showLocation();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoRecordEndReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(videoRecordEndReceiver);
        }
    }

    /**
     * Drops focus and hides the keyboard before the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        et_coment.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(et_coment.getWindowToken(), 0);
        super.onPause();
    }

    /**
     * Every result other than RESULT_OK is ignored, so cancelled tags, templates or payments leave
     * the state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 标签
            case EDIT_TAGS:
                // The tag list is replaced as a whole; an empty or absent list clears it.
                List<String> temp = data.getStringArrayListExtra("TAG_LIST");
                if (temp != null && temp.size() > 0) {
                    tagStrList.clear();
                    tagStrList.addAll(temp);
                } else {
                    tagStrList.clear();
                }
                tags.clear();
                // Tags get ids equal to their position, so ["a", "b"] becomes ids 0 and 1, and the
                // view is shown even when the list is empty.
                for (int i = 0; i < tagStrList.size(); i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setTitle(tagStrList.get(i));
                    tags.add(tag);
                }
                tagview.setTags(tags);
                tagview.setVisibility(View.VISIBLE);
                break;
            // 新增红包
            case TAG_TEMPLATE_RED:
                // The red-packet template is recorded first, so calcTwAmt sends tp "red" with this
                // packet's id.
                setTemplateType(CreateTwAct.TemplateType.TemplateTypeRedp);
                redpackTmp = (RedpackTmpResp) data.getSerializableExtra("RedpackTmp");
                tv_template_choose.setText("红包");
                calcTwAmt();
                break;
            // 返回新闻链接
            case TAG_TEMPLATE_LINK:
                // The link template sets its preview but does not request a new quote, so calcAmt
                // keeps any earlier value.
                setTemplateType(CreateTwAct.TemplateType.TemplateTypeLink);
                tv_template_choose.setText("产品链接");
                getNewsModel = (GetNewsModel) data.getSerializableExtra("getNewsModel");
                tv_redp_desc.setVisibility(View.GONE);
                ll_link_cont.setVisibility(View.VISIBLE);
                if (getNewsModel.getPic() != null) {
                    ImageLoader.getInstance().displayImage(getNewsModel.getPic(), iv_link_img, ImageUtil
                        .getImageOptionsInstance());
                }
                if (getNewsModel.getTitle() != null) {
                    tv_link.setText(getNewsModel.getTitle());
                }
                break;
            // 处理支付返回
            case PayForMsgeSerive:
                // 直接发送
                if (StringUtils.isEmpty(ts.getCon())) {
                    sentSmarkVideo();
                } else {
                    sentVideo();
                }
                break;
            // 红包、展商位返回
            case PayForTwOrder: {
                //刷新界面
                Intent intent = new Intent(mContext, GroupMsgReceiveService.class);
                intent.putExtra("justLoading", true);
                intent.putExtra("gno", gp.getGno());
                intent.putExtra("msgTp", "sq");
                mContext.startService(intent);

                //刷新消息
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.MSG_" + gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                //关闭页面
                Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                finish();
                break;
            }
            case SeletePosition:// 地址
                // Applies a picked position to the draft; empty state, city, description or
                // district are stored as "" so no earlier value survives, and only state plus city
                // are shown.
                TripHisPosition poion = (TripHisPosition) data.getSerializableExtra("position");
                if (poion != null) {
                    StringBuilder str = new StringBuilder();
                    ts.setLat(poion.getLat());
                    ts.setLng(poion.getLng());
                    if (!StringUtils.isEmpty(poion.getSta())) {
                        ts.setSta(poion.getSta());
                        str.append(poion.getSta());
                    } else {
                        ts.setSta("");
                    }
                    if (!StringUtils.isEmpty(poion.getCt())) {
                        ts.setCt(poion.getCt());
                        str.append(poion.getCt());
                    } else {
                        ts.setCt("");
                    }
                    if (!StringUtils.isEmpty(poion.getDes())) {
                        ts.setDes(poion.getDes());
                    } else {
                        ts.setDes("");
                    }
                    if (!StringUtils.isEmpty(poion.getDist())) {
                        ts.setDist(poion.getDist());
                    } else {
                        ts.setDist("");
                    }
                    if (!StringUtils.isEmpty(str.toString())) {
                        tv_location.setText(str.toString());
                        tv_location.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取权限数据
     */
    private void bindPower() {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/587719");
            HttpUtil.getInstance().HttpPost(params, voicePowerHandler, null, null);
        }
    }

    private Handler voicePowerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only replies with what equal to 0 are parsed; the location switch changes only when
            // the parsed ls equals "Y", ignoring case.
            if (msg != null && msg.obj.toString() != null) {
                if (msg.what == 0) {
                    VoicePower data = VoicePower.fromJson(msg.obj.toString());
                    if (data == null) {
                        return;
                    }
                    if (StringUtils.isEmpty(data.getLs()) || !data.getLs().equalsIgnoreCase("Y")) {
                        return;
                    }
                    showSeletePositionview();
                }
            }
        }
    };

    /**
     * 展示选择位置的view
     */
    private void showSeletePositionview() {
        rl_location.setVisibility(View.GONE);
        tv_location.setVisibility(View.VISIBLE);
    }

    /**
     * 计算微视频打赏的金额
     */
    private void calcTwAmt() {
        String tp = null;
        String mnId = null;
        if (getTemplateType() == CreateTwAct.TemplateType.TemplateTypeLink) {
            tp = "news";
            mnId = getNewsModel.getMnId();
        } else if (getTemplateType() == CreateTwAct.TemplateType.TemplateTypeRedp) {
            tp = "red";
            mnId = redpackTmp.getRpId();
        }
        LoadChatDataUtils.calcTwAmt(mContext, isWakeup, tp, mnId, gp.getGno(), new ActionCallbackListener<calcTwAmtResp>() {
            @Override
            public void onSuccess(calcTwAmtResp data) {
                // A successful quote replaces calcAmt and sets three areas: red-packet tips, which
                // also hide the link preview, wake-up tips, and the total amount shown only when
                // needPay is "Y".
                calcAmt = data;
                if (data.getRedpackTips() != null) {
                    tv_redp_desc.setVisibility(View.VISIBLE);
                    ll_link_cont.setVisibility(View.GONE);
                    tv_redp_desc.setText(data.getRedpackTips());
                } else {
                    tv_redp_desc.setVisibility(View.GONE);
                }
                if (data.getWakeUpTips() != null) {
                    tv_noti_desc.setVisibility(View.VISIBLE);
                    tv_noti_desc.setText(data.getWakeUpTips());
                } else {
                    tv_noti_desc.setVisibility(View.GONE);
                }
                if ("Y".equals(data.getNeedPay())) {
                    ll_amt.setVisibility(View.VISIBLE);
                    tv_amt.setText("总金额：" + data.getTotalAmt());
                } else {
                    ll_amt.setVisibility(View.GONE);
                }
            }

            // A failed quote is ignored, so calcAmt and the views keep their previous state.
            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; for the location request that is the
        // coarse-location entry.
        if (grantResults.length > 0) {
            if (requestCode == RecordVideoRequestCode) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                } else {
                    //打开摄像头
                    toVideoRecordAct();
                }
            } else if (requestCode == RejectLocationRequestCode) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
                } else {
                    initLocation();
                }
            }
        }
    }

    /**
     * The three template choices; the screen's state holds CreateTwAct.TemplateType values with
     * the same names.
     */
    public enum TemplateType {
        TemplateTypenone,
        TemplateTypeLink,
        TemplateTypeRedp
    }

    public CreateTwAct.TemplateType getTemplateType() {
        return currentTemplateType;
    }

    public void setTemplateType(CreateTwAct.TemplateType type) {
        this.currentTemplateType = type;
    }

    /**
     * The back key follows the same rule as the title-bar back button and returns true so the
     * default handling does not also close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (StringUtils.isEmpty(ts.getCon()) && ts != null && StringUtils.isEmpty(ts.getVideo()) && calcAmt ==
                    null) {
                    finish();
                } else {
                    DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？", false, new View
                        .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.myDialog.dismiss();
                            finish();
                        }
                    }, null);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 录制返回广播
     */
    class VideoRecordEndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在微视频发布发布，以及微视频发布外面发布
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_RECORD_END".equals(intent.getAction())) {
                String videoPath = intent.getStringExtra("video");
                String picPath = intent.getStringExtra("img");
                // A broadcast missing either the video or the cover is reported as an unfinished
                // recording and leaves the draft unchanged.
                if (!StringUtils.isEmpty(videoPath) && !StringUtils.isEmpty(picPath)) {
                    showVideo(videoPath, picPath);
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_video_undone));
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_VIDEO_PIC".equals(intent.getAction())) {// 选择的视频封面
                String picPath = intent.getStringExtra("pic");
                ImageLoader.getInstance().displayImage("file://" + picPath, sv_shot_pic,
                    ImageUtil.getHighImageOptionsInstance());
                // A chosen cover replaces the cover list with just that path while the video stays
                // the same.
                List<String> paths = new ArrayList<>(1);
                paths.add(picPath);
                ts.setPaths(paths);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER".equals(intent.getAction())) {
                // The progress shown when the order was sent is closed first, whichever way the
                // order goes.
                DialogUtils.disProgress("");
                Payment data = (Payment) intent.getSerializableExtra("data");
                // The payment screen opens for any non-null template type other than Link,
                // including none, or when the quote needs payment; for example a Link template
                // with needPay "N" skips it.
                if ((getTemplateType() != null && getTemplateType() != CreateTwAct.TemplateType.TemplateTypeLink) || (calcAmt !=
                    null && (calcAmt == null || "Y".equals(calcAmt.getNeedPay())))) {
                    Intent in = new Intent(mContext, PaymentChannelAct.class);
                    in.putExtra("payData", data);
                    startActivityForResult(in, PayForTwOrder);
                } else {
                    // Orders that need no payment are closed with the order code, then the group
                    // messages are reloaded and the screen finishes; a failure only shows a
                    // message.
                    OrderUtils.didPayFinishWithNoTip(mContext, data.getOc(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            Intent intent = new Intent(mContext, GroupMsgReceiveService.class);
                            intent.putExtra("justLoading", true);
                            intent.putExtra("gno", gp.getGno());
                            intent.putExtra("msgTp", "sq");
                            mContext.startService(intent);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            DialogUtils.showMessage(mContext, "发送失败");
                        }
                    });
                }
            }
        }
    }

    /**
     * 输入
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (ts != null) {
                ts.setCon(s.toString());
            }
        }
    }

    /**
     * 选择模版时
     */
    class TemplateDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_none: {// 无
                    // Choosing none clears the template data, the quote and the wake-up flag, so a
                    // later publish no longer requires text for the template.
                    setTemplateType(CreateTwAct.TemplateType.TemplateTypenone);
                    tv_redp_desc.setVisibility(View.GONE);
                    ll_link_cont.setVisibility(View.GONE);
                    templateDiaolg.dismiss();
                    tv_template_choose.setText("无");
                    redpackTmp = null;
                    getNewsModel = null;
                    calcAmt = null;
                    isWakeup = "N";
                    // Unchecking a toggle that was on fires CheckedChangeListener, which requests
                    // a new quote with no template and may fill calcAmt again.
                    tgl_noti.setChecked(false);
                }
                break;
                case R.id.tv_red: {// 红包
                    createRedp();
                    templateDiaolg.dismiss();
                }
                break;
                case R.id.tv_link: {// 链接
                    enterCreateNews();
                    templateDiaolg.dismiss();
                }
                break;
                case R.id.tv_return: {// 关闭
                    templateDiaolg.dismiss();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 同步通知
     */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isWakeup = "Y";
                calcTwAmt();
            } else {
                isWakeup = "N";
                calcTwAmt();
            }
        }
    }
}
