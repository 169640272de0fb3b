/*
 * Walks the user through changing a six-digit payment password in one PasswordInputView, whose
 * meaning changes with codeTye. On start it either goes straight to new-password entry, when the
 * launching intent carries a "code" extra, or asks the server through ckSt whether the old
 * password must be checked first. Each finished entry reaches judgePass through
 * DidInputFinishListener. That moves codeTye from OLD_PW, which is checked by ckPwd, to NEW_PW_1
 * and then NEW_PW_2. When both new entries match, the confirm view appears and commitPassWord
 * posts the MD5 of the new password to uPwd. A local forget-password broadcast resets the flow to
 * new-password entry.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.my.VerifyPhoneNumAct;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * 修改支付密码
 */
@SuppressLint("HandlerLeak")
public class ChangPasswordAct extends BaseAct implements HttpUtil.HttpCallBack {

    private ImageView iv_left;
    private TextView tv_title;
    TextView tv_content, tv_cancel, tv_sure;
    private String oldPass;
    private String pass1, pass2;
    private PasswordInputView inputText;
    private TextView tv_change_ps, tv_second_input, tv_change_success;
    private InputMethodManager inManager;
    private String http_url;
    private org.xutils.common.Callback.Cancelable cancelable;
    private AlertDialog myDialog;
    /**
     * Static, so the flag is shared by every instance and keeps its last value after the activity
     * closes. onCreate, the ckSt reply and MyReceive each overwrite it before judgePass reads it.
     */
    private static boolean isVail = true; //是否是验证原密码
    private static final String OLD_PW = "OLD_PW"; //旧密码
    private static final String NEW_PW_1 = "NEW_PW_1"; //第一次确认新密码
    private static final String NEW_PW_2 = "NEW_PW_2"; //第二次再次确认新密码
    /**
     * Current step of the entry flow, starting at OLD_PW; judgePass reads it to decide what a
     * finished entry means.
     */
    private String codeTye = OLD_PW;
    /**
     * Holds only the most recent request; loadData, VerifyPassword and commitPassWord each replace
     * it.
     */
    RequestParams params;
    MyReceive myReceiver;

