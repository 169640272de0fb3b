/*
 * Lets the user compose a vote with a title, two to five options, at least one image (the grid
 * allows three), an end time, a scope and a mode, then submits it. Camera or album images are
 * shrunk or copied into temp files and listed in psImgUrls, which resetPicGridView mirrors into
 * the grid with an add slot. Pressing the right title text validates the form and uploads the
 * image files still on disk to OSS in the background; once the success count reaches the image
 * count, commitToServer posts the form. The reply opens a payment screen, forwards the vote to a
 * group through sendVoteToGroup when bcType asks for it, or opens MyCallVoteAct. Scope and mode
 * arrive as local broadcasts handled by MyReceive.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.abs.DateSelectCallBack;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;

/**
 * 创建投票
 *
 */
@SuppressLint("HandlerLeak")
public class CreateVoteAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "CreateVoteAct";
    /**
     * Camera target file; dealWithBmp also reassigns it to each source path it processes, so after
     * a batch it points at the last input rather than at the camera output.
     */
    private File mCurrentPhotoFile;					//拍照临时二进制文件
    /**
     * Request code for the camera capture; onActivityResult switches on it, and dealWithBmp uses
     * it to keep a small camera file as is instead of copying it.
     */
    public final static int CAMERA_WITH_DATA = 3054;	//照相标识
    /**
     * Request code for MyAlbumAct, matched in onActivityResult and passed on to dealWithBmp.
     */
    public static final int AlBUM_WITH_DATA_CUSTOM = 3056;//相册标识
    /**
     * Upper bound on attached images; it sizes the album request and decides whether the grid
     * keeps an add slot.
     */
    public final static int MAX_IMG = 3;
    public static final int ONE = 1;
    public static final String S = "S";
    public static final String M = "M";
    public static final String C = "C";
    public static final String F = "F";
    /**
     * Scope sent as "rtype"; showData resets it to F and MyReceive switches it between F and C.
     */
    private String rType = "F";//发布范围
    private LinearLayout ll_vote_publish_sy, ll_vote_type, ll_vote_end_time;
    private TextView tv_nike, tv_vote_only, tv_vote_now_time;
    /**
     * Grid contents: the paths from psImgUrls plus an empty string for the add slot;
     * resetPicGridView clears and refills this list rather than replacing it.
     */
    private List<String> imgUrl = new ArrayList<String>();
    private EditText et_vote_content, et_vote_option1, et_vote_option2, et_vote_option3, et_vote_option4, et_vote_option5;
    private RelativeLayout rl_mine_vote_option3, rl_mine_vote_option4, rl_mine_vote_option5;
    private TextView tv_increate_options;
    private ImageView iv_option_del3, iv_option_del4, iv_option_del5;
    private View view3, view4, view5;
    private TabOnClickListener tabOnClickListener;
    VoteGrideAdapter adapter;
    private MyGridView gv_image;
    public Bitmap pickupBitmap;
    /**
     * Local paths of attached images in the order added; upload, the "igs" name list and the grid
     * are all derived from this list.
     */
    public List<String> psImgUrls = new ArrayList<String>();//上传图片路径
    List<String> cFirstImgs = new ArrayList<String>();
    /**
     * Count of OSS success messages in the current upload round; sendDataOSSRunnable resets it to
     * 0 and OssSucessHandler compares it with the image count.
     */
    private int sImg = 0;
    /**
     * Vote end time as "yyyy-MM-dd HH:mm" text, sent as "ot"; it starts 24 hours ahead and is
     * replaced by dateCallBack.
     */
    private String ot;
    private String http_url;
    private boolean isLoading = false;
    /**
     * Handle of the last HTTP call, stored by getHttp and cancelled by OssErrorHandler.
     */
    Cancelable canceable;
    RequestParams params;
    private boolean isStop = false;
    MyProgressDialog progressDialog;
    //标题栏控件
    private TextView tv_title,
            tv_right;
    private ImageView iv_left,
            iv_right;
    /**
     * Raw extras from the last scope and type broadcasts, parsed by MyReceive.
     */
    private String pubContent, pubType;
    /**
     * Vote title, kept in sync by the title watcher; validation and the "title" parameter both
     * read it.
     */
    private String message;
    /**
     * Id taken from the submit reply and sent with gno when the vote is forwarded to a group.
     */
    private String mid;
    /**
     * "##"-joined option text rebuilt by mTextWatcher on every edit; it stays null until an option
     * field changes, and submit is only reached once option1 holds text.
     */
    private StringBuffer sb;//投票选项
    /**
     * Action name from the launching intent; only the vote-to-person-or-group action makes the
     * submit reply forward the vote to gno.
     */
    private String bcType;//广播类型
    private String gno;//群组号
    private AlertDialog myDialog;//拍照窗口
    private TextView tv_photograph, tv_album, tv_return;
    private EditText edit;
    /**
     * The five option fields in display order; mTextWatcher joins them in this order.
     */
    private ArrayList<EditText> mEditList = new ArrayList<EditText>();
    /**
     * Mode sent as "vt"; S by default, switched between S and M by MyReceive.
     */
    private String Vt = S;
    /**
     * Mode id passed to VoteTypeAct and replaced by the parsed type broadcast; 1 maps to S, any
     * other number to M.
     */
    private int typeId = 1;
    MyReceive myReceiver;
    /**
     * Holds only the most recently started OSS upload task.
     */
    OSSAsyncTask ossTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_publish_vote);
        // Base URL prefixed to both the submit and the group-forward endpoints.
        http_url=getString(R.string.http_service_url);
        // bcType and gno are read here but only used after the submit reply, to decide whether and
        // where to forward the vote.
        bcType = getIntent().getStringExtra("bcType");
        gno = getIntent().getStringExtra("gno");
        initView();
    }

    /**
     * Registers the broadcast receiver, binds views and listeners, seeds the end time, then calls
     * showData for default scope, mode and an empty image grid; onDestroy undoes the registration.
     */
    public void initView() {
        // The receiver listens for the scope and type actions only; it is registered with the
        // local manager, so only in-process broadcasts reach it.
        myReceiver = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_PUBLIDH_TO");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_TYPE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(CreateVoteAct.this).registerReceiver(myReceiver, intentFilter);
        //标题栏控件
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        iv_left = findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_trip_vote_title), tv_title, iv_left, null, CreateVoteAct.this, null);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_mine_vote_public));
        tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
        et_vote_content = findViewById(R.id.et_vote_content);
        rl_mine_vote_option3 = findViewById(R.id.rl_mine_vote_option3);
        rl_mine_vote_option4 = findViewById(R.id.rl_mine_vote_option4);
        rl_mine_vote_option5 = findViewById(R.id.rl_mine_vote_option5);
        ll_vote_publish_sy = findViewById(R.id.ll_vote_publish_sy);
        ll_vote_type = findViewById(R.id.ll_vote_type);
        ll_vote_end_time = findViewById(R.id.ll_vote_end_time);
        tv_vote_now_time = findViewById(R.id.tv_vote_now_time);
        gv_image = findViewById(R.id.gv_image);
        imgUrl = new ArrayList<String>();
        // The adapter is built over imgUrl, so every later change to the grid goes through imgUrl
        // followed by notifyDataSetChanged.
        adapter = new VoteGrideAdapter(CreateVoteAct.this, imgUrl, ImageUtil.getImageOptionsInstance());
        gv_image.setAdapter(adapter);
        tv_increate_options = findViewById(R.id.tv_increate_options);
        iv_option_del3 = findViewById(R.id.iv_option_del3);
        iv_option_del4 = findViewById(R.id.iv_option_del4);
        iv_option_del5 = findViewById(R.id.iv_option_del5);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        et_vote_option1 = findViewById(R.id.et_vote_option1);
        et_vote_option2 = findViewById(R.id.et_vote_option2);
        et_vote_option3 = findViewById(R.id.et_vote_option3);
        et_vote_option4 = findViewById(R.id.et_vote_option4);
        et_vote_option5 = findViewById(R.id.et_vote_option5);
        // The order added here fixes the order of options in the submitted "option" string.
        mEditList.add(et_vote_option1);
        mEditList.add(et_vote_option2);
        mEditList.add(et_vote_option3);
        mEditList.add(et_vote_option4);
        mEditList.add(et_vote_option5);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // 86400000 ms is 24 hours, so the default end time is the same clock time tomorrow, e.g.
        // opened at 09:30 it reads 09:30 of the next day.
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()+86400000L));
        if(!StringUtils.isEmpty(time)){
            tv_vote_now_time.setText(time);
            ot = time;
        }
        // One shared watcher on all five fields; whichever field changes, it rebuilds sb from all
        // of them.
        for (int i = 0; i < mEditList.size(); i++) {
            edit = mEditList.get(i);
            edit.addTextChangedListener(mTextWatcher);
        }
        tv_nike = findViewById(R.id.tv_nike);
        tv_vote_only = findViewById(R.id.tv_vote_only);
        et_vote_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The title lives only in message, so validation and commitToServer see the latest
                // text without reading the view.
                message = editable.toString();
                // Keeps the cursor at the end after each edit.
                et_vote_content.setSelection(editable.toString().length());
            }
        });
        ll_vote_publish_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scope choice comes back as a broadcast to MyReceive, not as an activity
                // result.
                Intent intent = new Intent(mContext, PublicVoteAct.class);
                startActivity(intent);
            }
        });
        ll_vote_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VoteTypeAct.class);
                // typeId is passed as a string so the type screen can start from the current mode.
                intent.putExtra("typeId", typeId + "");
                startActivity(intent);
            }
        });
        tv_increate_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click reveals the first hidden row among 3, 4 and 5; when all are shown it
                // does nothing.
                if (rl_mine_vote_option3.getVisibility() != View.VISIBLE) {
                    rl_mine_vote_option3.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                } else if (rl_mine_vote_option4.getVisibility() != View.VISIBLE) {
                    rl_mine_vote_option4.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.VISIBLE);
                } else if (rl_mine_vote_option5.getVisibility() != View.VISIBLE) {
                    rl_mine_vote_option5.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.VISIBLE);
                }
            }
        });
        tabOnClickListener = new TabOnClickListener();
        // One listener serves all three delete buttons and picks the row by view id.
        iv_option_del3.setOnClickListener(tabOnClickListener);
        iv_option_del4.setOnClickListener(tabOnClickListener);
        iv_option_del5.setOnClickListener(tabOnClickListener);
        ll_vote_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date d = null;
                // A date stored in the row's tag is used as the picker's start; if none is set or
                // it fails to parse, the picker starts at now.
                if (v.getTag() != null && !StringUtils.isEmpty(v.getTag().toString())) {
                    try {
                        Date thisDate = FormatUitl.getDate_YYYY_MM_DD(v.getTag().toString());
                        d = thisDate;
                    } catch (ParseException e) {
                        Log.e("DATA", e.getMessage(), e);
                    }
                }
                if (d == null) {
                    d = new Date();
                }
                // The chosen date returns through dateCallBack, which updates both the label and
                // ot.
                DateUtil.showDateSelectDialog(mContext, true, true, dateCallBack, d);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: title, at least one image, options 1 and 2, each visible
                // extra row, end time; the first failure shows a toast and stops the submit.
                if (StringUtils.isEmpty(message)) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_input_title));
                    return;
                }
                if (psImgUrls.size() == 0) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_image));
                    return;
                }
                if (StringUtils.isEmpty(et_vote_option1.getText().toString())) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_option1));
                    return;
                }
                if (StringUtils.isEmpty(et_vote_option2.getText().toString())) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_option2));
                    return;
                }
                if (rl_mine_vote_option3.getVisibility() == View.VISIBLE && StringUtils.isEmpty(et_vote_option3.getText().toString())) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_option3));
                    return;
                }
                if (rl_mine_vote_option4.getVisibility() == View.VISIBLE && StringUtils.isEmpty(et_vote_option4.getText().toString())) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_option3));
                    return;
                }
                if (rl_mine_vote_option5.getVisibility() == View.VISIBLE && StringUtils.isEmpty(et_vote_option5.getText().toString())) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_option3));
                    return;
                }
                if (StringUtils.isEmpty(ot)) {
                    ToastUtil.show(mContext, getString(R.string.lb_mine_vote_commit_end_time));
                    return;
                }
                //判断要上传到oss的图片是否存在
                List<String> needUploadImgs = new ArrayList<String>();
                for (String imgP : psImgUrls) {
                    File temPic = new File(imgP);
                    if (temPic.exists()) {
                        needUploadImgs.add(imgP);
                    }
                }
                if (needUploadImgs.size() > 0) {
                    // The progress dialog is tagged with TAG and is dismissed by OssErrorHandler
                    // or by the reply handlers.
                    DialogUtils.showProgressWithContent(TAG, mContext, getString(R.string.lb_is_loading), false);
					// uploadImg runs off the main thread and hands the actual uploads to
					// HttpUtil's executor.
					new Thread(new Runnable() {
						@Override
						public void run() {
							uploadImg();
						}
					}).start();
                } else {
                    commitToServer();
                }
            }
        });
        showData();
    }

    /**
     * Resets scope to F with the app name, mode to S, and empties the image list before redrawing
     * the grid.
     */
    public void showData() {
        tv_nike.setText(getString(R.string.app_name));
        rType = F;
        tv_vote_only.setText(getString(R.string.lb_mine_vote_only));
        Vt = S;
        // psImgUrls never exceeds MAX_IMG through the album path, so this clears it in practice;
        // on the first call it is already empty.
        if (psImgUrls.size() <= MAX_IMG) {
            psImgUrls.clear();
        }
        resetPicGridView();
        adapter.notifyDataSetChanged();
    }
    /*********************************上传图片*****************************************/
    /****刷新GridView*****/
    private void resetPicGridView() {
        if (imgUrl == null) {
            imgUrl = new ArrayList<String>();
        }
        imgUrl.clear();
        if (psImgUrls != null && psImgUrls.size() > 0 && psImgUrls.size() <= MAX_IMG) {
            imgUrl.addAll(psImgUrls.subList(0, psImgUrls.size()));
        }
        if (imgUrl.size() < MAX_IMG) {
            imgUrl.add("");//添加按钮显示
        }
        adapter.notifyDataSetChanged();
    }

    /****删除图片*****/
    public void delPic(int index) {
        if (index > -1 && index < psImgUrls.size()) {
            psImgUrls.remove(index);
        }
        resetPicGridView();
    }

    /**
     * Filters psImgUrls to existing files again, since this runs later on a worker thread.
     */
    private void uploadImg() {
        List<String> images = new ArrayList<String>();
        for (String imgS : psImgUrls) {
            File imgFile = new File(imgS);
            if (imgFile.exists()) {
                images.add(imgS);
            }
        }
        HttpUtil.getInstance().getExecutorService().execute(new sendDataOSSRunnable(images));
    }

    /**
     * Builds the camera/album/cancel picker; the dialog is shown before its window content is
     * replaced because AlertDialog installs its own layout when first shown.
     */
    public void showGetPhotoDiaolg() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_photograph);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_photograph = myDialog.getWindow().findViewById(R.id.tv_photograph);
        tv_album = myDialog.getWindow().findViewById(R.id.tv_album);
        tv_return = myDialog.getWindow().findViewById(R.id.tv_return);
        myDialog.setCanceledOnTouchOutside(true);
        tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
        tv_album.setOnClickListener(new AlertDialogOnClickListener());
        tv_return.setOnClickListener(new AlertDialogOnClickListener());
    }

    /**
     * 调用相机拍照
     */
    private void doPickPhotoFromCamera() {
        // Without camera permission it asks for it with request code 321 on Android 6 and later,
        // or points to the settings dialog on older versions, and stops; the user must tap again
        // after granting.
        if (!PermissionUtils.hasCanRecordVideo(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
            }
            return;
        }
        // The temp photo file needs mounted external storage; otherwise a space message is shown.
        final String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                // A fresh temp file per capture, remembered in mCurrentPhotoFile so
                // onActivityResult can find the picture.
                mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCurrentPhotoFile);
                } else {
                    imageUri = Uri.fromFile(mCurrentPhotoFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (Exception e) {
                Log.e("DATA", e.getMessage(), e);
                // If creating the file fails and read permission is missing, it returns silently;
                // otherwise it reports that the path could not be created.
                if (!MyAlbumAct.checkReadPermissions(CreateVoteAct.this)) {
                    return;
                }
                ToastUtil.show(mContext, getString(R.string.msg_create_path_fail));
            }
        } else {
            ToastUtil.show(mContext, getString(R.string.msg_not_enough_space));
        }
    }

    /**
     * 相册
     */
    private void doPickPhotoFromAlbum() {
        // Asks for both storage permissions with request code 2 when reading is not allowed,
        // matching the check in onRequestPermissionsResult.
        if (!MyAlbumAct.checkReadPermissions(CreateVoteAct.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissionNames = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissionNames, 2);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            }
            return;
        }
        try {
            Intent intent = new Intent(mContext, MyAlbumAct.class);
            // Caps the album selection at the remaining slots, e.g. one image already attached
            // allows two more.
            intent.putExtra("ALBUM_MAX_PIC", MAX_IMG - psImgUrls.size());
            startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);

        } catch (Exception e) {
            ToastUtil.show(mContext, getString(R.string.msg_photograph_unload_photo));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the image list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        List<String> tempPicName = new ArrayList<String>();
        switch (requestCode) {

            case CAMERA_WITH_DATA:
                try {
                    // The camera result carries no data of its own; the picture is read from the
                    // file created in doPickPhotoFromCamera.
                    if (mCurrentPhotoFile == null) {
                        ToastUtil.show(mContext, getString(R.string.msg_non_photo));
                        return;
                    }
                    if (!StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
                        tempPicName.add(mCurrentPhotoFile.getAbsolutePath());
                        dealWithBmp(tempPicName, CAMERA_WITH_DATA);
                    } else {
                        ToastUtil.show(mContext, getString(R.string.msg_non_photo));
                    }
                } catch (Exception e) {
                    ToastUtil.show(mContext, getString(R.string.msg_non_photo));
                }
                break;
            case AlBUM_WITH_DATA_CUSTOM:
                if (data == null) {
                    return;
                }
                try {
                    // The album returns its picks as a string list under "IMG_LIST"; an empty or
                    // absent list just shows a toast.
                    List<String> list = data.getStringArrayListExtra("IMG_LIST");
                    if (list != null && list.size() > 0) {
                        dealWithBmp(list, AlBUM_WITH_DATA_CUSTOM);
                    } else {
                        ToastUtil.show(mContext, getString(R.string.msg_non_photo));
                    }
                } catch (Exception e) {
                    ToastUtil.show(mContext, getString(R.string.msg_non_photo));
                }
                break;
        }
    }

    /**
     * 处理拍照回来、相册图片的 拍照的bitmap
     */
    public void dealWithBmp(List<String> tempPicName, int rC) throws Exception {
        // Each existing source file becomes one temp path in ps: files over 102400 bytes (100 KiB)
        // are resized and saved to a new temp file, smaller camera files are kept, and smaller
        // album files are copied; missing files are skipped.
        List<String> ps = new ArrayList<String>();
        for (int i = 0; i < tempPicName.size(); i++) {
            String picS = tempPicName.get(i);
            mCurrentPhotoFile = new File(picS);
            if (mCurrentPhotoFile.exists()) {
                // Example: a 250 KB photo is resized with BitmapUtil and re-saved; a 90 KB photo
                // is not resized.
                if (mCurrentPhotoFile.length() > 102400) {
                    pickupBitmap = BitmapUtil.resizeAndRotateImage(picS, 600);
                    if (CAMERA_WITH_DATA == rC) {
                        // This local shadows the field, so the field keeps pointing at the source
                        // file while the resized copy gets a new name.
                        File mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        CameraUtil.saveBitmap(mCurrentPhotoFile.getAbsolutePath(), pickupBitmap);
                        ps.add(mCurrentPhotoFile.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == rC) {
                        File desFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        CameraUtil.saveBitmap(desFile.getAbsolutePath(), pickupBitmap);
                        ps.add(desFile.getAbsolutePath());
                    }
                    // The bitmap is only needed until it is saved, so it is recycled right away to
                    // free its memory.
                    if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
                        pickupBitmap.recycle();
                    }
                } else {
                    if (CAMERA_WITH_DATA == rC) {
                        ps.add(mCurrentPhotoFile.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == rC) {
                        //直接复制
                        File desFile = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        // Album images are copied into the temp folder so the attached file is
                        // separate from the user's original.
                        FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), desFile.getAbsolutePath());
                        ps.add(desFile.getAbsolutePath());
                    }
                }

            }
        }
        // All processed paths are added in one step, followed by a single grid rebuild.
        addPicToShow(ps);
    }

    /**
     * Appends non-empty paths to psImgUrls and redraws the grid; no limit is applied here, as the
     * album request already caps the count.
     */
    private void addPicToShow(List<String> ps) {
        if (ps != null && ps.size() > 0) {
            for (String x : ps) {
                if (StringUtils.isEmpty(x)) {
                    continue;
                }
                psImgUrls.add(x);
            }
        }
        resetPicGridView();
    }

    /**
     * 获取图片文件名
     */
    private String getImgPath() {
        // Joins file names without directories using "##", e.g. /tmp/a.jpg and /tmp/b.jpg give
        // "a.jpg##b.jpg"; these match the OSS object keys used by sendDataOSSRunnable.
        StringBuilder ipath = new StringBuilder();
        int size = psImgUrls.size();
        for (int i = 0; i < size; i++) {
            File fImg = new File(psImgUrls.get(i));
            ipath.append(fImg.getName());
            if (i < size - 1) {
                ipath.append("##");
            }
        }
        return ipath.toString();
    }

    /**
     * Reached from OssSucessHandler once every upload succeeded, or directly from the submit click
     * when there is nothing to upload; the reply goes to commitVoteHandler.
     */
    public void commitToServer() {
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/god/order/v2/psv");
            params.addBodyParameter("igs", getImgPath());
            params.addBodyParameter("title", message);
            // sb is the current joined option text, kept up to date by mTextWatcher.
            params.addBodyParameter("option", sb.toString());
            params.addBodyParameter("vt", Vt);
            params.addBodyParameter("ot", ot);
            params.addBodyParameter("rtype", rType);
            HttpUtil.getInstance().HttpPost(params, commitVoteHandler, null, CreateVoteAct.this);
        } else {
            ToastUtil.show(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Joins all five option fields into sb, appending "##" after each non-empty field except the
     * last.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            sb = new StringBuffer();
            for (int i = 0; i < mEditList.size(); i++) {
                sb.append(mEditList.get(i).getText().toString());
                if (i < mEditList.size() - 1) {
                    // Example: options "a", "b" and three empty fields give "a##b##"; all five
                    // filled give "a##b##c##d##e".
                    if (mEditList.get(i).getText().toString().length() > 0) {
                        sb.append("##");
                    }
                }
            }
        }
    };

    /**
     * Both handlers are created on the main thread with the activity, so messages from OSS
     * callback threads are handled on the UI thread, where views may be touched.
     */
    public Handler ossSuccessHandler = new OssSucessHandler();
    public Handler ossErrorHandler = new OssErrorHandler();

    @SuppressLint("HandlerLeak")
    class OssSucessHandler extends Handler {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // msg.obj is the full list of the round, so its size is the expected count; e.g. with
            // three images the third success triggers commitToServer.
            List<String> images = ((List<String>) msg.obj);
            sImg++;
            if (images != null && sImg == images.size()) {
                commitToServer();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            isLoading = false;
            DialogUtils.disProgress(TAG);
            progressDialog = null;
            if (canceable != null) {
                canceable.cancel();
                canceable = null;
            }
            if (ossTask != null) {
                ossTask.cancel();
                ossTask = null;
            }
            ToastUtil.show(mContext, getString(R.string.lb_submit_fail));
        }
    }

    /**
     * Starts one asynchronous OSS put per image and reports each outcome to the handlers along
     * with the whole image list.
     */
    class sendDataOSSRunnable implements Runnable {
        File file;
        List<String> upImg;
        PutObjectRequest put;

        public sendDataOSSRunnable(List<String> images) {
            this.upImg = images;
        }

        @Override
        public void run() {
            // Resetting here, before any put starts, means the count only covers this round.
            sImg = 0;
            for (String imgName_ : upImg) {
                Log.i("DATA", "sendDataOSSRunnable run");
                file = new File(imgName_);
                // 构造上传请求。
                put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_name), file.getName(), file.getAbsolutePath());
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
                // asyncPutObject returns immediately, so the loop starts all uploads at once and
                // the callbacks arrive later on other threads.
                ossTask = mApp.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The whole list, not the single request, is passed on, so the handler can
                        // compare the count with its size.
                        ossSuccessHandler.obtainMessage(1, upImg).sendToTarget();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        ossErrorHandler.obtainMessage(1, upImg).sendToTarget();
                    }
                });
            }
        }
    }

    DateSelectCallBack dateCallBack = new DateSelectCallBack() {

        @Override
        public void setectDate(Date date) {
            if (date != null) {
                try {
                    tv_vote_now_time.setText(FormatUitl.getDate_YYYYMMDDHHMM(date));
                    ot = FormatUitl.getDate_YYYYMMDDHHMM(date);
                } catch (ParseException e) {
                    Log.e("DATA", e.getMessage(), e);
                }
            }
        }

    };

    /**
     * Routes the photo dialog's three buttons; each choice closes the dialog.
     */
    class AlertDialogOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photograph:
                    doPickPhotoFromCamera();
                    myDialog.dismiss();
                    break;
                case R.id.tv_album://选择照片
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
     * Clears and hides an extra option row together with its divider.
     */
    class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_option_del3:
                    // Clearing the text fires mTextWatcher, so the removed option also drops out
                    // of sb; the hidden row is then skipped by validation.
                    et_vote_option3.getText().clear();
                    rl_mine_vote_option3.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    break;
                case R.id.iv_option_del4:
                    et_vote_option4.getText().clear();
                    rl_mine_vote_option4.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    break;
                case R.id.iv_option_del5:
                    et_vote_option5.getText().clear();
                    rl_mine_vote_option5.setVisibility(View.GONE);
                    view5.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Handles the submit reply on the main thread; only what 0 with a body is parsed, and the
     * progress is dismissed afterwards in every case except isStop.
     */
    private Handler commitVoteHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isStop) {
                return;
            }
            if (msg.obj != null) {
                Log.i("DATA", "commitVoteHandler==>" + msg.obj.toString());
                if (msg.what == 0) {
                    Payment payment = Payment.fromJson(msg.obj.toString());
                    // Error "0" carries payment data, which is handed to PaymentChannelAct before
                    // this screen closes.
                    if ("0".equals(payment.getError())) {
                        Intent intent = new Intent(CreateVoteAct.this.mContext, PaymentChannelAct.class);
                        intent.putExtra("payData", payment);
                        CreateVoteAct.this.startActivity(intent);
                        CreateVoteAct.this.finish();
                    } else if ("-1".equals(payment.getError())) {
                        ToastUtil.show(mContext, getString(R.string.lb_submit_fail));
                    } else {
                        // Any error other than "0" or "-1" counts as created; it is forwarded to
                        // the group only when launched with the vote-to-person-or-group action.
                        if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU".equals(bcType)) {
                            mid = payment.getMid();
                            sendVoteToGroup();
                        } else {
                            Intent intent = new Intent(CreateVoteAct.this.mContext, MyCallVoteAct.class);
                            CreateVoteAct.this.startActivity(intent);
                            CreateVoteAct.this.finish();
                        }
                    }
                }
            }
            DialogUtils.disProgress("");
        }
    };

    /**
     * Posts gno and the new mid to the group message endpoint; the reply goes to
     * sendVoteToGroupHandler.
     */
    public void sendVoteToGroup() {
        if (mApp.isNetworkConnected()) {
            params = new RequestParams(http_url + "/god/groupMsg/526091");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("mid", mid);
            HttpUtil.getInstance().HttpPost(params, sendVoteToGroupHandler, null, CreateVoteAct.this);
        } else {
            ToastUtil.show(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Handles the group-forward reply: "0" announces the sent message and closes, "-1" shows a
     * failure toast, "-2" shows a toast and closes; any other code only dismisses the progress.
     */
    private Handler sendVoteToGroupHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isStop) {
                return;
            }
            if (msg.obj != null) {
                if (msg.what == 0) {
                    GMsg gMsg = GMsg.fromJson(msg.obj.toString());
                    if ("0".equals(gMsg.getError())) {
                        //广播发送消息结果
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU");
                        intent.putExtra("msg", gMsg);
                        LocalBroadcastManager.getInstance(CreateVoteAct.this.mContext).sendBroadcast(intent);
                        // The second action name ends with the message's gno, so it only reaches a
                        // receiver registered for that group.
                        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gMsg.getGno());
                        LocalBroadcastManager.getInstance(CreateVoteAct.this.mContext).sendBroadcast(intent1);
                        CreateVoteAct.this.finish();
                    } else if ("-1".equals(gMsg.getError())) {//投票失败
                        ToastUtil.show(mContext, getString(R.string.lb_submit_fail));
                    } else if ("-2".equals(gMsg.getError())) {
                        ToastUtil.show(mContext, getString(R.string.lb_goods_un_share));
                        CreateVoteAct.this.finish();
                    }
                }
            }
            DialogUtils.disProgress("");
        }
    };

    @Override
    public void onSuccess(RequestParams rP, Handler hd, RespData result) {
        if (rP != null && !StringUtils.isEmpty(rP.getUri()) && rP.getUri().indexOf("/god/order/v2/psv") > -1) {
            HttpUtil.getInstance().HttpPost(rP, hd, null);
        }

    }

    @Override
    public void onFail(RequestParams rP, Handler hd, RespData result) {
        isLoading = false;
    }

    @Override
    public void getHttp(Cancelable c) {
        // Keeps the latest HTTP handle so OssErrorHandler can cancel it.
        canceable = c;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(CreateVoteAct.this.mContext).unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial of either request code leads to the settings
        // dialog with the matching message.
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                }
            }
        }
    }

    /**
     * Applies scope and mode choices sent as local broadcasts, updating the labels and the rType
     * and Vt values that commitToServer sends.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_PUBLIDH_TO".equals(intent.getAction())) {
                pubContent = intent.getStringExtra("publish");
                int pCont = Integer.parseInt(pubContent);
                if (!StringUtils.isEmpty(pubContent)) {
                    // "publish" 1 selects F with the app name; any other number selects C with the
                    // all-network label in orange.
                    if (pCont == 1) {
                        tv_nike.setText(getString(R.string.app_name));
                        rType = F;
                    } else {
                        tv_nike.setText(getString(R.string.lb_mine_vote_all_net));
                        tv_nike.setTextColor(mContext.getResources().getColor(R.color.color_f88f1a));
                        rType = C;
                    }
                }
            }
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_TYPE".equals(intent.getAction())) {
                pubType = intent.getStringExtra("type");
                // The type extra must be a number; 1 selects S, any other value selects M.
                typeId = Integer.parseInt(pubType);
                if (!StringUtils.isEmpty(pubType)) {
                    if (typeId == 1) {
                        tv_vote_only.setText(getString(R.string.lb_mine_vote_only));
                        Vt = S;
                    } else {
                        tv_vote_only.setText(getString(R.string.lb_mine_vote_more));
                        Vt = M;
                    }
                }
            }
        }
    }
}
