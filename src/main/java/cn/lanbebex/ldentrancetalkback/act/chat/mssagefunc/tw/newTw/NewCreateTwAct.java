/*
 * Implements a compose screen where a user builds a post from either up to nine images or one
 * video, with optional text, an external link, a map location and red-packet amount and count
 * fields. Every input is written into the TripShare draft `ts`, and images and the video cover
 * share the `imgUrl` list with the grid adapter. Submission rules come from a SendOptionsModel
 * loaded from the server at start, and `commitTw` refuses to go on until it has arrived. On submit
 * the draft either opens a preview screen or becomes a GMsg handed to TwCommitService. The outcome
 * returns as local broadcasts, which may lead to a payment screen whose result finally closes the
 * screen.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.location.LocationSearchAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress.CompressListener;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress.Compressor;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress.InitListener;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.model.GetNewsModel;
import cn.lanbebex.ldentrancetalkback.model.RedpackTmpResp;
import cn.lanbebex.ldentrancetalkback.model.SendOptionsModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.TwCommitService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.amap.api.services.core.PoiItem;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewCreateTwAct extends BaseAct implements View.OnClickListener {


    /**
     * Serves as the log tag and is also passed as the `from` argument to the progress-dialog
     * helpers, which do not read it.
     */
    public static final String TAG = "NewCreateTwAct";


    /* 群组 */
    private SyLR gp;

    /**
     * Taken from the intent extra "fromTp". A value of "V" limits the picker to video, and any
     * other non-null value limits it to photos. It is also copied onto the adapter.
     */
    private String fromTp;

    /* 接口数据 */
    private GMsg uploadGMsg;
    /**
     * The draft being built; text, media paths, video, location, link and red-packet values are
     * all set on it, and it is sent as an extra to the preview screens.
     */
    private TripShare ts;
    /**
     * Server limits for red packets and video length, loaded by `loadMinRedpAmt`. It stays null
     * until that call succeeds, and while it is null `commitTw` refuses to go on and
     * `changeCommitBtn` keeps both buttons in the inactive style.
     */
    private SendOptionsModel sendOptionsModel;
    /**
     * Result of `saveRedpackTmp`. When non-null, `dealData` and `commitAction` mark the draft as
     * type "red" and store its id as the extension. `dealUpload` clears it at the start of every
     * upload so that an id from an earlier attempt is not reused.
     */
    private RedpackTmpResp redpackTmpResp;

    /* 页面控件 */
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Grid of picked images or the single video cover, backed by `adapter` over `imgUrl`.
     */
    @BindView(R.id.gv_photo)
    MyGridView gv_photo;
    @BindView(R.id.tv_pic_tip)
    TextView tv_pic_tip;
    @BindView(R.id.tv_video_tip)
    TextView tv_video_tip;
    /**
     * Its text is mirrored into `ts` on every edit by `InputTextWatcher`.
     */
    @BindView(R.id.et_coment)
    EditText et_coment;

    /**
     * Red-packet section, hidden only when `fromWhere` is "S".
     */
    @BindView(R.id.ll_red)
    LinearLayout ll_red;

    @BindView(R.id.ll_location)
    LinearLayout ll_location;

    /**
     * Submit button; it calls `commitTw` with `isPreview` false.
     */
    @BindView(R.id.tv_summit)
    TextView tv_summit;
    @BindView(R.id.fl_adr)
    FrameLayout fl_adr;
    @BindView(R.id.tv_adr)
    TextView tv_adr;
    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;

    /**
     * Preview button; it calls `commitTw` with `isPreview` true, so it runs the same validation as
     * a real submit.
     */
    @BindView(R.id.tv_look)
    TextView tv_look;

    @BindView(R.id.iv_red_tip)
    ImageView iv_red_tip;

    @BindView(R.id.tv_loc_title)
    TextView tv_loc_title;
    @BindView(R.id.tv_loc_desc)
    TextView tv_loc_desc;

    @BindView(R.id.tv_redp_tip)
    TextView tv_redp_tip;

    //链接
    @BindView(R.id.ll_link)
    LinearLayout ll_link;

    /**
     * Its text is stored as the draft's ad tips. It stays disabled and is emptied while
     * `et_link_content` is empty (see `linkWatchaer`).
     */
    @BindView(R.id.et_link_title)
    EditText et_link_title;
    /**
     * Its text is stored as the draft's ad URL and checked remotely through `enableUrl` before
     * upload.
     */
    @BindView(R.id.et_link_content)
    EditText et_link_content;

    /* 红包 */
    @BindView(R.id.et_amount_id)
    EditText et_amount_id;
    @BindView(R.id.et_rps_count_id)
    EditText et_rps_count_id;
    @BindView(R.id.et_rps_note_id)
    EditText et_rps_note_id;
    /**
     * Shows the average amount per packet, computed by `calAmtAver`.
     */
    @BindView(R.id.tv_redp_a)
    TextView tv_redp_a;

    /**
     * Shares `imgUrl` with this activity. Its `isVideo` flag tells whether the single grid item is
     * a video cover rather than a photo.
     */
    private NewImgGridAdapter adapter;

    /**
     * Null means the personal flow, where a red packet is mandatory and personal payment codes are
     * used. "C" makes the red packet optional but checked. "S" hides the red-packet section. Any
     * non-null value hides the red tip and uses the group payment request code.
     */
    private String fromWhere;

    /**
     * When null, closing the success dialog after a personal payment also opens MyTwAct.
     */
    private String formTw;

    /* 限制输入 */
    public static final int MAX_IMG = 9;
    /**
     * The submit button calls `commitTw` only while this is false. `finishCommit` and the
     * empty-media check reset it.
     */
    private boolean isPublishing = false;

    /**
     * Holds the dialog from the most recent `showMyProgressWithContent` call. The compression
     * progress callback writes percentages into its text view.
     */
    private MyProgressDialog myProgressDialog;

    /**
     * Set by the button that was tapped just before `commitTw`. It chooses between opening a
     * preview and uploading.
     */
    public boolean isPreview = false;

    /**
     * Request code for the location search screen; its result is handled in `onActivityResult`.
     */
    private static final int EDIT_LOCATION_ACT = 1027;

    /* 保存的图片地址 */
    private List<String> imgUrl = new ArrayList<String>();

    /**
     * Registered in `initView` and unregistered in `onDestroy`.
     */
    private MyReceiver myReceiver;

    /**
     * Receives the outcome of the background commit as local broadcasts. The actions are: a
     * payment order to settle, a send failure, or a success for flows that need no payment.
     */
    protected class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The service asks for payment; the Payment in extra "data" is passed to
            // `finishCommit`, which opens the payment channel screen.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER".equals(intent.getAction())) {
                Payment data = (Payment) intent.getSerializableExtra("data");

                finishCommit(data);

            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL".equals(intent.getAction())) {

                // Closes the progress dialog first, so the error message is not hidden behind it.
                // It then shows the service's message, or a default one when the extra is missing.
                disMyProgress(TAG);

                String msg = (String) intent.getSerializableExtra("msg");

                if (msg != null) {

                    DialogUtils.showMessage(mContext, msg);

                } else {
                    DialogUtils.showMessage(mContext, "发送失败");
                }


            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_NEW_SUCCESS".equals(intent.getAction())) {

                // Waits 1500 ms on this thread's Handler, then broadcasts the chat refresh and
                // group update actions, dismisses the progress dialog and closes the screen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        Intent broadCastIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCastIntent);

                        Intent broadCastIntent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCastIntent1);

                        Intent broadCastIntent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCastIntent2);

                        disMyProgress(TAG);

                        finish();
                    }
                }, 1500);
            }

        }
    }

    /**
     * Binding must happen before `initView`, which uses the bound views. `ts` must exist before
     * `initView` attaches watchers that write into it. `loadMinRedpAmt` runs last because its
     * callback fills views and triggers their watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_tw);
        ButterKnife.bind(this, this);

        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // A fresh draft is created each time, so nothing from an earlier session is carried over.
        ts = new TripShare();

        gp = (SyLR) getIntent().getSerializableExtra("gp");

        fromTp = getIntent().getStringExtra("fromTp");

        fromWhere = getIntent().getStringExtra("fromWhere");

        formTw = getIntent().getStringExtra("formTw");

        initView();

        // Loads the compressor binary now, so it is ready if a large video is picked later.
        initCompressor();

        // Fetches the send options; until they arrive, submitting shows a retry dialog.
        loadMinRedpAmt();

    }

    /**
     * Sets up the title bar, the image grid and the visibility that depends on `fromWhere`. It
     * also attaches the text watchers and click listeners and registers the broadcast receiver for
     * commit results.
     */
    private void initView() {
        super.initView("发布内容", tv_title, iv_left, null, this, null);

        iv_right.setImageResource(R.drawable.icon_d_tw_help);
        // The help icon is hidden but keeps its click listener, which opens the rule page.
        iv_right.setVisibility(View.INVISIBLE);

        tv_pic_tip.setText(getString(R.string.lb_d_tw_pic_tip));

        // Gives the grid a fixed width of 267 dp with 15 dp side margins and a 12 dp top margin,
        // converted to pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(StringUtils.dp2px(mContext, 267), LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(StringUtils.dp2px(mContext, 15), StringUtils.dp2px(mContext, 12), StringUtils.dp2px(mContext, 15), 0);
        gv_photo.setLayoutParams(param);

        adapter = new NewImgGridAdapter(this, imgUrl, ImageUtil.getImageOptionsInstance());
        if (adapter != null) {
            adapter.fromTp = fromTp;
        }

        gv_photo.setAdapter(adapter);

        resetPicGridView();

        // Any non-null `fromWhere` hides the red tip and the location description. Only "S" also
        // hides the whole red-packet section.
        if (fromWhere != null) {

            if ("S".equals(fromWhere)) {
                ll_red.setVisibility(View.GONE);
            }

            iv_red_tip.setVisibility(View.GONE);

            tv_loc_title.setText("设置一个导航定位");
            tv_loc_desc.setVisibility(View.GONE);
        }

        // Calling setOnClickListener below makes the view clickable again, so taps still reach
        // `onClick`.
        tv_summit.setClickable(false);

        et_coment.addTextChangedListener(new InputTextWatcher());
        et_amount_id.addTextChangedListener(amtWatcher);
        et_rps_count_id.addTextChangedListener(countWatcher);
        et_link_content.addTextChangedListener(linkWatchaer);
        // Stays disabled until link content is typed; see `linkWatchaer`.
        et_link_title.setEnabled(false);

        fl_adr.setOnClickListener(this);
        tv_summit.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_left.setOnClickListener(this);

        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // through it within this app reach it.
        myReceiver = new MyReceiver();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER");
        myIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TW_NEW_SUCCESS");
        myIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");

        //注册广播
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, myIntentFilter);

    }


    /**
     * Dispatches clicks on the back icon, the submit and preview buttons, the help icon, the
     * location row and the location clear icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:

                // Asks for confirmation only when the draft has text or at least one path. A
                // picked video counts, because its cover is stored in the paths.
                if (ts != null && (!StringUtils.isEmpty(ts.getCon()) || (ts.getPaths() != null && ts.getPaths().size() > 0))) {
                    DialogUtils.showConfirmDialog(mContext, "确定取消已编辑的内容吗？", false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.myDialog.dismiss();
                            NewCreateTwAct.this.finish();
                        }
                    }, null);

                } else {
                    finish();
                }

                break;
            case R.id.tv_summit:

                // Prevents starting another commit while a publish is flagged as running.
                if (!isPublishing) {
                    isPreview = false;
                    commitTw();
                }


                break;
            case R.id.iv_right:
                Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                intent.putExtra("url", getResources().getString(R.string.suggestRule));
                intent.putExtra("beShare", "N");
                startActivity(intent);
                MobclickAgent.onEvent(mContext, "adrdp_fb_questionmark");
                break;
            case R.id.fl_adr:

                // Opens location search with distances hidden. The chosen PoiItem comes back under
                // EDIT_LOCATION_ACT.
                Intent locationSearch = new Intent(mContext, LocationSearchAct.class);
                locationSearch.putExtra("hideDistance", "Y");
                startActivityForResult(locationSearch, EDIT_LOCATION_ACT);

                break;
            case R.id.iv_cancel:
                // Restores the placeholder and clears the draft location. Lat and lng are reset to
                // 0 and the name to null, so `saveRedpackTmp` then sends no location.
                tv_adr.setText("请选择一个位置");
                iv_cancel.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
                ts.setLocateNm(null);
                ts.setLat(0);
                ts.setLng(0);
                break;

            // Preview goes through the full `commitTw` validation before any preview screen opens.
            case R.id.tv_look:
                isPreview = true;
                commitTw();
                break;

        }

    }

    /**
     * Changes only the background of the submit and preview buttons, not whether they can be
     * tapped. In the personal flow it needs media, both red-packet fields and loaded options. In
     * other flows it needs media and options. For example, images with an empty count field keep
     * the inactive background in the personal flow.
     */
    private void changeCommitBtn() {

        boolean hasMedia = false;

        if ((ts.getPaths() != null && ts.getPaths().size() > 0) || ts.getVideo() != null) {
            hasMedia = true;
        }

        StringUtils.isEmpty(ts.getLocateNm());

        String amount = et_amount_id.getText().toString();
        String pc = et_rps_count_id.getText().toString();
        boolean isallFill = false;

        if (!StringUtils.isEmpty(amount) && !StringUtils.isEmpty(pc)) {
            isallFill = true;
        }

        if (fromWhere == null) {

            if (!hasMedia || !isallFill || sendOptionsModel == null) {
                tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg));
                tv_look.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg));
            } else {
                tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg_a));
                tv_look.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg_a));
            }

        } else {

            if (!hasMedia || sendOptionsModel == null) {
                tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg));
                tv_look.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg));
            } else {
                tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg_a));
                tv_look.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg_a));
            }

        }

    }

    /**
     * Chooses a picker. A video in the grid removes the photo option, and existing images remove
     * the video option. `fromTp` then forces one type: "V" means video only, anything else photos
     * only. When the video option is gone, the photo picker opens directly, even if photo is also
     * null. When only photo is gone, the video picker opens. Otherwise a chooser dialog offers
     * both.
     */
    public void showAlertDialog() {

        String photo = "图片";
        String shortVideo = "视频";
        if (adapter.isVideo) {
            photo = null;
        } else {
            if (imgUrl.size() > 0) {
                shortVideo = null;
            }
        }
        if (fromTp != null) {
            if ("V".equals(fromTp)) {
                photo = null;
            } else {
                shortVideo = null;
            }
        }

        if (shortVideo == null) {
            doPickPhoto();
        } else if (photo == null) {
            doPickVideo();
        } else {
            DialogUtils.showChooseDialog(mContext, photo, shortVideo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.myDialog.dismiss();
                    doPickPhoto();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.myDialog.dismiss();
                    doPickVideo();
                }
            });

        }


    }

    /**
     * Opens the player for the draft's video and passes the draft along. It marks the personal
     * flow as "rcm".
     */
    public void playVideo() {
        Intent intent = new Intent(mContext, IjkplayerAct.class);
        intent.putExtra("url", ts.getVideo());
        if (ts != null) {
            intent.putExtra("ts", ts);
        }
        if (fromWhere == null) {
            intent.putExtra("fromWhere", "rcm");
        }
        mContext.startActivity(intent);
    }

    /**
     * Requests storage and camera permissions, then opens the image picker. At most MAX_IMG minus
     * the images already present can be chosen; for example, 4 already in the grid allows 5 more.
     * Selected paths come back in `onActivityResult` under REQUEST_CODE_CHOOSE. If a permission is
     * refused, a failure message is shown.
     */
    private void doPickPhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            // Makes sure the photo directory exists before the picker might write
                            // into it.
                            StringUtils.createPhotoDir();
                            Matisse.from(NewCreateTwAct.this)
                                    .choose(MimeType.ofImage())
                                    .theme(R.style.Matisse_Dracula)
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(false)
                                    .captureStrategy(
                                            new CaptureStrategy(true, "cn.lanbebex.ldentrancetalkback.fileprovider", "photo"))
                                    .maxSelectable(MAX_IMG - imgUrl.size())
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(1f)
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                                        }
                                    })
                                    .originalEnable(true)
                                    .maxOriginalSize(10)
                                    .autoHideToolbarOnSingleTap(true)
                                    .setOnCheckedListener(new OnCheckedListener() {
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                        }
                                    })

                                    .forResult(REQUEST_CODE_CHOOSE);
                        } else {
                            DialogUtils.showMessage(NewCreateTwAct.this.mContext, "获取失败");
                        }
                    }

                    // Permission errors and completion are not acted on; only `onNext` drives the
                    // flow.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * Same permission step as `doPickPhoto`, but it allows exactly one video and offers no
     * original-size option. The length, size and compression decisions are made in
     * `onActivityResult` under REQUEST_CODE_CHOOSE_VIDEO.
     */
    private void doPickVideo() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {

                            StringUtils.createPhotoDir();
                            Matisse.from(NewCreateTwAct.this)
                                    .choose(MimeType.ofVideo())
                                    .theme(R.style.Matisse_Dracula)
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(false)
                                    .captureStrategy(
                                            new CaptureStrategy(true, "cn.lanbebex.ldentrancetalkback.fileprovider", "photo"))
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(1f)
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                                            if (pathList != null && pathList.size() > 0) {
                                                checkVideo(pathList.get(0));
                                            }
                                        }
                                    })
                                    .originalEnable(false)
                                    .maxOriginalSize(10)
                                    .autoHideToolbarOnSingleTap(true)
                                    .setOnCheckedListener(new OnCheckedListener() {
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                        }
                                    })

                                    .forResult(REQUEST_CODE_CHOOSE_VIDEO);
                        } else {
                            DialogUtils.showMessage(NewCreateTwAct.this.mContext, "获取失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }


    /**
     * Removes the item at index `k` only when it is in range. Whenever the grid held a video, the
     * video state is cleared regardless of `k`, because the cover is the only item in that case.
     * It then refreshes the grid and the button style.
     */
    public void delPic(int k) {
        if (k > -1 && k < imgUrl.size()) {
            imgUrl.remove(k);
        }

        if (adapter.isVideo) {
            adapter.isVideo = false;
            if (ts != null) {
                ts.setVideo(null);
            }
        }
        resetPicGridView();
        changeCommitBtn();
    }

    /**
     * Redraws the grid from `imgUrl`, which the adapter reads directly.
     */
    private void resetPicGridView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds picked images to `imgUrl`, skipping paths whose file does not exist. Files over 600000
     * bytes are decoded and recompressed at quality 40 into a new temp file. For example, an
     * 800000-byte photo is replaced by its compressed copy, while a 500000-byte photo keeps its
     * original path. The list is then handed to the draft and the grid is refreshed.
     */
    public void dealWithBmp(List<String> pathList) throws Exception {

        List<String> compressList = new ArrayList<>();

        for (int j = 0; j < pathList.size(); j++) {
            String img = pathList.get(j);

            File f = new File(img);

            if (f.exists()) {

                //大于600000字节时压缩
                if (f.length() > 600000) {

                    File compressFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                    Bitmap bitmap = BitmapFactory.decodeFile(img);
                    BitmapUtil.qualityCompress(bitmap, compressFile, 40);
                    // Frees the decoded pixels once the compressed copy is written, since large
                    // photos are decoded at full size.
                    bitmap.recycle();
                    compressList.add(compressFile.getAbsolutePath());
                } else {
                    compressList.add(f.getAbsolutePath());
                }

            }

        }

        imgUrl.addAll(compressList);
        ts.setPaths(imgUrl);

        adapter.notifyDataSetChanged();
    }

    /**
     * Validates and submits in a fixed order: network, loaded options, at least one image or a
     * video, link fields filled in pairs, then red-packet rules by `fromWhere`. Any failure shows
     * a message and returns before the draft is changed. After that, link, amount, count and note
     * are written into `ts`, and either a preview opens or `dealUpload` starts.
     */
    public void commitTw() {
        if (!NetUtils.isNetworkConnected(mContext)) {
            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_600));
            return;
        }

        // Without server limits nothing can be validated. The dialog's confirm action retries the
        // load instead of going on.
        if (sendOptionsModel == null) {
            DialogUtils.showConfirmDialog(mContext, "\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5", true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMinRedpAmt();
                }
            }, null);

            return;
        }

        if ((ts.getPaths() == null || ts.getPaths().size() == 0) && ts.getVideo() == null) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_publish_no_empty));
            isPublishing = false;
            return;
        } else {

            String url = et_link_title.getText().toString();
            String redpacketContent = et_link_content.getText().toString();

            // The link title and link content must both be filled or both be empty.
            if (!StringUtils.isEmpty(url) && StringUtils.isEmpty(redpacketContent)) {
                DialogUtils.showMessage(mContext, "请输入外链地址");
                return;
            } else if (!StringUtils.isEmpty(redpacketContent) && StringUtils.isEmpty(url)) {
                DialogUtils.showMessage(mContext, "请输入外链标题");
                return;
            }

            String amount = et_amount_id.getText().toString();
            String pc = et_rps_count_id.getText().toString();
            String rpNote = et_rps_note_id.getText().toString();

            // In the personal flow the red packet is mandatory. The amount must reach the minimum,
            // the count must lie within the min and max, and the average must lie within the
            // per-packet bounds. For example, amount 10 and count 5 give an average of 2.0, which
            // must be between the min and max per packet.
            if (fromWhere == null) {

                if (StringUtils.isEmpty(amount) && StringUtils.isEmpty(pc)) {
                    DialogUtils.showMessage(mContext, "请输入红包总额和红包个数");
                    return;
                }
                if (!StringUtils.isEmpty(pc) && StringUtils.isEmpty(amount)) {
                    DialogUtils.showMessage(mContext, "请输入红包总额");
                    return;
                }
                if (!StringUtils.isEmpty(amount) && StringUtils.isEmpty(pc)) {
                    DialogUtils.showMessage(mContext, "请输入红包个数");
                    return;
                }

                // Integer.parseInt and Double.parseDouble throw NumberFormatException on text that
                // is not a number. Nothing here catches that.
                int pcInt = Integer.parseInt(pc);
                double amountDouble = Double.parseDouble(amount);

                if (amountDouble < sendOptionsModel.getMinAmt()) {
                    DialogUtils.showMessage(mContext, "红包总额不能低于" + sendOptionsModel.getMinAmt() + "元");
                    return;
                }

                if (pcInt < sendOptionsModel.getMinRpCnt()) {
                    DialogUtils.showMessage(mContext, "红包个数不能小于" + sendOptionsModel.getMinRpCnt() + "个");
                    return;
                }

                if (pcInt > sendOptionsModel.getMaxRpCnt()) {
                    DialogUtils.showMessage(mContext, "红包个数不能大于" + sendOptionsModel.getMaxRpCnt() + "个");
                    return;
                }

                double average = amountDouble / pcInt;

                if (average > sendOptionsModel.getMaxPerRpAmt() || average < sendOptionsModel.getMinPerRpAmt()) {
                    DialogUtils.showMessage(mContext, "单个红包不能小于" + sendOptionsModel.getMinPerRpAmt() + "元，不能大于" + sendOptionsModel.getMaxPerRpAmt() + "元");
                    return;
                }

            } else if (fromWhere != null && "C".equals(fromWhere)) {

                if (!StringUtils.isEmpty(amount) && StringUtils.isEmpty(pc)) {
                    DialogUtils.showMessage(mContext, "请输入红包个数");
                    return;
                }

                if (StringUtils.isEmpty(amount) && !StringUtils.isEmpty(pc)) {
                    DialogUtils.showMessage(mContext, "请输入红包总额");
                    return;
                }

                if (!StringUtils.isEmpty(amount) && Float.parseFloat(amount) == 0) {
                    DialogUtils.showMessage(mContext, "请输入大于0的红包总额");
                    return;
                }

                if (!StringUtils.isEmpty(pc) && Float.parseFloat(pc) == 0) {
                    DialogUtils.showMessage(mContext, "请输入大于0的红包个数");
                    return;
                }
                if (!StringUtils.isEmpty(amount) && !StringUtils.isEmpty(pc)) {
                    int pcInt = Integer.parseInt(pc);
                    double amountDouble = Double.parseDouble(amount);
                    double average = amountDouble / pcInt;

                    if (average > sendOptionsModel.getMaxPerRpAmt() || average < sendOptionsModel.getMinPerRpAmt()) {
                        DialogUtils.showMessage(mContext, "单个红包不能小于" + sendOptionsModel.getMinPerRpAmt() + "元，不能大于" + sendOptionsModel.getMaxPerRpAmt() + "元");
                        return;
                    }
                }

            }

            // The link title field's text is stored as ad tips, and the link content field's text
            // as the ad URL.
            ts.setAdTips(url);
            ts.setAdUrl(redpacketContent);

            if (!StringUtils.isEmpty(amount)) {
                // Converts yuan to a cent string with no decimals; for example "12.5" becomes
                // "1250".
                ts.setAmt(String.format("%.0f", Double.valueOf(amount) * 100));
            } else {
                ts.setAmt(null);
            }

            if (!StringUtils.isEmpty(pc)) {

                ts.setPc(pc);

            } else {

                ts.setPc(null);
            }

            if (!StringUtils.isEmpty(rpNote)) {
                ts.setRemark(rpNote);
            } else {
                ts.setRemark("");
            }


            //预览
            if (isPreview) {

                dealData();

                if (ts != null && !StringUtils.isEmpty(ts.getVideo())) {

                    Intent intent = new Intent(mContext, IjkplayerAct.class);

                    intent.putExtra("url", ts.getVideo());
                    if (ts != null) {

                        intent.putExtra("ts", ts);
                    }

                    if (fromWhere == null) {
                        intent.putExtra("fromWhere", "rcm");
                    } else {
                        intent.putExtra("fromWhere", "gp");
                    }

                    mContext.startActivity(intent);

                } else {

                    Intent intent = new Intent(mContext, PicWallAct.class);

                    intent.putExtra("tripShare", ts);

                    if (fromWhere == null) {
                        intent.putExtra("fromWhere", "rcm");
                    } else {
                        intent.putExtra("fromWhere", "gp");
                    }

                    mContext.startActivity(intent);
                }


            } else {

                dealUpload(redpacketContent, amount, pc);
            }

        }


    }

    /**
     * Prepares the draft the same way `commitAction` does: red type and id when a temp red packet
     * exists. It then clears product ids and marquees before building the GMsg.
     */
    private void dealData() {

        if (redpackTmpResp != null) {
            ts.setTp("red");
            ts.setExt(redpackTmpResp.getRpId());
        }

        ts.setProdIds(null);
        ts.setMaquees(null);

        uploadGMsg = GetMsgUtils.createTw(ts, null, gp);
    }

    /**
     * Runs the upload as an asynchronous chain: an optional remote check of the link URL, then for
     * flow "C" with both red-packet fields a temporary red-packet save, then `commitAction`. The
     * callback steps switch back to the UI thread before committing. If the link check or the save
     * fails, the chain stops before any progress dialog is shown.
     */
    private void dealUpload(final String redpacketContent, final String amount, final String pc) {

        redpackTmpResp = null;

        if (!StringUtils.isEmpty(redpacketContent)) {

            enableUrl(redpacketContent, new ActionCallbackListener<GetNewsModel>() {
                @Override
                public void onSuccess(GetNewsModel data) {
                    if (fromWhere != null && "C".equals(fromWhere) && !StringUtils.isEmpty(amount) && !StringUtils.isEmpty(pc)) {


                        saveRedpackTmp(new ActionCallbackListener<RedpackTmpResp>() {
                            @Override
                            public void onSuccess(RedpackTmpResp data) {

                                redpackTmpResp = data;

                                ((Activity) (mContext)).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        commitAction();

                                    }
                                });

                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {

                            }
                        });


                    } else {

                        ((Activity) (mContext)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commitAction();
                            }
                        });

                    }


                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });


        } else {

            if (fromWhere != null && "C".equals(fromWhere) && !StringUtils.isEmpty(amount) && !StringUtils.isEmpty(pc)) {


                saveRedpackTmp(new ActionCallbackListener<RedpackTmpResp>() {
                    @Override
                    public void onSuccess(RedpackTmpResp data) {

                        redpackTmpResp = data;

                        ((Activity) (mContext)).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                commitAction();
                            }
                        });

                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });

            } else {
                // No remote step was needed, so this is still on the UI thread and commits
                // directly.
                commitAction();
            }

        }

    }

    /**
     * Shows a progress dialog whose text depends on whether a video is attached. It tags the draft
     * as a red packet if one was saved, builds the GMsg and starts TwCommitService with it and
     * `fromWhere`. The result comes back through MyReceiver's broadcasts.
     */
    private void commitAction() {

        String proiggressMsg = "正在上传中…";

        if (ts != null && ts.getVideo() != null) {
            proiggressMsg = "正在上传视频中…";
        }

        showMyProgressWithContent(TAG, mContext, proiggressMsg, false);

        if (redpackTmpResp != null) {
            ts.setTp("red");
            ts.setExt(redpackTmpResp.getRpId());
        }

        uploadGMsg = GetMsgUtils.createTw(ts, null, gp);

        Intent intent = new Intent(mContext, TwCommitService.class);
        intent.putExtra("uploadGMsg", uploadGMsg);

        if (fromWhere != null) {
            intent.putExtra("fromWhere", fromWhere);
        }

        startService(intent);

    }

    /**
     * Called when the service reports a payment order. It closes the progress dialog and opens the
     * payment screen with a request code chosen by `fromWhere`, so `onActivityResult` can pick the
     * right follow-up.
     */
    private void finishCommit(Payment data) {

        isPublishing = false;

        disMyProgress(TAG);

        Intent intent = new Intent(mContext, PaymentChannelAct.class);

        intent.putExtra("payData", data);

        if (fromWhere != null) {
            startActivityForResult(intent, PayForGpTwOrder);
        } else {
            startActivityForResult(intent, PayForTwOrder);

        }


    }

    /**
     * Loads the send options. It shows the video tip and, in the personal flow, the red tip, and
     * prefills the amount with the minimum. The count is prefilled as the minimum divided by 0.3
     * and truncated; for example, a minimum of 3 gives a count of 10. With no minimum amount, the
     * minimum count is used instead. Setting the text fires the watchers, which recompute the
     * average and the button style.
     */
    private void loadMinRedpAmt() {

        LoadFuncUtils.loadTwRedpMinAmt(mContext, new ActionCallbackListener<SendOptionsModel>() {
            @Override
            public void onSuccess(SendOptionsModel data) {

                sendOptionsModel = data;

                if (data.getMaxVideoTips() != null) {
                    tv_video_tip.setText(data.getMaxVideoTips());
                }

                if (fromWhere == null) {

                    tv_redp_tip.setVisibility(View.VISIBLE);

                    if (sendOptionsModel.getRedTips() != null) {
                        tv_redp_tip.setText(sendOptionsModel.getRedTips());
                    }

                    if (data.getMinAmt() > 0) {
                        et_amount_id.setText(data.getMinAmt() * 1 + "");
                    }

                    if (data.getMinAmt() > 0) {
                        et_rps_count_id.setText((int) (data.getMinAmt() / 0.3) + "");
                    } else if (data.getMinRpCnt() > 0) {
                        et_rps_count_id.setText(data.getMinRpCnt() + "");
                    }

                    calAmtAver(data.getMinAmt() + "", et_rps_count_id.getText().toString());

                } else {
                    tv_redp_tip.setVisibility(View.GONE);
                }

            }

            // Without limits the form cannot be checked, so confirming the dialog closes the
            // screen.
            @Override
            public void onFailure(String errorEvent, String message) {

                DialogUtils.showConfirmDialog(mContext, "\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.myDialog.dismiss();
                        finish();
                    }
                }, null);

            }
        });
    }


    /**
     * Shown after a personal payment succeeds. Confirming broadcasts a reload of the user's posts
     * and starts ChatGrpService. It opens MyTwAct only when `formTw` was not given, then closes
     * this screen.
     */
    private void showUploadFinishAlert() {
        DialogUtils.showConfirmDialog(mContext, "内容提交成功，请耐心等待平台审核，谢谢！", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.myDialog.dismiss();

                Intent it = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOAD_MYTW");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);

                Intent dealRCM = new Intent(mContext, ChatGrpService.class);
                mContext.startService(dealRCM);

                if (formTw == null) {
                    Intent intentHome = new Intent(mContext, MyTwAct.class);
                    mContext.startActivity(intentHome);
                }

                finish();
            }
        }, null);
    }

    private void showGpUploadFinishAlert() {
        DialogUtils.showConfirmDialog(mContext, "内容提交成功", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.myDialog.dismiss();
                finish();
            }
        }, null);
    }

    /**
     * Checks the link URL remotely and forwards only success to the caller. On failure the
     * caller's callback is never invoked.
     */
    private void enableUrl(String url, ActionCallbackListener<GetNewsModel> callBackListener) {

        LoadFuncUtils.checkUrl(mContext, url, new ActionCallbackListener<GetNewsModel>() {
            @Override
            public void onSuccess(GetNewsModel data) {
                callBackListener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Saves a temporary red packet for the group from the current field values. The location is
     * sent only when a name is set, and the link only when both fields are filled. The amount is
     * parsed as an integer and multiplied by 100; for example "5" becomes "500". On failure a
     * message is shown and the callback is not invoked.
     */
    private void saveRedpackTmp(final ActionCallbackListener<RedpackTmpResp> callBackListener) {

        String amount = et_amount_id.getText().toString();
        String pc = et_rps_count_id.getText().toString();
        String message = et_rps_note_id.getText().toString();

        String locateNm = null;
        String lat = null;
        String lng = null;

        if (!StringUtils.isEmpty(ts.getLocateNm())) {
            locateNm = ts.getLocateNm();
            lat = ts.getLat() + "";
            lng = ts.getLng() + "";
        }

        String hbUrl = null;
        String hbCon = null;

        if (!StringUtils.isEmpty(et_link_title.getText().toString()) && !StringUtils.isEmpty(et_link_content.getText().toString())) {

            hbUrl = et_link_title.getText().toString();
            hbCon = et_link_content.getText().toString();
        }

        LoadChatDataUtils.saveRedpackTmp(mContext, gp.getGno(), Integer.parseInt(amount) * 100 + "", pc, message, locateNm, lat, lng, null, hbUrl, hbCon,
                new ActionCallbackListener<RedpackTmpResp>() {
                    @Override
                    public void onSuccess(RedpackTmpResp data) {
                        callBackListener.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogUtils.showMessage(mContext, "发送失败");
                    }
                });

    }

    /**
     * Reads `videoLength`, which `getVideoTime` sets, so it must run after that call. The limit is
     * the server's maximum seconds, or 60 when the options have not loaded. The comparison is
     * strict: 45 s against 60 passes, while exactly 60 s fails.
     */
    private boolean checkVideo(String videoPath) {

        if (videoLength < (sendOptionsModel != null ? sendOptionsModel.getMaxVideoSec() : 60)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the server's duration limit when the options are known, and a generic message
     * otherwise.
     */
    private void showVideoAlert() {

        if (sendOptionsModel != null) {
            DialogUtils.showConfirmDialog(mContext, "\u4e0a\u4f20\u7684\u89c6\u9891\u4e0d\u80fd\u8d85\u8fc7" + sendOptionsModel.getMaxVideoSec()
                    + "s", true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.myDialog.dismiss();
                }
            }, null);
        } else {
            DialogUtils.showConfirmDialog(mContext, "\u89c6\u9891\u4e0d\u7b26\u5408\u89c4\u683c", true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.myDialog.dismiss();
                }
            }, null);
        }

    }

    /**
     * Grabs the first frame of the video and writes it as a JPEG into a new temp file. It records
     * the frame's width and height on the draft. It then replaces `imgUrl` with just this cover,
     * sets the video flag and stores the video path. A missing file, no frame or any exception
     * returns early and leaves the draft unchanged.
     */
    private void getVideoPic(String videoPath) {

        File file = new File(FileUitl.getTempFilePath(), StringUtils.getPhotoFileName());
        String localTempImgFileName = file.getAbsolutePath();
        Bitmap bitmap = null;

        Bitmap imageBitmap = null;

        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();

            File videoFile = new File(videoPath);

            if (!videoFile.exists()) {
                return;
            }

            media.setDataSource(videoPath);

            // 获取的第一帧图片
            imageBitmap = media.getFrameAtTime(0);
            if (imageBitmap != null) {

                int width = imageBitmap.getWidth();
                int height = imageBitmap.getHeight();

                ts.setW("" + width);
                ts.setH("" + height);

                // Copies the frame before compressing it at quality 100. Both bitmaps are recycled
                // in the finally block.
                bitmap = Bitmap.createBitmap(imageBitmap, 0, 0, width, height, null, false);
                file.createNewFile();
                OutputStream outStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                outStream.flush();
                outStream.close();
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            if (imageBitmap != null) {
                imageBitmap.recycle();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (localTempImgFileName != null) {

            imgUrl.clear();

            imgUrl.add(localTempImgFileName);
            ts.setPaths(imgUrl);
            adapter.isVideo = true;

            ts.setVideo(videoPath);
            resetPicGridView();

        } else {
            ToastUtil.show(mContext, "\u83b7\u53d6\u89c6\u9891\u5c01\u9762\u5931\u8d25");
        }

    }


    /**
     * 计算红包平均值
     *
     * @param amount
     * @param count
     */
    private void calAmtAver(String amount, String count) {

        if (!StringUtils.isEmpty(amount) && !StringUtils.isEmpty(count)) {
            if (Double.parseDouble(amount) > 0 && Double.parseDouble(count) > 0) {
                tv_redp_a.setVisibility(View.VISIBLE);
                String per = StringUtils.division(Integer.parseInt(amount), Integer.parseInt(count), "0.00");
                tv_redp_a.setText("平均每个红包金额为" + per + "元");
            } else {
                tv_redp_a.setVisibility(View.GONE);
            }
        } else {
            tv_redp_a.setVisibility(View.GONE);
        }

    }

    /**
     * Any result other than RESULT_OK is ignored, including a cancelled payment screen, so the
     * screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Processes the picked images, then clears any video state, because photos and video
            // are mutually exclusive. It also hides the video tip.
            case REQUEST_CODE_CHOOSE:

                List<String> pathList = Matisse.obtainPathResult(data);

                if (pathList != null && pathList.size() > 0) {
                    try {
                        dealWithBmp(pathList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ts.setVideo(null);
                adapter.isVideo = false;
                changeCommitBtn();
                tv_video_tip.setVisibility(View.GONE);

                break;
            // A length of 0 means the metadata could not be read. A clip within the limit is used
            // as is when it is under 30 s and at most 10 MB, or at least 30 s and at most 15 MB.
            // Anything else goes to compression. For example, 20 s at 12 MB is compressed, while
            // 40 s at 12 MB is used directly.
            case REQUEST_CODE_CHOOSE_VIDEO: {

                List<String> videoList = Matisse.obtainPathResult(data);

                if (videoList != null && videoList.size() > 0) {

                    getVideoTime(videoList.get(0));

                    if (videoLength > 0) {

                        if (checkVideo(videoList.get(0))) {
                            // 体积较小时直接使用，否则先压缩
                            if (videoLength < 30 && videoSize <= 10) {
                                getVideoPic(videoList.get(0));
                                tv_video_tip.setVisibility(View.GONE);
                            } else if (videoLength >= 30 && videoSize <= 15) {
                                getVideoPic(videoList.get(0));
                                tv_video_tip.setVisibility(View.GONE);
                            } else {
                                startCompress(videoList.get(0));
                            }
                        } else {
                            showVideoAlert();
                            tv_video_tip.setVisibility(View.GONE);
                        }

                        // Runs before an asynchronous compression finishes. `execCommand` calls it
                        // again once the cover is set.
                        changeCommitBtn();

                    } else {

                        DialogUtils.showConfirmDialog(mContext, "获取视频失败", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogUtils.myDialog.dismiss();
                            }
                        }, null);

                        tv_video_tip.setVisibility(View.GONE);
                    }
                }

                break;
            }
            // Builds the address as city name plus POI title, skipping null parts. It stores the
            // coordinates and name on the draft and swaps the arrow for the clear icon.
            case EDIT_LOCATION_ACT:
                PoiItem pi = data.getParcelableExtra("PoiItem");

                if (pi != null) {

                    String adr = "";

                    if (pi.getCityName() != null) {
                        adr = pi.getCityName();
                    }

                    if (pi.getTitle() != null) {
                        adr = adr + pi.getTitle();
                    }
                    tv_adr.setText(adr);
                    ts.setLat(pi.getLatLonPoint().getLatitude());
                    ts.setLng(pi.getLatLonPoint().getLongitude());
                    ts.setLocateNm(adr);

                    iv_cancel.setVisibility(View.VISIBLE);
                    iv_arrow.setVisibility(View.GONE);

                    changeCommitBtn();


                }

                break;
            // Personal payment done: shows the review notice, which closes the screen.
            case PayForTwOrder:

                showUploadFinishAlert();

                break;
            // Group payment done: shows progress, and after 1500 ms broadcasts the chat refresh
            // actions and closes the screen.
            case PayForGpTwOrder:
                showMyProgressWithContent(TAG, mContext, "正在上传中…", false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        Intent broadCastIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCastIntent);

                        Intent broadCastIntent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCastIntent2);

                        disMyProgress(TAG);

                        finish();
                    }
                }, 1500);
                break;


        }
    }


    /**
     * Recomputes the average and button style on each change, but only while the field is
     * non-empty. Clearing the field leaves the last average and style shown.
     */
    private TextWatcher amtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {

                String amount = et_amount_id.getText().toString();
                String pc = et_rps_count_id.getText().toString();

                calAmtAver(amount, pc);

                changeCommitBtn();

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same as `amtWatcher`, triggered by the count field.
     */
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {

                String amount = et_amount_id.getText().toString();
                String pc = et_rps_count_id.getText().toString();

                calAmtAver(amount, pc);

                changeCommitBtn();

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enables the link title while link content exists. When the content is emptied, the title is
     * disabled and cleared as well.
     */
    private TextWatcher linkWatchaer = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String hbUrl = et_link_content.getText().toString();

            if (hbUrl != null && hbUrl.length() > 0) {
                et_link_title.setEnabled(true);
            } else {
                et_link_title.setEnabled(false);
                et_link_title.setText("");
            }
        }
    };

    /**
     * Request codes for the image and video pickers, matched in `onActivityResult`.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;

    public static final int REQUEST_CODE_CHOOSE_VIDEO = 24;

    /**
     * 组交易
     */
    public static final int PayForGpTwOrder = 20006;
    /**
     * 个人交易
     */
    public static final int PayForTwOrder = 20005;


    /**
     * Mirrors the comment text into the draft after every edit.
     */
    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (ts != null) {
                ts.setCon(editable.toString());
            }
        }

    }

// ------------ 短视频 ---------------

    private String videoTime = "";
    /**
     * Width and height of the picked video; `startCompress` uses them to choose a landscape or
     * portrait output.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Rotation in degrees from the video metadata; 90 or 270 forces portrait output.
     */
    private int videoGotation = 0;
    /**
     * Size of the video, rounded to one decimal and compared with the 10 and 15 thresholds in
     * `onActivityResult`.
     */
    private double videoSize;
    /**
     * Duration in seconds. It is 0 after a failed read, and it also drives the percentages in
     * `getProgress`.
     */
    private Double videoLength = 0d;


    /**
     * Reads duration, width, height and rotation from the video metadata. The duration is
     * converted from milliseconds to seconds, so 45000 becomes 45.0. The file size is divided by
     * 1,024,000 and rounded half-up to one decimal; for example 10,752,000 gives 10.5. Any
     * exception, such as a missing metadata field, resets the length to 0.
     */
    public void getVideoTime(String vpath) {


        MediaMetadataRetriever retr = new MediaMetadataRetriever();


        try {

            retr.setDataSource(vpath);

            videoTime = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoWidth = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoGotation = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            videoLength = Double.parseDouble(videoTime) / 1000;

            videoSize = FileUitl.getFileSize(new File(vpath));
            BigDecimal b4 = new BigDecimal(videoSize / (1000 * 1024f));
            videoSize = b4.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();


        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "e=" + e.getMessage());
            videoLength = 0d;
        } finally {
            try {
                // Releases the retriever whether or not the read succeeded; its own errors are
                // only printed.
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Builds a compression command that re-encodes with libx264 and AAC at 44100 Hz stereo and 96k
     * audio, writing to a new temp path. Rotation 90 or 270 gives 720x1280 portrait output.
     * Otherwise the output is 1280x720 landscape when width exceeds height, and portrait when it
     * does not; for example, 1920x1080 at rotation 0 becomes 1280x720. It then shows a progress
     * dialog and runs the command.
     */
    private void startCompress(String videoPath) {

        try {
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtil.show(mContext, "请重新选择视频");
            } else {
                String currentOutputVideoPath = FileUitl.getTempFilePath() + StringUtils.getVideoFileName();

                String cmd = "";

                if (videoGotation == 90 || videoGotation == 270) {
                    Log.i(TAG, "videoGotation=90");
                    cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset veryfast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 720x1280 -aspect 9:16 " + currentOutputVideoPath;
                } else {
                    Log.i(TAG, "videoGotation=0");
                    if (videoWidth > videoHeight) {
                        cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset veryfast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 1280x720 -aspect 16:9 " + currentOutputVideoPath;
                    } else {
                        cmd = "-y -i " + videoPath + " -strict -2 -vcodec libx264 -preset veryfast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 720x1280 -aspect 9:16 " + currentOutputVideoPath;
                    }

                }


                showMyProgressWithContent(TAG, mContext, "正在压缩中...", false);

                execCommand(cmd, currentOutputVideoPath);

            }

        } catch (Exception e) {
            Log.i(TAG, "startCompress=e=" + e.getMessage());
        }

    }

    /**
     * Created in `initCompressor`; `execCommand` needs it.
     */
    private Compressor mCompressor;

    /**
     * Loads the compressor binary. Both success and failure are only logged.
     */
    private void initCompressor() {

        mCompressor = new Compressor(this);
        mCompressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                Log.v(TAG, "load library succeed");
            }

            @Override
            public void onLoadFail(String reason) {
                Log.i(TAG, "load library fail:" + reason);
            }
        });
    }

    /**
     * Deletes any leftover file at the output path, then runs the command. On success, an output
     * over 50 after the same size conversion is rejected with a dialog; otherwise it becomes the
     * draft's video through `getVideoPic`. On failure a toast is shown. Progress messages update
     * the dialog's percentage.
     */
    private void execCommand(String cmd, String currentOutputVideoPath) {

        File file = new File(currentOutputVideoPath);
        if (file.exists()) {
            file.delete();
        }

        Log.i(TAG, "cmd= " + cmd);

        mCompressor.execCommand(cmd, new CompressListener() {
            @Override
            public void onExecSuccess(String message) {

                double length = 0;
                try {
                    length = FileUitl.getFileSize(new File(currentOutputVideoPath));
                } catch (Exception e) {

                }

                // 压缩后文件大小(MB)
                BigDecimal c4 = new BigDecimal(length / (1000 * 1024f));
                double compressedSize = c4.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                disMyProgress(TAG);

                // A compressed result above 50 is rejected, for example 52.3, and the draft is
                // left unchanged.
                if (compressedSize > 50) {

                    DialogUtils.showConfirmDialog(mContext, "\u4f60\u7684\u89c6\u9891\u538b\u7f29\u540e\u8d85\u8fc7\u4e8650M\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20\uff01", true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.myDialog.dismiss();
                        }
                    }, null);

                } else {
                    getVideoPic(currentOutputVideoPath);
                    tv_video_tip.setVisibility(View.GONE);
                    changeCommitBtn();
                }

            }

            @Override
            public void onExecFail(String reason) {
                Log.i(TAG, "fail " + reason);
                disMyProgress(TAG);
                ToastUtil.show(mContext, "\u538b\u7f29\u5931\u8d25");
            }

            @Override
            public void onExecProgress(String message) {
                try {
                    Log.i(TAG, "progress " + message);

                    // A value of 10000 means no timestamp was found in the message, so the text is
                    // cleared. Otherwise the per-mille value is divided by 10 to get a percentage;
                    // for example 250 shows "25%".
                    if (getProgress(message) == 10000) {
                        myProgressDialog.tv_progress_text.setText("");
                    } else {
                        double v = getProgress(message) / 10;
                        Double doubleV = new Double(v);
                        int result = doubleV.intValue();
                        myProgressDialog.tv_progress_text.setText(result + "%");
                    }
                } catch (Exception e) {
                    Log.i(TAG, "e=" + e.getMessage());
                }

            }
        });

    }

    /**
     * Last computed progress, returned again for messages containing "too large".
     */
    double getProgressNum = 0d;

    /**
     * Finds the first "00:MM:SS" timestamp in a progress line, so only times under an hour match.
     * It converts that to seconds as MM*60+SS and returns it as per-mille of `videoLength`; for
     * example "00:00:30" on a 60 s video gives 500. With a zero length, it returns 1000 only when
     * the matched time is also zero. No match yields 10000.
     */
    private double getProgress(String onProgress) {

        if (onProgress.contains("too large")) {
            Log.i(TAG, "too large");
            return getProgressNum;
        }

        String regexDuration = "00:\\d{2}:\\d{2}";
        Pattern pattern = Pattern.compile(regexDuration);
        double progress = 10000;

        Matcher matcher = pattern.matcher(onProgress);
        if (matcher.find()) {
            final String progressStr = matcher.group(0);
            final String[] progressArr = progressStr.split(":");
            final double progressSec = Double.parseDouble(progressArr[1]) * 60 +
                    Double.parseDouble(progressArr[2]);
            if (0 != videoLength) {
                getProgressNum = progressSec / videoLength * 1000;
                return progressSec / videoLength * 1000;
            } else if (progressSec == videoLength) {
                return 1000;
            }
        }

        return progress;
    }

    /**
     * Returns "0 MB" for a missing file, and otherwise the size in units of 1024*1024 bytes
     * followed by "MB".
     */
    private String getFileSize(String vpath) {
        File videoFile = new File(vpath);
        if (!videoFile.exists()) {
            return "0 MB";
        } else {
            float fileSizeMB = videoFile.length() / 1024f / 1024f;
            return fileSizeMB + "MB";
        }
    }


    /**
     * Creates a new non-cancellable dialog on every call and keeps it in `myProgressDialog`, which
     * `disMyProgress` dismisses. The back key is consumed so the user cannot leave mid-upload.
     */
    public void showMyProgressWithContent(String from, Context mContext, String content, boolean isCanCancel) {
        myProgressDialog = new MyProgressDialog(mContext, content, true);
        myProgressDialog.setCanceledOnTouchOutside(isCanCancel);
        myProgressDialog.setCancelable(false);
        // 屏蔽返回键
        myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        myProgressDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        if (!myProgressDialog.isShowing()) {
            myProgressDialog.show();
        }
    }

    /**
     * Dismisses only the dialog held in `myProgressDialog`, if one exists.
     */
    public void disMyProgress(String from) {

        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }


    /**
     * Unregisters the commit receiver so broadcasts no longer reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }

    }
}
