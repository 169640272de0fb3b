/*
 * Shows a dialog that walks the user through three prerequisites: binding a WeChat login, granting
 * location, and enabling notifications. A check icon appears for each item already granted.
 * onCreateView sizes the dialog and binds the rows, then registers a receiver for the WeChat login
 * broadcasts. Each onResume re-reads the three flags through WxAuthUtils.isAuth and refreshes the
 * icons. Once all three are true, it reports "GETRED" to the listener and dismisses. While a login
 * code is being exchanged, the uploading flag makes every row and the cancel button ignore taps
 * until a success or error broadcast clears it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * A recreated instance uses the no-argument constructor, which leaves authModel and the listener
 * null, so updateBtn in onCreateView falls into its catch and dismisses.
 */
@SuppressLint("ValidFragment")
public class WxAuthFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Provides the WeChat api used by wxLogin; onCreateView fills it from the host activity's
     * Application only when it has not already been set.
     */
    public MyApp mApp;
    public Context mContext;
    /**
     * Holds the three grant flags; onResume replaces it, and a successful bind broadcast sets its
     * WeChat flag directly.
     */
    private WxAuthModel authModel;
    /**
     * May be null; it is told only "GETRED", with null data, once all three flags are true.
     */
    private IOnClickActionListener onClickActionListener;

    @BindView(R.id.ll_wx)
    LinearLayout ll_wx;

    @BindView(R.id.tv_wx)
    TextView tv_wx;

    @BindView(R.id.iv_wx)
    ImageView iv_wx;

    @BindView(R.id.ll_noti)
    LinearLayout ll_noti;

    @BindView(R.id.tv_noti)
    TextView tv_noti;

    @BindView(R.id.iv_noti)
    ImageView iv_noti;

    @BindView(R.id.ll_loc)
    LinearLayout ll_loc;

    @BindView(R.id.tv_loc)
    TextView tv_loc;

    @BindView(R.id.iv_loc)
    ImageView iv_loc;

    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;

    public WxAuthFragment() {
    }

    @SuppressLint("ValidFragment")
    public WxAuthFragment(WxAuthModel authModel, IOnClickActionListener listener) {
        this.onClickActionListener = listener;
        this.authModel = authModel;
    }

    private MyReceive myReceive;
    /**
     * True from the moment a login code is handed to LoginUtils until the relogin success or error
     * broadcast arrives.
     */
    private boolean uploading = false; //数据正在上传中

    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog shows its content, which is why
        // it is done first here.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //去除title
        View view = inflater.inflate(R.layout.fmt_wx_auth, container);
        // 令这个DialogFragment的宽度充满屏幕
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        LayoutParams lp = getDialog().getWindow().getAttributes();
        // The width comes from the screen metrics, while the height keeps whatever the window
        // attributes already hold.
        this.getDialog().getWindow().setLayout(width, lp.height);
        //透明背景，消除圆角
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));

        // The same context is used to register the receiver here and to unregister it in
        // onDestroy.
        mContext = getContext();
        if (mApp == null) {
            mApp = (MyApp) getActivity().getApplication();
        }

        // Binding must precede updateBtn and the listener setup, since the view fields are null
        // until then.
        ButterKnife.bind(this, view);

        //显示允许哪些
        updateBtn();
        ll_wx.setOnClickListener(this);
        ll_loc.setOnClickListener(this);
        ll_noti.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        //广播接收实体
        myReceive = new MyReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_WX_LOGIN");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX_ERRO");
        filter.setPriority(Integer.MAX_VALUE);  //设置优先级
        // On API 33 and above the receiver is registered as not exported; on older versions,
        // delivery is limited to senders holding the named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(myReceive, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(myReceive, filter, "cn.lanbebex.ldentrancetalkback.permission.DYNAMIC_RECEIVER_NOT_EXPORTED", null);
        }

        return view;
    }


    /**
     * 微信登录
     */
    public void wxLogin() {
        // Without WeChat installed, it shows an explanatory dialog and sends no request.
        if (!mApp.api.isWXAppInstalled()) {
            DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.msg_wx_installed), true, null, null);
            return;
        }
        // 使用微信登录,发送wx_login请求
        SendAuth.Req req = new SendAuth.Req();
        // 授权读取用户信息
        req.scope = "snsapi_userinfo";
        // 自定义信息
        req.state = getString(R.string.wx_req_state);
        // No result is returned here; the authorization code reaches this fragment only through
        // the ACTION_WX_LOGIN broadcast handled by MyReceive.
        mApp.api.sendReq(req);
    }


    /**
     * 权限设置 设置对话框
     *
     * @param context
     * @param errorPerm
     */
    public void toPermissionSettingDialog(final Context context, String errorPerm) {
        // With a null context, it returns without showing anything.
        if (context == null) return;
        //权限设置
        DialogUtils.showConfirmDialog(context, errorPerm, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the shared confirmation dialog before leaving for system settings.
                DialogUtils.myDialog.dismiss();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and above open this package's app-details screen; the FROYO branch covers
                // every older version, so one branch always runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    startActivity(intent);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    startActivity(intent);
                }
            }
        }, null, context.getString(R.string.lb_ts_pull_adialog_ok));
    }

    /**
     * INVISIBLE rather than GONE keeps each row's layout fixed. Any exception, such as a null
     * authModel, dismisses the dialog.
     */
    private void updateBtn() {
        try {
            if (authModel.isAuthWx()) {
                iv_wx.setVisibility(View.VISIBLE);
            } else {
                iv_wx.setVisibility(View.INVISIBLE);
            }

            if (authModel.isAuthNoti()) {
                iv_noti.setVisibility(View.VISIBLE);
            } else {
                iv_noti.setVisibility(View.INVISIBLE);
            }
            if (authModel.isAuthLoc()) {
                iv_loc.setVisibility(View.VISIBLE);
            } else {
                iv_loc.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    private void hideFragment() {
        // Does nothing unless all three flags are true, so the dialog stays open while anything is
        // still missing.
        if (authModel.isAuthWx() && authModel.isAuthLoc() && authModel.isAuthNoti()) {
            if (onClickActionListener != null) onClickActionListener.onClick("GETRED", null);
            dismiss();
            return;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wx:
                // Storage access is checked before login. On M and above it is requested with code
                // 2, which onRequestPermissionsResult handles.
                if (uploading) return;
                //先判读读取SD卡
                if (!MyAlbumAct.checkReadPermissions(getActivity())) {
                    //读取SD权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
                    }
                    return;
                }
                // If WeChat is already bound, tapping the row does nothing.
                if (!authModel.isAuthWx()) {
                    wxLogin();
                }
                break;
            case R.id.ll_loc:
                if (uploading) return;
                if (!authModel.isAuthLoc()) {
                    //没有定位权限
                    //Android6.0 权限管理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //可能已经被永久禁止了
                        if (LocatedFromAmapService.checkLocationDeniedPermission(mContext)) {
                            toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
                        } else {
                            // No branch in onRequestPermissionsResult handles code 128; the new
                            // state is seen only when onResume re-reads it.
                            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, 128);
                        }
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
                    }
                }
                break;
            case R.id.ll_noti:
                if (uploading) return;
                if (!authModel.isAuthNoti()) {
                    // Notifications are never requested in-app here; the user is only pointed to
                    // the settings screen.
                    toPermissionSettingDialog(mContext, getString(R.string.lb_notification_permmision));
                }
                break;
            case R.id.iv_cancel:
                if (uploading) return;
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume picks up grants made in system settings. For example, if the
        // user returns with notifications enabled and the other two flags are already true,
        // hideFragment reports GETRED and closes.
        authModel = WxAuthUtils.isAuth(mContext);
        updateBtn();
        hideFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑广播
        if (myReceive != null) mContext.unregisterReceiver(myReceive);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as after a cancelled request, is ignored. Only the first entry is
        // checked, which for code 2 is the write permission.
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_canmra_permmision));
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
                }
            }
        }
    }


    /**
     * Receives an action name plus optional data from this dialog.
     */
    public interface IOnClickActionListener {
        void onClick(String action, String data);
    }


    /**
     * 继承BroadcastReceiver监听相应事件
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // A non-empty code marks uploading and is passed to LoginUtils for token exchange; an
            // empty code only shows a failure toast and leaves uploading false.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_WX_LOGIN".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                if (!StringUtils.isEmpty(code)) {
                    uploading = true;
                    LoginUtils.getWxTokenWithCode(mContext, mApp, code);

                } else {
                    //不能登录
                    ToastUtil.show(mContext, getString(R.string.msg_wx_fail));
                }
            }else if("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX".equals(intent.getAction())) {
                // After success the rows accept taps again. 1500 ms later the WeChat flag is set
                // locally and hideFragment runs, so the dialog closes if location and
                // notifications are also granted.
                uploading = false;
                DialogUtils.showMessage(context, "成功绑定微信");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        authModel.setAuthWx(true);
                        updateBtn();
                        hideFragment();
                    }
                }, 1500);
            }else if("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX_ERRO".equals(intent.getAction())) {
                // On error, uploading is cleared without any message, so the user can tap the
                // WeChat row again.
                uploading = false;
            }
        }
    }
}
