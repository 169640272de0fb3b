/*
 * Starts a login-password change by proving the user controls the mobile number stored for the
 * logged-in account. getCode posts that number to fpvc and, on success, starts a 60-second MyCount
 * whose isCount flag blocks new code requests. submitAction posts the number and the typed code to
 * ckvc. A reply carrying both chk and sign opens SetNewPwdAct with the parsed RetriPwdModel. Both
 * Handlers clear isLoading and the progress dialog whatever the reply.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.my.register.SetNewPwdAct;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.retri.RetriPwdModel;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * 修改登录密码
 *
 */
public class ModifyLoginPwdAct extends BaseAct implements HttpUtil.HttpCallBack {

	private LinearLayout ll_bg;
	private ImageView iv_left; // 左边图片
	private TextView tv_title; // 中间标题
	/**
	 * Set by startCount and cleared by MyCount.onFinish or by any reply that cancels the timer;
	 * getCode refuses new requests while it is true.
	 */
	private boolean isCount = false; // 是否在计时中
	MyCount mc;
	private LoginUser user;
	private TextView tv_tel, tv_get_code, tv_finish; // 手机号，获取验证码，完成
	private EditText et_code; // 验证码
	/**
	 * Set only by getCode, so only an outstanding code request blocks both actions.
	 */
	private boolean isLoading = false;

	private String https_url;

	private static final String TAG = "ModifyLoginPwdAct";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_setting_modify_loginpwd);
		initView();
	}

	void initView() {
		https_url = getString(R.string.http_ssl_service_url);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		super.initView(getString(R.string.lb_change_password), tv_title,
				iv_left, null, this, ll_bg);

		tv_tel = (TextView) findViewById(R.id.tv_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		// The local variable shadows the field. this.user is set only for a stored user whose
		// number passes isMobilePhone; otherwise it stays null and both actions refuse with
		// msg_err_600.
		LoginUser user = UserProfileDao.getLoginUserInfo(mApp.db);
		if (user != null && StringUtils.isMobilePhone(user.getMp())) {
			this.user = user;
			tv_tel.setText(String.format(
					getString(R.string.lb_modify_login_pwd_phone), this.user
							.getMp()));
		}

		bindAction();
	}

	void bindAction() {

		tv_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAction();
			}
		});

	}

	/**
	 * 获取验证码接口调用
	 */
	void getCode() {

		// A running countdown makes the click return silently. Any other blocking reason cancels a
		// leftover timer and shows msg_err_600.
		if (isLoading || !mApp.isNetworkConnected() || user == null || user.getMp() == null
				|| isCount) {

			if (!isCount) {
				if (mc != null) {
					mc.cancel();
					isCount = false;
				}
				DialogUtils.showMessage(mContext,
						getString(R.string.msg_err_600));
			}

			return;
		}

		isLoading = true;

		RequestParams params = new RequestParams(https_url + "/pwss/v1/a/fpvc");
		params.addBodyParameter("uname", user.getMp().toString());

		DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, getCodeHandler,null,this);
	}

	@SuppressLint("HandlerLeak")
	private Handler getCodeHandler = new Handler() {
		// what 0 with error "0" shows success and starts the countdown; any other body stops the
		// timer and shows a server error. what 1 only stops the timer. isLoading and the progress
		// dialog are cleared even for a null or empty body.
		public void handleMessage(Message msg) {
			if (msg.obj != null)
				switch (msg.what) {
				case 0:
					if (StringUtils.isEmpty(msg.obj.toString()))
						break;

					EntityData entity = EntityData.fromJson(msg.obj.toString());
					if (entity != null && "0".equals(entity.getError())) {
						DialogUtils.showMessage(mContext,
								getString(R.string.msg_code_success));
						startCount();
					} else {
						if (mc != null) {
							mc.cancel();
							isCount = false;
						}
						DialogUtils.showMessage(mContext,
								getString(R.string.msg_err_server));
					}

					break;
				case 1:
					if (mc != null) {
						mc.cancel();
						isCount = false;
					}
					break;
				}

			isLoading = false;
			DialogUtils.disProgress(TAG);
		};
	};

	/**
	 * 验证验证码接口调用
	 */
	void submitAction() {

		// An empty code field gets its own prompt; every other blocking reason shows msg_err_600.
		if (isLoading || !mApp.isNetworkConnected()
				|| et_code.getText().length() <= 0 || user == null || user.getMp() == null) {

			if (et_code.getText().length() == 0) {
				DialogUtils.showMessage(mContext,
						getString(R.string.lb_input_code_new));
			} else {
				DialogUtils.showMessage(mContext,
						getString(R.string.msg_err_600));
			}
			return;
		}

		RequestParams params = new RequestParams(https_url + "/pwss/v1/a/ckvc");
		params.addBodyParameter("uname", user.getMp());
		params.addBodyParameter("vcd", et_code.getText().toString());

		DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, submitHandler,null,this);
	}

	@SuppressLint("HandlerLeak")
	private Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled. On error "0" the same body is parsed again as RetriPwdModel,
			// and both chk and sign must be non-empty before SetNewPwdAct opens; error "-1" means
			// a wrong code.
			if (msg != null && msg.obj != null) {
				switch (msg.what) {
				case 0:
					if (StringUtils.isEmpty(msg.obj.toString()))
						break;

					EntityData entity = EntityData.fromJson(msg.obj.toString());

					if (entity != null && "0".equals(entity.getError())) {
						RetriPwdModel retri = RetriPwdModel.fromJson(
								DataGson.getInstance(), msg.obj.toString());

						if (StringUtils.isEmpty(retri.getChk())
								|| StringUtils.isEmpty(retri.getSign())) {
							DialogUtils.showMessage(mContext,
									getString(R.string.msg_err_server));
						} else {
							Intent intent = new Intent(mContext,
									SetNewPwdAct.class);
							// The whole RetriPwdModel goes under the "chk" extra, so SetNewPwdAct
							// receives sign as well as chk.
							intent.putExtra("chk", retri);
							startActivity(intent);
						}
					} else if (entity != null && "-1".equals(entity.getError())) {
						DialogUtils.showMessage(mContext,
								getString(R.string.lb_submit_tip_code_error));
					} else {
						DialogUtils.showMessage(mContext,
								getString(R.string.msg_err_server));
					}

					break;
				}
			}

			isLoading = false;
			DialogUtils.disProgress(TAG);
		};
	};

	public void startCount() {
		// 1 * 60 * 1000 = 60000 ms in total, ticking every 1000 ms.
		mc = new MyCount(1 * 60 * 1000, 1000);
		mc.start();
		isCount = true;
		tv_get_code.setTextColor(getResources().getColor(R.color.color_a8a8a8));
	}

	/**
	 * onTick shows whole seconds left by integer division; for example 59500 ms shows 59. onFinish
	 * clears isCount and restores the color and the reget label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			isCount = false;

			tv_get_code.setTextColor(getResources().getColor(
					R.color.color_0694d6));
			tv_get_code.setText(R.string.lb_reget);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			tv_get_code.setText(String.format(
					getString(R.string.lb_count_format),
					(millisUntilFinished / 1000)));
		}
	}

	/**
	 * None of the three HttpCallBack methods do anything here; results arrive only through the two
	 * Handlers.
	 */
	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {

	}

	@Override
	public void onSuccess(RequestParams requestParams, Handler handler, RespData respData) {

	}

	@Override
	public void onFail(RequestParams requestParams, Handler handler, RespData respData) {

	}
}