    private LinearLayout ll_bg;
    /**
     * Any non-null value from the launching intent skips the old-password check; the value itself
     * is not read anywhere else.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_password);
        http_url = getString(R.string.http_ssl_service_url);
        code = getIntent().getStringExtra("code");
        initView();
        // With the extra present, no ckSt request is made and the first new-password prompt is
        // shown at once.
        if (code != null) {
            isVail = false;
            codeTye = NEW_PW_1;
            InputNewPassWord();
        } else {
            // codeTye already starts at OLD_PW, so the screen waits for old-password entry until
            // getStateHandler says otherwise.
            loadData();
        }
    }

    public void initView() {
        // 注册广播
        myReceiver = new MyReceive();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FORGET_PASSWORD");
        filter.setPriority(Integer.MAX_VALUE);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach MyReceive; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, filter);

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        super.initView(getString(R.string.lb_change_password), tv_title,
                iv_left, null, this, ll_bg);
        tv_change_ps = (TextView) findViewById(R.id.tv_change_ps);
        tv_change_ps.setText(getString(R.string.lb_sy_pay));
        tv_second_input = (TextView) findViewById(R.id.tv_second_input);
        tv_second_input.setText(R.string.lb_pelease_input_password);
        tv_change_success = (TextView) findViewById(R.id.tv_change_success);
        tv_change_success.setVisibility(View.INVISIBLE);
        inputText = (PasswordInputView) findViewById(R.id.ll_pit_id);
        inputText.setInputFinishListener(new DidInputFinishListener());
        inManager = (InputMethodManager) inputText.getInputEdit().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tv_change_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitPassWord();
            }
        });
        // Opens the keyboard 300 ms after setup, so the user can type without tapping the input
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        if (!mApp.isNetworkConnected()) {
            // With no network only a message is shown; isVail and codeTye keep their current
            // values.
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        } else {
            // ckSt carries no body parameters; getStateHandler receives the reply.
            params = new RequestParams(http_url + "/base/pay/v2/ckSt");
            HttpUtil.getInstance().HttpPost(params, getStateHandler, null, this);
        }
    }

    /**
     * Handles only msg.what 0 with a non-null body. Error "0" lets the user set a new password
     * directly, and "-2" requires the old password first. Any other value also falls back to
     * old-password mode and shows a submit failure.
     */
    private Handler getStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0: {
                        EntityData pwdModel = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(pwdModel.getError())) { // 可以输入新密码
                            isVail = false;
                            codeTye = NEW_PW_1;
                            InputNewPassWord();
                        } else if ("-2".equals(pwdModel.getError())) { // 需要输入旧密码
                            isVail = true;
                            codeTye = OLD_PW;
                        } else { // 服务器异常
                            isVail = true;
                            codeTye = OLD_PW;
                            DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
                        }
                    }
                }
            }

        }
    };

    /**
     * 判断密码的正确性
     */
    public void judgePass(String pass) {

        // An empty entry returns without changing any state.
        if (StringUtils.isEmpty(pass)) {
            return;
        }
        // Both branches share the new-password steps; the isVail branch adds the OLD_PW step in
        // front. Each step acts only on an entry of exactly six characters; a shorter string is
        // stored but triggers nothing.
        if (isVail) { // 判断旧密码
            if (OLD_PW.equals(codeTye)) {
                oldPass = pass;
                if (oldPass.length() == 6) {
                    // codeTye stays OLD_PW while the check runs; VerifyPasswordHandler moves it on
                    // only after the server replies "0".
                    VerifyPassword(oldPass);
                }
            } else if (NEW_PW_1.equals(codeTye)) {
                pass1 = pass;
                if (pass1.toString().length() == 6) {
                    SecondNewPassWord();
                }

            } else if (NEW_PW_2.equals(codeTye)) {
                pass2 = pass;
                if (pass2.toString().length() == 6) {
                    // Example: first entry "123456" and second "123457" give the mismatch message,
                    // a return to NEW_PW_1 and a cleared input, so both entries must be typed
                    // again. A match only reveals tv_change_success, and tapping it submits.
                    if (pass1.toString().equals(pass2.toString())) {
                        tv_change_success.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_change_password_two_difirent));
                        codeTye = NEW_PW_1;
                        InputNewPassWord();
                    }
                }
            }

        } else { // 不判断
            // Without verification, an entry made while codeTye is still OLD_PW falls through with
            // no effect.
            if (NEW_PW_1.equals(codeTye)) {
                pass1 = pass;
                if (pass.length() == 6) {
                    SecondNewPassWord();
                }
            } else if (NEW_PW_2.equals(codeTye)) {
                pass2 = pass;
                if (pass.length() == 6) {
                    if (pass1.toString().equals(pass2.toString())) {
                        tv_change_success.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_change_password_two_difirent));
                        codeTye = NEW_PW_1;
                        InputNewPassWord();
                    }
                }

            }
        }
    }

    /***
     * 第一次输入密码
     */
    public void InputNewPassWord() {
        // Does not set codeTye; every caller sets NEW_PW_1 before calling it.
        inputText.clearInput();
        tv_second_input.setText(R.string.lb_please_input_prefer_password_first);
    }

    /***
     * 第二次输入密码
     */
    public void SecondNewPassWord() {
        inputText.clearInput();
        // Unlike InputNewPassWord, this step sets codeTye itself, so the next six-digit entry is
        // compared against pass1.
        codeTye = NEW_PW_2;
        tv_second_input.setText(R.string.lb_please_input_prefer_password_second);
    }

    /**
     * 验证密码
     *
     * @param pass
     */
    public void VerifyPassword(String pass) {
        if (!mApp.isNetworkConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        } else {
            // The password is hashed with xUtils MD5.md5 and sent in the "pwp" body field; the
            // plain digits are not added to the request.
            params = new RequestParams(http_url
                    + "/base/pay/v2/ckPwd");
            // pwp:MD5加密之后的密码
            params.addBodyParameter("pwp", MD5.md5(pass));
            HttpUtil.getInstance().HttpPost(params, VerifyPasswordHandler, null, this);
        }
    }

    /**
     * Error "0" moves to the first new-password entry. Every other reply keeps OLD_PW and opens
     * the dialog offering cancel or forgot-password.
     */
    private Handler VerifyPasswordHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0: {
                        EntityData pwdModel = EntityData.fromJson(msg.obj.toString());
                        if ("0".equals(pwdModel.getError())) { // 可以输入新密码
                            codeTye = NEW_PW_1;
                            InputNewPassWord();
                        } else if ("-2".equals(pwdModel.getError())) {  // 密码错误
                            codeTye = OLD_PW;
                            showAlertDialog();
                        } else {
                            codeTye = OLD_PW;
                            showAlertDialog();
                        }
                    }
                }
            }

        }
    };

    /**
     * 提交到服务器
     */
    public void commitPassWord() {

        if (!mApp.isNetworkConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        } else {

            // The equality check repeats judgePass's; if the entries differ, nothing is sent and
            // no message is shown.
            if (pass1.toString().equals(pass2.toString())) {
                params = new RequestParams(http_url
                        + "/base/pay/v2/uPwd");
                // pwp:MD5加密之后的密码
                params.addBodyParameter("pwp", MD5.md5(pass2.toString()));
                HttpUtil.getInstance().HttpPost(params, commitPwpToServerHandler, null, this);
            }
        }
    }

    // 提交修改支付密码的Handler
    @SuppressLint("HandlerLeak")
    private Handler commitPwpToServerHandler = new Handler() {
        // Error "0" shows success and closes the screen, and "-2" shows a failure and closes it.
        // "-1" shows a failure but leaves the screen open with the confirm view still visible, so
        // the user can tap it again. Any other value shows a generic error and closes.
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0: {
                        LoginUser payResultModel = LoginUser.fromJson(msg.obj.toString());
                        // 修改支付密码成功
                        if ("0".equals(payResultModel.getError())) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_pay_code_change_success));
                            finish();
                        } else if ("-2".equals(payResultModel.getError())) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_change_password_fail));
                            finish();
                        } else if ("-1".equals(payResultModel.getError())) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_pay_code_change_fail));
                        } else {// 支付密码修改失败
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                            finish();
                        }
                        break;
                    }
                }
            }

        }
    };

    /**
     * Reuses the dialog_del_friend layout, replacing its text with the verify-failure message and
     * its confirm label with forgot-password. Each call builds a new dialog and overwrites
     * myDialog.
     */
    private void showAlertDialog() {
        myDialog = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView so the custom layout set on the window replaces the
        // default AlertDialog content.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_del_friend);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        tv_content.setText(R.string.lb_verify_password_fail);
        tv_content.getPaint().setFakeBoldText(true);
        tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);
        tv_cancel.setTextColor(getResources().getColor(R.color.color_0174ff));
        tv_cancel.getPaint().setFakeBoldText(true);
        tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        tv_sure.setText(R.string.lb_forget_passwrd);
        tv_sure.setTextColor(getResources().getColor(R.color.color_0174ff));
        tv_cancel.setOnClickListener(new AlertDialogOnClickListener());
        tv_sure.setOnClickListener(new AlertDialogOnClickListener());
    }

    @Override
    public void onSuccess(RequestParams requestParams, Handler handler, RespData respData) {
        if (requestParams != null && !StringUtils.isEmpty(requestParams.getUri())) {
            // Through HttpUtil's callback, a successful uPwd request is posted again with the same
            // params and handler; requests to any other URI are ignored here.
            if (requestParams.getUri().indexOf("/base/pay/v2/uPwd") > -1) {
                HttpUtil.getInstance().HttpPost(requestParams, handler, null, this);
            }
        }
    }

    /**
     * Failures get no handling here; the Handlers only ever see what HttpUtil delivers to them.
     */
    @Override
    public void onFail(RequestParams requestParams, Handler handler, RespData respData) {

    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
        // Only the latest cancelable is kept, so onDestroy cancels just the most recent request.
        this.cancelable = cancelable;
    }

    @Override
    protected void onDestroy() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Pending messages are removed from VerifyPasswordHandler only; the other two Handlers are
        // left as they are.
        VerifyPasswordHandler.removeCallbacksAndMessages(null);
        if (myReceiver != null) {
            // 注销广播
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    /**
     * Cancel closes the whole activity. Forgot-password opens VerifyPhoneNumAct and clears the
     * input but keeps this activity open, so a later ACTION_FORGET_PASSWORD broadcast can move it
     * to new-password entry.
     */
    class AlertDialogOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:// 取消
                    if (myDialog != null) {
                        finish();
                        myDialog.dismiss();
                    }
                    break;
                case R.id.tv_sure:// 忘记密码
                    if (myDialog != null) {
                        Intent intent = new Intent(mContext, VerifyPhoneNumAct.class);
                        startActivity(intent);
                        myDialog.dismiss();
                        inputText.clearInput();
                    } else {
                        // Reached only when myDialog is null; the screen then closes instead of
                        // opening phone verification.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard if it is active, then hands the entered string to judgePass, which
     * decides from codeTye what to do with it.
     */
    private class DidInputFinishListener implements PasswordInputView.InputFinishListener {
        @Override
        public void onInput(String str) {
            if (inManager != null && inManager.isActive()) {
                inManager.hideSoftInputFromInputMethod(
                        inputText.getWindowToken(),
                        0);
            }
            judgePass(str);
        }
    }

    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The forget-password action drops the old-password check and restarts at the first
            // new-password entry, clearing whatever was typed.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FORGET_PASSWORD".equals(intent.getAction())) {
                isVail = false;
                codeTye = NEW_PW_1;
                InputNewPassWord();
            }
        }
    }
}
