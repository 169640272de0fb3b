/*
 * Settings screen for the signed-in user: it wires each settings row to another activity, a
 * confirm dialog or a local action, and asks the server for the latest app version as soon as it
 * is created. The version reply arrives in didCheckUpdateHanlder, which records a newer version in
 * ver/desc and stores the raw JSON under the "UPD_VER" config key; onResume later reads that key
 * again to refresh the version label. Logout and account cancellation share one path: clearPush
 * unbinds push aliases and tokens, then logoutAction clears session data and restarts at LoginAct.
 * A local broadcast receiver, registered in initView and unregistered in onDestroy, writes a
 * received permission type into the cached login user.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.VerifyPhoneNumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.DownloadAppService;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.update.UpdateVersion;
import cn.lanbebex.ldentrancetalkback.service.LogActionSyncService;
import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;
import cn.lanbebex.ldentrancetalkback.utils.AppInfoUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileFilter;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingAct extends BaseAct {
    public static final String TAG = "SettingAct";
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    private LinearLayout ll_bg;
    private TextView tv_exit, tv_ver_info;
    private RelativeLayout rl_language, rl_change_pay_code, rl_forget_pay_code, rl_clear_cache, rl_check_update, rl_yszc, rl_agreement, rl_cancelAccount, rl_change_login_pwd;
    /**
     * Created lazily on the first showing and then reused; its content view and click listeners
     * are installed again on every call to showUpdateVersionDialog.
     */
    private AlertDialog updateVersionDialog;
    /**
     * Built fresh each time the user confirms an update and handed to DownloadAppService together
     * with the version string.
     */
    private ProgressDialog pd;
    /**
     * Set only when the server reports a version code above the installed one; while either is
     * null, the check-update row shows the "latest version" message instead of the update dialog.
     */
    private String ver, desc;
    private int verCode;
    /**
     * Relative path that is appended to the http_service_url string resource to build the
     * version-check request.
     */
    private static final String UPDATE_API = "/base/profile/v2/gVer";
    /**
     * Read once in onCreate and may be null if no profile is stored, in which case TypeReceiver
     * skips saving.
     */
    LoginUser loginuser;
    private String type = "";
    private TypeReceiver typeRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        // Loaded before initView registers TypeReceiver, so the receiver has the user record to
        // update once broadcasts arrive.
        loginuser = UserProfileDao.getLoginUserInfo(mApp.db);
        initView();
        // Runs on every creation of the screen; a blocking progress dialog stays up until
        // didCheckUpdateHanlder receives the response.
        didCheckUpdate();
    }

    public void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        rl_language = (RelativeLayout) findViewById(R.id.rl_language);
        rl_change_pay_code = (RelativeLayout) findViewById(R.id.rl_change_pay_code);
        rl_forget_pay_code = (RelativeLayout) findViewById(R.id.rl_forget_pay_code);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
        tv_ver_info = (TextView) findViewById(R.id.tv_ver_info);
        rl_cancelAccount = (RelativeLayout) findViewById(R.id.rl_cancelAccount);
        rl_yszc = (RelativeLayout) findViewById(R.id.rl_yszc);
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);

        // The base class receives the title, the back button and the background layout; no
        // right-hand view is passed, so the "more" icon is configured here instead.
        super.initView(getString(R.string.lb_mine_setting), tv_title, iv_left, null, this, ll_bg);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.nav_gp_more);

        //更多操作
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-step flow: a chooser with a single option, then a confirm dialog. Each step
                // dismisses the shared DialogUtils.myDialog before opening the next, because both
                // dialogs go through that same static field.
                DialogUtils.showChooseDialog(mContext, "永久注销账号", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        DialogUtils.showConfirmDialog(mContext, "【谨慎操作】永久注销账号将删除你所有使用信息和历史记录，注销后再次登录也不能找回这些数据，你确定要注销你的登录账号吗？", false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.myDialog.dismiss();
                                cancelAccount();
                            }

                        }, null, "确定");
                    }
                }, null);
            }
        });

        rl_language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NotifySlienceAct.class));
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout happens only after the user confirms; the dialog is dismissed first so it
                // does not outlive the activity that logoutAction replaces.
                DialogUtils.showConfirmDialog(mContext, "确定要退出当前的登录账号吗？", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        logoutAction();
                    }

                }, null);
            }
        });
        rl_change_pay_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangPasswordAct.class);
                startActivity(intent);
            }
        });
        rl_forget_pay_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VerifyPhoneNumAct.class);
                startActivity(intent);
            }
        });
        rl_check_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values must be present, and they are only filled once the handler has found
                // a newer version code, so tapping before the reply arrives shows the "latest
                // version" message.
                if (ver != null && desc != null) {
                    showUpdateVersionDialog(mContext, ver, desc);
                } else {
                    DialogUtils.showMessage(SettingAct.this.mContext, getString(R.string.lb_new_version_last));
                }

            }
        });
        rl_clear_cache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        rl_cancelAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation and cancelAccount call as the option in the top-right menu,
                // reached here from a settings row.
                DialogUtils.showConfirmDialog(mContext, "【谨慎操作】永久注销账号将删除你所有使用信息和历史记录，注销后再次登录也不能找回这些数据，你确定要注销你的登录账号吗？", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        cancelAccount();
                    }

                }, null, "确定");
            }
        });
        rl_yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                // The page address comes from a string resource; "beShare" set to "N" is passed to
                // the web activity along with it.
                intent.putExtra("url", mContext.getString(R.string.privacy_plicy));
                intent.putExtra("beShare", "N");
                mContext.startActivity(intent);
            }
        });
        rl_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TourNewsWebActivity.class);
                intent.putExtra("url", mContext.getString(R.string.lb_user_protocol_url));
                intent.putExtra("beShare", "N");
                mContext.startActivity(intent);
            }
        });
        // LocalBroadcastManager delivers only broadcasts sent inside this app process; the
        // receiver stays registered until onDestroy.
        typeRec = new TypeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PERMISSION_TYPE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(typeRec, intentFilter);
        // Started every time the view is initialised, which happens once per creation of this
        // activity.
        startService(new Intent(mContext, LogActionSyncService.class));
    }


    /**
     * clearPush runs first because it reads the stored login record to get the push id it unbinds.
     * The "D_GET_CHAT_TM" timestamp is then deleted and ACTION_DELETE_INDEX is broadcast locally.
     * LoginAct starts with CLEAR_TASK plus NEW_TASK, which wipes the whole back stack, including
     * this screen.
     */
    private void logoutAction() {
        clearPush();
        ActionPushUtil.clearAllNoti(SettingAct.this.mContext);
        MyApp.loginOut();
        MyApp.getInstance().api.unregisterApp();
        MyApp.getInstance().mTencent.logout(mContext);
        AppDao.delTimeStamp(x.getDb(MyApp.daoConfig), "D_GET_CHAT_TM");
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent intent1 = new Intent(mContext, LoginAct.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
    }

    private void clearPush() {
        //注销的时候发别名为空
        LoadChatDataUtils.doPush(mContext, MyApp.getInstance(), null, "N", "N");
        LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
        // With no stored login record there is no push id, and every vendor-specific unbind below
        // is skipped.
        if (loginResponse != null) {
            // Only one branch runs, picked by device vendor: Xiaomi removes the alias; Huawei,
            // when its push is usable, deletes the HCM token; any other device unbinds vivo push
            // if it is supported, and always deletes the JPush alias.
            if (StringUtils.isXiaoMi()) {
                MiPushClient.unsetAlias(MyApp.getContext(), loginResponse.getPush_id(), null);
            } else if (StringUtils.isHuawei() && StringUtils.canHuaWeiPush()) {
                //华为注销token
                new Thread() {
                    @Override
                    public void run() {
                        // The token deletion runs on a separate thread so the main thread does not
                        // wait on it; an ApiException is only logged, and logout carries on.
                        try {
                            String appId = mContext.getResources().getString(R.string.hw_appid);
                            HmsInstanceId.getInstance(mContext).deleteToken(appId, "HCM");
                        } catch (ApiException e) {
                            Log.e(TAG, "get token failed, " + e);
                        }
                    }
                }.start();
            } else {
                if (PushClient.getInstance(mContext).isSupport()) {
                    PushClient.getInstance(mContext).unBindAlias(loginResponse.getPush_id(), null);
                    // JPush deleteAlias is called with sequence 0 on both the vivo and the
                    // non-vivo paths.
                    JPushInterface.deleteAlias(mContext, 0);
                } else {
                    JPushInterface.deleteAlias(mContext, 0);
                }
            }
        }
    }

    private void clearCache() {
        // Without read access, Android M and later ask at runtime with request code 2, which
        // onRequestPermissionsResult handles; older versions point the user to system settings
        // instead. Clearing does not start on its own after a grant, so the user must tap again.
        if (!MyAlbumAct.checkReadPermissions(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 2); //自定义的code
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            }
        } else {
            // The tag "TAG" must match the disProgress("TAG") call below, or the progress dialog
            // stays open.
            DialogUtils.showProgressWithContent("TAG", mContext, getString(R.string.lb_clearing), false);
            // The runnable is posted to a Handler on the main thread with a 2000 ms delay; after
            // that it dismisses the progress dialog and shows the "clear done" message.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname.isDirectory()) {
                                return true;
                            }
                            long cha = DateUtil.getSysTimeSecond() - pathname.lastModified();
                            //筛选24小时前的文件
                            if (cha <= 86400000L) {
                                return false;
                            }
                            return true;
                        }
                    };
                    DialogUtils.disProgress("TAG");
                    DialogUtils.showMessage(SettingAct.this.mContext, getString(R.string.lb_clear_done));
                }
            }, 2000L);

        }
    }

    /**
     * Called with the HTTP result. The progress dialog is dismissed for every message, but the
     * label changes only when what is 0 and obj is non-null.
     */
    private Handler didCheckUpdateHanlder = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress();
            if (msg.what == 0 && msg.obj != null) {
                UpdateVersion updateVersion = UpdateVersion.fromJson(msg.obj.toString());
                // A reply that cannot be parsed, or a code of zero or less, counts as "no update".
                if (updateVersion == null || updateVersion.getCode() <= 0) {//没有更新信息
                    tv_ver_info.setText(getString(R.string.lb_new_version_last));
                } else {
                    int buildVersion = AppInfoUtil.getVersionCode(SettingAct.this.mContext);
                    int upVersion = updateVersion.getCode();

                    // Example: installed code 12 and server code 13 store the reply, fill ver/desc
                    // and turn the label red; a server code of 12 or 11 shows "latest version".
                    if (buildVersion < upVersion) {//有新版本
                        AppConfig model = new AppConfig();
                        model.setConfKey("UPD_VER");
                        model.setConfVal(msg.obj.toString());
                        // The raw reply JSON is saved so that onResume can show the version again
                        // without another request.
                        SyConfigDao.save(mApp.db, model);

                        ver = updateVersion.getVer();
                        desc = updateVersion.getDesc();
                        tv_ver_info.setTextColor(getResources().getColor(R.color.color_ff0000));
                        tv_ver_info.setText(SettingAct.this.getString(R.string.lb_find_new_version));
                    } else {//无新版本
                        tv_ver_info.setText(getString(R.string.lb_new_version_last));
                    }
                }
            }
        }
    };

    private void didCheckUpdate() {
        DialogUtils.showProgress(TAG, SettingAct.this.mContext, "", false);
        RequestParams requestParams = new RequestParams(getResources().getString(R.string.http_service_url) + UPDATE_API);
        // The request carries no parameters beyond the URL; its result goes to
        // didCheckUpdateHanlder.
        HttpUtil.getInstance().HttpPost(requestParams, didCheckUpdateHanlder, null);
    }

    /**
     * The response counts as success only when it parses and its error field is exactly "0"; any
     * other parsed reply shows the server error message.
     */
    private Handler cancelAccountHanlder = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress();
            // Messages with a non-zero what, or a null obj, only dismiss the progress dialog and
            // show nothing else.
            if (msg.what == 0 && msg.obj != null) {
                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                if (entityData != null && "0".equals(entityData.getError())) {
                    DialogUtils.showMessage(SettingAct.this.mContext, "注销成功");
                    //注销成功后清除各种推送信息
                    logoutAction();
                } else {
                    DialogUtils.showMessage(SettingAct.this.mContext, getString(R.string.msg_err_server));

                }
            }
        }
    };

    private void cancelAccount() {
        DialogUtils.showProgress(TAG, SettingAct.this.mContext, "", false);
        // Push bindings are removed before the request is sent, so they are gone even if the
        // server rejects the cancellation. On success, logoutAction calls clearPush a second time.
        clearPush();
        RequestParams requestParams = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/account/cancelAccount");
        HttpUtil.getInstance().HttpPost(requestParams, cancelAccountHanlder, null);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initView registered the receiver.
        if (typeRec != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(typeRec);
        }
        super.onDestroy();
    }

    /**
     * 显示更新信息
     *
     * @param context        容器
     * @param ver            版本号
     * @param versionDesc    版本描述
     */
    public void showUpdateVersionDialog(final Context context, final String ver, final String versionDesc) {
        // Only the dialog object is reused; the window content below is reset on each call, so the
        // text always reflects the arguments passed in.
        if (updateVersionDialog == null) {
            updateVersionDialog = new AlertDialog.Builder(context).create();
        }
        updateVersionDialog.show();
        // The background is made transparent and the custom layout is installed only after show(),
        // once the dialog window exists.
        updateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateVersionDialog.getWindow().setContentView(R.layout.dialog_confirm);

        StringBuilder versionDescSb = new StringBuilder();

        // Example: ver "2.1" with desc "Fixes" gives the lb_new_version text, "2.1", a blank line,
        // then the lb_update_content text followed by "Fixes". An empty desc falls back to the
        // lb_update_experience text.
        if (!StringUtils.isEmpty(ver)) {
            versionDescSb.append(getResources().getString(R.string.lb_new_version));
            versionDescSb.append(ver);
            versionDescSb.append("\n\n");
        }
        versionDescSb.append(getResources().getString(R.string.lb_update_content));
        if (!StringUtils.isEmpty(versionDesc)) {
            versionDescSb.append(versionDesc);
        } else {
            versionDescSb.append(getResources().getString(R.string.lb_update_experience));
        }

        TextView tv_content = (TextView) updateVersionDialog.findViewById(R.id.tv_content);
        tv_content.setText(versionDescSb.toString());
        // The dialog and its window look up views in the same content, so either lookup finds the
        // buttons from dialog_confirm.
        final TextView tv_cancel = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(getString(R.string.lb_update_now));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAct.this.updateVersionDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same storage-permission gate and request code 2 as clearCache. After a
                // grant the download does not start, so the user has to press the button again.
                if (!MyAlbumAct.checkReadPermissions(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permissions, 2); //自定义的code
                    } else {
                        toPermissionSettingDialog(context, getString(R.string.lb_permission_read_external_storage));
                    }
                } else {
                    //显示进度框
                    pd = new ProgressDialog(context);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setMessage(getResources().getString(R.string.lb_down_new_apk_ing));
                    // The two %d placeholders display the progress and the maximum that
                    // DownloadAppService sets, labelled in KB.
                    pd.setProgressNumberFormat("%dKB / %dKB");
                    pd.show();
                    new DownloadAppService(ver, context, pd).execute();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode即所声明的权限获取码，在requestPermissions时传入
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2: {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles the permission-type broadcast registered in initView, keeping the latest value in
     * type and storing it in the cached login user.
     */
    private class TypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PERMISSION_TYPE".equals(intent.getAction())) {
                // If the "per_type" extra is missing this is null, and it is saved as-is.
                type = intent.getStringExtra("per_type");
                if (loginuser != null) {
                    loginuser.setInfoOpenStatus(type);
                    UserProfileDao.saveLoginUserInfo(mApp.db, loginuser);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate but before the version reply arrives, so the label first
        // shows whatever an earlier check stored. didCheckUpdateHanlder then overwrites it with
        // the fresh result.
        String config = SyConfigDao.getData(mApp.db, "UPD_VER");
        if (config != null) {
            UpdateVersion updateVersion = UpdateVersion.fromJson(config);
            int buildVersion = AppInfoUtil.getVersionCode(SettingAct.this.mContext);

            int upVersion = updateVersion.getCode();
            if (buildVersion < upVersion) {//有新版本
                // Example: installed code 12 and a stored code 13 with ver "2.1" show the
                // lb_new_version text followed by "2.1"; a stored code of 12 or less shows the
                // "newest version" text.
                tv_ver_info.setText(getString(R.string.lb_new_version) + updateVersion.getVer());
            } else {//无新版本
                tv_ver_info.setVisibility(View.VISIBLE);
                tv_ver_info.setText(getString(R.string.lb_newest_version));
            }
        }
        super.onResume();
    }
}
