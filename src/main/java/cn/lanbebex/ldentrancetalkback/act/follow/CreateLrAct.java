/*
 * Runs the screen that creates a live room. The user enters a name and picks up to three pictures
 * from the camera or the custom album, then taps finish. Each pick is compressed or copied into a
 * temp file listed in psImgUrls. On submit, the first pick is recompressed as a cover and uploaded
 * to OSS, then every existing pick is uploaded, and the create order is posted only after all of
 * those uploads succeed. The order reply goes to a paid-order confirmation or straight to a wallet
 * payment; once the order is finished, the room details are fetched, stored locally and the chat
 * screen opened. Alongside this it loads create-time tips and a help page title, and saves a
 * single location fix to the local database.
 */
package cn.lanbebex.ldentrancetalkback.act.follow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.liveroom.LrGridViewAdapter;
import cn.lanbebex.ldentrancetalkback.act.my.setting.BindPhoneActivity;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.liveroom.CheckLiveOn;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.model.play.PduAreaChildCountry;
import cn.lanbebex.ldentrancetalkback.model.recomment.RecomTopTips;
import cn.lanbebex.ldentrancetalkback.model.recomment.RecomTopTipsRsp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;

/**
 * Serves as its own HttpUtil callback, so every request posted with `this` hands its cancelable
 * handle to getHttp and resets the loading flags in onFail. It is also the click listener for the
 * title bar, tip text and submit button, and the listener that receives the location fix.
 */
public class CreateLrAct extends BaseAct implements HttpUtil.HttpCallBack,View.OnClickListener, AMapLocationListener {
    /**
     * Path appended to http_share_url. Both the background title fetch and the tip click use it,
     * so the shown title and the opened page come from the same address.
     */
    private static final String CreateTOPTipURL = "/room_create.html";
    private TextView tv_title;
    private ImageView iv_left;
    private TextView tv_right;
    private ImageView iv_right;
    private TextView tv_return;
    private TextView tv_photograph;
    private TextView tv_album;
    private AlertDialog myDialog;
    /**
     * Shared request parameters, overwritten by commitToServer and getRoomDetail each time either
     * one posts.
     */
    private RequestParams params;

    /**
     * Order parsed from the create reply. The confirmation dialog's text and its confirm button
     * both read this field, so CreateRoomHandler sets it before the dialog is shown.
     */
    private Payment pay;

    private EditText et_room_describe;
    private EditText et_room_phone;
    /**
     * Mirrors the describe field through MyTextChangedListener, already cut to the length limit,
     * and is sent as the nm parameter. It stays null until the first edit, and the submit check
     * rejects that case.
     */
    private String roomName;
    /**
     * Filled by getHttp for each request that passes this activity as callback; the OSS failure
     * handlers cancel it and set it back to null.
     */
    private Callback.Cancelable canceable;// 取消请求用的
    private LinearLayout ll_bg;
    private MyGridView gv_room;
    private LrGridViewAdapter adapter;
    /**
     * The list object handed to the adapter. resetPicGridView clears and refills this same
     * instance, so the adapter sees the changes without being given a new list.
     */
    private List<String> imgUrl = new ArrayList<>();  //数据源
    /**
     * Paths of the temp files produced by dealWithBmp; the back button deletes each of these
     * files.
     */
    private List<String> psImgUrls = new ArrayList<>(); //选择后的图片地址
    /**
     * Compressed cover that was uploaded first. commitToServer sends its file name as ico, so it
     * must be set before the other uploads start.
     */
    private File firstImg;
    public static final String TAG = "CreateLrAct";
    public static final int CAMERA_WITH_DATA = 3054; // 启动照相的请求代码
    public static final int AlBUM_WITH_DATA_CUSTOM = 3056; //启动相册的请求代码
    public static final int MAX_IMG = 3; //最多只能选择3张图片
    /**
     * dealWithBmp reassigns this for every path it processes, so after a batch it points at the
     * last file handled rather than at the camera output.
     */
    private File mCurrentPhotoFile; // File to capture image to
    private Bitmap pickupBitmap; //剪裁以后的图片位图对象
    private String firstUrl;

    /**
     * Count of successful picture uploads in the current batch. sendDataOSSRunnable resets it to 0
     * and OssSucessHandler increments it on the main thread.
     */
    private int sImg = 0;
    private RelativeLayout rl_create_tip;
    /**
     * Guards the cover upload and both payment requests against running twice. It is set when the
     * wp or fp request is sent and cleared by their handlers, by onFail and by OssErrorHandler.
     */
    private boolean isLoading = false;

    /*********************
     * 设置_创建数据对象
     *********************/
    private String http_url;  //http协议请求路径引用
    /**
     * Sent as the enable parameter. initView starts it at "N" and MyCheckedChangeListener switches
     * it between "Y" and "N".
     */
    private String liveRoomOpen;
    private LinearLayout ll_allow_open;
    /**
     * Configuration from didCheckLiveOn. Its tips2 text, when present, replaces the price text in
     * the paid-order dialog; it is null until that request has answered.
     */
    private CheckLiveOn checkLive;
    private ToggleButton tgl_allow_open;
    private String topTipTitle;
    private TextView tv_top_tip;
    /**
     * Only getTopTipsHanlder writes rsp, and the field below it is not read in this class.
     */
    private RecomTopTipsRsp rsp;
    private RecomTopTips recomTopTips;

    private PduAreaChildCountry area;
    /**
     * Set from the area carried by the ACTION_SEND_PURCHASE_NEW broadcast.
     */
    private String areaId;
    private String create_live;
    /**
     * When true, CreateRoomHandler and getRoomHandler drop their replies; onFail sets it back to
     * false.
     */
    private boolean isStop = false;
    /**
     * Becomes false when onCreate finds no location permission, which makes onResume retry
     * getLocation. Only initLocation's granted branch sets it to true.
     */
    private boolean hasLocationPermission = true;


