/*
 * Lets the logged-in user edit a self-introduction text and a grid of up to MAX_IMG photos, then
 * saves both to the server. On start, the cached LoginUser is read from the local database and
 * psImgUrls is filled from its images. The grid list imgUrl mirrors psImgUrls plus one empty "add"
 * cell, and SelfIntroductionAdapter renders it. Picked images are resized or copied into temp
 * files and appended. On save, local files are uploaded to OSS on a background executor, a counter
 * tracks finished entries, and commitToServer then posts the text and comma-joined file names.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pesonIntr.PersonIntr;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;

/**
 *自我介绍
 *
 */
@SuppressLint("HandlerLeak")
public class SelfIntroductionAct extends BaseAct implements HttpUtil.HttpCallBack {

    private String http_url;
    private Cancelable canceable;

    private ImageView iv_left, iv_right;
    private TextView tv_title, tv_right;
    private LinearLayout ll_bg;
    private EditText et_introduction;
    private MyGridView gv_photo;
    private SelfIntroductionAdapter adapter;

    private LoginUser login;

    private RequestParams params;
    /**
     * Backing list handed to the adapter; resetPicGridView refills this same instance so the
     * adapter keeps seeing it.
     */
    private List<String> imgUrl = new ArrayList<>();//本地和网络图片地址
    /**
     * Authoritative photo list, in display order: remote URLs from the profile and absolute paths
     * of temp files made by dealWithBmp.
     */
    public List<String> psImgUrls = new ArrayList<>();
    private List<String> cFirstImgs = new ArrayList<>();
    private File mCurrentPhotoFile;
    private String message;
    /**
     * Count of entries counted as finished during a save; reset to 0 at the start of each upload
     * run and compared with the upload list size to trigger commitToServer(true).
     */
    private int sImg = 0;
    /**
     * When true, commitImageHandler drops server replies; onFail resets it to false.
     */
    private boolean isStop = false;
    /**
     * Caps both the picker selection and the grid; with fewer entries the grid gets a trailing add
     * cell.
     */
    public static final int MAX_IMG = 9;
    private OSSAsyncTask ossTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_self_introduction);
        // Kept so a successful save can update this object's intro and write it back to the
        // database.
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        http_url = getString(R.string.http_service_url);
        initView();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Only restores mCurrentPhotoFile; psImgUrls is rebuilt from the database by showData
        // either way.
        if (savedInstanceState != null) {
            recoverData(savedInstanceState);
        }
        showData();
    }

    /**
     * Reads the path stored under "mCurrentPhotoPath" by onSaveInstanceState; a null or empty path
     * leaves mCurrentPhotoFile unset.
     */
    private void recoverData(Bundle savedInstanceState) {
        String filepath = savedInstanceState.getString("mCurrentPhotoPath");
        if (!StringUtils.isEmpty(filepath)) {
            mCurrentPhotoFile = new File(filepath);
        }
    }

    void initView() {
        ll_bg = findViewById(R.id.ll_bg);
        tv_title = findViewById(R.id.tv_title);
        iv_left = findViewById(R.id.iv_left);
        tv_right = findViewById(R.id.tv_right);
        super.initView(getString(R.string.lb_self_introduction), tv_title, iv_left, null, this, ll_bg);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);//隐藏右侧图标
        et_introduction = findViewById(R.id.et_introduction);
        et_introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracks the latest text; commitToServer reads the EditText directly instead.
                message = s.toString();
            }
        });
        gv_photo = findViewById(R.id.gv_photo);
        // Must be assigned before the adapter is built, because the adapter keeps this reference
        // for getCount and getView.
        imgUrl = new ArrayList<String>();
        adapter = new SelfIntroductionAdapter(this, imgUrl, ImageUtil.getImageOptionsInstance());
        gv_photo.setAdapter(adapter);

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.lb_save));
        tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps remote URLs plus local paths whose files still exist, so deleted temp
                // files are neither uploaded nor blocking the commit.
                List<String> upImgPaths = new ArrayList<>();
                for (String s : psImgUrls) {
                    if (StringUtils.isHttp(s)) {
                        upImgPaths.add(s);
                    } else {
                        File file = new File(s);
                        if (file.exists()) {
                            upImgPaths.add(s);
                        }
                    }
                }
                // Only an empty filtered list saves without images; the img field is then sent
                // empty.
                if (upImgPaths.size() > 0) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_is_loading));
                    // Uploads run off the main thread because putObject is called synchronously
                    // inside the runnable.
                    HttpUtil.getInstance().getExecutorService().execute(new sendDataOSSRunnable(upImgPaths));
                } else {
                    commitToServer(false);
                }
            }
        });
    }

    /**
     * Reloads text and photos from the stored LoginUser, puts the cursor at the end of the text,
     * and rebuilds the grid.
     */
    private void showData() {
        // When more than MAX_IMG entries are already held, the reload is skipped.
        if (psImgUrls.size() > MAX_IMG) {
            return;
        }
        // Cleared first so repeated calls do not duplicate the stored images.
        psImgUrls.clear();
        LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);
        et_introduction.setText(login.getIntr());
        if (login.getIntr() != null) {
            et_introduction.setSelection(login.getIntr().toString().length());
        }
        // Each PersonIntr contributes its getIg() value; a null list leaves only the add cell.
        List<PersonIntr> psImgs = login.getImgs();
        if (psImgs != null) {
            for (PersonIntr psImg : psImgs) {
                psImgUrls.add(psImg.getIg());
            }
        }
        resetPicGridView();
        adapter.notifyDataSetChanged();
    }

    public Bitmap pickupBitmap;
    public static final String TAG = "SelfIntroductionAct";

    public static final int CAMERA_WITH_DATA = 3054;
    public static final int AlBUM_WITH_DATA_CUSTOM = 3056;

    public void showGetPhotoDiaolg() {
        doPickPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, leaving psImgUrls unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                // Matisse returns absolute file paths of the chosen images, at most MAX_IMG minus
                // the current count.
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    try {
                        // Passes the album code, so each file is copied or resized into a temp
                        // file and no original is referenced.
                        dealWithBmp(mSelected, AlBUM_WITH_DATA_CUSTOM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    public static final int REQUEST_CODE_CHOOSE = 23;//定义请求码常量

    /**
     * 选择照片
     */
    private void doPickPhoto() {
        // Requests storage and camera access together; onNext receives true only when all
        // requested permissions are granted.
        RxPermissions rxPer = new RxPermissions(this);
        rxPer.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            StringUtils.createPhotoDir();
                            // Photo directory is created before launching the picker; the
                            // selection limit passed below is MAX_IMG minus psImgUrls.size(), e.g.
                            // 9 - 4 = 5.
                            Matisse.from(SelfIntroductionAct.this)
                                    .choose(MimeType.ofImage())//图片类型
                                    .theme(R.style.Matisse_Dracula)
                                    .showSingleMediaType(true)  //单一类型选择
                                    .countable(false) //true:选中后显示数字;false:选中后显示对号
                                    .capture(false)  //拍摄
                                    .captureStrategy(new CaptureStrategy(true, "cn.lanbebex.ldentrancetalkback.fileprovider", "photo"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities 要一致；参数3表示图片存储的子目录
                                    .maxSelectable(MAX_IMG - psImgUrls.size()) // 选择照片的最大值
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//给您的视图指定首选大小。根据这个值Matisse会在选择视图和预览中选择最合适的尺寸的缩略图像
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//图片显示屏幕方向 竖屏
                                    .thumbnailScale(1.0f)//缩略图比例
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                            //每次选择图片时回调
                                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                                        }
                                    })
                                    .originalEnable(false)//是否原图
                                    .maxOriginalSize(1) //最大原图大小，单位MB，需要 originalEnable 为 true时才有效
                                    .autoHideToolbarOnSingleTap(true)  //轻触选择时，自动隐藏工具栏
                                    .setOnCheckedListener(new OnCheckedListener() { //选择按钮（仅原图）:选中回调函数
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                        }
                                    })
                                    .forResult(REQUEST_CODE_CHOOSE);
                        } else {
                            // Denied permissions show a message and no picker opens.
                            DialogUtils.showMessage(mContext, "获取失败");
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
     * 处理Bitmap
     */
    public void dealWithBmp(List<String> srcPath, int requestCode) throws Exception {
        // Each existing source file becomes one path in bmpList, and missing files are skipped.
        // Paths are appended in selection order through addPicToShow.
        List<String> bmpList = new ArrayList<>();
        for (int i = 0; i < srcPath.size(); i++) {
            String mPath = srcPath.get(i);
            // Overwritten per file, so after the loop it holds the last processed source;
            // onSaveInstanceState persists that path.
            mCurrentPhotoFile = new File(mPath);
            // 判断Path是否存在
            if (mCurrentPhotoFile.exists()) {
                // 判断文件大小
                long fileSize = mCurrentPhotoFile.length();
                // Threshold is 100 * 1024 = 102400 bytes. A 150 KB photo is resized to at most 600
                // px wide and re-saved, while a 40 KB album photo is copied unchanged.
                if (fileSize > 100 * 1024) {
                    // 压缩图片 设置最大宽度为600
                    pickupBitmap = BitmapUtil.resizeAndRotateImage(mPath, 600);
                    if (CAMERA_WITH_DATA == requestCode) {// 从相机
                        // Each output gets a fresh temp file name, so two picks of the same source
                        // do not overwrite one another.
                        File file = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        String filePath = file.getAbsolutePath();
                        CameraUtil.saveBitmap(filePath, pickupBitmap);
                        bmpList.add(filePath);
                    } else if (AlBUM_WITH_DATA_CUSTOM == requestCode) {// 从相册
                        File file = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        String filePath = file.getAbsolutePath();
                        CameraUtil.saveBitmap(filePath, pickupBitmap);
                        bmpList.add(filePath);
                    }
                    // The decoded bitmap is only needed for saving, so it is recycled right after
                    // each file to bound memory.
                    if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
                        pickupBitmap.recycle();
                    }
                } else {
                    // Small camera files are used in place, while small album files are copied
                    // into the temp directory.
                    if (CAMERA_WITH_DATA == requestCode) {// 从相机
                        bmpList.add(mCurrentPhotoFile.getAbsolutePath());
                    } else if (AlBUM_WITH_DATA_CUSTOM == requestCode) {// 从相册
                        File file = new File(FileUitl.getTempFilePath() + StringUtils.getPhotoFileName());
                        FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), file.getAbsolutePath());
                        bmpList.add(file.getAbsolutePath());
                    }
                }
            }
        }
        // Runs even when bmpList is empty, which still rebuilds the grid.
        addPicToShow(bmpList);
    }

    private void addPicToShow(List<String> bmpList) {
        if (bmpList != null && bmpList.size() > 0) {
            for (String url : bmpList) {
                if (!StringUtils.isEmpty(url)) {
                    psImgUrls.add(url);
                }
            }
        }
        resetPicGridView();
    }

    /**
     * Rebuilds imgUrl in place: 3 photos give 3 paths plus "" (4 cells), and 9 photos give 9 cells
     * with no add cell.
     */
    private void resetPicGridView() {
        if (imgUrl == null) {
            imgUrl = new ArrayList<String>();
        }
        // Cleared instead of replaced so the adapter's reference stays valid.
        imgUrl.clear();
        if (psImgUrls != null && psImgUrls.size() > 0 && psImgUrls.size() <= MAX_IMG) {
            imgUrl.addAll(psImgUrls.subList(0, psImgUrls.size()));
        }
        if (imgUrl.size() < MAX_IMG) {
            // Empty string marks the add cell; the adapter shows the camera icon for it.
            imgUrl.add("");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Grid positions match psImgUrls indices because the add cell is always last; out-of-range
     * positions only refresh the grid.
     */
    public void delPic(int position) {
        if (position > -1 && position < psImgUrls.size()) {
            psImgUrls.remove(position);
        }
        resetPicGridView();
    }

    /**
     * Joins the last path segment of each entry with commas. A remote URL ending in a.jpg and a
     * local /tmp/b.jpg give "a.jpg,b.jpg", which are also the OSS object keys used in the upload.
     */
    private String getImgPath() {
        StringBuilder sb = new StringBuilder();
        int ssize = psImgUrls.size();
        for (int i = 0; i < ssize; i++) {
            File srcFile = new File(psImgUrls.get(i));
            String fileName = srcFile.getName();
            sb.append(fileName);
            if (i < ssize - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * haveImg chooses whether the img field carries getImgPath() or an empty string. The reply
     * reaches commitImageHandler through HttpUtil.
     */
    public void commitToServer(boolean haveImg) {
        String intr = et_introduction.getText().toString();
        // Empty text stops the save with a prompt, even after photos were already uploaded.
        if (StringUtils.isEmpty(intr)) {
            DialogUtils.showMessage(mContext, "请输入自我介绍");
            return;
        }
        String url = http_url + "/base/profile/v2/eIntrd";
        params = new RequestParams(url);
        params.addBodyParameter("img", haveImg ? getImgPath() : "");
        params.addBodyParameter("intr", et_introduction.getText().toString());
        HttpUtil.getInstance().HttpPost(params, commitImageHandler, null, SelfIntroductionAct.this);
    }

    @SuppressLint("HandlerLeak")
    private Handler commitImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving while isStop is true are discarded.
            if (isStop) {
                return;
            }
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        // The reply JSON is parsed into a LoginUser whose error field selects the
                        // outcome; only what value 0 is handled.
                        LoginUser login = LoginUser.fromJson(msg.obj.toString());
                        String error = login.getError();
                        // On "0" only the intro is copied into the cached user and persisted;
                        // RESULT_OK tells the caller to refresh before this screen closes.
                        if ("0".equals(error)) {
                            SelfIntroductionAct.this.login.setIntr(login.getIntr());
                            UserProfileDao.saveLoginUserInfo(mApp.db, SelfIntroductionAct.this.login);//保存当前用户信息
                            Intent intet = new Intent();
                            SelfIntroductionAct.this.setResult(RESULT_OK, intet);
                            finish();
                        } else if ("-1".equals(error)) {
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_input_error));
                        }
                        break;
                }
            }
        }
    };

    /**
     * Keeps the last processed photo path across process death; recoverData reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("mCurrentPhotoPath", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    /**
     * Runs on the main thread and counts OSS successes. A message carries the whole upload list so
     * the handler can compare sImg with its size.
     */
    @SuppressLint("HandlerLeak")
    class OssSucessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        List<String> upImg = (List<String>) msg.obj;
                        // Only what 0 reaches here; the what 1 sent on failure matches no case, so
                        // that entry is never counted.
                        sImg++;
                        // Example: with two local files and one URL, the commit fires when the
                        // third entry is counted, whichever path counts it.
                        if (upImg != null && sImg == upImg.size()) {
                            commitToServer(true);
                        }
                        break;
                }
            }
        }
    }

    public Handler ossSuccessHandler = new OssSucessHandler();

    /**
     * Walks the filtered list once: local files are uploaded synchronously to OSS, and remote URLs
     * are counted directly.
     */
    class sendDataOSSRunnable implements Runnable {

        List<String> upImg;
        File file;

        public sendDataOSSRunnable(List<String> upImg) {
            this.upImg = upImg;
        }

        @Override
        public void run() {
            // Reset here, off the main thread, at the start of each save run.
            sImg = 0;
            // When the last counted entry is a remote URL, commitToServer is posted to the main
            // thread.
            try {
                for (String imgLocalPaht : upImg) {
                    if (!StringUtils.isHttp(imgLocalPaht)) {
                        file = new File(imgLocalPaht);
                        // Object key is the bare file name, matching what getImgPath sends to the
                        // server.
                        PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_headimg_name), file.getName(), file.getAbsolutePath());
                        PutObjectResult putResult = mApp.oss.putObject(put);
                        // Only HTTP 200 counts as success; any other result reports what 1 and
                        // moves on.
                        if (putResult != null && 200 == putResult.getStatusCode()) {
                            ossSuccessHandler.obtainMessage(0, upImg).sendToTarget();
                        } else {
                            ossSuccessHandler.obtainMessage(1, upImg).sendToTarget();
                            continue;
                        }
                    } else {
                        // Remote entries need no upload, so they count immediately, and the commit
                        // is posted to the main thread when this is the final count.
                        sImg++;
                        if (sImg == upImg.size()) {
                            ossSuccessHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    commitToServer(true);
                                }
                            });
                        }
                    }
                }
            } catch (ClientException | ServiceException e) {
                // A client or service exception ends the loop, so later entries are neither
                // uploaded nor counted.
                ossSuccessHandler.obtainMessage(1, upImg).sendToTarget();
            }
        }
    }

    /**
     * Dismisses dialogs, frees the last bitmap and cancels any in-flight HTTP request handed over
     * through getHttp.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myDialog != null) {
            myDialog.dismiss();
        }
        myDialog = null;
        if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
            pickupBitmap.recycle();
            pickupBitmap = null;
        }
        if (cFirstImgs != null) {
            cFirstImgs.clear();
            cFirstImgs = null;
        }
        DialogUtils.disProgress(TAG);
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
    }

    private AlertDialog myDialog;

    /**
     * Only clears isStop; no message is shown here.
     */
    @Override
    public void onFail(RequestParams params, Handler handler, RespData resp) {
        isStop = false;
    }

    /**
     * Re-issues the same request through HttpUtil to the given handler.
     */
    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData resp) {
        HttpUtil.getInstance().HttpPost(params, handler, null);
    }

    @Override
    public void getHttp(Cancelable cancelable) {
        canceable = cancelable;
    }

    /**
     * Request codes 321 (camera) and 2 (storage) open the permission-settings dialog when the
     * first result is denied; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 321:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                    break;
                case 2:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                    }
                    break;
            }
        }
    }
}
