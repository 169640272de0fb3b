/*
 * Lets a user recover a password by phone: it requests an SMS code from the service, then checks
 * the entered code and, on success, opens SetNewPwdAct with the returned chk/sign model. Text
 * watchers keep the flags isPhone, isPhoneForMatErr and isCode in step with the two input fields.
 * The click listener and finishSubmit read those flags to decide whether to send a request or
 * which prompt to show. isLoading blocks a second request until the handler for the pending one
 * runs, and the MyCount timer with isCount locks the get-code button for 60 seconds after a code
 * is sent.
 */
package cn.lanbebex.ldentrancetalkback.act.my.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.retri.RetriPwdModel;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * 找回密码页面
 */
public class RetriPwdAct extends BaseAct implements HttpUtil.HttpCallBack {
    /**
     * Also keys the progress dialog, so the showProgress and disProgress calls below refer to the
     * same dialog.
     */
    private static final String TAG = "RetriPwdAct";
    private ImageView iv_left;
    private EditText et_tel, et_code;
    private RelativeLayout rl_pwd;
    private TextView tv_title, tv_get_code, tv_finish;
    private LinearLayout ll_bg;
    /**
     * Phone number passed by the caller under the "tel" extra; null when the caller sent none.
     */
    private String tel;
    private String https_url;
    /**
     * True whenever the code field holds at least one character; its content is not checked
     * further.
     */
    private boolean isCode = false;
    /**
     * True once the phone field passes StringUtils.isMobilePhone, or when it is prefilled from the
     * intent.
     */
    private boolean isPhone = false;
    /**
     * True when non-empty phone text fails the mobile check; clearing the field leaves this flag
     * and isPhone as they were.
     */
    private boolean isPhoneForMatErr = false;
    /**
     * True while a countdown runs; while it is set, the get-code button does not send a request.
     */
    private boolean isCount = false;
    /**
     * Set when a request is sent and cleared only in the matching handler, so a double tap cannot
     * post twice.
     */
    private boolean isLoading = false;
    /**
     * Current countdown timer; null until the first successful code request.
     */
    MyCount mc;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        tel = getIntent().getStringExtra("tel");
        initView();
    }

    // 初始化View
    private void initView() {
        https_url = getString(R.string.http_ssl_service_url);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        super.initView(getString(R.string.lb_retri_pwd), tv_title, iv_left, null, this, ll_bg);
        et_tel = (EditText) findViewById(R.id.et_tel);
        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        // The shared layout has a password row that this screen hides, because it only asks for
        // phone and code.
        rl_pwd.setVisibility(View.GONE);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        // Each field gets its own listener instance; both dispatch on the clicked view's id.
        tv_get_code.setOnClickListener(new viewOnClick());
        tv_finish.setOnClickListener(new viewOnClick());
        et_tel.addTextChangedListener(new InputTextWatcher(et_tel));
        et_code.addTextChangedListener(new InputTextWatcher(et_code));
        // setText below already fires the watcher added above; isPhone is then set to true anyway,
        // even if the prefilled number fails the mobile check.
        if (tel != null) {
            et_tel.setText(tel);
            isPhone = true;
            // Puts the cursor after the prefilled number so typing continues at the end.
            Editable etext = et_tel.getText();
            if (etext instanceof Spannable) {
                Selection.setSelection((Spannable) etext, etext.length());
            }
        }
    }

    // 获取验证码
    void getCode() {
        // Sends only when no request is pending and the network is up.
        if (!isLoading && mApp.isNetworkConnected()) {
            isLoading = true;
            RequestParams params = new RequestParams(https_url + "/pwss/v1/fpvc");
            params.addBodyParameter("uname", et_tel.getText().toString());
            // Content-Type is added as a form body field here, not as an HTTP header.
            params.addBodyParameter("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            Log.i("DATA", "手机型号==" + Build.MODEL);// 手机型号
            Log.i("DATA", "版本号==" + Build.VERSION.RELEASE);// 版本号
            // The progress dialog cannot be cancelled by the user (last argument false);
            // getCodeHandler dismisses it.
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, getCodeHandler, null, this);
        } else {// 提示网络错误
            // Reached when a request is pending or the network is down; either way any running
            // countdown is stopped and the network error text is shown.
            if (mc != null) {
                mc.cancel();
                isCount = false;
            }
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
        }
    }

    // 获取验证码handler
    @SuppressLint("HandlerLeak")
    private Handler getCodeHandler = new Handler() {
        // msg.what 0 carries the response JSON and 1 a request failure. An error field of "0"
        // means the code was sent and the countdown starts; any other value or unparsable JSON
        // shows the server error.
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Log.i("DATA", "getCode" + msg.obj.toString());
                switch (msg.what) {
                    case 0:// 成功
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        if (entityData != null && "0".equals(entityData.getError())) {
                            Log.i("DATA", " 获取验证码操作成功提示");
                            DialogUtils.showMessage(mContext, getString(R.string.msg_code_success));
                            startCount();
                        } else {// 提示服务异常
                            if (mc != null) {
                                mc.cancel();
                                isCount = false;
                            }
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        }
                        break;
                    case 1:// 异常
                        if (mc != null) {
                            mc.cancel();
                            isCount = false;
                        }
                        break;

                    default:
                        break;
                }
            }
            // Runs for every message, including one with a null obj, so the next request is
            // allowed and the dialog always closes.
            isLoading = false;
            DialogUtils.disProgress(TAG);
        }
    };

    // 计时器
    class MyCount extends CountDownTimer {
        /**
         * Drives the get-code label. onTick shows whole seconds left by integer division, for
         * example 59,400 ms shows 59.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clears isCount so the next tap can request a new code, and restores the active
            // colour and the "reget" label.
            isCount = false;
            tv_get_code.setTextColor(getResources().getColor(R.color.color_0694d6));
            tv_get_code.setText(R.string.lb_reget);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setText(String.format(getString(R.string.lb_count_format),
                    millisUntilFinished / 1000));
        }
    }

    /**
     * 开始计数
     */
    public void startCount() {
        // 60 seconds in one-second ticks; the new timer replaces the reference in mc.
        mc = new MyCount(60 * 1000, 1000);
        mc.start();
        isCount = true;
        // Greys the button for as long as isCount stays true.
        tv_get_code.setTextColor(getResources().getColor(R.color.color_a8a8a8));
    }

    // 按钮点击事件：完成提交或获取验证码
    class viewOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_finish:
                    finishSubmit();
                    break;
                case R.id.tv_get_code:// 获取验证码
                    // With a valid phone and no countdown, a code is requested. Otherwise the
                    // first matching prompt wins: empty field, bad format, then no network. A tap
                    // during a countdown with the network up does nothing.
                    if (isPhone && !isCount) {
                        getCode();
                    } else if (et_tel.getText().length() == 0) {
                        DialogUtils.showMessage(mContext,
                                getString(R.string.lb_input_tel_please));
                    } else if (isPhoneForMatErr) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
                    } else if (!isCount && !mApp.isNetworkConnected()) {
                        DialogUtils.showConfirmDialog(mContext, getString(R.string.msg_err_600));
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 完成提交表单
     */
    void finishSubmit() {
        // Sending needs no pending request, a network connection, a valid phone flag and a
        // non-empty code. If the inputs pass but the network is down or a request is pending, none
        // of the prompts below match and nothing is shown.
        if (!isLoading && mApp.isNetworkConnected() && isPhone && isCode) {
            isLoading = true;
            // Posts the phone as uname and the code as vcd for the server to verify.
            RequestParams params = new RequestParams(https_url + "/pwss/v1/ckvc");
            params.addBodyParameter("uname", et_tel.getText().toString());
            params.addBodyParameter("vcd", et_code.getText().toString());
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, retriSubmitHandler, null, this);
        } else if (et_tel.getText().length() == 0) {// 手机号为空
            DialogUtils.showMessage(mContext, getString(R.string.lb_input_tel_please));
        } else if (isPhoneForMatErr) {// 手机格式错误
            DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
        } else if (!isCode) {// 验证码为空
            DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_input_code_new));
        }
    }

    // 找回密码提交操作handler,获取成功后跳转到重设密码页面
    @SuppressLint("HandlerLeak")
    private Handler retriSubmitHandler = new Handler() {
        // Only msg.what 0 is acted on; any other value just falls through to the reset at the end.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj.toString() != null) {
                switch (msg.what) {
                    case 0:// 成功
                        // An empty body ends the case with no dialog.
                        if (StringUtils.isEmpty(msg.obj.toString())) {
                            break;
                        }
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        // Error "0" is parsed into RetriPwdModel, "-1" means a wrong code and "-2"
                        // an unregistered phone; anything else, or unparsable JSON, shows the
                        // server error.
                        if (entityData != null && "0".equals(entityData.getError())) {
                            RetriPwdModel retriModel = RetriPwdModel.fromJson(
                                    DataGson.getInstance(), msg.obj.toString());
                            // Both chk and sign must be non-empty, because SetNewPwdAct sends both
                            // back with the new password.
                            if (!StringUtils.isEmpty(retriModel.getChk())
                                    && !StringUtils.isEmpty(retriModel.getSign())) {
                                // 跳转到重设密码页面
                                Intent intent = new Intent(mContext, SetNewPwdAct.class);
                                // The whole model goes under the "chk" key, which SetNewPwdAct
                                // reads back with getSerializableExtra; this screen is not
                                // finished and stays underneath.
                                intent.putExtra("chk", retriModel);
                                startActivity(intent);
                            } else {
                                DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                            }
                        } else if (entityData != null && "-1".equals(entityData.getError())) {// 验证码有误
                            DialogUtils.showMessage(mContext,
                                    getString(R.string.lb_submit_tip_code_error));
                        } else if (entityData != null && "-2".equals(entityData.getError())) {// 未注册
                            DialogUtils.showMessage(mContext, getString(R.string.lb_sy_user_unRg));
                        } else {// 提示服务异常
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        }
                        break;

                    default:
                        break;
                }
            }
            // Runs for every message, so a failed or ignored reply still unlocks the form.
            isLoading = false;
            DialogUtils.disProgress(TAG);
        }
    };

    // 手机号和验证码输入监测
    class InputTextWatcher implements TextWatcher {
        /**
         * The field this watcher observes; afterTextChanged dispatches on its id.
         */
        EditText et = null;

        public InputTextWatcher(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (et.getId()) {
                case R.id.et_code:// 验证码
                    if (s.toString().length() <= 0) {
                        isCode = false;
                    } else {
                        isCode = true;
                    }
                    break;
                case R.id.et_tel:// 输入手机监测
                    // A valid number sets isPhone and clears the format error. Invalid non-empty
                    // text does the reverse, and empty text changes neither flag.
                    if (StringUtils.isMobilePhone(s.toString())) {
                        isPhone = true;
                        isPhoneForMatErr = false;
                    } else if (et.getText().length() > 0) {
                        isPhone = false;
                        isPhoneForMatErr = true;
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The HttpCallBack methods do nothing; this screen reacts only through the Handler passed to
     * HttpPost.
     */
    @Override
    public void onSuccess(RequestParams mParams, Handler mHandler, RespData data) {

    }

    @Override
    public void onFail(RequestParams mParams, Handler mHandler, RespData error) {

    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {

    }
}
