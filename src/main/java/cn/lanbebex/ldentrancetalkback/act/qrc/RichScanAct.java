/*
 * Runs the code-scanning screen: a camera preview with a viewfinder, a button to pick an image
 * from the album, a text box to enter a room by code, and an entry to the user's own code. Camera
 * setup follows the surface lifecycle. In onResume the camera opens at once if the surface
 * survived a pause; otherwise the activity registers for surface callbacks and surfaceChanged
 * opens it the first time. onPause stops the decode handler and closes the camera driver. Decoded
 * text, from the camera via handleDecode or from a picked image in onActivityResult, goes to
 * QrUtils.dealQrResult, and the screen finishes once that reports success.
 */
package cn.lanbebex.ldentrancetalkback.act.qrc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.MyCodeAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.camera.CameraManager;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.decoding.InactivityTimer;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.decoding.RishScanActHandler;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.view.ViewfinderView;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.QRHelper;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Vector;

public class RichScanAct extends BaseAct implements SurfaceHolder.Callback, SoftKeyboardUtil.OnSoftKeyboardChangeListener, View.OnClickListener {

    public static final String TAG = "RichScanAct";

    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_right_scan)
    TextView tv_right_scan;
    private InputMethodManager inputMethodManager;
    private View pdView;
    @BindView(R.id.scan_et_input)
    EditText et_input;

    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Holds the stored login token type. It stays null when there is no login info or the type is
     * empty, and null hides the my-code entry.
     */
    private String token_type = null;
    @BindView(R.id.ll_show_my_code)
    LinearLayout ll_show_my_code;
    @BindView(R.id.tv_scan_search)
    TextView tv_scan_search;

    @BindView(R.id.tv_show_my_code)
    TextView tv_show_my_code;

    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    /**
     * True from the first surfaceChanged until surfaceDestroyed. It decides whether onResume can
     * open the camera directly or must wait for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Both are set in onResume: playBeep is false unless the ringer is in normal mode, and vibrate
     * is always set to true there.
     */
    private boolean playBeep;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Created in initCamera only when null, then stopped and nulled in onPause, so each resume
     * gets a fresh handler.
     */
    private RishScanActHandler handler;
    private String characterSet;
    private Vector<BarcodeFormat> decodeFormats;

    private SurfaceHolder surfaceHolder = null;
    /**
     * Taken from CameraManager after the driver opens, and used to restart the preview on later
     * surface changes.
     */
    private Camera mCameraDevices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_richscan);
        ButterKnife.bind(this, this);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.StatusBarLightMode(this);

        //判断相机是否存在
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            CameraManager.init(getApplication());
        } else {
            finish();
        }

        initView();
    }

    private void initView() {
        // Resets the guard so the my-code entry can be opened again from this screen.
        ValUtils.isShowMyCode = false;
        super.initView(getString(R.string.lb_discovery_richScan), tv_title, iv_left, null, this, null);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the scan-screen flag before leaving, as the back key does in onKeyDown.
                ValUtils.isShowScanCode = false;
                finish();
            }
        });

        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        tv_right_scan.setVisibility(View.VISIBLE);
        tv_right_scan.setText(R.string.lb_from_album);
        tv_right_scan.getPaint().setFakeBoldText(true);
        tv_right_scan.setTextColor(getResources().getColor(R.color.color_7390F3));
        tv_show_my_code.setText(getString(R.string.lb_show_my_code));


        inputMethodManager = (InputMethodManager) RichScanAct.this.getSystemService(INPUT_METHOD_SERVICE);
        SoftKeyboardUtil.observeSoftKeyboard(RichScanAct.this, RichScanAct.this);
        // Its window token is used in searchGno to hide the soft keyboard.
        pdView = getWindow().peekDecorView();
        LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
        if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
            token_type = loginInfo.getToken_type();
        }
        // The my-code entry is hidden when the token type is missing or is "anony". INVISIBLE
        // keeps the entry's space in the layout.
        if (token_type == null || (!StringUtils.isEmpty(token_type) && "anony".equals(token_type))) {
            ll_show_my_code.setVisibility(View.INVISIBLE);
        } else {
            ll_show_my_code.setVisibility(View.VISIBLE);
        }

        ll_show_my_code.setOnClickListener(this);
        tv_right_scan.setOnClickListener(this);
        tv_scan_search.setOnClickListener(this);

        // The surface counts as absent until surfaceChanged sees it.
        hasSurface = false;
        surfaceHolder = surfaceView.getHolder();
        inactivityTimer = new InactivityTimer(this);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver cannot open, the error is logged and the activity finishes without
        // creating a handler or taking the camera.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            Log.e("DATA", e.getMessage(), e);
            finish();
            return;
        }

        if (handler == null) {
            handler = new RishScanActHandler(this, decodeFormats, characterSet);
        }
        mCameraDevices = CameraManager.get().getCamera();
    }

    /**
     * 获取回掉的内容
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer on each decode, then beeps or vibrates before handling the
        // text. Empty text shows a cannot-scan message and the screen stays open. Other text goes
        // to QrUtils, and the screen finishes only when that reports success; a failure leaves it
        // open.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        if (StringUtils.isEmpty(resultString)) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_canot_scan_qrcode));
        } else {
            QrUtils.dealQrResult(mContext, resultString, new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String result) {
                    finish();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The first change after the surface appears opens the camera. Later changes only restart
        // the preview on the camera already held.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        } else {
            mCameraDevices.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera driver is closed in onPause.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null before the camera has opened and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void playBeepSoundAndVibrate() {
        // The beep needs both the ringer check and a player instance. Vibration lasts
        // VIBRATE_DURATION, 200 ms.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_my_code:
                // A repeated tap is ignored while the flag is set, so only one my-code screen is
                // started. initView resets the flag.
                if (ValUtils.isShowMyCode) {
                    return;
                }
                ValUtils.isShowMyCode = true;
                startActivity(new Intent(mContext, MyCodeAct.class));
                break;
            case R.id.tv_scan_search:
                searchGno();
                break;
            case R.id.tv_right_scan:
                doPickPhotoFromAlbum();
                break;
            default:
                break;
        }
    }

    private void searchGno() {
        // The keyboard is hidden through the decor view's window token before the entered text is
        // checked.
        et_input.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
        // Non-empty text is sent to newEnterRoom, and the screen finishes on success. Empty text
        // shows a tip and sends nothing.
        if (!StringUtils.isEmpty(et_input.getText().toString())) {
            LoadChatDataUtils.newEnterRoom(mContext, et_input.getText().toString(), "70", new ActionCallbackListener<SyLR>() {
                @Override
                public void onSuccess(SyLR lr) {
                    finish();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                }
            });
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.lb_scan_search_tip_empty));
        }

    }


    /**
     * 从相册中选择照片
     */
    private void doPickPhotoFromAlbum() {
        // Without read access, Android 6.0 and above asks for write and read storage with request
        // code 2, and the answer arrives in onRequestPermissionsResult. Older versions show the
        // settings dialog instead. Neither path opens the picker, so the user has to tap again
        // after granting.
        if (!MyAlbumAct.checkReadPermissions(this)) {

            //6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                return;
            }
            toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
        } else {
            // With read access already held, RxPermissions asks for write storage and camera
            // together and emits one Boolean that is true only when all are granted.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                StringUtils.createPhotoDir();
                                // Opens the picker for a single image with capture off. The chosen
                                // path comes back through onActivityResult under
                                // REQUEST_CODE_CHOOSE. The selected and checked listeners only
                                // log.
                                Matisse.from(RichScanAct.this)
                                        .choose(MimeType.ofImage())
                                        .theme(R.style.Matisse_Dracula)
                                        .showSingleMediaType(true)
                                        .countable(false)
                                        .capture(false)
                                        .captureStrategy(
                                                new CaptureStrategy(true, "cn.lanbebex.ldentrancetalkback.fileprovider", "photo"))
                                        .maxSelectable(1)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .thumbnailScale(1.0f)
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE) {
            List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList != null && pathList.size() > 0) {
                try {
                    // Only the first path is used, matching maxSelectable(1). A null result from
                    // QRHelper means no code was found, and a toast is shown. Any exception while
                    // decoding is printed and the screen stays open.
                    Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));
                    //识别二维码
                    String result = QRHelper.getReult(bitmap);
                    if (result != null) {
                        QrUtils.dealQrResult(mContext, result, new ActionCallbackListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                finish();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                            }
                        });
                    } else {
                        ToastUtil.show(mContext, this.getString(R.string.lb_canot_scan_qrcode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Code 321 is handled as the camera request and
        // code 2 as the storage request from doPickPhotoFromAlbum. A denial opens the settings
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

    @Override
    protected void onResume() {
        super.onResume();
        // The preview view is looked up again if binding left it null, and the holder is refreshed
        // from it on every resume.
        if (surfaceView == null) {
            surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        }

        if (surfaceView != null) {
            surfaceHolder = surfaceView.getHolder();
        }

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceChanged() to init the
            // camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

        // These fields are only ever assigned null, so initCamera always passes null formats and a
        // null character set to the handler.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn the beep off until the next resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped synchronously before the camera driver closes. It is set to null
        // so the next initCamera builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer is shut down and any player is released before the base class tears
        // down.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the scan-screen flag, finishes and consumes the key event. Other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ValUtils.isShowScanCode = false;
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
