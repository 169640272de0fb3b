/*
 * Lets the user bind a mobile number by typing an 11-digit phone, requesting a verification code,
 * typing the 6-digit code and submitting. Text watchers on both fields turn the get-code and bind
 * buttons on and off. The get-code request goes to the gBdm endpoint, and only a success reply
 * starts the 60-second MyCount timer; isCount and mc keep the get-code button disabled until that
 * timer ends. The bind request sends phone and code to sBdm, and on success saves the phone, sends
 * two local broadcasts and closes the screen. Tapping the tip text opens a dialog that can call
 * customer service.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

// 绑定手机号码
public class BindPhoneActivity extends BaseAct implements HttpUtil.HttpCallBack {

    /**
     * Used as the key of the progress dialog, which getVerifyCode shows under this tag and
     * getVerifyCodeHandler dismisses under the same tag.
     */
    private static final String TAG = "BindPhoneActivity";
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_tip_id;
    private EditText et_phone_id;
    private TextView tv_get_code_id;
    private EditText et_code_id;
    private TextView tv_bind_id;
    private LinearLayout ll_bg;

    /**
     * True while the countdown runs; startCountDown sets it and stopCountDown clears it. The phone
     * watcher and the get-code listener read it so the button cannot be re-enabled mid-count.
     */
    private boolean isCount = false;

    /**
     * Holds the request handle that HttpUtil passes back through getHttp.
     */
    org.xutils.common.Callback.Cancelable cancelable;
    /**
     * The running countdown, or null when none is running.
     */
    MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        initView();
    }

    public void initView() {
        ll_bg = findViewById(R.id.ll_bg);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setVisibility(View.VISIBLE);

        tv_title = findViewById(R.id.tv_title);

        super.initView(this.getString(R.string.lb_please_bind_phone), tv_title, iv_left, null,
                this, ll_bg);

        et_phone_id = findViewById(R.id.et_phone_id);
        et_code_id = findViewById(R.id.et_code_id);
        tv_get_code_id = findViewById(R.id.tv_get_code_id);
        tv_bind_id = findViewById(R.id.tv_bind_id);
        tv_tip_id = findViewById(R.id.tv_tip_id);

        //edittext焦点
        findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone_id.requestFocus();
            }
        });
        et_phone_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A valid number must be exactly 11 characters and pass isRealMobilePhone. Typing
                // the 11th digit of a valid number turns get-code green and moves focus to the
                // code field, while 10 digits or an 11-digit number that fails the check disables
                // both buttons.
                if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 &&
                        StringUtils.isRealMobilePhone(et_phone_id.getText().toString())) {
                    // While counting down, get-code stays disabled even for a valid number, so a
                    // second code cannot be requested before the 60 seconds end.
                    if (!isCount) {
                        tv_get_code_id.setClickable(true);
                        tv_get_code_id.setTextColor(getResources().getColor(R.color.color_47ca53));
                        et_code_id.requestFocus();
                    }
                    // Bind is rechecked here too, because the code may already hold 6 characters
                    // when the phone is corrected last; the code watcher alone would not fire
                    // then.
                    if (et_code_id.getText() != null && et_code_id.getText().length() == 6) {
                        tv_bind_id.setTextColor(getResources().getColor(R.color.color_ffffff));
                        tv_bind_id.setClickable(true);
                    }
                } else {
                    // Making the phone invalid also disables bind, even if the code field holds 6
                    // characters.
                    tv_get_code_id.setClickable(false);
                    tv_get_code_id.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                    tv_bind_id.setTextColor(getResources().getColor(R.color.color_5cff6b));
                    tv_bind_id.setClickable(false);
                }
            }
        });

        tv_get_code_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the countdown are ignored.
                if (isCount) {
                    return;
                }
                if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 &&
                        StringUtils.isRealMobilePhone(et_phone_id.getText().toString())) {
                    getVerifyCode();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
                }

            }
        });

        et_code_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both conditions are checked again here, so a change in either field brings bind
                // to the same state.
                if (et_phone_id.getText() != null && et_phone_id.getText().length() == 11 &&
                        StringUtils.isRealMobilePhone(et_phone_id.getText().toString()) && et_code_id.getText() != null && et_code_id.getText().length() == 6) {
                    tv_bind_id.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tv_bind_id.setClickable(true);
                } else {
                    tv_bind_id.setTextColor(getResources().getColor(R.color.color_5cff6b));
                    tv_bind_id.setClickable(false);
                }
            }
        });

        tv_bind_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // didCommitPhone repeats the network, phone and code checks before it sends
                // anything.
                didCommitPhone();
            }
        });

        tv_tip_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });

    }

    /**
     * Any running timer is cancelled first so two timers never write the label at once. The run
     * lasts 60000 ms with a tick every 1000 ms.
     */
    public void startCountDown() {
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        mc = new MyCount(60000, 1000);
        mc.start();
        // Called only from the success branch of getVerifyCodeHandler, so the button is locked
        // only after the server has accepted the request.
        tv_get_code_id.setClickable(false);
        tv_get_code_id.setBackgroundResource(R.drawable.bg_verify_phone_number);
        tv_get_code_id.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        isCount = true;
    }

    /**
     * Does nothing when no timer exists. Otherwise it restores the get-code label, background and
     * colour and makes the button clickable again, whatever the phone field holds.
     */
    public void stopCountDown() {
        if (mc != null) {
            mc.cancel();
            tv_get_code_id.setText(getString(R.string.lb_get_identify_code));
            tv_get_code_id.setBackgroundResource(R.drawable.bg_get_phone_number);
            tv_get_code_id.setTextColor(getResources().getColor(R.color.color_47ca53));
            tv_get_code_id.setClickable(true);
            mc = null;
            isCount = false;

        }

    }

    /**
     * When the timer finishes, onFinish calls stopCountDown, so the button unlocks by itself after
     * 60 seconds.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stopCountDown();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns milliseconds into whole seconds; for example, 45300 ms
            // remaining shows as 45.
            tv_get_code_id.setText(String.format(getString(R.string.lb_count_format_verfiy_passwoed), millisUntilFinished / 1000));
        }
    }

    /**
     * Each showAlertDialog call creates a new dialog and overwrites this reference, so the click
     * listener dismisses the most recent dialog.
     */
    private AlertDialog myDialog;
    TextView tv_title_prompt, tv_my_know, tv_contact_customer, tv_content_message, tv_content_message2, tv_content_message3, tv_content_message4, tv_content_message5;

    private void showAlertDialog() {
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        // The custom layout is set on the window after show(), so it replaces the layout the
        // dialog installs when it is shown.
        myDialog.getWindow().setContentView(R.layout.dialog_phone_verfiy);
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        tv_title_prompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_title_prompt);
        tv_my_know = (TextView) myDialog.getWindow().findViewById(R.id.tv_my_know);
        tv_contact_customer = (TextView) myDialog.getWindow().findViewById(R.id.tv_contact_customer);

        // One listener class serves both buttons and tells them apart by view id.
        tv_my_know.setOnClickListener(new AlertDialogOnClickListener());
        tv_contact_customer.setOnClickListener(new AlertDialogOnClickListener());
    }

    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_my_know:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                    break;
                case R.id.tv_contact_customer:
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }

                    // Builds a direct-call intent to the customer service number stored in
                    // resources.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.lb_customer_tel_no)));
                    // Without the CALL_PHONE permission the dialog is already dismissed, no call
                    // is placed and the activity stays open.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivity(intent);
                    // After the call starts, this screen closes.
                    finish();
                    break;
            }
        }
    }

    //获取验证码
    private void getVerifyCode() {

        // When offline, any countdown is reset and the network error message is shown instead of
        // sending.
        if (mApp == null || !mApp.isNetworkConnected()) {
            stopCountDown();
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            return;
        }
        if (et_phone_id.getText() == null || et_phone_id.getText().length() != 11 ||
                !StringUtils.isRealMobilePhone(et_phone_id.getText().toString())) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
            return;
        }

        // The phone is sent as "ph". The reply is handled by getVerifyCodeHandler.
        RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/profile/v2/gBdm");
        params.addBodyParameter("ph", et_phone_id.getText().toString());
        HttpUtil.getInstance().HttpPost(params, getVerifyCodeHandler, null, this);
        // The progress dialog is non-cancelable and stays until the handler dismisses it by TAG.
        DialogUtils.showProgressWithContent(TAG, mContext, getResources().getString(R.string.lb_sending), false);
    }

    private Handler getVerifyCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply counts only when what is 0 and obj is non-null. Error "0" starts the
            // countdown, "-2" says the number is already in use, and any other value shows a
            // submit failure.
            if (msg.obj != null && msg.what == 0) {
                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                if ("0".equals(entityData.getError())) {
                    startCountDown();
                    DialogUtils.showMessage(mContext, getString(R.string.msg_code_success));
                } else if ("-2".equals(entityData.getError())) {
                    DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_this_phone_num_used));
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
                }
            }
            // Dismissed outside the if, so an empty or failed reply also closes the progress
            // dialog.
            DialogUtils.disProgress(TAG);
        }
    };

    // 绑定手机号 验证.
    private void didCommitPhone() {
        if (!mApp.isNetworkConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            return;
        }

        if (et_phone_id.getText() == null || et_phone_id.getText().length() != 11 ||
                !StringUtils.isRealMobilePhone(et_phone_id.getText().toString())) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_tel_err));
            return;
        }

        // Only the length of the code is checked here; whether the code is right is left to the
        // server.
        if (et_code_id.getText() == null || et_code_id.getText().length() != 6) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_correct_code));
            return;
        }

        RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url)
                + "/base/profile/v2/sBdm");
        params.addBodyParameter("ph", et_phone_id.getText().toString());
        // The verification code travels in "pwp" alongside the phone in "ph".
        params.addBodyParameter("pwp", et_code_id.getText().toString());
        HttpUtil.getInstance().HttpPost(params, didCommitPhoneHandler, null, this);

    }

    private Handler didCommitPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.what == 0) {
                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                // On "0" the number is saved, the mine-binding and bind-finish broadcasts go out,
                // and the activity finishes. "-2" reports a wrong code, and any other error value
                // shows nothing.
                if ("0".equals(entityData.getError())) {
                    // The saved value is the phone field's text at the moment the reply is
                    // handled.
                    UserProfileDao.saveLoginUserPhone(mApp.db, et_phone_id.getText().toString());
                    DialogUtils.showMessage(mContext, getString(R.string.lb_bind_phone_success));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_BINDING_PHONE"));
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_BAND_PHONE_FINISH"));

                    finish();
                } else if ("-2".equals(entityData.getError())) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_code_verfiy_is_false));
                }
            }
        }
    };

    /**
     * Left empty; results of both requests are read in the Handlers passed to HttpPost.
     */
    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData respData) {

    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData respData) {

    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }
}
