/*
 * Shows a TwContentResp as a shareable card in a full-width dialog with a transparent background,
 * then exports that card as an image to the share buttons' targets or opens a report screen.
 * onCreateView reads the content back from the arguments Bundle, fills the card views, schedules
 * the QR image 200 ms later and routes every button through onClick. Share methods first check
 * that the target client is installed; the QQ and Qzone paths also need storage permission and
 * save the captured card to the camera folder. The Tencent SDK reports QQ and Qzone results
 * through BaseUiListener, whose success path logs the share from ids kept on MyApp.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.web.ReportWebAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;

import com.bumptech.glide.Glide;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * Content and callback arrive through the two-argument constructor. The content is also kept in
 * the arguments Bundle, so a fragment that the system recreates with the no-argument constructor
 * shows it again; the callback is not kept. twContent may be null for the view setup, but every
 * share and report handler dereferences it, so it must be non-null before those buttons are used.
 */
@SuppressLint("ValidFragment")
public class TwShareFrament extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.iv_qr)
    ImageView iv_qr;
    @BindView(R.id.ll_wx)
    LinearLayout ll_wx;
    @BindView(R.id.ll_pyq)
    LinearLayout ll_pyq;
    @BindView(R.id.ll_qq)
    LinearLayout ll_qq;
    @BindView(R.id.ll_zone)
    LinearLayout ll_zone;
    @BindView(R.id.ll_report)
    LinearLayout ll_report;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_gno)
    TextView tv_gno;

    /**
     * Both are assigned in onCreateView and every click handler uses them, so no handler can run
     * before the view exists; mApp is only assigned when still null, so a value set beforehand is
     * kept.
     */
    public Context mContext;
    public MyApp mApp;

    private TwContentResp twContent;
    /**
     * Created at the end of onCreateView and shared by shareQq, shareZone and onActivityResult, so
     * the SDK's result callbacks all arrive at the same listener.
     */
    private BaseUiListener shareListener;

    private IOnClickActionListener onClickActionListener;

    /**
     * Callback that receives a mid and a share-type string.
     */
    public interface IOnClickActionListener {
        void onClick(String mid, String tp);
    }

    public TwShareFrament() {
    }

    @SuppressLint("ValidFragment")
    public TwShareFrament(TwContentResp tc, IOnClickActionListener onClickActionListener) {
        this.twContent = tc;
        this.onClickActionListener = onClickActionListener;
        Bundle args = new Bundle();
        args.putSerializable("twContent", tc);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requestWindowFeature must run before the dialog's content is added, so it comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fmt_share_tw, container);

        // The flag is set on the host activity's window, not on the dialog's window.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the width to the display's full pixel width and keeps the current height; onStart
        // later replaces both with MATCH_PARENT.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mContext = getContext();
        if (mApp == null) {
            mApp = (MyApp) getActivity().getApplication();
        }

        // Assigns all @BindView fields through TwShareFrament_ViewBinding; no bound view can be
        // touched before this line.
        ButterKnife.bind(this, rootView);

        // Reading from the arguments rather than the field means a fragment recreated through the
        // no-argument constructor still gets its content.
        twContent = (TwContentResp) getArguments().getSerializable("twContent");
        if (twContent != null && twContent.getTxt() != null) {
            tv_desc.setText(twContent.getTxt());
        }

        if (twContent != null && twContent.getuNm() != null) {
            tv_name.setText("@" + twContent.getuNm());
        }

        // Only the first image is shown; a null or empty list leaves iv_pic with whatever the
        // layout gives it.
        if (twContent != null && twContent.getImgs() != null && twContent.getImgs().size() > 0) {
            Glide.with(mContext).load(twContent.getImgs().get(0))
                    .centerCrop().dontAnimate()
                    .placeholder(R.drawable.icon_empty_h).into(iv_pic);
        }


        // The Handler is created on the thread running onCreateView, so createQr runs on that same
        // thread 200 ms later, after this method has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createQr();
            }
        }, 200);

        // iv_play is only ever made visible here, never hidden, so without a video its visibility
        // is whatever the layout sets.
        if (twContent != null && twContent.getVideo() != null) {
            iv_play.setVisibility(View.VISIBLE);
        }

        // The test is for null only, so an empty gno still shows tv_gno with just the "社群号："
        // label.
        if (twContent != null && twContent.getGno() != null) {
            tv_gno.setVisibility(View.VISIBLE);
            tv_gno.setText("社群号：" + twContent.getGno());
        } else {
            tv_gno.setVisibility(View.GONE);
        }

        ll_wx.setOnClickListener(this);
        ll_pyq.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_zone.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        shareListener = new BaseUiListener();
        return rootView;
    }

    /**
     * 生成二维码
     */
    private void createQr() {
        // The link uses oid by default and a non-empty gno replaces it; for gno "123" the QR
        // encodes the http_share_url string followed by "/jumpSq.html?gno=123".
        if (twContent != null) {
            String url = getString(R.string.http_share_url) + "/jumpSq.html?oid=" + twContent.getOid();
            if (!StringUtils.isEmpty(twContent.getGno())) {
                url = getString(R.string.http_share_url) + "/jumpSq.html?gno=" + twContent.getGno();
            }
            if (!StringUtils.isEmpty(url)) {
                Bitmap bitmap = BitmapUtil.createQRCodeByString(url);
                if (bitmap != null) {
                    iv_qr.setDrawingCacheEnabled(true);
                    iv_qr.buildDrawingCache();
                    iv_qr.setImageBitmap(bitmap);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each bound button id maps to exactly one action; any other id does nothing.
        switch (view.getId()) {
            case R.id.ll_wx:
                shareWx();
                break;
            case R.id.ll_pyq:
                sharePqy();
                break;
            case R.id.ll_qq:
                shareQq();
                break;
            case R.id.ll_zone:
                shareZone();
                break;
            case R.id.ll_report:
                shareReport();
                break;
            case R.id.tv_cancel:
                myDismiss();
                break;
        }
    }

    private void myDismiss() {
        dismiss();
    }

    /**
     * Captures ll_content, including the QR image and card text, as a bitmap from its drawing
     * cache; the cache is sized from the view's current laid-out bounds. The copy is made before
     * the cache is disabled, because disabling it releases the cache bitmap.
     */
    private Bitmap getPic() {
        ll_content.setDrawingCacheEnabled(true);
        ll_content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap qrBitmap = Bitmap.createBitmap(ll_content.getDrawingCache());
        ll_content.setDrawingCacheEnabled(false);
        return qrBitmap;
    }

    private String saveQr(Bitmap qrBitmap) {
        // The file goes into DCIM/Camera under a name from StringUtils.getPhotoFileName, so it
        // shows up with camera photos.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + StringUtils.getPhotoFileName();
        CameraUtil.saveBitmap(new File(path).getAbsolutePath(), qrBitmap);
        // The media scan runs asynchronously, so the path is returned before the scan finishes;
        // the callback only logs the result.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("MediaScanWork", "mNewPhotoFile " + path + " was scanned seccessfully: " + uri);
            }
        });
        return path;
    }

    /**
     * Returns true only when MyAlbumAct.checkReadPermissions passes. Otherwise it asks for both
     * storage permissions with request code 2 on Android M and later, or shows the settings dialog
     * on older versions, and returns false, so the calling share stops and the user has to tap
     * again once access is granted.
     */
    private boolean getPermition() {
        if (!MyAlbumAct.checkReadPermissions(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                showPermitionDialog();
            }
            return false;
        }
        return true;
    }

    private void showPermitionDialog() {
        DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_permission_read_external_storage), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From GINGERBREAD up it opens this app's details screen by package URI;
                        // the FROYO-and-older branch names the older settings activity directly,
                        // so every API level gets an intent.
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
                }, null, mContext.getString(R.string.lb_ts_pull_adialog_ok));
    }

    private void shareWx() {
        // mApp.api answers whether the wx client is installed; without it the share stops after a
        // message.
        if (!mApp.api.isWXAppInstalled()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
            return;
        }

        // The mid, share type and oid are stored on MyApp rather than in this fragment, so code
        // that runs after the share can read them.
        mApp.shareMid = twContent.getMid();
        mApp.shareTp = "share_wx";
        mApp.tid = twContent.getOid();

        Bitmap qrBitmap = getPic();
        // The wx share is sent and the dialog dismissed at once, without waiting for a result;
        // sharePqy differs only in shareTp and the final true argument.
        WxShareUtil.sendImageToWx(mApp, mContext, "", "", qrBitmap, false);
        dismiss();
    }

    private void sharePqy() {
        if (!mApp.api.isWXAppInstalled()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
            return;
        }

        mApp.shareMid = twContent.getMid();
        mApp.shareTp = "share_wx_pyq";
        mApp.tid = twContent.getOid();

        Bitmap qrBitmap = getPic();
        WxShareUtil.sendImageToWx(mApp, mContext, "", "", qrBitmap, true);
        dismiss();
    }

    private void shareQq() {
        final boolean installed = MyApp.isQQClientAvailable(mContext);
        if (!installed) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_qq_installed));
            return;
        }
        if (!getPermition()) {
            return;
        }
        // These ids are written only after the install and permission checks pass, so a refused
        // share leaves the previous values on MyApp.
        mApp.shareMid = twContent.getMid();
        mApp.shareTp = "share_qq";
        mApp.tid = twContent.getOid();

        Bitmap qrBitmap = getPic();
        // The captured card is written to disk because the QQ share takes a local file path,
        // passed below as imageLocalUrl.
        String qrPath = saveQr(qrBitmap);

        // QQ image share
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", "分享了一张图");
        params.putString("summary", "");
        params.putString("imageLocalUrl", qrPath);
        params.putString("appName", getString(R.string.lb_back_to_sy));

        // The result comes back through onActivityResult and then shareListener, which dismisses
        // the dialog in every outcome.
        mApp.mTencent.shareToQQ(getActivity(), params, shareListener);
    }

    private void shareZone() {
        final boolean installed = MyApp.isQQClientAvailable(mContext);
        if (!installed) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_qq_installed));
            return;
        }
        if (!getPermition()) {
            return;
        }
        Bitmap qrBitmap = getPic();
        String qrPath = saveQr(qrBitmap);

        // Qzone takes imageLocalUrl as a list of paths, while shareQq passes a single string.
        final ArrayList<String> imgs = new ArrayList<>();
        imgs.add(qrPath);

        // targetUrl always uses oid, even when a gno would change the QR link in createQr.
        String url = getString(R.string.http_share_url) + "/jumpSq.html?oid=" + twContent.getOid();

        // Qzone image-text share
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "分享了一张社群图片");
        params.putString("summary", "");
        params.putString("targetUrl", url);
        params.putStringArrayList("imageLocalUrl", imgs);
        mApp.mTencent.shareToQzone(getActivity(), params, shareListener);
    }

    private void shareReport() {
        // Opens ReportWebAct with the content's mid, then closes this dialog.
        Intent intent = new Intent(mContext, ReportWebAct.class);
        intent.putExtra("mid", twContent.getMid());
        mContext.startActivity(intent);
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs every time the dialog is shown, after onCreateView, so both window dimensions end up as
     * MATCH_PARENT whatever onCreateView set.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Tencent SDK first, so it can route it to shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);

        //仅当qq分享的时候执行下面代码
        if (requestCode == 10100) {
            // Only these result codes, under request 10100, also hand the returned data to
            // handleResultData.
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, shareListener);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, WRITE_EXTERNAL_STORAGE in the order getPermition requests, is
        // checked; a denial opens the settings dialog, and a grant does nothing here, so the share
        // must be tapped again.
        if (grantResults.length > 0 && requestCode == 2) {

            // Check storage permission was granted.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermitionDialog();
            }
        }
    }

    /**
     * Error, cancel and success all close the dialog; only onComplete also logs the share.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onError(UiError e) {
            dismiss();
        }

        @Override
        public void onCancel() {
            dismiss();
        }

        @Override
        public void onComplete(Object response) {
            // The ids come from MyApp, which was filled in when the share began.
            logShareAction(mApp.getShareMid(), mApp.getShareTp(), mApp.getTid());
            dismiss();
        }
    }

    /**
     * Starts LogShareService with the share details; an empty mid skips logging entirely. tp is
     * always put, even when null, and tid only when non-null.
     */
    private void logShareAction(String mid, String tp, String tid) {
        if (StringUtils.isEmpty(mid)) {
            return;
        }

        Intent intent = new Intent(mContext, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", tp);
        if (tid != null) {
            intent.putExtra("tid", tid);
        }
        mContext.startService(intent);
    }

}
