/*
 * Sets a new password using the chk/sign pair that RetriPwdAct obtained by verifying the SMS code.
 * onCreate reads the RetriPwdModel from the "chk" extra and any stored login token, and it builds
 * the views and listeners only when the model is present. A watcher keeps isPwd true while the
 * entry has at least six characters. finishSubmit posts the password with chk and sign to one of
 * two endpoints, chosen by whether a token exists. submitHandler acts on the server's error code:
 * on success it sends a logged-in user to SettingAct and anyone else to LoginAct, then closes this
 * screen.
 */
package cn.lanbebex.ldentrancetalkback.act.my.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.SettingAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.retri.RetriPwdModel;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

public class SetNewPwdAct extends BaseAct implements HttpUtil.HttpCallBack {
    private static final String TAG = "SetNewPwdAct";
    private ImageView iv_left;
    private EditText et_pwd;
    private TextView tv_title, tv_finish, tv_show_pwd;
    private LinearLayout ll_bg;
    /**
     * True while the entry is at least six characters long; finishSubmit will not send without it.
     */
    private boolean isPwd = false;
    /**
     * Starts true, so the first tap on the show button reveals the password.
     */
    private boolean isHiddenPwd = true;
    private RetriPwdModel retriModel;
    /**
     * Non-null only when a non-empty login token is stored; it picks both the endpoint and the
     * screen opened on success.
     */
    private String token;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_pwd_setting);
        // If the extra is missing, initView is skipped, so the layout appears with no listeners
        // bound.
        retriModel = (RetriPwdModel) getIntent().getSerializableExtra("chk");
        // An empty stored token is treated like no token and leaves the field null.
        if (!StringUtils.isEmpty(LoginDao.getToken(mApp.db))) {
            token = LoginDao.getToken(mApp.db);
        }
        if (retriModel != null) {
            initView();
        }
    }

    // 初始化界面
    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        super.initView(getString(R.string.lb_setting_newpwd), tv_title, iv_left, null, this, ll_bg);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_show_pwd = (TextView) findViewById(R.id.tv_show_pwd);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        bindAction();
    }

    // 绑定操作
    void bindAction() {
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is the only rule, so "abc12" (5 characters) gives false and "abc123"
                // gives true.
                if (s.length() >= 6) {
                    isPwd = true;
                } else {
                    isPwd = false;
                }
            }
        });
        tv_show_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPwd();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishSubmit();
            }
        });
    }

    // 显示或隐藏密码
    void showPwd() {
        // Switches between plain and masked text and sets the button label to the opposite action,
        // then flips the flag.
        if (isHiddenPwd) {// 显示密码
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tv_show_pwd.setText(getString(R.string.lb_hidden_password));
        } else {// 隐藏密码
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tv_show_pwd.setText(getString(R.string.lb_show_password));
        }
        isHiddenPwd = !isHiddenPwd;
        et_pwd.postInvalidate();// 刷新
        // Changing the transformation method can move the cursor, so it is put back at the end.
        Editable etext = et_pwd.getText();
        if (etext instanceof Spannable) {
            Selection.setSelection((Spannable) etext, etext.length());
        }
    }

    // 完成提交表单
    void finishSubmit() {
        // Sends only with a network connection and a long enough password. Otherwise the first
        // matching prompt wins: no network, empty entry, then too short.
        if (mApp.isNetworkConnected() && isPwd) {
            String url = getString(R.string.http_ssl_service_url);
            // With a stored token the request goes to the "/a/" variant of the update path;
            // otherwise it goes to the plain path.
            if (token != null) {
                url += "/pwss/v1/a/upsd";
            } else {
                url += "/pwss/v1/upsd";
            }
            RequestParams npParams = new RequestParams(url);
            npParams.addBodyParameter("pswd", et_pwd.getText().toString());
            // chk and sign are sent back exactly as they came from the code check in RetriPwdAct.
            npParams.addBodyParameter("chk", retriModel.getChk());
            npParams.addBodyParameter("sign", retriModel.getSign());
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(npParams, submitHandler, null, this);
        } else if (!mApp.isNetworkConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        } else if (et_pwd.getText().length() <= 0) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_newpwd_tip));
        } else if (!isPwd) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_passpwd_tip));
        }
    }

    // 提交操作handler
    @SuppressLint("HandlerLeak")
    private Handler submitHandler = new Handler() {
        // Only msg.what 0 is acted on. Error "0" means the password was changed, "-1" a wrong
        // code, "-2" an unregistered user, and anything else shows the server error.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj.toString() != null) {
                switch (msg.what) {
                    case 0:// 成功
                        EntityData entityData = EntityData.fromJson(msg.obj.toString());
                        if (entityData != null && "0".equals(entityData.getError())) {
                            // Logged-in users go back to settings; others are sent to log in with
                            // the new password.
                            if (token != null) {
                                DialogUtils.showMessage(mContext,
                                        getString(R.string.lb_modify_pwd_success));
                                Intent intent = new Intent(mContext, SettingAct.class);
                                startActivity(intent);
                            } else {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_pwd_success));
                                Intent intent = new Intent(mContext, LoginAct.class);
                                startActivity(intent);
                            }
                            // Finishes only on success, so after an error the user stays here and
                            // can submit again.
                            finish();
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
            // Runs for every message, so the progress dialog always closes.
            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * The HttpCallBack methods do nothing; results arrive only through submitHandler.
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
