/*
 * Plays one video full-screen through GSYVideoPlayer on the ijkplayer engine and lays like,
 * author, group, description, goods ticker, share, location and countdown red-packet panels over
 * it. onCreate reads the launch extras and resolves the video address to a cached local file when
 * one exists. It then calls setupUI, which starts loadData, and setupVideo. getTwContent fetches
 * the content record asynchronously; its callback fills twContentResp and extModel, which most
 * show methods and click cases read afterwards. Several java.util.Timer instances do per-second
 * work on the UI thread and are stopped by the cancel methods and releaseSomething on exit.
 * Claiming the red packet needs a stored location, so openWxRp, the AMap location client and
 * saveLocationInfo form a retry loop.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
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
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.recomment.Utils.RcmUtils;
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
import cn.lanbebex.ldentrancetalkback.model.EntityData;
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
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.DownloadRcmVideoService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.AnimateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One onClick switch handles every view wired in setupUI, and AMap location results arrive through
 * onLocationChanged.
 */
public class IjkplayerAct extends BaseAct implements View.OnClickListener, AMapLocationListener {
    private static final String TAG = IjkplayerAct.class.getSimpleName();
    @BindView(R.id.videoPlayer)
    StandardVideoPlayer videoPlayer;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.iv_gp)
    ImageView iv_gp;
    @BindView(R.id.tv_gp_cnt)
    TextView tv_gp_cnt;
    @BindView(R.id.ll_group)
    LinearLayout ll_group;
    @BindView(R.id.iv_head)
    CircleImage iv_head;
    @BindView(R.id.ll_like)
    LinearLayout ll_like;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.tv_like)
    TextView tv_like;
    @BindView(R.id.iv_gp_new)
    ImageView iv_gp_new;
    @BindView(R.id.ll_desc)
    LinearLayout ll_desc;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.ll_redp_link)
    LinearLayout ll_redp_link;
    @BindView(R.id.ll_link)
    LinearLayout ll_link;
    @BindView(R.id.ll_link_cent)
    LinearLayout ll_link_cent;
    @BindView(R.id.tv_goods)
    RcmScrollTextView tv_goods;
    @BindView(R.id.tv_goods_1)
    TextView tv_goods_1;
    @BindView(R.id.tv_goods_2)
    TextView tv_goods_2;
    @BindView(R.id.fl_goods)
    FrameLayout fl_goods;
    @BindView(R.id.tv_goods_one)
    TextView tv_goods_one;
    @BindView(R.id.iv_link)
    ImageView iv_link;
    @BindView(R.id.iv_link_open)
    ImageView iv_link_open;
    @BindView(R.id.tv_link_desc)
    TextView tv_link_desc;
    @BindView(R.id.tv_red_link)
    TextView tv_red_link;
    @BindView(R.id.fl_cnt_down)
    FrameLayout fl_cnt_down;
    @BindView(R.id.tv_cnt)
    TextView tv_cnt;
    @BindView(R.id.tv_acount)
    TextView tv_acount;
    @BindView(R.id.ll_red_handle)
    LinearLayout ll_red_handle;
    @BindView(R.id.iv_red_cancel)
    ImageView iv_red_cancel;
    @BindView(R.id.iv_red_open)
    ImageView iv_red_open;
    @BindView(R.id.ll_tw_red)
    LinearLayout ll_tw_red;
    @BindView(R.id.tv_redp_desc)
    TextView tv_redp_desc;
    @BindView(R.id.ll_tw_link)
    LinearLayout ll_tw_link;
    @BindView(R.id.ll_reopen_lock)
    LinearLayout ll_reopen_lock;
    @BindView(R.id.ll_adr)
    LinearLayout ll_adr;
    @BindView(R.id.tv_red_addr)
    TextView tv_red_addr;
    @BindView(R.id.iv_adr)
    ImageView iv_adr;
    @BindView(R.id.ll_red_addr)
    LinearLayout ll_red_addr;
    @BindView(R.id.iv_d_activity)
    RoundAngleFImageView iv_d_activity;
    @BindView(R.id.ll_activity)
    LinearLayout ll_activity;
    @BindView(R.id.ll_tw_activity)
    LinearLayout ll_tw_activity;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.iv_activity_cancel)
    ImageView iv_activity_cancel;
    @BindView(R.id.tv_red_title)
    TextView tv_red_title;
    @BindView(R.id.tv_red_addr_detail)
    TextView tv_red_addr_detail;
    @BindView(R.id.tv_open_tip)
    TextView tv_open_tip;
    @BindView(R.id.tv_usr)
    TextView tv_usr;
    private MyProgressDialog myProgressDialog;
    private String mVideoPath;
    private String fullScreen;
    /**
     * Chat message that opened the player. When present, its JSON body replaces tripShare and its
     * mid becomes twId.
     */
    private GMsg msg;
    private TwContentExtModel extModel;
    private DoorModel doorModel;
    private DoorBpAdModel adModel;
    private SyLR gp;
    private TripShare tripShare;
    private TwContentResp twContent;
    /**
     * Content id passed to getTwContent. It is taken from the twId extra, then overwritten by
     * msg's mid and finally by adModel's mid, so the last non-null source wins.
     */
    private String twId = null;
    public Timer newTr;
    private boolean isLocalVideo;
    private String fromWhere;
    private String looping;
    /**
     * Seconds before the red packet can be opened. The default is 10; the countDonwSec extra
     * replaces it, and for red-type content so does the server value in getTwContent.
     */
    public int countDonwSec = 10;
    public int changeSpeed = 3;
    Timer repCntDownTr;
    private int downloadCntDownSec;
    private Timer downloadTimer;
    private String rpId;
    /**
     * Counts the location attempts made from openWxRp. Once it reaches three, further claims
     * without a stored fix only show a failure toast.
     */
    private int getLocation = 0;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    CoordinateConverter converter;
    private boolean hasLocationPermission;
    /**
     * Tick counter for the playback watchdog. Only its parity is used, so the check keeps running
     * after the value goes negative.
     */
    int playVideoSec = 120;
    Timer playVideoTimer;
    private boolean isOpening;
    private int newCnt;
    /**
     * Tick number at which the group new-dot appears. 0 means none is pending, because newCnt
     * counts from 1.
     */
    private int gpNew = 0;
    /**
     * Set when the order page opens from the ACTION_TO_ORDER broadcast and cleared in onResume, so
     * at most one order page opens per foreground stretch.
     */
    private boolean showMyOrder;
    private TwContentResp twContentResp;
    /**
     * Seconds counted by videoTr while an ad video is in the foreground; onPause reports the
     * value.
     */
    private int videoCnt;
    public Timer videoTr;
    /**
     * Download policy from the content record. In mode "B" the download waits cacheSec seconds;
     * any other value downloads at once.
     */
    private String cacheMode;
    private int cacheSec;
    public TwShareFrament twShareFrament;
    public MyReceive myReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ijkplayer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.transparencyBar(this);
        // Binding must come before any view access, because setupUI, setupVideo and the show
        // methods all dereference the @BindView fields.
        ButterKnife.bind(this, this);
        mContext = this;
        mVideoPath = getIntent().getStringExtra("url");
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Network addresses are matched against the temp cache by their last path segment. For an
        // address ending in /clip.mp4, the code first tries dopen_clip.mp4 and then clip.mp4 in
        // FileUitl.getTempFilePath(), and keeps the remote address if neither exists.
        if (mVideoPath.contains("http")) {//判断是否为网络路径
            String fileName = mVideoPath;
            if (fileName.indexOf("/") > -1) {
                String[] names = fileName.split("/");
                if (names != null && names.length > 0) {
                    fileName = names[names.length - 1];
                }
            }
            File dFile = new File(FileUitl.getTempFilePath(), "dopen_" + fileName);
            File file = new File (FileUitl.getTempFilePath(), fileName);
            if (dFile.exists()) {//看缓存里是否有dopen_开头的缓存
                mVideoPath = "file://" + dFile.getAbsolutePath();
            } else if (file.exists()) {//看缓存里有无相同文件名的缓存
                mVideoPath = "file://" + file.getAbsolutePath();
            }
        } else {//判断是否为本地文件
            File file = new File(mVideoPath);
            if (file.exists()) {
                mVideoPath = "file://" + file.getAbsolutePath();
            }
        }
        twId = getIntent().getStringExtra("twId");
        msg = (GMsg)getIntent().getSerializableExtra("msg");
        fullScreen = getIntent().getStringExtra("fullScreen");//全屏幕
        tripShare = (TripShare)getIntent().getSerializableExtra("ts");
        extModel = (TwContentExtModel)getIntent().getSerializableExtra("extModel");
        gp = (SyLR)getIntent().getSerializableExtra("gp");
        doorModel = (DoorModel)getIntent().getSerializableExtra("doorModel");
        looping = getIntent().getStringExtra("looping");
        twContent = (TwContentResp)getIntent().getSerializableExtra("TwContent");
        adModel = (DoorBpAdModel)getIntent().getSerializableExtra("adModel");
        // Both values arrive as strings and go through Integer.parseInt, so a non-numeric extra
        // throws NumberFormatException here; an absent extra keeps the field default.
        String cntStr = getIntent().getStringExtra("countDonwSec");
        String speedStr = getIntent().getStringExtra("changeSpeed");
        if (cntStr != null) {
            countDonwSec = Integer.parseInt(cntStr);
        }
        if (speedStr != null) {
            changeSpeed = Integer.parseInt(speedStr);
        }

        // A chat message takes priority over a passed tripShare: its body is parsed again and its
        // mid becomes the content id. Only the tripShare-without-message path fills the address,
        // goods link and local red packet at once; the message path waits for the getTwContent
        // callback.
        if (msg != null) {
            tripShare = TripShare.fromJson(msg.getMsg());
            twId = msg.getMid();
        } else if (tripShare != null) {
            showAddr();
            showLink();
            showLocalRedp();
        }
        // adModel is checked last, so for ads the fetched record is the ad's content.
        if (adModel != null) {
            twId = adModel.getMid();
        }
        // setupUI runs before setupVideo. It wires the listeners and, through loadData, starts the
        // asynchronous content fetch, whose callback later fills the panels.
        setupUI();
        setupVideo();
        // Door mode. When offline, a tip text is shown before the door-opening routine runs; the
        // ll_reopen_lock row made visible in loadData lets the user trigger it again.
        if (doorModel != null) {
            if (!NetUtils.isNetworkConnected(mContext)) {
                tv_open_tip.setText(getString(R.string.lb_opening_tip));
                tv_open_tip.setVisibility(View.VISIBLE);
            }
            DOpenUtils.openAllDoor(mContext, gp, doorModel, adModel);
        }
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 4) {
            //当音量大于4格时，直接调低到4格
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, AudioManager.FLAG_PLAY_SOUND);
        }
        // Ad views count foreground seconds from creation. onResume runs right after onCreate and
        // resets videoCnt to 0 without creating a second timer, because videoTr already exists.
        if (adModel != null) createVideoTr();
        // This registration is paired with the unregister in releaseSomething, which the back
        // button, the back key and onDestroy all call.
        myReceive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceive, filter);
    }

    private void setupVideo() {
        //优化 配置
        List<VideoOptionModel> list = new ArrayList<>();
        VideoOptionModel model = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");//	以tcp的方式打开,
        VideoOptionModel model1 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");//	以tcp的方式打开,
        VideoOptionModel model2 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video");// 根据媒体类型来配置
        VideoOptionModel model3 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 20000);// 设置超时断开连接时间
        VideoOptionModel model4 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1316);// 最大缓冲大小,
        VideoOptionModel model5 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1);  // 是否限制输入缓冲区大小
        VideoOptionModel model6 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);//解析的最长时间
        VideoOptionModel model7 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240);//播放前的探测Size，改小一点会出画面更快
        VideoOptionModel model8 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);//每处理一个packet之后刷新io上下文

        VideoOptionModel model9 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "framedrop", 1);//丢帧
        VideoOptionModel model10 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        VideoOptionModel model11 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dns_cache_clear", 1);//清除DNS缓存
        VideoOptionModel model12 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1);//DNS缓存清除时间

        list.add(model);
        list.add(model1);
        list.add(model2);
        list.add(model3);
        list.add(model4);
        list.add(model5);
        list.add(model6);
        list.add(model7);
        list.add(model8);
        list.add(model9);
        list.add(model10);
        list.add(model11);
        list.add(model12);
        GSYVideoManager.instance().setOptionModelList(list);
        // The second argument false turns off GSY's play-while-caching. Separate caching of the
        // file is done by downloadVideo through DownloadRcmVideoService.
        videoPlayer.setUp(mVideoPath, false, "");
        setCover();
        videoPlayer.setThumbPlay(false);
        videoPlayer.setLooping(true);

        videoPlayer.setDismissControlTime(0);
        videoPlayer.setShowPauseCover(false);
        // The manager times out after 20 seconds. Errors are recovered twice over: onPlayError
        // restarts at once, and the watchdog started at the end of this method checks every two
        // seconds.
        GSYVideoManager.instance().setTimeOut(20 * 1000, true);
        GSYVideoType.enableMediaCodecTexture();

        // Width and height arrive as strings, and tripShare's values win over twContent's. Their
        // ratio picks cropping or fitting in setShowType; for example, 720 by 1280 gives 0.5625.
        // With neither set, the show type stays as it was.
        if (tripShare != null && tripShare.getW() != null && tripShare.getH() != null) {
            float videoRate = (float)(Integer.parseInt(tripShare.getW()) * 1.0 / (Integer.parseInt(tripShare.getH()) * 1.0));
            setShowType(videoRate);
        } else if (twContent != null && twContent.getH() != null && twContent.getW() != null) {
            float videoRate = (float)(Integer.parseInt(twContent.getW()) * 1.0 / (Integer.parseInt(twContent.getH()) * 1.0));
            setShowType(videoRate);
        }

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                Log.e("DATA", "onPrepared");//进度条
                //获取到时长后淡出并隐藏封面
                if (iv_bg != null && iv_bg.getVisibility() == View.VISIBLE && duration > 100) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);//淡入淡出
                    alphaAnimation.setDuration(500);
                    iv_bg.startAnimation(alphaAnimation);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_bg.setVisibility(View.GONE);
                        }
                    }, 500L);
                }
            }
        });

        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//开始缓冲
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//视频加载完成可以播放
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//点击中心开始图标
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//点按失败——连接失败会在这
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//点击暂停
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//点击全屏暂停
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//点击中心播放
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//点暂停后全屏播放
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//播放进度
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//全屏进度
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//自动播放结束
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//进入全屏
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                Log.e("DATA", "onPrepared");//退出全屏
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
                // Any playback error restarts playback at once, alongside the two-second watchdog.
                videoPlayer.startPlayLogic();
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                Log.e("DATA", "onPrepared");
            }
        });
        videoPlayer.startPlayLogic();
        // Any earlier watchdog is cancelled before a new one is created, so only one instance
        // ticks.
        cancelVideoTimer();
        createVideoTimer();
    }

    /**
     * Watchdog that starts after one second and ticks every second on the UI thread. It restarts
     * playback when the player is in its error state. With playVideoSec at 120, the first tick
     * makes 119 and skips, and the second makes 118 and checks, so checks happen every other
     * second until cancelVideoTimer runs.
     */
    private void createVideoTimer() {
        playVideoTimer = new Timer();
        playVideoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playVideoSec --;
                        //每两秒检查一次，出错时重新播放
                        if (playVideoSec % 2 == 0 && videoPlayer.getCurrentState() == StandardVideoPlayer.CURRENT_STATE_ERROR) {
                            videoPlayer.startPlayLogic();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private void cancelVideoTimer() {
        if (playVideoTimer != null) {
            playVideoTimer.cancel();
            playVideoTimer = null;
        }
    }

    private void setupUI() {
        iv_left.setImageResource(R.drawable.icon_pic_back);

        // The description comes from the message body when it has text, otherwise from tripShare.
        // loadData repeats this for messages, and showRightData later replaces it with server text
        // in door mode.
        if (msg != null && !StringUtils.isEmpty(msg.getMsg())) {
            TripShare tripShare = TripShare.fromJson(msg.getMsg());
            if (!StringUtils.isEmpty(tripShare.getCon())) {
                ll_desc.setTag(tripShare.getCon());
                tv_desc.setText(tripShare.getCon());
                ll_desc.setVisibility(View.VISIBLE);
            } else ll_desc.setVisibility(View.GONE);
        } else if (tripShare != null && tripShare.getCon() != null) {
            ll_desc.setTag(tripShare.getCon());
            tv_desc.setText(tripShare.getCon());
            ll_desc.setVisibility(View.VISIBLE);
        } else ll_desc.setVisibility(View.GONE);
        ll_reopen_lock.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        iv_red_cancel.setOnClickListener(this);
        ll_red_handle.setOnClickListener(this);
        ll_tw_red.setOnClickListener(this);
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
        fl_goods.setOnClickListener(this);

        // Data loading starts only after every listener is attached.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views wired in setupUI. The head, goods, group and like cases
        // first return for tourist accounts through IntentUtils.isTourist.
        switch (v.getId()) {
            case R.id.iv_head: {//点击用户头像
                if (IntentUtils.isTourist(mContext)) return;
                clickHead();
            } break;
            case R.id.iv_bg: {
                playVideo();
            } break;
            case R.id.ll_empty: {
                playVideo();
            } break;
            case R.id.ll_back: {
                // Back-button teardown, the same as onKeyDown: clear the shared opening flag, stop
                // the download timer, stop the countdown and watchdog and unregister the receiver,
                // release the player with any exception ignored, then finish.
                ValUtils.isOpeningTw = false;
                cancelDownloadTimer();
                releaseSomething();
                try {
                    releaseVideo();
                } catch (Exception e) {}
                finish();
            } break;
            case R.id.ll_reopen_lock: {//再次点击门闸触发开门流程
                if (NetUtils.isNetworkConnected(mContext)) DOpenUtils.openAllDoor(mContext, gp, doorModel, adModel);//如有网络，直接触发全自动开门流程
                else {//如无网络则只触发蓝牙开门流程
                    // isOpening blocks repeated Bluetooth-only attempts until disMyProgress clears
                    // it on the CANCEL_OPEN_DOOR_TIPS broadcast.
                    if (isOpening) return;
                    isOpening = true;
                    DOpenUtils.showOpenBlueDoorTip(mContext);//显示开门过程提示
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
                    intent.putExtra("DoorModel", doorModel);
                    intent.putExtra("onlyBt", "Y");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            } break;
            case R.id.ll_redp_link: {//有链接地址时打开网页
                // Needs extModel with an ad URL. It opens the page, logs an open_tw_url share
                // action for twId and sends a Umeng event.
                if (extModel != null && extModel.getAdUrl() != null) {
                    LinkUtils.openWeb(mContext, mApp, extModel != null?extModel.getUrlExt():null, extModel.getAdUrl(), msg);
                    ViewHolderUtils.logShareAction(mContext, twId, "open_tw_url", null);
                    MobclickAgent.onEvent(mContext, "adrsq_tj_ecommerce");
                }
            } break;
            case R.id.ll_share: {//点击分享按钮，显示分享浮层
                // twContentResp may still be null when the fetch has not finished; showshare then
                // builds a record from msg, or does nothing when there is no message.
                showshare(twContentResp);
            } break;
            case R.id.fl_goods: {//点击带货的图标
                if (IntentUtils.isTourist(mContext)) return;
                if (twContentResp != null) {//判断拉取数据成功的非空状态再做操作
                    // Products are fetched by the content's promotion mid. An empty list shows a
                    // toast, and the selection callbacks do nothing here; nothing happens before
                    // the content record arrives.
                    RcmUtils.getProds(mContext, twContentResp.getPromotionMid(), new ActionCallbackListener<ProdsResp>() {
                        @Override
                        public void onSuccess(ProdsResp prodsResp) {
                            if (prodsResp != null && prodsResp.getProds().size() > 0) GoodsUtils.showGoodsView(mContext, prodsResp.getProds(), false, false, twContentResp.getGno(), null, null, adModel, new ActionCallbackListener<List<ProdsModel>>() {
                                @Override
                                public void onSuccess(List<ProdsModel> data) {
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) { }
                            });
                            else ToastUtil.show(mContext, "暂无促销品");
                        }
                        @Override
                        public void onFailure(String errorEvent, String message) { }
                    });
                    MobclickAgent.onEvent(mContext, "adrdp_cxp_item");
                }
            } break;
            case R.id.ll_red_handle: {//点击红包把手，显示红包区域
                if (twContentResp != null) {
                    AnimateUtil.createRedAni(mContext, ll_tw_red);
                    // setShowRed records the panel state on the content object: 1 after the handle
                    // opens it and 2 after iv_red_cancel closes it. showWaitOpenRed reads 2 to
                    // keep ll_tw_red hidden on a refresh.
                    twContentResp.setShowRed(1);
                }
            } break;
            case R.id.ll_tw_red: {//已领取或已领完时查看红包详情
                rpId = extModel != null ? extModel.getRpId() : null;
                // Details open only outside door mode, only with a packet id, and only when the
                // packet is already opened or fully claimed, meaning the total amount is not above
                // the opened amount.
                if (doorModel != null) return;
                if (rpId == null) return;
                if ("Y".equals(extModel.getIsOpened()) || extModel.getTotalAmt() <= extModel.getOpenAmt()) toRedpDetail();
            } break;
            case R.id.iv_red_cancel: {//点击关闭，收起红包区域
                if (twContentResp != null) {
                    AnimateUtil.createRedAni(mContext, ll_tw_red);
                    twContentResp.setShowRed(2);
                }
            } break;
            case R.id.fl_cnt_down: {//领取红包，未完成授权时先显示授权浮层
                WxAuthModel authModel = WxAuthUtils.isAuth(mContext);
                // WxAuthUtils must report all three authorisations. If any is missing, the auth
                // sheet opens and its GETRED action later calls openWxRp.
                if (!authModel.isAuthLoc() || !authModel.isAuthNoti() || !authModel.isAuthWx()) showWxAuth(authModel);
                else openWxRp();
                MobclickAgent.onEvent(mContext, "event_red_open");
            } break;
            case R.id.ll_adr: {
                // The tag is set in showActivityAndRed. Before that it is null and the tap does
                // nothing.
                TwContentResp twContent = (TwContentResp)(v.getTag());
                if (twContent != null) {
                    Intent intent = new Intent(mContext, LocationDetailAct.class);
                    intent.putExtra("twContentResp", twContent);
                    mContext.startActivity(intent);
                }
            } break;
            case R.id.ll_red_addr: { //点击福利红包的地址区域
                if (twContentResp != null) {
                    Intent intent = new Intent(mContext, LocationDetailAct.class);
                    intent.putExtra("twContentResp", twContentResp);
                    mContext.startActivity(intent);
                }
            } break;
            case R.id.ll_activity: {//点击福利区域，隐藏福利区
                ll_activity.setVisibility(View.GONE);
                AnimateUtil.createRedAni(mContext, ll_tw_activity);
            } break;
            case R.id.ll_tw_activity: {//点击福利区域的打开按钮
                MobclickAgent.onEvent(mContext, "event_welfare_open");
            } break;
            case R.id.ll_desc: {//点击文本描述
                String txt = (String)(v.getTag());
                clickText(txt);
            } break;
            case R.id.ll_group: {//点击群图标进入聊天室
                if (IntentUtils.isTourist(mContext)) return;
                // The group number comes from the fetched content, otherwise from the message;
                // with neither, the tap is ignored. Ad views also start a GPB_IN trace with the
                // ad's group number.
                String gno = null;
                if (twContentResp != null) gno = twContentResp.getGno();
                else if (msg != null) gno = msg.getGno();
                else return;
                LoadChatDataUtils.enterRoom(mContext, gno, null);
                if (adModel != null) {
                    Intent intent = new Intent(mContext, ClickActionTraceService.class);
                    intent.putExtra("act", "GPB_IN");
                    intent.putExtra("ext", adModel.getGno());
                    mContext.startService(intent);
                }
            } break;
            case R.id.ll_like: {
                if (IntentUtils.isTourist(mContext)) return;//点赞
                clickLikeAction();
            }
            default: break;
        }
    }

    /**
     * Only adds a like; an existing like (bf "Y") does nothing. Values come from the fetched
     * content when available, otherwise from the message. The icon and count change at once, then
     * the server, the stored chat message and a local RcmLikeDao record are updated. For example,
     * a count of "12" shows getCntStr(13) and the stored message gets fvr 13. Any exception, such
     * as a non-numeric count, ends the method silently.
     */
    private void clickLikeAction() {
        try {
            String bf = null;
            String fv = null;
            String mid = null;
            if (twContentResp != null) {
                bf = "N";
                if (twContentResp.getIsLiked() != null) bf = twContentResp.getIsLiked();
                fv = "0";
                // The count may arrive as the literal string "null"; that string and a null value
                // both fall back to "0".
                if (twContentResp.getLikeCnt() != null && !twContentResp.getLikeCnt().equals("null")) {
                    fv = twContentResp.getLikeCnt();
                }
                mid = twContentResp.getMid();
            } else if (msg != null) {
                bf = msg.getBf();
                fv = "" + msg.getFvr();
                mid = msg.getMid();
            } else return;
            if (!"Y".equals(bf)) {
                iv_like.setImageResource(R.drawable.icon_d_r_like_a);
                if (fv != null) {
                    int cnt = Integer.parseInt(fv);
                    cnt += 1;
                    String s = StringUtils.getCntStr(cnt);
                    tv_like.setText(s);
                } else tv_like.setText("1");
                if (mid != null) OpenTwUtils.updateFv(mContext, mid);
                GMsg msgs = MsgDao.getMsgMid(ViewHolderUtils.getDb(), mid);
                if (msgs != null) {
                    msgs.setFvr(Integer.parseInt(fv) + 1);
                    msgs.setBf("Y");
                    MsgDao.saveGmsg(ViewHolderUtils.getDb(), msgs);
                }
                RcmLikeModel like = new RcmLikeModel();
                like.setMid(mid);
                like.setIsLike("Y");
                RcmLikeDao.saveRcmLike(ViewHolderUtils.getDb(), like);
            }
        } catch (Exception e) {}
    }

    /**
     * Starts the fetch when there is an id and shows the reopen row in door mode.
     * showActivityAndRed is called here for an intent-supplied ext model, but it needs
     * twContentResp, so it only takes effect when getTwContent calls it again. For messages, like
     * state, count, head image and description come from the stored message.
     */
    void loadData() {
        if (twId != null) getTwContent();
        if (doorModel != null) ll_reopen_lock.setVisibility(View.VISIBLE);
        if (extModel != null) showActivityAndRed();

        if (msg != null) {
            TripShare tripShare = null;
            if (!StringUtils.isEmpty(msg.getMsg())) tripShare = TripShare.fromJson(msg.getMsg());
            if ("Y".equals(msg.getBf())) iv_like.setImageResource(R.drawable.icon_d_r_like_a);
            else iv_like.setImageResource(R.drawable.icon_d_r_like);
            // A positive favourite count is formatted through getCntStr; zero shows the default
            // like label.
            if (msg.getFvr() > 0) {
                int fv = Integer.parseInt(msg.getFvr() + "");
                String s = StringUtils.getCntStr(fv);
                tv_like.setText(s);
            }else tv_like.setText("点赞");
            if (msg.getImg() != null) ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(msg.getImg()), iv_head, ImageUtil.getHeadOptionsInstance());
            if (tripShare != null && !StringUtils.isEmpty(tripShare.getCon())) {
                ll_desc.setTag(tripShare.getCon());
                tv_desc.setText(tripShare.getCon());
                ll_desc.setVisibility(View.VISIBLE);
            } else ll_desc.setVisibility(View.INVISIBLE);
        }
    }

    private void getTwContent() {
        // The third argument is "Y" in door mode and null otherwise. On success the callback
        // stores the record and adopts its ext model, including the server countdown for red type.
        // It fills the right column only in door mode, refreshes the address and goods rows, and
        // reads the cache settings. Failures are ignored, so the intent data stays on screen.
        LoadChatDataUtils.getTwContent(mContext, twId, doorModel != null ? "Y" : null,new ActionCallbackListener<TwContentResp>() {
            @Override
            public void onSuccess(TwContentResp data) {
                twContentResp = data;
                if (data != null && data.getExt() != null) {
                    extModel = data.getExt();
                    if ("red".equals(extModel.getTp())) countDonwSec = data.getCountDonwSec();
                    showActivityAndRed();
                }
                if (doorModel != null) {
                    ll_right.setVisibility(View.VISIBLE);
                    showRightData();
                }
                showAddr();
                showLink();
                // The cache settings must be read before downloadVideo, which uses them to choose
                // between an immediate and a delayed download; a non-positive cacheSec leaves the
                // earlier value.
                if (data.getCacheMode() != null) cacheMode = data.getCacheMode();
                if (data.getCacheSec() > 0) cacheSec = data.getCacheSec();
                // Door mode never starts the background download; the group-member ticker starts
                // only when the content has a group number.
                if (doorModel == null) downloadVideo();
                if (twContentResp.getGno() != null) showUsrNm();
            }
            @Override
            public void onFailure(String errorEvent, String message) {}
        });
    }

    /**
     * Cancels any pending delayed download first. In mode B, cacheSec 5 gives counts 4, 3, 2, 1
     * and 0, and the download request fires on the fifth tick. Other modes download at once.
     * isLocalVideo gates both.
     */
    private void downloadVideo() {
        cancelDownloadTimer();
        if (!isLocalVideo) {
            //"B"模式下倒计时结束后再下载
            if ("B".equals(cacheMode)) {
                downloadCntDownSec = cacheSec;
                createDownloadTimer(mVideoPath);
            } else downloadCurrentTw(mVideoPath);
        }
    }

    private void downloadCurrentTw(String mVideoPath) {
        if (mVideoPath != null) {
            // Each call starts a new DownloadRcmVideoService task for the given address.
            new DownloadRcmVideoService(mContext, mVideoPath).execute();
        }
    }

    /**
     * Ticks every second on the UI thread until cancelDownloadTimer runs. Every tick at or below
     * zero calls downloadCurrentTw.
     */
    private void createDownloadTimer(String mVideoPath) {
        downloadTimer = new Timer();
        downloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadCntDownSec--;
                        if (downloadCntDownSec <= 0) downloadCurrentTw(mVideoPath);
                    }
                });
            }
        }, 1000, 1000);
    }

    private void cancelDownloadTimer() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer = null;
        }
    }

    /**
     * The server location name wins over tripShare's. With neither, the address row is GONE.
     */
    private void showAddr() {
        if (twContentResp != null && twContentResp.getExt() != null && !StringUtils.isEmpty(twContentResp.getExt().getLocateNm())) {
            tv_red_addr_detail.setText(twContentResp.getExt().getLocateNm());
            ll_red_addr.setVisibility(View.VISIBLE);
        } else if (tripShare != null && !StringUtils.isEmpty(tripShare.getLocateNm())) {
            tv_red_addr_detail.setText(tripShare.getLocateNm());
            ll_red_addr.setVisibility(View.VISIBLE);
        } else ll_red_addr.setVisibility(View.GONE);
    }

    /**
     * Ticker source: promotion marquees from the fetched content, replaced by tripShare's when it
     * has them. In the tripShare case the first tip is fixed and the second shows the off price;
     * "12.5" is formatted with pattern 0.00 to "12.50", then passed through getNumWithPoint and
     * prefixed with ￥.
     */
    private void showLink() {
        List<String> maquees = null;
        if (twContentResp != null) {
            maquees = twContentResp.getPromotionMaquees();
            if (twContentResp.getProdTips1() != null) {
                tv_goods_1.setText(twContentResp.getProdTips1());
                tv_goods_1.setVisibility(View.VISIBLE);
            } else tv_goods_1.setVisibility(View.GONE);
            if (twContentResp.getProdTips2() != null) {
                tv_goods_2.setText(twContentResp.getProdTips2());
                tv_goods_2.setVisibility(View.VISIBLE);
            } else tv_goods_2.setVisibility(View.GONE);

        }
        if (tripShare != null && tripShare.getMaquees() != null) {
            maquees = tripShare.getMaquees();
            tv_goods_1.setText("直降");
            if (!StringUtils.isEmpty(tripShare.getOffPrice())) {
                String numWitPoint = StringUtils.gNumPatt(Double.parseDouble(tripShare.getOffPrice()), "0.00");
                numWitPoint = "￥" + StringUtils.getNumWithPoint(numWitPoint);
                tv_goods_2.setText(numWitPoint);
                tv_goods_2.setVisibility(View.VISIBLE);
            } else tv_goods_2.setVisibility(View.GONE);
        }
        // With fromWhere set, a preview label replaces the items. A single item is shown
        // statically. Two or more scroll in tv_goods after 500 ms times a random 1 to 5, so the
        // start comes between 0.5 and 2.5 seconds.
        if (maquees != null && maquees.size() > 0) {
            fl_goods.setVisibility(View.VISIBLE);
            if (fromWhere != null) {
                tv_goods.setVisibility(View.GONE);
                tv_goods_one.setVisibility(View.VISIBLE);
                tv_goods_one.setText("预览中…");
            } else if (maquees.size() == 1) {
                tv_goods.setVisibility(View.GONE);
                tv_goods_one.setVisibility(View.VISIBLE);
                tv_goods_one.setText(maquees.get(0));
            } else {
                tv_goods.setVisibility(View.VISIBLE);
                tv_goods_one.setVisibility(View.GONE);
                List<String> maqueesList = new ArrayList<>();
                maqueesList.addAll(maquees);
                tv_goods.setList(maqueesList);
                int rdm = (int)(1 + 5 * Math.random());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_goods.startScroll();
                    }
                }, 500 * rdm);
            }
            // Showing goods hides the cash-link row, but the block below shows it again whenever
            // ad tips exist.
            ll_redp_link.setVisibility(View.GONE);
        } else fl_goods.setVisibility(View.GONE);
        //现金红包区域
        if (extModel != null && !StringUtils.isEmpty(extModel.getAdTips())) {
            ll_redp_link.setVisibility(View.VISIBLE);
            tv_red_link.setText(extModel.getAdTips());
            ll_redp_link.setOnClickListener(this);
        } else if (tripShare != null && !StringUtils.isEmpty(tripShare.getAdTips())) {
            ll_redp_link.setVisibility(View.VISIBLE);
            tv_red_link.setText(tripShare.getAdTips());
        } else ll_redp_link.setVisibility(View.GONE);
    }

    private void showActivityAndRed() {
        // Acts only for red-type ext with a fetched record. It tags the like and address views
        // with the record for onClick, fills the remark and ad link, and then lets showRed pick
        // the panel state.
        if (twContentResp != null && extModel != null && "red".equals(extModel.getTp())) {
            ll_like.setTag(twContentResp);
            ll_adr.setTag(twContentResp);
            //福利区域
            if (!StringUtils.isEmpty(extModel.getRemark())) tv_redp_desc.setText(extModel.getRemark());
            else tv_redp_desc.setText("");
            //福利跳转区域
            if (!StringUtils.isEmpty(extModel.getAdTips()) && !StringUtils.isEmpty(extModel.getAdUrl())) {
                ll_redp_link.setTag(extModel.getAdUrl());
                ll_redp_link.setVisibility(View.VISIBLE);
                tv_red_link.setText(twContentResp.getExt().getAdTips());
            } else ll_redp_link.setVisibility(View.GONE);
            //显示福利红包
            showRed();
        }
    }

    /**
     * Preview red packet built from tripShare alone, which needs both pc and amt. From rcm it
     * shows placeholder text with its width forced to 500 pixels; otherwise it shows the remark or
     * a default greeting.
     */
    private void showLocalRedp() {
        if (tripShare != null && tripShare.getPc() != null && tripShare.getAmt() != null) {
            ll_red_handle.setVisibility(View.VISIBLE);
            ll_tw_red.setVisibility(View.VISIBLE);
            if ("rcm".equals(fromWhere)) {
                tv_redp_desc.setText("【预留平台红包占位】");
                ViewGroup.LayoutParams layoutParams = tv_redp_desc.getLayoutParams();
                layoutParams.width = 500;
                tv_redp_desc.setLayoutParams(layoutParams);
            } else if (!StringUtils.isEmpty(tripShare.getRemark())) tv_redp_desc.setText(tripShare.getRemark());
            else tv_redp_desc.setText("恭喜发财");
        } else ll_red_handle.setVisibility(View.GONE);
    }

    /**
     * Door-mode right column. The like icon is filled when the server reports a like or when a
     * local RcmLikeDao record exists for the mid, so a like made here still shows before the
     * server reflects it. Rows without data use INVISIBLE to keep the layout in place.
     */
    private void showRightData() {
        if (twContentResp != null) {
            if (twContentResp.getuHead() != null) ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(twContentResp.getuHead()), iv_head, ImageUtil.getHeadOptionsInstance());
            if ("Y".equals(twContentResp.getIsLiked())) iv_like.setImageResource(R.drawable.icon_d_r_like_a);
            else {
                RcmLikeModel like = RcmLikeDao.getRcmLike(ViewHolderUtils.getDb(), twContentResp.getMid());
                if (like != null) iv_like.setImageResource(R.drawable.icon_d_r_like_a);
                else iv_like.setImageResource(R.drawable.icon_d_r_like);
            }
            if (twContentResp.getLikeCnt() != null && !twContentResp.getLikeCnt().equals("null")) {
                String s = StringUtils.getCntStr(Integer.parseInt(twContentResp.getLikeCnt()));
                tv_like.setText(s);
            } else tv_like.setText("点赞");
            if (twContentResp.getGno() != null) {
                ll_group.setVisibility(View.VISIBLE);
                if (twContentResp.getExt() != null && !StringUtils.isEmpty(twContentResp.getExt().getPcStr())) tv_gp_cnt.setText(twContentResp.getExt().getPcStr());
                else tv_gp_cnt.setText("粉丝群");
            } else ll_group.setVisibility(View.INVISIBLE);
            if (twContentResp != null && !StringUtils.isEmpty(twContentResp.getTxt())) {
                ll_desc.setTag(twContentResp.getTxt());
                tv_desc.setText(twContentResp.getTxt());
                ll_desc.setVisibility(View.VISIBLE);
            } else ll_desc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Three states for red-type content: an opened packet shows the reward amount, a fully claimed
     * one shows the finished image, and otherwise the countdown runs through repCntDownTmr.
     * fl_cnt_down is made unclickable here, and only cntDownFinish makes it clickable again, so
     * claiming waits for the countdown.
     */
    private void showRed() {
        ll_tw_red.setVisibility(View.GONE);
        if (twContentResp != null && twContentResp.getExt() != null && "red".equals(twContentResp.getExt().getTp())) {
            if ("Y".equals(twContentResp.getExt().getIsOpened())) showMyreward();
            else {
                // A total amount at or below the opened amount means nothing is left to claim.
                if (extModel != null && extModel.getTotalAmt() <= extModel.getOpenAmt()) showFinishRed();
                else {
                    showWaitOpenRed();
                    ll_tw_red.setVisibility(View.VISIBLE);
                    repCntDownTmr();
                }
            }
            showRedpAddr();
            fl_cnt_down.setClickable(false);
        } else {
            ll_red_handle.setVisibility(View.GONE);
            ll_tw_red.setVisibility(View.GONE);
        }
    }

    private void showWaitOpenRed() {
        tv_acount.setVisibility(View.GONE);
        fl_cnt_down.setVisibility(View.VISIBLE);
        tv_cnt.setText(countDonwSec > 0?"" + countDonwSec : "");
        ll_red_handle.setVisibility(View.VISIBLE);
        // A showRed value of 2 means the user closed the panel, so a refresh keeps it hidden.
        if (twContentResp != null && twContentResp.getShowRed() == 2) ll_tw_red.setVisibility(View.GONE);
        else ll_tw_red.setVisibility(View.VISIBLE);
    }

    private void showFinishRed() {
        ll_tw_red.setVisibility(View.VISIBLE);
        fl_cnt_down.setVisibility(View.VISIBLE);
        ll_red_handle.setVisibility(View.VISIBLE);
        iv_red_open.setImageResource(R.drawable.icon_d_redp_finish);
        tv_cnt.setVisibility(View.GONE);
    }

    private void showMyreward() {
        ll_tw_red.setVisibility(View.VISIBLE);
        ll_red_handle.setVisibility(View.VISIBLE);
        fl_cnt_down.setVisibility(View.GONE);
        tv_acount.setVisibility(View.VISIBLE);
        if (twContentResp != null && twContentResp.getExt() != null) tv_acount.setText("￥" + twContentResp.getExt().getMyReward());
        else tv_acount.setText("￥0");
    }

    /**
     * Area tips are shown unless they are empty or contain 不限. The hidden row uses INVISIBLE with
     * a blank text so the layout keeps its space.
     */
    private void showRedpAddr() { //不限领取地址显示为：不显示
        if (twContentResp != null && twContentResp.getExt() != null && !StringUtils.isEmpty(twContentResp.getExt().getAreaTips())
                && twContentResp.getExt().getAreaTips().indexOf("不限") <= -1) {
            tv_red_addr.setText(twContentResp.getExt().getAreaTips());
            ll_adr.setVisibility(View.VISIBLE);
        } else {
            tv_red_addr.setText(" ");
            ll_adr.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares the screen's width-to-height ratio with the video's. A video relatively wider than
     * the screen fills and crops; otherwise the default type is used. For example, a 1080 by 2160
     * screen gives 0.5, so a 720 by 1280 video (0.5625) crops and a 480 by 1280 video (0.375) uses
     * the default. GSYVideoType holds this as a static setting.
     */
    private void setShowType(float videoRate) {
        WindowManager windowManager = OpenTwUtils.getWindowManager(mContext);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        float screenRate = (float) (screenWidth * 1.0) / (float) (screenHeight * 1.0);
        if (screenRate < videoRate) GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL); //全屏裁减显示
        else GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    /**
     * Only ads supply a cover. When Glide delivers it, the same ratio rule as setShowType picks
     * CENTER_CROP or FIT_CENTER. Both listener methods return false, so Glide still places the
     * image, and thumbnail(0.2f) shows a reduced version first.
     */
    private void setCover() {
        final String imgUrl;
        if (adModel != null && adModel.getCoverImg() != null) imgUrl = adModel.getCoverImg();
        else imgUrl = null;
        if (imgUrl != null) {
            iv_bg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imgUrl).dontAnimate().thumbnail(0.2f).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    WindowManager windowManager = OpenTwUtils.getWindowManager(mContext);
                    Display display = windowManager.getDefaultDisplay();
                    int screenWidth = display.getWidth();
                    int screenHeight = display.getHeight();
                    float screenRate = (float) (screenWidth * 1.0) / (float) (screenHeight * 1.0);
                    int dWidth = resource.getIntrinsicWidth();
                    int dHeight = resource.getIntrinsicHeight();
                    float rate = (float) (dWidth * 1.0 / (dHeight * 1.0));
                    if (screenRate < rate) iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    else iv_bg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    return false;
                }
            }).into(iv_bg);
        }
    }

    /**
     * Each second on the UI thread, decrements countDonwSec and shows the new value. At zero or
     * below it cancels itself and calls cntDownFinish. For example, 10 shows 9 down to 1 and
     * switches on the tenth tick; a value already at 0 finishes on the first tick.
     */
    private void repCntDownTmr() {
        repCntDownTr = new Timer();
        repCntDownTr.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDonwSec--;
                        if (countDonwSec <= 0) {
                            cancelCntDownTr();
                            cntDownFinish();
                        } else tv_cnt.setText(countDonwSec+"");
                    }
                });
            }
        }, 1000, 1000);
    }

    private void cancelCntDownTr() {
        if (repCntDownTr != null) {
            repCntDownTr.cancel();
            repCntDownTr = null;
        }
    }

    private void cntDownFinish() {
        tv_cnt.setText("開");
        fl_cnt_down.setClickable(true);
    }

    /**
     * Claims the red packet only when a stored location has a non-zero latitude. The request
     * carries latitude, longitude and the door flag.
     */
    private void openWxRp() {
        rpId = extModel.getRpId();
        LocationData locationData = LocationDataDao.getLatestLocation(mApp.db);
        // On success it shows the reward sheet. With a reward value, the countdown gives way to
        // the amount and extModel is marked opened. A chat-launched view is notified through
        // ACTION_D_OPEN_RED_TW keyed by gmid. In door mode the group is joined in the background
        // when it is not stored locally, and the content is liked.
        if (locationData != null && locationData.getLat() != 0) {
            String lat = "";
            String lng = "";
            if (locationData != null) lat = locationData.getLat() + "";
            if (locationData != null) lng = locationData.getLng() + "";
            LoadChatDataUtils.openWxRp(mContext, extModel.getRpId(), lat, lng, doorModel != null ? "Y" : null, new ActionCallbackListener<OpenWxRpResp>() {
                @Override
                public void onSuccess(OpenWxRpResp data) {
                    showWxRedInfo(data.getMyReward());
                    if (data.getMyReward() != null) {
                        fl_cnt_down.setVisibility(View.GONE);
                        tv_acount.setVisibility(View.VISIBLE);
                        tv_acount.setText("￥" + data.getMyReward());
                        extModel.setIsOpened("Y");
                        if (msg != null) {
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW");
                            intent.putExtra("gmid", msg.getGmid());
                            intent.putExtra("myReward", data.getMyReward());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        if (doorModel != null) {
                            if (twContentResp != null && twContentResp.getGno() != null && GpDao.getSyGp(ViewHolderUtils.getDb(), twContentResp.getGno()) == null) {
                                LoadChatDataUtils.enterLrWithBackground(mContext, twContentResp.getGno(), new ActionCallbackListener<SyLR>() {
                                    @Override
                                    public void onSuccess(SyLR data) {
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {
                                    }
                                });
                            }
                            // clickLikeAction reads twContentResp or msg and only adds a like when
                            // none is recorded.
                            clickLikeAction();
                        }
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) { }
            });
        } else {
            // Without a fix, a disabled location service leads to the system location settings.
            // Otherwise getLocation goes 0, 1, 2 across calls, each time starting initLocation,
            // whose fix re-enters this method through saveLocationInfo. A fourth call without a
            // fix shows only a toast.
            if (!LocatedFromAmapService.isLocationEnabled(this)) {
                DialogUtils.showConfirmDialog(mContext, "请打开定位服务，领取红包。", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                }, null);
            } else if (getLocation < 3) {
                getLocation += 1;
                initLocation();
            } else ToastUtil.show(mContext, "获取位置失败");
        }
    }

    private void showWxAuth(WxAuthModel authModel) {
        WxAuthFragment wxAuthFragment = new WxAuthFragment(authModel, new WxAuthFragmentActionListener());
        wxAuthFragment.show(getSupportFragmentManager(), "wxAuthFragment");
    }

    /**
     * The second argument is "Y" when the reopen-lock row is not visible, which loadData arranges
     * outside door mode.
     */
    private void showWxRedInfo(String myReward) {
        WxRedpFragment wxRedpFragment = new WxRedpFragment(myReward, ll_reopen_lock.getVisibility() != View.VISIBLE ? "Y" : "N", new WxRedInfoFragmentActionListener());
        wxRedpFragment.show(getSupportFragmentManager(), "wxRedpFragment");
    }

    private void toRedpDetail() {
        Intent intent = new Intent(mContext, OpenRedpWebActivity.class);
        intent.putExtra("rpId", rpId);
        mContext.startActivity(intent);
    }

    /**
     * Returns false without locating when permission is missing. On Android M and later it
     * requests coarse and fine location with request code 128; earlier versions get a dialog that
     * opens the app's settings page. With permission it calls getLocation and returns true.
     */
    public boolean initLocation() {
        if (!LocatedFromAmapService.checkLocationPermission(this)) {
            hasLocationPermission = false;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 128);
            } else {
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_permission_location), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.myDialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Inside the pre-M branch, the GINGERBREAD check selects the app-details
                        // settings action, and the FROYO branch targets the older settings
                        // component by class name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        startActivity(intent);
                    }
                }, null);
            }
            return false;
        } else {
            hasLocationPermission = true;
        }
        getLocation();
        return true;
    }

    /**
     * The client and option are created once and reused. Each call shows a progress dialog and
     * starts a single-shot, high-accuracy fix without mock locations; the fix is delivered to
     * onLocationChanged, which closes the dialog.
     */
    private void getLocation() {
        converter =  new CoordinateConverter(this);
        if (!LocatedFromAmapService.checkLocationPermission(this)) {
            return;
        }
        DialogUtils.showProgressWithContent("", mContext, "正在定位...", true);

        if (locationClient == null ) {
            locationClient = new AMapLocationClient(this.getApplicationContext());
        }
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            initLocationOption();
        }
        locationClient.setLocationListener(this);
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    private void initLocationOption()    {
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//定位模式：高精度
        locationOption.setNeedAddress(true);//返回逆地理地址信息
        locationOption.setOnceLocation(true);//单次定位
        locationOption.setWifiActiveScan(true);//强制刷新WIFI
        locationOption.setMockEnable(false);//不允许模拟位置
        locationOption.setInterval(2000);//定位间隔
        locationOption.setHttpTimeOut(30000);//网络请求超时时间
        locationClient.setLocationOption(locationOption);
    }

    /**
     * Forwards the fix to lHandler with what 1, or -1 when it is null, and closes the progress
     * dialog in either case.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            lHandler.obtainMessage(1, aMapLocation).sendToTarget();
        } else {
            lHandler.obtainMessage(-1, null).sendToTarget();
        }
        DialogUtils.disProgress("");
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * onDestroy removes any pending ones; case -1 only logs.
     */
    Handler lHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AMapLocation aMapLocation = (AMapLocation)msg.obj;
            switch(msg.what) {
                case -1: Log.e("DATA", "AMapLocation=>fail");break;
                case 1: saveLocationInfo(aMapLocation); break;
            }
        }
    };

    /**
     * Builds a record from the fix, stamped with the current time in seconds. beCn is "Y" only
     * when latitude and longitude are both positive and isAMapDataAvailable accepts them. Every
     * stored row is deleted before saving, so this becomes the only location, and then openWxRp
     * retries the claim.
     */
    private void saveLocationInfo(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            LocationData locationData = new LocationData();
            locationData.setCty(aMapLocation.getCountry());
            locationData.setCity(aMapLocation.getCity());
            locationData.setProv(aMapLocation.getProvince());
            locationData.setLng(aMapLocation.getLongitude());
            locationData.setLat(aMapLocation.getLatitude());
            locationData.setStreet(aMapLocation.getStreet());
            locationData.setLts(DateUtil.getSysTimeSecond());
            locationData.setBeCn("N");
            if (locationData.getLat() > 0 && locationData.getLng() > 0) {
                if (CoordinateConverter.isAMapDataAvailable(locationData.getLat(), locationData.getLng())) {
                    locationData.setBeCn("Y");
                }
            }
            LocationDataDao.delAllData(mApp.db);
            LocationDataDao.save(mApp.db, locationData);
            openWxRp();
        }
    }

    private class WxAuthFragmentActionListener implements WxAuthFragment.IOnClickActionListener {
        @Override
        public void onClick(String action, String value) {
            // GETRED from the auth sheet retries the claim after the user finishes authorising.
            if ("GETRED".equals(action)) openWxRp();
        }
    }

    private class WxRedInfoFragmentActionListener implements WxRedpFragment.IOnClickActionListener {
        @Override
        public void onClick(String action, String value) {
            // DETAIL from the reward sheet opens the packet detail page for rpId, which openWxRp
            // has set.
            if ("DETAIL".equals(action)) toRedpDetail();
        }
    }

    /**
     * Toggle: playing pauses and shows the start button, the error state restarts playback, and
     * any other state presses the player's own start button.
     */
    private void playVideo() {
        if(videoPlayer.getCurrentState() == StandardVideoPlayer.CURRENT_STATE_PLAYING) {
            videoPlayer.onVideoPause();
            videoPlayer.showStartBtn();
        } else if(videoPlayer.getCurrentState() == StandardVideoPlayer.CURRENT_STATE_ERROR) {
            videoPlayer.startPlayLogic();
            videoPlayer.hideStartBtn();
        } else {
            videoPlayer.getStartButton().callOnClick();
            videoPlayer.hideStartBtn();
        }
    }

    /**
     * Without a fetched record, it builds a minimal one from the chat message: group, head, name,
     * and images and text from its JSON body. With neither, it returns without showing anything.
     */
    private void showshare(TwContentResp twContentResp) {
        GMsg msg = null;
        if (twContentResp == null) {
            if (this.msg == null) return;
            msg = this.msg;
            twContentResp = new TwContentResp();
            twContentResp.setGno(msg.getGno());
            twContentResp.setuHead(msg.getImg());
            twContentResp.setuNm(msg.getNm());
            TripShare tripShare = TripShare.fromJson(msg.getMsg());
            twContentResp.setImgs(tripShare.getImgs());
            twContentResp.setTxt(tripShare.getCon());
        }
        twShareFrament = new TwShareFrament(twContentResp, new ShareActionListener());
        twShareFrament.show(getSupportFragmentManager(),"shareFragment");
    }

    private class ShareActionListener implements TwShareFrament.IOnClickActionListener {
        @Override
        public void onClick(String action, String value) {
            // GETRED from the share sheet starts the same claim as the countdown button.
            if ("GETRED".equals(action)) openWxRp();
        }
    }

    /**
     * Empty text is ignored; otherwise MsgConViewAct opens with the full description.
     */
    private void clickText(String txt) {
        if (!StringUtils.isEmpty(txt)) {
            Intent intent = new Intent(mContext, MsgConViewAct.class);
            intent.putExtra("txt", txt);
            mContext.startActivity(intent);
        }
    }

    /**
     * The owner id comes from the fetched record, otherwise from the message, falling back to its
     * JSON body. It opens FriendInfoAct with fromRcm "Y" and starts a TAP_HEAD_TJ trace when the
     * mid is known.
     */
    private void clickHead() {
        String oid = null;
        String mid = null;
        if (twContentResp != null) {
            oid = twContentResp.getOid();
            mid = twContentResp.getMid();
        } else if (msg != null) {
            if (msg.getOid() != null) oid = msg.getOid();
            else {
                TripShare tripShare = TripShare.fromJson(msg.getMsg());
                oid = tripShare.getOid();
            }
            mid = msg.getMid();
        } else return;
        Intent intent = new Intent(mContext, FriendInfoAct.class);
        intent.putExtra("oid", oid);
        intent.putExtra("fromRcm", "Y");
        mContext.startActivity(intent);
        if (mid != null) {
            Intent intent1 = new Intent(mContext, ClickActionTraceService.class);
            intent1.putExtra("act", "TAP_HEAD_TJ");
            intent1.putExtra("ext", mid);
            mContext.startService(intent1);
        }
    }

    /**
     * Creates a new dialog on each call. The key listener returns false, so back and other keys
     * keep their default handling, and the window background is made transparent.
     */
    public void showMyProgressWithContent(String tag, Context mContext, String msg, boolean isCancel) {
        myProgressDialog = new MyProgressDialog(mContext, msg, true);
        myProgressDialog.setCanceledOnTouchOutside(isCancel);
        myProgressDialog.setCancelable(true);
        myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(!myProgressDialog.isShowing()) myProgressDialog.show();
    }

    /**
     * Reached from the receiver on CANCEL_OPEN_DOOR_TIPS. It allows reopen attempts again and
     * cancels the Bluetooth tip only while the offline tip text is visible.
     */
    public void disMyProgress(String where) {
        isOpening = false;
        if (tv_open_tip.getVisibility() == View.VISIBLE) DOpenUtils.cancelOpenBlueDoorTip();
    }

    /**
     * Releases every GSY player through the manager and then detaches this activity's callback.
     */
    private void releaseVideo() {
        GSYVideoManager.releaseAllVideos();
        videoPlayer.setVideoAllCallBack(null);
    }

    /**
     * Stops the red countdown and the watchdog and unregisters the local receiver.
     */
    private void releaseSomething() {
        if (repCntDownTr != null) {
            repCntDownTr.cancel();
            repCntDownTr = null;
        }
        cancelVideoTimer();
        if (myReceive != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
    }

    /**
     * Resets the name rotation, ending any running animator and returning the index to 0, and
     * starts it when names exist. It then schedules the group new-dot through showGpRedNew and
     * createNewTr.
     */
    private void showUsrNm() {
        if (twContentResp.getuNms() != null && twContentResp.getuNms().size() > 0) {
            tv_usr.setVisibility(View.GONE);
            tv_usr.setText("");
            iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
            currentIdx = 0;
            if (objectAnimatorX != null) {
                objectAnimatorX.end();
                objectAnimatorX = null;
            }
            craeateUsrCntDownTmr();
        } else {
            iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
            tv_usr.setVisibility(View.GONE);
        }
        iv_gp_new.setVisibility(View.GONE);
        showGpRedNew();
        createNewTr();
    }

    private int currentIdx;
    private boolean showUsr = false;
    private ObjectAnimator objectAnimatorX;
    /**
     * One rotation step. It picks a name, slides tv_usr in from its text width to 0 over one
     * second, and three seconds later moves it to width plus 70 at once. It then restores the
     * white icon and schedules the next step, so names keep cycling while the list is non-empty.
     */
    private void updateUsr() {
        if (twContentResp.getuNms() != null && twContentResp.getuNms().size() > 0) {
            // The expression spans -1 to just under size minus 1, and the int cast truncates
            // toward zero. With 3 names it yields 0 or 1.
            currentIdx = (int)(Math.random() * twContentResp.getuNms().size() - 1);
            if (twContentResp.getuNms().size() > currentIdx) {
                tv_usr.setText(StringUtils.decode(twContentResp.getuNms().get(currentIdx)));
                tv_usr.setVisibility(View.VISIBLE);
            }
            iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group));
            Paint f = new Paint();
            // Measures the text width with a Paint at the view's text size and uses it as the
            // slide distance.
            f.setTextSize(tv_usr.getTextSize());
            float textWidth = f.measureText(tv_usr.getText().toString());
            float xRight;
            xRight = 0;
            objectAnimatorX = ObjectAnimator.ofFloat(tv_usr, "translationX", textWidth, xRight);
            objectAnimatorX.setDuration(1000);
            objectAnimatorX.start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float xLeft = 0;
                    float xRight;
                    xRight = xLeft + textWidth + 70;
                    ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(tv_usr, "translationX", xLeft, xRight);
                    objectAnimatorX1.setDuration(0);
                    objectAnimatorX1.start();
                    iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
                    showUsr = false;
                    craeateUsrCntDownTmr();
                }
            }, 3000);
        } else {
            currentIdx = 0;
            if (objectAnimatorX != null) {
                objectAnimatorX.end();
                objectAnimatorX = null;
            }
            showUsr = false;
            tv_usr.setVisibility(View.GONE);
            iv_gp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_d_r_group_w));
        }
    }

    /**
     * showUsr blocks a second pending step. The delay is (int)(1 + 2 * random) seconds, which is 1
     * or 2.
     */
    private void craeateUsrCntDownTmr() {
        if (!showUsr) {
            showUsr = true;
            int rdm = (int) (1 + 2 * Math.random());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUsr();
                }
            }, 1000 * rdm);
        }
    }

    /**
     * Resets newCnt and creates the once-per-second timer only if none exists, with the first tick
     * at once. When newCnt reaches gpNew the dot shows and gpNew becomes 0, which newCnt never
     * equals again. For example, gpNew 5 shows the dot on the fifth tick, about four seconds in.
     */
    private void createNewTr() {
        newCnt = 0;
        if (newTr == null) {
            newTr = new Timer();
            newTr.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newCnt++;
                            if (gpNew == newCnt) {
                                iv_gp_new.setVisibility(View.VISIBLE);
                                gpNew = 0;
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    public void cancelNewTr() {
        if (newTr != null) {
            newTr.cancel();
            newTr = null;
        }
    }

    private void showGpRedNew() {
        // (int)(2 + 8 * random) gives a value from 2 to 9; without a group number the dot stays
        // hidden.
        if (twContentResp.getGno() != null) gpNew = (int)(2 + 8 * Math.random());
        else iv_gp_new.setVisibility(View.GONE);
    }

    /**
     * Resets the seconds count on every call but creates the timer only when none exists, so a
     * second call only restarts the count from 0.
     */
    private void createVideoTr() {
        videoCnt = 0;
        if (videoTr == null) {
            videoTr = new Timer();
            videoTr.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoCnt++;
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    public void cancelVideoTr() {
        if (videoTr != null) {
            videoTr.cancel();
            videoTr = null;
        }
    }

    /**
     * Pauses playback. For ads it stops the counter and reports videoCnt as the seconds watched in
     * this stretch, so 15 ticks sends "15". Both report callbacks ignore the result.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        if (adModel != null) {
            cancelVideoTr();
            LoadChatDataUtils.videoTimeLog(mContext, adModel.getGno(), adModel.getMid(), videoCnt + "", new ActionCallbackListener<EntityData>() {
                @Override
                public void onSuccess(EntityData data) {

                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }
    }

    /**
     * Resumes by pressing the start button, allows one more order page, and restarts the ad
     * counter at 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.getStartButton().callOnClick();
        showMyOrder = false;
        if (adModel != null) createVideoTr();
    }

    /**
     * Stops all four timer kinds, unregisters the receiver through releaseSomething and drops
     * queued location messages; the player itself is released only on the back paths.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelNewTr();
        cancelDownloadTimer();
        releaseSomething();
        cancelVideoTr();
        lHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key performs the same teardown as ll_back and consumes the event; other keys
        // get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ValUtils.isOpeningTw = false;
            cancelDownloadTimer();
            releaseSomething();
            try {
                releaseVideo();
            } catch (Exception e) {}
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS".equals(intent.getAction())) {
                disMyProgress(TAG);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER".equals(intent.getAction())) {
                // Reads the stored login user. When it has an order URL and none has opened since
                // the last resume, it opens that URL with the login token appended.
                LoginUser loginUser = UserProfileDao.getLoginUserInfo(BaseAct.mApp.db);
                if (loginUser.getMyOrderUrl() != null && !showMyOrder) {
                    showMyOrder = true;
                    LinkUtils.toGoodsWeb(mContext, loginUser.getMyOrderUrl() + LoginDao.getToken(BaseAct.mApp.db), null);
                }
            }
        }
    }
}
