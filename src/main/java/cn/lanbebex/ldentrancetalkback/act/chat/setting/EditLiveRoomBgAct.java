/*
 * Lets the user replace a group's background image, where the group is named by the "gno" intent
 * extra, by taking a camera photo or picking one picture through MyAlbumAct. The tv_right button
 * opens a chooser dialog, and onActivityResult then processes the chosen image into a local file.
 * setBg previews that file and slides up the rl_set panel; tapping the panel uploads the file to
 * OSS on a worker thread. The OSS handlers then post the file name to the server, and
 * loadBgImgHandler stores the returned URL in GpDao, shows it and broadcasts it. isLoading blocks
 * repeat submits until a failure handler or the HTTP response clears it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInform;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.xutils.http.RequestParams;

public class EditLiveRoomBgAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "EditLiveRoomBgAct";

    /**
     * 从相机相册获取图片
     */
    private static final int CAMERA_WITH_DATA = 3023;

    /**
     * Request code for the in-app album; onActivityResult tells album and camera results apart by
     * this value and CAMERA_WITH_DATA.
     */
    private static final int AlBUM_WITH_DATA_CUSTOM = 3025;

    /**
     * Set true when an upload starts from the rl_set click. Cleared by OssErrorHandler, the null
     * branch of OssSucessHandler, onFail and loadBgImgHandler.
     */
    private boolean isLoading = false;
    /**
     * Group number from the launching intent, used for the local DB lookup, the upload request and
     * the DB update.
     */
    private String gno;
    private TextView tv_title;
    private ImageView iv_left;
    private TextView tv_right;
    private ImageView iv_bg;
    private RelativeLayout rl_set;
    private AlertDialog myDialog;
    //拍照
    private File mCurrentPhotoFile;
    /**
     * Handle for the running HTTP request, supplied through getHttp; both OSS handlers cancel and
     * clear it on failure.
     */
    private org.xutils.common.Callback.Cancelable canceable;
    private Bitmap pickupBitmap;
    /**
     * Background URL currently stored for the group; setBg falls back to it when the chosen file
     * no longer exists.
     */
    private String bg;
    /**
     * Slide animations for the rl_set panel, built in initView and used by showBottom and
     * hideBottom.
     */
    private Animation bShowAction, bHiddenAction;
    TextView tv_album;
    TextView tv_photograph;
    TextView tv_back;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_gpbg);
        gno = getIntent().getStringExtra("gno");
        // Without a gno, or with no stored group or background, bg stays null and the preview
        // keeps its layout default.
        if (!StringUtils.isEmpty(gno)) {
            SyLR group = GpDao.getSyGp(mApp.db, gno);
            if (group != null) {
                if (!StringUtils.isEmpty(group.getBg())) {
                    bg = group.getBg();
                }
            }
        }
        initView();
    }

    void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_left = findViewById(R.id.iv_left);
        tv_right = findViewById(R.id.tv_right);
        iv_bg = findViewById(R.id.iv_bg);
        rl_set = findViewById(R.id.rl_set);
        // Y delta runs from 1f (one own height below) to 0, so the panel slides up into place over
        // 300 ms.
        bShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        bShowAction.setDuration(300L);
        // Mirror of bShowAction: the panel slides down by its own height.
        bHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        bHiddenAction.setDuration(300L);
        if (!StringUtils.isEmpty(bg)) {
            ImageLoader.getInstance().displayImage(bg, iv_bg, ImageUtil.getLiveBgOptionsInstance());
        }
        iv_left.setOnClickListener(onClickListener);
        tv_right.setOnClickListener(onClickListener);
    }

    /**
     * A new dialog is created on each call. The custom layout is set on the window only after
     * show(), so the three text views are looked up on the window after that point.
     */
    private void showAlertDialog() {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_photograph);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_photograph = myDialog.getWindow().findViewById(R.id.tv_photograph);
        tv_album = myDialog.getWindow().findViewById(R.id.tv_album);
        tv_back = myDialog.getWindow().findViewById(R.id.tv_return);
        tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
        tv_album.setOnClickListener(new AlertDialogOnClickListener());
        tv_back.setOnClickListener(new AlertDialogOnClickListener());

    }

    /**
     * 拍照
     */
    private void doPickPhotoFromCamera() {
        // Missing camera permission stops here: on M and later a runtime request with code 321 is
        // made, otherwise a settings dialog is shown. The user must tap again once the permission
        // is granted.
        if (!PermissionUtils.hasCanRecordVideo(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 321);
            else
                toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
            return;
        }
        // The photo is written to the temp path, so the camera is started only when external
        // storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // Kept in a field because onActivityResult needs this path; with EXTRA_OUTPUT set,
                // the camera writes the photo to the file instead of returning it.
                mCurrentPhotoFile = new File(FileUitl.getTempFilePath() + getPhotoFileName());
                Uri outputFileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCurrentPhotoFile);
                } else {
                    outputFileUri = Uri.fromFile(mCurrentPhotoFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, EditLiveRoomBgAct.CAMERA_WITH_DATA);
            } catch (Exception e) {
                Log.e("DATA", e.getMessage(), e);
                // When read permission is missing, the failure is only logged and no message is
                // shown.
                if (!MyAlbumAct.checkReadPermissions(mContext)) return;
                DialogUtils.showMessage(mContext, getString(R.string.msg_create_path_fail));
            }
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_not_enough_space));
        }
    }

    /**
     * 相册
     */
    private void doPickPhotoFromAlbum() {
        // Missing storage permission is requested with code 2, matched in
        // onRequestPermissionsResult.
        if (!MyAlbumAct.checkReadPermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            else
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            return;
        }

        try {
            Intent myAlbumIntent = new Intent(mContext, MyAlbumAct.class);
            // Limits the album screen to a single picture; only the first returned path is used
            // anyway.
            myAlbumIntent.putExtra("ALBUM_MAX_PIC", 1);
            startActivityForResult(myAlbumIntent, EditLiveRoomBgAct.AlBUM_WITH_DATA_CUSTOM);
        } catch (Exception e) {
            Log.e("DATA", e.getMessage(), e);
            DialogUtils.showMessage(mContext, getString(R.string.msg_photograph_unload_photo));
        }
    }

    /**
     * 图片名称
     */
    private String getPhotoFileName() {
        // Builds a unique name from the 32 hex characters of a dashless UUID plus four random
        // digits. For example, "ab12…ef" + "3071" + ".jpg". The name also becomes the OSS object
        // key.
        StringBuilder nonCharBuild = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            Random ran = new Random();
            nonCharBuild.append(ran.nextInt(10));
        }
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        return uuid + nonCharBuild + ".jpg";
    }

    /**
     * 返回处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; for the camera, mCurrentPhotoFile keeps its
        // value until the next attempt.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode != CAMERA_WITH_DATA) {
            if (requestCode == AlBUM_WITH_DATA_CUSTOM) {
                if (data == null) return;
                try {
                    // MyAlbumAct returns chosen paths under "IMG_LIST"; an empty or missing list
                    // is reported as no photo.
                    ArrayList<String> img_list = data.getStringArrayListExtra("IMG_LIST");
                    if (img_list != null && img_list.size() > 0) {
                        String strImgPath = img_list.get(0);
                        if (!StringUtils.isEmpty(strImgPath)) {
                            // Loads the image through BitmapUtil with 600 as its size argument; a
                            // null result is reported as no photo.
                            pickupBitmap = BitmapUtil.resizeAndRotateImage(strImgPath, 600);
                            if (pickupBitmap != null) {
                                // The processed image goes to a new temp file rather than back to
                                // the album path. upload() deletes the file it is given, so the
                                // user's original is left alone.
                                File tempPhotoFile = new File(FileUitl.getTempFilePath() + getPhotoFileName());
                                CameraUtil.saveBitmap(tempPhotoFile.getAbsolutePath(), pickupBitmap);
                                if (pickupBitmap != null) {
                                    // 回收
                                    if (!pickupBitmap.isRecycled()) {
                                        // The bitmap is freed once saved, because the preview
                                        // reloads the image from the file.
                                        pickupBitmap.recycle();
                                    }
                                }
                                setBg(tempPhotoFile.getAbsolutePath());

                            } else {
                                DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                            }
                        } else {
                            Log.i("DATA", "custom_album=>uri null");
                            DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                        }
                    } else {
                        Log.i("DATA", "custom_album=>uri null");
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    }
                } catch (Exception e) {
                    Log.e("DATA", "album=>" + e.getMessage(), e);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                }
            }

        } else {
            try {
                if (mCurrentPhotoFile == null) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    return;
                }
                if (!StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
                    // Unlike the album case, the processed camera bitmap overwrites the captured
                    // file in place.
                    pickupBitmap = BitmapUtil.resizeAndRotateImage(mCurrentPhotoFile.getAbsolutePath(), 600);
                    if (pickupBitmap != null) {
                        CameraUtil.saveBitmap(mCurrentPhotoFile.getAbsolutePath(), pickupBitmap);
                        if (pickupBitmap != null) {
                            // 回收
                            if (!pickupBitmap.isRecycled()) {
                                pickupBitmap.recycle();
                            }
                        }
                        setBg(mCurrentPhotoFile.getAbsolutePath());
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    }
                    // Cleared so a later cancelled or repeated camera result cannot reuse this
                    // path.
                    mCurrentPhotoFile = null;
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                }
            } catch (Exception e) {
                Log.e("DATA", "camera=>" + e.getMessage(), e);
                DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
            }
        }
    }

    /**
     * Shows the chosen file as a preview and arms rl_set to upload it; an empty path does nothing.
     */
    private void setBg(String absolutePath) {
        if (StringUtils.isEmpty(absolutePath)) {
            return;
        }
        File file = new File(absolutePath);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + absolutePath, iv_bg, ImageUtil.getLiveBgOptionsInstance());
        } else {
            if (!StringUtils.isEmpty(bg)) {
                ImageLoader.getInstance().displayImage(bg, iv_bg, ImageUtil.getLiveBgOptionsInstance());
            }
        }
        // The panel slides in 500 ms later, after the preview has started loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBottom();
            }
        }, 500);
        // The path travels as the view tag, so the listener always uploads the most recently
        // chosen file; each call re-sets both tag and listener.
        rl_set.setTag(absolutePath);
        rl_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(v.getTag().toString());
                // A tap without network, or while an upload is running, is silently ignored.
                if (mApp.isNetworkConnected() && !isLoading) {
                    isLoading = true;
                    DialogUtils.showProgress("EditLiveRoomBgAct", mContext, null, false);
                    // putObject blocks, so it runs on HttpUtil's executor. Results return through
                    // handlers created on the UI thread.
                    HttpUtil.getInstance().getExecutorService().execute(new sendDataOssRunnable(file));
                }
            }
        });

    }

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs on the main
     * looper and may touch views.
     */
    public Handler ossSuccessHandler = new OssSucessHandler();

    class OssSucessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the uploaded file; a null object is handled like an OSS failure.
            if (msg.obj != null) {
                File file = (File) msg.obj;
                upload(file);
            } else {
                isLoading = false;
                DialogUtils.disProgress("EditLiveRoomBgAct");
                if (EditLiveRoomBgAct.this.canceable != null) {
                    EditLiveRoomBgAct.this.canceable.cancel();
                    EditLiveRoomBgAct.this.canceable = null;
                }
                DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
            }
        }
    }

    private void upload(File file) {
        // Sends only the file name, which is the OSS object key, along with the group number;
        // loadBgImgHandler receives the response.
        RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/group/258691");
        params.addBodyParameter("bg", file.getName());
        params.addBodyParameter("gno", gno);
        HttpUtil.getInstance().HttpPost(params, loadBgImgHandler, null);
        // The local copy is deleted as soon as the request is queued, because the request carries
        // only the name.
        if (file.exists()) {
            file.delete();
        }
    }

    public Handler ossErrorHandler = new OssErrorHandler();

    @SuppressLint("HandlerLeak")
    class OssErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Resets the upload state, closes the progress dialog and cancels any pending HTTP
            // request, so the user can tap the panel to retry.
            isLoading = false;
            DialogUtils.disProgress("EditLiveRoomBgAct");
            if (EditLiveRoomBgAct.this.canceable != null) {
                EditLiveRoomBgAct.this.canceable.cancel();
                EditLiveRoomBgAct.this.canceable = null;
            }
            DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
        }
    }

    class sendDataOssRunnable implements Runnable {
        File file;

        public sendDataOssRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // The object key is the file name, so the UUID-based name from getPhotoFileName keeps
            // keys distinct.
            PutObjectRequest put = new PutObjectRequest(getString(R.string.oss_bucket_name), file.getName(), file.getAbsolutePath());
            try {
                PutObjectResult putResult = mApp.oss.putObject(put);
                // A null result or any status other than 200 counts as failure, the same as either
                // exception.
                if (putResult == null || 200 != putResult.getStatusCode()) {
                    ossErrorHandler.obtainMessage(1, file).sendToTarget();
                } else {
                    ossSuccessHandler.obtainMessage(1, file).sendToTarget();
                }
            } catch (ClientException e) {
                ossErrorHandler.obtainMessage(1, file).sendToTarget();
            } catch (ServiceException e) {
                ossErrorHandler.obtainMessage(1, file).sendToTarget();
            }
        }
    }

    /**
     * Each choice closes the dialog before acting; tv_return only closes it.
     */
    public class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_return:
                    if (myDialog != null) myDialog.dismiss();
                    break;
                case R.id.tv_photograph:
                    if (myDialog != null) myDialog.dismiss();
                    doPickPhotoFromCamera();
                    break;
                case R.id.tv_album:
                    if (myDialog != null) myDialog.dismiss();
                    doPickPhotoFromAlbum();
                    break;
            }
        }
    }

    /**
     * iv_left leaves the screen; tv_right opens the camera or album chooser.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.tv_right:
                    showAlertDialog();
                    break;
            }
        }
    };


    /**
     * The visibility change is delayed by 300 ms to match the animation duration.
     */
    private void showBottom() {
        rl_set.startAnimation(bShowAction);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_set.setVisibility(View.VISIBLE);
            }
        }, 300l);
    }

    /**
     * Hides the panel once the 300 ms slide-out has run.
     */
    private void hideBottom() {
        rl_set.startAnimation(bHiddenAction);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_set.setVisibility(View.GONE);
            }
        }, 300l);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open, so it does not outlive the activity.
        DialogUtils.disProgress();
        mContext = null;
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {
        isLoading = false;
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {
        // Passes the request back to HttpUtil.HttpPost with this activity as the callback.
        HttpUtil.getInstance().HttpPost(params, handler, data, this);
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
        // Stored so the OSS failure handlers can cancel this request.
        this.canceable = canceable;
    }

    /**
     * Handles the server reply to the upload. what 0 with an error field of "0" counts as success.
     * The returned URL is then saved to GpDao and shown, and it is broadcast with the "bg" extra
     * so other screens can update. isLoading and the progress dialog are reset on every path
     * through this method.
     */
    private Handler loadBgImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                if (msg.what == 0) {// 成功
                    GpInform inform = GpInform.fromJson(msg.obj.toString());
                    if (inform != null && !StringUtils.isEmpty(inform.getError())
                            && "0".equals(inform.getError())) {
                        // A success reply without a bg field updates nothing and shows no message.
                        if (inform != null && !StringUtils.isEmpty(inform.getBg())) {
                            GpDao.updateGpBg(mApp.db, gno, inform.getBg());
                            ImageLoader.getInstance().displayImage(inform.getBg(), iv_bg, ImageUtil.getLiveBgOptionsInstance());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideBottom();
                                }
                            }, 500);
                            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_EDIT_BG");
                            intent.putExtra("bg", inform.getBg());
                            sendBroadcast(intent);
                            DialogUtils.showMessage(mContext, getString(R.string.lb_set_bg_success));
                        }
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_set_bg_fail));
                    }
                }
            }
            isLoading = false;
            DialogUtils.disProgress("EditLiveRoomBgAct");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, such as a cancelled request, is ignored. Only the first result is
        // checked, which for code 2 is WRITE_EXTERNAL_STORAGE.
        if (grantResults.length > 0) {
            if (requestCode == 321) {//录像，拍照
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                }
            } else if (requestCode == 2) {//相册
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                }
            }
        }
    }

}