    /**
     * 创建提示
     */
    @BindView(R.id.tv_tips)
    TextView tv_tips;

    /**
     * Built on first use and reused, so repeated orders show the same dialog instance with
     * refreshed text.
     */
    private AlertDialog createGpAuthorityDialog;

    /**
     * 上传oss第一张封面图
     */
    public Handler ossFirstSuccessHandler = new ossFirstSuccessHandler();
    /**
     * Receives the cover upload result. obj is the uploaded cover file.
     */
    @SuppressLint("HandlerLeak")
    class ossFirstSuccessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The runnable posts here only on a 200 status, always with the file. A null obj is
            // still treated as a failure: the pending request is cancelled and the submit failure
            // dialog is shown.
            if (msg.obj != null) {
                firstImg = (File)msg.obj;
                // firstImg must be stored before uploadImg starts, because commitToServer, reached
                // after the last upload, reads its name.
                uploadImg();
            } else {
                if (canceable != null) {
                    canceable.cancel();
                    canceable = null;
                }
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail));
            }
        }
    }

    /**
     * 上传oss第一张封面图失败
     */
    public Handler ossFirstFailHandler = new ossFirstFailHandler();
    /**
     * Handles a non-200 cover upload or a missing OSS client. The runnable also posts
     * imageCommitFail, so an image failure message appears whichever branch runs here.
     */
    @SuppressLint("HandlerLeak")
    class ossFirstFailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            // When a cancelable request is held, it is cancelled and no submit dialog is shown;
            // the submit dialog appears only when nothing was pending.
            if (canceable != null) {
                canceable.cancel();
                canceable = null;
            } else {
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail));
            }
        }
    }

    /**
     * 上传oss成功 - 其他图片
     */
    public Handler ossSuccessHandler = new OssSucessHandler();
    /**
     * Receives one message per successful picture upload. obj is the whole batch list, and its
     * size is the number of successes needed.
     */
    @SuppressLint("HandlerLeak")
    class OssSucessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            List<String> upImg = (List<String>)msg.obj;
            sImg++;
            if (upImg != null) {
                // Commits once the count matches the batch. Example: for three pictures, the third
                // success message raises sImg to 3 and commitToServer runs. If one put fails, sImg
                // stops at 2 and no commit happens.
                if (sImg == upImg.size()) {
                    commitToServer();
                }
            }
        }
    }

    /**
     * 上传oss失败
     */
    public Handler ossErrorHandler = new OssErrorHandler();
    /**
     * Handles OSS exceptions and failed picture puts. It may receive one message per failed
     * picture, because the picture loop continues after a non-200 status.
     */
    @SuppressLint("HandlerLeak")
    class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Clears isLoading so a later submit can start the cover upload again.
            isLoading = false;
            DialogUtils.disProgress( TAG);
            if (canceable != null) {
                canceable.cancel();
                canceable = null;
            }
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_submit_fail));
        }
    }

    /** The image failure, shown on the main thread for the upload runnables. */
    private final Runnable imageCommitFail = new Runnable() {
        @Override
        public void run() {
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_image_commit_fail));
        }
    };

    private int number = 0;
    private boolean isRunning = true;

    /**
     * 创建直播间请求的结果
     */
    @SuppressLint("HandlerLeak")
    private Handler CreateRoomHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isStop) {
                return;
            }
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        pay = Payment.fromJson(msg.obj.toString());
                        if ("0".equals(pay.getError())) {
                            // Example: an amount of "9.9" opens the confirmation dialog, while "0"
                            // or an empty amount calls didPayByWallet.
                            if (pay != null && !StringUtils.isEmpty(pay.getAmount()) && Double.valueOf(pay.getAmount()) > 0) {
                                DialogUtils.disProgress();
                                showCreateGpAuthorityDialog();
                            } else {
                                didPayByWallet(pay);
                            }
                        } else {
                            DialogUtils.disProgress();
                            if (pay.getError_description() != null && pay.getError_description().length() > 0) {
                                DialogUtils.showMessage(mContext, pay.getError_description());
                            } else {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
                            }
                        }
                        break;
                    // A non-zero what with an object only closes the progress dialog; a null obj
                    // leaves it open.
                    default:
                        DialogUtils.disProgress();
                        break;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler getRoomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isStop) {
                return;
            }
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        SyLR gp = SyLR.fromJson(msg.obj.toString());
                        if (gp != null && "0".equals(gp.getError())) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_create_room_success));
                            //保存数据到 群组列表中
                            gp.setOid(LoginDao.getOpenId(mApp.db));
                            gp.setPushSt("Y");

                            // A group already stored under the same gno is kept as is, so a
                            // repeated reply does not write a duplicate row.
                            if(GpDao.getSyGp(mApp.db, gp.getGno()) ==null){
                                GpDao.saveSyGp(mApp.db, gp);
                            }

                            // Local broadcast carrying the new gno, so other screens registered
                            // for this action can refresh their group lists.
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                            intent.putExtra("gno", gp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            // Records the creation with the new gno as ext; onCreate records the
                            // same action with "000000" when the screen opens.
                            Intent intentB = new Intent(mContext, ClickActionTraceService.class);
                            intentB.putExtra("act", "GPB_CREATE");
                            intentB.putExtra("ext",gp.getGno());
                            mContext.startService(intentB);

                            Intent act = new Intent(mContext, ChatAct.class);
                            act.putExtra("gno", gp.getGno());
                            act.putExtra("new_live","new_live");
                            mContext.startActivity(act);

                            finish();
                        }else if("-1".equals(gp.getError())){
                            DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
                        }  else {
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                        }
                        break;
                }
            }
            // Runs for every reply, including error replies and a null obj, so the progress dialog
            // always closes here.
            DialogUtils.disProgress();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_broadcast_room);
        ButterKnife.bind(this);
        http_url = getString(R.string.http_service_url);
        create_live = "create_live";
        initView();
        showData();
        didCheckLiveOn();

        getDoucmentByUrl();

        initLocation();

        Intent intent = new Intent(mContext, ClickActionTraceService.class);
        intent.putExtra("act", "GPB_CREATE");
        intent.putExtra("ext", "000000");
        mContext.startService(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the permission request in onCreate, the location is retried each time the screen
        // returns. getLocation checks the permission again and returns when it is still missing.
        if (!hasLocationPermission) {
        	getLocation();
        }
    }

    /**
     * Looks up the views, wires the listeners and builds the picture grid adapter. If the
     * logged-in user has no phone number, it blocks the form with a dialog that opens phone
     * binding or closes the screen. It also registers the local receiver that onDestroy
     * unregisters, so it should run once per instance.
     */
    public void initView() {
        ll_bg = findViewById(R.id.ll_bg);
        tv_title = findViewById(R.id.tv_title);
        iv_left = findViewById(R.id.iv_left);
        tv_right = findViewById(R.id.tv_right);
        iv_left.setVisibility(View.VISIBLE);
        super.initView(getString(R.string.lb_create_broadcast_room), tv_title, iv_left, null, this, ll_bg);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_broadcast_finish));
        gv_room = findViewById(R.id.gv_room);
        imgUrl = new ArrayList<>();
        adapter = new LrGridViewAdapter(CreateLrAct.this, imgUrl, ImageUtil.getImageOptionsInstance());
        gv_room.setAdapter(adapter);
        et_room_describe = findViewById(R.id.et_room_describe);
        et_room_phone = findViewById(R.id.et_room_phone);
        ll_allow_open = findViewById(R.id.ll_allow_open);
        tgl_allow_open = findViewById(R.id.tgl_allow_open);
        rl_create_tip = findViewById(R.id.rl_tip);
        // Rooms start as not open until the toggle is switched on.
        liveRoomOpen = "N";
        tv_top_tip = findViewById(R.id.tv_top_tip);
        tv_top_tip.setOnClickListener(this);
        tgl_allow_open.setOnCheckedChangeListener(new MyCheckedChangeListener());
        iv_left.setOnClickListener(this);
        rl_create_tip.setOnClickListener(this);

        tv_right.setOnClickListener(this);

        et_room_describe.addTextChangedListener(new MyTextChangedListener());

        LoginUser loginUser=UserProfileDao.getLoginUserInfo(mApp.db);
        // A non-cancelable prompt: confirming opens BindPhoneActivity and cancelling finishes this
        // screen. The check runs only when a login user row exists.
        if (loginUser!=null&& StringUtils.isEmpty(loginUser.getMp())){
                showNomalDelDialog(mContext, "创建社群，请绑定手机号", new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, BindPhoneActivity.class);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        }

        myReceiver=new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PURCHASE_NEW");
        //创建社群支付成功，确定按钮后续处理
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CREATE_ROOM_PAY");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // through that manager reach it.
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
    }

    AlertDialog nomalDialog;
    /**
     * Shows a two-button confirm dialog with the given message, reusing one dialog instance and
     * making it non-cancelable so the user must pick a button.
     */
    public void showNomalDelDialog(Context mContext, String message, View.OnClickListener sure,
                                   View.OnClickListener cancel){
        if (nomalDialog==null) {
            nomalDialog = new AlertDialog.Builder(mContext).create();
        }

        nomalDialog.setCancelable(false);
        // show() comes before getWindow().setContentView(), because the dialog installs its
        // default layout when first shown and would replace content set earlier.
        nomalDialog.show();
        nomalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        nomalDialog.getWindow().setContentView(R.layout.dialog_confirm);
        TextView title = (TextView) nomalDialog.findViewById(R.id.tv_content);
        title.setText(message);
        TextView textViewLeft = (TextView) nomalDialog.getWindow().findViewById(R.id.tv_cancel);
        TextView textViewRight = (TextView) nomalDialog.getWindow().findViewById(R.id.tv_sure);

        textViewLeft.setOnClickListener(cancel);
        textViewRight.setOnClickListener(sure);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        int i = 0;
        if (id == R.id.iv_left) {
            // finish() does not end this method, so the temp files in psImgUrls are still deleted
            // after it is called.
            finish();
            if (psImgUrls != null && psImgUrls.size() > 0) {
                //return back delete old
                for (i = 0; i < psImgUrls.size(); i++) {
                    File file = new File(psImgUrls.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        } else if (id == R.id.tv_top_tip) {
            Intent webIntent = new Intent(mContext, TourNewsWebActivity.class);
            webIntent.putExtra("url", getString(R.string.http_share_url) + CreateTOPTipURL);
            mContext.startActivity(webIntent);

        } else if (id == R.id.rl_tip) {
            finish();

        } else if (id == R.id.tv_right) { //提交按钮
            // Checks run in order and stop at the first failure: the counted length of the
            // describe text must fall between 16 and 40, the name must be set, at least one
            // picture must be chosen, and a non-empty phone must be numeric.
            if (StringUtils.getWordCharLong(et_room_describe.getText().toString()) < 16) {
                DialogUtils.showMessage(mContext, getString(R.string.msg_live_name_at_least_10));
                return;
            }
            if (StringUtils.getWordCharLong(et_room_describe.getText().toString()) > 40) {
                DialogUtils.showMessage(mContext, getString(R.string.msg_live_name_at_more_40));
                return;
            }
            // roomName stays null until the describe field is first edited, so this also catches a
            // form whose name was never typed.
            if (StringUtils.isEmpty(roomName)) {
                DialogUtils.showMessage(mContext, getString(R.string.lb_pelease_input_room_name));
                return;
            }
            if (psImgUrls == null || psImgUrls.size() == 0) {
                DialogUtils.showMessage(mContext, getString(R.string.lb_create_room_commit_image));
                return;
            }
            if (et_room_phone.getText()!=null&&et_room_phone.length()>0&&!StringUtils.isNumber(et_room_phone.getText().toString())){
                DialogUtils.showMessage(mContext, "请填写数字");
                return;
            }

            // The progress dialog opened here under TAG stays up through the upload, create and
            // payment steps until one of the handlers closes it.
            DialogUtils.showProgressWithContent(TAG, mContext, getString(R.string.lb_is_create), false);
            // Built only to make sure at least one chosen file still exists on disk before
            // uploading.
            List<String> upImg = new ArrayList<>();
            for (String path : psImgUrls) {
                File temp = new File(path);
                if (temp.exists()) {
                    upImg.add(path);
                }
            }
            if (upImg != null && upImg.size() > 0) {
                //上传oss前先生成封面图
                firstUrl = psImgUrls.get(0);
                doCropFirstPhoto(firstUrl);
            }

        }
    }

    /**
     * 获取创建直播间的配置和提示
     */
    private void didCheckLiveOn() {
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/293952");
        HttpUtil.getInstance().HttpPost(params, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    if(msg.obj!=null){
                        checkLive = CheckLiveOn.fromJson(msg.obj.toString());
                        if(checkLive!=null){
                            if("0".equals(checkLive.getError())){
                                if("Y".equals(checkLive.getOpen())){
                                    ll_allow_open.setVisibility(View.VISIBLE);
                                }else{
                                    ll_allow_open.setVisibility(View.GONE);
                                }
                                if(!StringUtils.isEmpty(checkLive.getTips())){
                                	tv_tips.setVisibility(View.VISIBLE);
                                	tv_tips.setText(checkLive.getTips());
                                }
                                //手机号
                                if(!StringUtils.isEmpty(checkLive.getTips3())){
                                    et_room_phone.setHint(checkLive.getTips3());
                                }
                            }else{
                                ll_allow_open.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }, null, this);
    }

    /***************　上传封面图　***************　start　************************************/
    public void showData() {
        //已经选择过数据
        if(psImgUrls.size()<=MAX_IMG){
            // psImgUrls was just created empty, so in onCreate this clear changes nothing.
            psImgUrls.clear();
        }
        resetPicGridView();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter rows from psImgUrls and appends one empty entry while there is room.
     * Example: two chosen paths give [p1, p2, ""]; three give [p1, p2, p3] with no empty entry.
     * When the list holds more than MAX_IMG entries, no paths are copied and only the empty entry
     * shows.
     */
    private void resetPicGridView() {
        if (imgUrl == null) {
            imgUrl = new ArrayList<>();
        }
        imgUrl.clear();
        if (psImgUrls != null && psImgUrls.size() > 0 && psImgUrls.size() <= MAX_IMG) {
            imgUrl.addAll(psImgUrls.subList(0, psImgUrls.size()));
        }
        if (imgUrl.size() < MAX_IMG) {
            imgUrl.add("");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 弹窗删除的图片
     * @param indexA
     */
    public void delPic(int indexA) {
        if (indexA > -1 && indexA < psImgUrls.size()) {
            psImgUrls.remove(indexA);
        }
        resetPicGridView();
    }

    /**
     * 选择拍照或者上传弹窗
     */
    public void showGetPhotoDiaolg() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_photograph);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        tv_photograph = myDialog.getWindow().findViewById(R.id.tv_photograph);
        tv_album = myDialog.getWindow().findViewById(R.id.tv_album);
        tv_return = myDialog.getWindow().findViewById(R.id.tv_return);
        myDialog.setCanceledOnTouchOutside(true);
        tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
        tv_album.setOnClickListener(new AlertDialogOnClickListener());
        tv_return.setOnClickListener(new AlertDialogOnClickListener());
    }

    /**
     * 以下为启用相机、相册 code
     */
    class AlertDialogOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_return) {
                myDialog.dismiss();
            } else if (id == R.id.tv_photograph) {
                doPickPhotoFromCamera();
                myDialog.dismiss();
            } else if (id == R.id.tv_album) {
                doPickPhotoFromAlbum();
                myDialog.dismiss();
            }
        }
    }

    /**
     * 选择相机获取图片
     */
    private void doPickPhotoFromCamera() {
        if(!PermissionUtils.hasCanRecordVideo(mContext)){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.CAMERA},321);
            }else{
                toPermissionSettingDialog(mContext,getString(R.string.lb_canmra_permmision));
            }
            return;
        }
        if(MyAlbumAct.checkReadPermissions(this)==false){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},2);
            }else{
                toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
            }
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                Uri u;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    u = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCurrentPhotoFile);
                } else {
                    u = Uri.fromFile(mCurrentPhotoFile);
                }
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, CAMERA_WITH_DATA);
                return;
            } catch (Exception e) {
                Log.e("DATA", e.getMessage(), e);
                if(MyAlbumAct.checkReadPermissions(this)==false){
                    return;
                }
                DialogUtils.showMessage(mContext, getString(R.string.msg_create_path_fail));
                return;
            }
        }
        // Reached when external storage is not mounted.
        DialogUtils.showMessage(mContext, getString(R.string.msg_not_enough_space));
    }

    /**
     * 选择着相册获取图片
     */
    private void doPickPhotoFromAlbum() {
        if(MyAlbumAct.checkReadPermissions(this)==false){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},2);
            }else{
                toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
            }
            return;
        }
        try {
            Intent intent = new Intent(mContext, MyAlbumAct.class);
            intent.putExtra("ALBUM_MAX_PIC",MAX_IMG-psImgUrls.size());
            startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);
        } catch (Exception e) {
            Log.e("DATA", e.getMessage(), e);
            DialogUtils.showMessage(mContext, getString(R.string.msg_photograph_unload_photo));
        }
    }

    /**
     * 压缩封面图并上传
     **/
    private void doCropFirstPhoto(String path) {
        File temp = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
        final Bitmap firstBmp = BitmapFactory.decodeFile(path);
        BitmapUtil.qualityCompress(firstBmp,temp,30);
        if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
            pickupBitmap.recycle();
        }

        if(mApp.isNetworkConnected()&&!isLoading){
            HttpUtil.getInstance().getExecutorService().execute(new sendFirstImgOssRunnable(temp));
        }else{
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 选择过照片后返回此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final List<String> cameraPaths = new ArrayList<>();
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                try {
                    // mCurrentPhotoFile is the capture target set in doPickPhotoFromCamera; a null
                    // value means no capture path is known.
                    if (mCurrentPhotoFile == null) {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                        return;
                    }
                    if (!StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
                        cameraPaths.add(mCurrentPhotoFile.getAbsolutePath());
                        DialogUtils.showProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), false);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    dealWithBmp(cameraPaths, CAMERA_WITH_DATA);
                                    // Closes the progress dialog after a successful run. When
                                    // dealWithBmp throws, this message is not sent and the catch
                                    // closes it.
                                    imageResizeHandler.obtainMessage(0).sendToTarget();
                                } catch (Exception e) {
                                    Log.e("DATA", "", e);
                                    DialogUtils.disProgress(TAG);
                                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                                }
                            }
                        }, 1500);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    }
                    return;
                } catch (Exception e) {
                    Log.e("DATA", "camera=>" + e.getMessage(), e);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    return;
                }
            case AlBUM_WITH_DATA_CUSTOM:
                try {
                    if(data==null){
                        return;
                    }
                    // The album screen returns the chosen paths under IMG_LIST; an empty or
                    // missing list only shows the no-photo message.
                    List<String> list = data.getStringArrayListExtra("IMG_LIST");
                    if (list != null && list.size() > 0) {
                        DialogUtils.showProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), false);
                        Handler handler = new Handler();
                        final List<String> finalList = list;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    dealWithBmp(finalList, AlBUM_WITH_DATA_CUSTOM);
                                    imageResizeHandler.obtainMessage(0).sendToTarget();
                                } catch (Exception e) {
                                    Log.e("DATA", "", e);
                                    DialogUtils.disProgress(TAG);
                                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                                }
                            }
                        }, 1500);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    }
                    return;
                } catch (Exception e) {
                    Log.e("DATA", "album=>" + e.getMessage(), e);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Closes the TAG progress dialog once dealWithBmp has finished a batch.
     */
    protected Handler imageResizeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * Turns each existing chosen path into a temp file path and appends the results to psImgUrls;
     * missing files are skipped. A file over 102400 bytes (100 KiB) is recompressed at quality 30
     * into a new temp file. A smaller camera photo is used as is, and a smaller album picture is
     * copied to a temp file. Example: a 300 KB album picture becomes a compressed temp file, while
     * a 50 KB one becomes an exact copy.
     */
    public void dealWithBmp(List<String> paths, int flag) throws Exception {
        List<String> cameraPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            mCurrentPhotoFile = new File(path);
            if (mCurrentPhotoFile.exists()) {
                if (mCurrentPhotoFile.length() > 102400L) {
                    File temp = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                    final Bitmap pickupBitmaps = BitmapFactory.decodeFile(path);
                    BitmapUtil.qualityCompress(pickupBitmaps,temp,30);
                    if (CAMERA_WITH_DATA == flag) {
                        cameraPaths.add(temp.getAbsolutePath());

                    } else if (AlBUM_WITH_DATA_CUSTOM == flag) {
                        cameraPaths.add(temp.getAbsolutePath());
                    }
                    if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
                        pickupBitmap.recycle();
                    }
                } else {
                    if (CAMERA_WITH_DATA == flag) {
                        cameraPaths.add(mCurrentPhotoFile.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == flag) {
                        File temp = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        // Album pictures are copied because the back button deletes every file in
                        // psImgUrls; the copy keeps the user's originals out of that deletion.
                        FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), temp.getAbsolutePath());
                        cameraPaths.add(temp.getAbsolutePath());
                    }
                }
            }
        }
        //增加显示图片
        addPicToShow(cameraPaths);
    }

    /**
     * Appends the non-empty paths to psImgUrls without enforcing MAX_IMG here; the album limit is
     * applied by the count passed to the album screen.
     */
    private void addPicToShow(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                if (!StringUtils.isEmpty(path)) {
                    psImgUrls.add(path);
                }
            }
        }
        resetPicGridView();
    }

    /**
     * Uploads only chosen files that still exist, on the HttpUtil executor; the batch list size is
     * what OssSucessHandler counts against.
     */
    private void uploadImg() {
        List<String> upImg = new ArrayList<>();
        for (String path : psImgUrls) {
            File temp = new File(path);
            if (temp.exists()) {
                upImg.add(path);
            }
        }
        HttpUtil.getInstance().getExecutorService().execute(new sendDataOSSRunnable(upImg));
    }
    /***************　上传封面图　***************　end　************************************/
    /***************　创建群组　***************　start　************************************/
    private String getImgPath() {
        StringBuilder builder = new StringBuilder();
        int length = psImgUrls.size();
        for (int i = 0; i < length; i++) {
            File temp = new File(psImgUrls.get(i));
            builder.append(temp.getName());
            if (i < length - 1) {
                builder.append("##");
            }
        }
        return builder.toString();
    }

    /**
     * 提交数据
     */
    public void commitToServer() {
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/god/order/v2/cr");
            params.addBodyParameter("nm", roomName);
            params.addBodyParameter("igs", getImgPath());
            params.addBodyParameter("areaName", "");
            // firstImg is non-null here only because ossFirstSuccessHandler set it before starting
            // the picture uploads that lead to this call.
            params.addBodyParameter("ico", firstImg.getName());
            params.addBodyParameter("enable", liveRoomOpen);
            // suggestPhone is sent only when the user typed something; an empty field omits the
            // parameter.
            if (et_room_phone.getText().toString()!=null&&et_room_phone.getText().length()>0){
                params.addBodyParameter("suggestPhone",et_room_phone.getText().toString());
            }
            HttpUtil.getInstance().HttpPost(params, CreateRoomHandler, null, this);
        } else {
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Asks the user to confirm a paid order. The dialog is built once and refilled; it returns
     * early without a context.
     */
    public void showCreateGpAuthorityDialog() {
        if(mContext==null){
           return;
        }

        if (createGpAuthorityDialog == null) {
            createGpAuthorityDialog = new AlertDialog.Builder(mContext).create();
        }
        createGpAuthorityDialog.show();
        createGpAuthorityDialog.getWindow().setContentView(R.layout.dialog_create_room_confirm);
        createGpAuthorityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The configured tips2 text wins. Otherwise a positive amount is shown in the price text,
        // and anything else gets the not-free text.
        if(checkLive!=null&&checkLive.getTips2()!=null){
            TextView title = createGpAuthorityDialog.findViewById(R.id.tv_content);
            title.setText(checkLive.getTips2());
        }else if (pay != null && !StringUtils.isEmpty(pay.getAmount()) && Double.valueOf(pay.getAmount()) > 0) {
            TextView title = createGpAuthorityDialog.findViewById(R.id.tv_content);
            title.setText(getString(R.string.lb_create_room_free, pay.getAmount()));
        } else {
            TextView title = createGpAuthorityDialog.findViewById(R.id.tv_content);
            title.setText(getString(R.string.lb_create_room_not_free));
        }

        TextView textViewRight = createGpAuthorityDialog.getWindow().findViewById(R.id.tv_sure);
        TextView textViewLeft = createGpAuthorityDialog.getWindow().findViewById(R.id.tv_cancel);
        textViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGpAuthorityDialog.dismiss();
                // Example: an amount of "0.5" is paid from the wallet, while "6" or an empty
                // amount opens the payment channel screen. That screen's success comes back
                // through the ACTION_CREATE_ROOM_PAY broadcast handled by MyReceiver.
                if (pay != null && !StringUtils.isEmpty(pay.getAmount())
                        && Double.valueOf(pay.getAmount()) < 1) {
                    didPayByWallet(pay);
                } else {
                    Intent intent = new Intent(mContext, PaymentChannelAct.class);
                    // Passing the Payment as an extra requires it to be Serializable or
                    // Parcelable.
                    intent.putExtra("payData", pay);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        textViewLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createGpAuthorityDialog.dismiss();
            }
        });
    }

    /**
     * Pays the order from the wallet over the SSL service URL. It needs an order with an oc and no
     * request in flight; otherwise it only closes the progress dialog.
     */
    private void didPayByWallet(Payment pay) {
        if (!isLoading && pay != null && pay.getOc() != null) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/wp");
            params.addBodyParameter("oc", pay.getOc());
            isLoading = true;
            HttpUtil.getInstance().HttpPost(params, new PayHandler(pay), null, this);
        } else {
            DialogUtils.disProgress();
        }
    }

    /**
     * Handles the wallet payment reply. Error "0" moves on to finishing the order, and anything
     * else shows the payment error and closes the progress dialog.
     */
    private class PayHandler extends Handler {
        private Payment pay;

        public PayHandler(Payment pay) {
            this.pay = pay;
        }

        public void handleMessage(Message msg) {
            // isLoading must be cleared before didPayFinish is called, because that method refuses
            // to run while the flag is set.
            isLoading = false;
            if (msg != null) {
                if (msg.what == 0 && msg.obj != null) {
                    EntityData ed = EntityData.fromJson(msg.obj.toString());
                    if ("0".equals(ed.getError())) {
                        didPayFinish(pay);
                    } else {
                        DialogUtils.showMessage(mContext, getResources().getString(R.string.lb_pay_error));
                        DialogUtils.disProgress(TAG);
                    }
                } else {
                    DialogUtils.showMessage(mContext, getResources().getString(R.string.lb_pay_error));
                    DialogUtils.disProgress(TAG);
                }
            } else {
                DialogUtils.showMessage(mContext, getResources().getString(R.string.lb_pay_error));
                DialogUtils.disProgress(TAG);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void didPayFinish(Payment payment) {
        if (!isLoading && payment != null && payment.getOc() != null) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/order/v2/fp");
            params.addBodyParameter("oc", payment.getOc());
            isLoading = true;
            HttpUtil.getInstance().HttpPost(params, new PayFinishHandler(payment), null, this);
        } else {
            DialogUtils.disProgress();
        }
    }

    /**
     * Handles the finish reply. On error "0" with an oc, it fetches the created room; every other
     * case only closes the progress dialog.
     */
    private class PayFinishHandler extends Handler {
        private Payment payment;

        public PayFinishHandler(Payment payment) {
            this.payment = payment;
        }

        public void handleMessage(Message msg) {
            isLoading = false;
            if (msg != null) {
                if (msg.what == 0 && msg.obj != null) {
                    EntityData ed = EntityData.fromJson(msg.obj.toString());
                    if ("0".equals(ed.getError())) {
                        if (payment != null && !StringUtils.isEmpty(payment.getOc())) {
                            getRoomDetail(payment.getOc());
                        } else {
                            DialogUtils.disProgress(TAG);
                        }
                    } else {
                        DialogUtils.disProgress(TAG);
                    }
                } else {
                    DialogUtils.disProgress(TAG);
                }
            } else {
                DialogUtils.disProgress(TAG);
            }
        }
    }

    /**
     * Fetches the created room for an order code, after a wallet payment or after the
     * payment-channel broadcast, and passes the reply to getRoomHandler.
     */
    private void getRoomDetail(String oc) {
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/god/groupLiveRoom/276129");
            params.addBodyParameter("oc", oc);
            HttpUtil.getInstance().HttpPost(params, getRoomHandler, null, this);
        } else {
            DialogUtils.disProgress(TAG);
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        if (params != null && !StringUtils.isEmpty(params.getUri())) {
            if (params.getUri().indexOf("/god/order/v2/cr") > -1) {
                HttpUtil.getInstance().HttpPost(params, handler, null);
            }
        }
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        isLoading = false;
        isStop = false;
    }

    @Override
    public void getHttp(Callback.Cancelable mCancelable) {
        canceable = mCancelable;
    }

    /***************　创建群组　***************　end　************************************/

    /***************　用户输入群组里面的时间监听器　***************　start　************************************/

    /**
     * 切换直播间是否公开
     *
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                liveRoomOpen = "Y";
            } else {
                liveRoomOpen = "N";
            }
        }
    }

    /***************　用户输入群组里面的时间监听器　***************　end　************************************/

    class sendFirstImgOssRunnable implements Runnable {
        File file;

        public sendFirstImgOssRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // The result goes to the main-thread handlers and the dialogs are shown there, so
            // this thread needs no Looper and ends here.
            try {
                PutObjectRequest put = new PutObjectRequest(getString(R.string.oss_bucket_headimg_name), file.getName(), file.getAbsolutePath());
                if(mApp!=null&&mApp.oss!=null){
                    PutObjectResult putResult = mApp.oss.putObject(put);
                    // Only an HTTP 200 status counts as success; any other status or a null result
                    // is handled as a failure.
                    if (putResult != null && 200 == putResult.getStatusCode()) {
                        ossFirstSuccessHandler.obtainMessage(1, file).sendToTarget();
                    } else {
                        ossFirstFailHandler.obtainMessage(1, file).sendToTarget();
                        runOnUiThread(imageCommitFail);
                    }
                }else{
                    ossFirstFailHandler.obtainMessage(1, file).sendToTarget();
                    runOnUiThread(imageCommitFail);
                }
            } catch (ClientException | ServiceException e) {
                ossErrorHandler.obtainMessage(1, file).sendToTarget();
                runOnUiThread(imageCommitFail);
            }
        }
    }

    /**
     * Uploads every picture in the batch to the main bucket, one put per file with the file name
     * as key. Each success or failure is posted separately. The file and put fields are reused for
     * each iteration.
     */
    class sendDataOSSRunnable implements Runnable {
        File file;
        PutObjectRequest put;
        List<String> upImg;

        public sendDataOSSRunnable(List<String> upImg) {
            this.upImg = upImg;
        }

        @Override
        public void run() {
            // Reset on the worker thread before the first put, so each batch counts from zero.
            sImg = 0;
            try {
                // A failed status does not stop the loop, but a thrown ClientException or
                // ServiceException ends it and reports one error for the whole batch.
                for (String path : upImg) {
                    file = new File(path);
                    put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), file.getName(), file.getAbsolutePath());
                    PutObjectResult putResult = mApp.oss.putObject(put);
                    if (putResult != null && 200 == putResult.getStatusCode()) {
                        ossSuccessHandler.obtainMessage(1, upImg).sendToTarget();
                    } else {
                        ossErrorHandler.obtainMessage(1, upImg).sendToTarget();
                        runOnUiThread(imageCommitFail);
                    }
                    file = null;
                }
            } catch (ClientException | ServiceException e) {
                ossErrorHandler.obtainMessage(1, upImg).sendToTarget();
                runOnUiThread(imageCommitFail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myReceiver!=null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }

        if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
    }

    /**
     * 监听输入框，限制长度为 40
     */
    private class MyTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit overwrites roomName, so the submit check always sees the latest text.
            roomName = s.toString();
            if (StringUtils.getWordCharLong(roomName) > 40) {
                roomName = StringUtils.cutUtf8StringByByte(roomName, 40);
                // setText fires this watcher again with the cut text, and setSelection puts the
                // cursor back at the end.
                et_room_describe.setText(roomName);
                et_room_describe.setSelection(roomName.length());
                DialogUtils.showMessage(mContext, getString(R.string.lb_broadcast_room_name_more));
            }
        }
    }

    MyReceiver myReceiver;
    /**
     * Receives the area chosen elsewhere and the payment-success signal. The latter carries the
     * order code used to fetch the created room.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PURCHASE_NEW".equals(action)) {
                area = (PduAreaChildCountry) intent.getSerializableExtra("area");
                areaId = area.getAid();
            }else if("cn.lanbebex.ldentrancetalkback.action.ACTION_CREATE_ROOM_PAY".equals(action)){
                //创建社群支付成功，确定按钮后续处理
                String oc = intent.getStringExtra("oc");
                // An empty oc is ignored, so no room fetch starts without an order code.
                if (!StringUtils.isEmpty(oc)) {
                    getRoomDetail(oc);
                }
            }
        }
    }


    /**
     * Starts the help page title fetch on a new thread, and only when a network is connected.
     */
    public void getDoucmentByUrl() {
        if (mApp.isNetworkConnected()) {
            new Thread(runnable).start();
        }
    }

    /**
     * Fetches the help page with jsoup off the main thread and stores its title in topTipTitle
     * before signalling JsoupHandler. An IOException leaves document null, so no message is sent
     * and the tip view keeps its layout state.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Connection mConnect = Jsoup.connect(getString(R.string.http_share_url) + CreateTOPTipURL);
            // Sends a desktop browser User-Agent header with the page request.
            mConnect.header("User-Agent","Mozilla/5.0 (X11; Linux x86_64; rv:32.0) Gecko/    20100101 Firefox/32.0");
            Document document = null;
            try {
                document = mConnect.get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (document != null) {
                topTipTitle = document.title();
                jsoupHandler.sendEmptyMessage(0);
            }
        }
    };

    JsoupHandler jsoupHandler = new JsoupHandler();

    /**
     * Runs on the main thread and shows the fetched title only when it is longer than two
     * characters; otherwise it hides the tip view.
     */
    private class JsoupHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (topTipTitle != null && topTipTitle.length() > 2) {
                tv_top_tip.setVisibility(View.VISIBLE);
                tv_top_tip.setText(topTipTitle);
            } else {
                tv_top_tip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the recommended top tips; the reply goes to getTopTipsHanlder.
     */
    private void getTopTips() {
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/263167");
        HttpUtil.getInstance().HttpPost(params, getTopTipsHanlder, null, this);
    }

    @SuppressLint("HandlerLeak")
    private Handler getTopTipsHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj != null) {
                rsp = RecomTopTipsRsp.fromJson((String) msg.obj);
                if (rsp != null && "0".equals(rsp.getError())) {
                    if (rsp.getDatas() != null && rsp.getDatas().size() > 0) {
                        tv_top_tip.setVisibility(View.VISIBLE);
                        List<RecomTopTips> tips = rsp.getDatas();
                        Collections.shuffle(tips);
                        RecomTopTips t = tips.get(0);
                        tv_top_tip.setText(t.getTxt());
                    } else {
                        tv_top_tip.setVisibility(View.GONE);
                    }
                } else {
                    tv_top_tip.setVisibility(View.GONE);
                }
            } else {
                tv_top_tip.setVisibility(View.GONE);
            }
        }
    };

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Without location permission it marks the flag and requests the permission on Android 6 and
     * later (code 128). On older versions it shows a prompt whose confirm opens the app settings
     * and whose cancel closes the screen. With permission it starts locating at once.
     */
    private void initLocation(){
        if(!LocatedFromAmapService.checkLocationPermission(this)){
            hasLocationPermission = false;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},128);
            }else{
                showNomalDelDialog(mContext,getString(R.string.lb_permission_location), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent();
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On Gingerbread and later, the app details settings page opens for this
                        // package; the Froyo branch uses the older settings activity and extra.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                            intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent1.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                            startActivity(intent1);
                        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
                            intent1.setAction(Intent.ACTION_VIEW);
                            intent1.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                            intent1.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                            startActivity(intent1);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

            }
        }else{
            hasLocationPermission = true;
            getLocation();
        }
    }
    /**
     * Rechecks the permission and returns without it. The client is built once from the
     * application context.
     */
    private void getLocation() {
		converter=new CoordinateConverter(this);
    	if(!LocatedFromAmapService.checkLocationPermission(this)){
    		return;
    	}
        if(null == locationClient){
            locationClient = new AMapLocationClient(this.getApplicationContext());
        }

        // The option is created after the client, because initLocationOption applies it through
        // locationClient.setLocationOption.
        if(null== locationOption){
            locationOption=new AMapLocationClientOption();
            initLocationOption();
        }
        locationClient.setLocationListener(this);
        if(null!=locationClient){
        	locationClient.startLocation();
        }
    }

    /**
     * Requests one high-accuracy fix with an address, active Wi-Fi scanning and a 30000 ms network
     * timeout, rejecting mock locations.
     */
    private void initLocationOption(){
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        locationOption.setHttpTimeOut(30000);
        locationClient.setLocationOption(locationOption);
    }

    CoordinateConverter converter;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(null != aMapLocation){
            mHandler.obtainMessage(1,aMapLocation).sendToTarget();
        }else{
            mHandler.obtainMessage(-1,null).sendToTarget();
        }
    }

    /**
     * A what of 1 saves the location, -1 only logs a failure, and other values are ignored.
     */
    Handler mHandler= new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			AMapLocation loc = null;
			loc = (AMapLocation)msg.obj;
			switch (msg.what) {
				case -1:
					Log.e("DATA", "AMapLocation=>fail");
					break;
				case 1:
					saveLocationInfo(loc);
					break;
				default:
					break;
			}
		}

	};

    /**
     * Copies country, province, city, street and coordinates with the current time in seconds and
     * saves one LocationData row. It is flagged "Y" only when both coordinates are positive and
     * AMap reports data for them. Example: lat 31.2 with lng 121.5 passes the sign check and then
     * asks AMap; a negative longitude keeps "N".
     */
    private void saveLocationInfo(AMapLocation aMapLocation){
		if(aMapLocation!=null){
			LocationData curLooc = new LocationData();
			curLooc.setCty(aMapLocation.getCountry());
			curLooc.setCity(aMapLocation.getCity());
			curLooc.setProv(aMapLocation.getProvince());
			curLooc.setLng(aMapLocation.getLongitude());
			curLooc.setLat(aMapLocation.getLatitude());
			curLooc.setStreet(aMapLocation.getStreet());
			curLooc.setLts(DateUtil.getSysTimeSecond());
			curLooc.setBeCn("N");
			if(curLooc.getLat()>0&&curLooc.getLng()>0){
				//计算坐标是否在国内
				if(CoordinateConverter.isAMapDataAvailable(curLooc.getLat(), curLooc.getLng())){
					curLooc.setBeCn("Y");
				}
			}
			LocationDataDao.save(mApp.db,curLooc);
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length>0){
            if(requestCode==321){//camera permission.
                if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    toPermissionSettingDialog(mContext,getString(R.string.lb_canmra_permmision));
                }
            }else if(requestCode==2){//sdcard permission.
                if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
                }
            }else if(requestCode==128){//定位权限
                if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    showNomalDelDialog(mContext,getString(R.string.lb_permission_location), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	 Intent intent1 = new Intent();
                             intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                                 intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                 intent1.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                 startActivity(intent1);
                             } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
                                 intent1.setAction(Intent.ACTION_VIEW);
                                 intent1.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                                 intent1.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                                 startActivity(intent1);
                             }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }

        }
    }
    
}
