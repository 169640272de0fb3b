/*
 * Verifies the logged-in user's stored phone number with an SMS code, then opens the
 * password-change screen. On start it posts to /base/pay/v2/fPw, and getVerifyStateHandler sets
 * the buttons from the reply. The get-code button starts a 60-second countdown and posts to
 * /base/pay/v2/gSms. Typing six characters enables the next button, which posts the code to
 * /base/pay/v2/ckSms. The countdown, the reply handlers and setBtnState share the isCount and
 * isPhone flags, and HttpUtil calls back through the HttpCallBack methods.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.ChangPasswordAct;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * Suppresses the lint warning for the anonymous Handler subclasses below, each of which holds an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class VerifyPhoneNumAct extends BaseAct implements HttpUtil.HttpCallBack {
	private static final String TAG = "VerifyPhoneNumAct";
	private TextView tv_get_verify_code, tv_change_next, tv_change_fail;
	private TextView tv_verfiy_number;
	org.xutils.common.Callback.Cancelable cancelable;
	TextView tv_title_prompt, tv_content_message, tv_content_message2, tv_content_message3, tv_content_message4, tv_content_message5, tv_my_know, tv_contact_customer;
	private AlertDialog myDialog;
	MyCount mc;
	public static final int Max_size = 6;
	private EditText et_content;
	LoginUser loginUser;
	private LinearLayout ll_bg;
	private ImageView iv_left;
	private TextView tv_title;
	/**
	 * isCount is true while the countdown runs, and isPhone becomes true once gSms answers with
	 * error "0"; setBtnState reads both.
	 */
	private boolean isCode = false;
	private boolean isCount = false;
	private boolean isPhone = false;
	private boolean isLoading = false;
	RequestParams params;
	private String http_url, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verify_number);
		// Every request path is appended to this base URL from the string resources.
		http_url = getString(R.string.http_ssl_service_url);
		// Fixed value handed to ChangPasswordAct as the "code" extra after a successful check.
		code = "codeSkip";
		// Views are bound before the first request, because its reply handler changes the state of
		// tv_change_next and tv_get_verify_code.
		iNitView();
		loadData();
	}

	public void iNitView() {
		loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.sy_top_arrow_left);
		iv_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		super.initView(getString(R.string.lb_verify_phone_number), tv_title, iv_left, null, this, ll_bg);
		tv_verfiy_number = (TextView) findViewById(R.id.tv_verfiy_number);
		// The displayed number comes from the login profile read from the local database.
		tv_verfiy_number.setText(loginUser.getMp());
		et_content = (EditText) findViewById(R.id.et_content);
		tv_get_verify_code = (TextView) findViewById(R.id.tv_get_verify_code);
		tv_change_next = (TextView) findViewById(R.id.tv_change_next);
		tv_change_fail = (TextView) findViewById(R.id.tv_change_fail);
		tv_get_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyPhoneNumber();
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtils.isEmpty(s.toString())) {
					// Exactly six characters hides the keyboard and makes next clickable. Other
					// non-empty lengths only reset the text colour, so a button made clickable
					// stays clickable. For that reason the click handler checks the length again.
					if (s.toString().length() == 6) {
						hideSoftKeyboard();
						tv_change_next.setTextColor(getResources().getColor(R.color.color_ffffff));
						tv_change_next.setClickable(true);
					} else {
						tv_change_next.setTextColor(getResources().getColor(R.color.color_ffffff));
					}
				}
			}
		});
		tv_change_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.isNetworkConnected()) {
					// For example, "12345" shows the fill-correct-code message and sends nothing,
					// while "123456" is posted.
					if (et_content.getText() == null || et_content.getText().toString().length() < 6) {
						DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_correct_code));
						return;
					}
					params = new RequestParams(http_url + "/base/pay/v2/ckSms");
					// The typed code is sent as body parameter "pwp".
					params.addBodyParameter("pwp", et_content.getText().toString());
					// Passing this activity as the callback routes request events to onSuccess,
					// onFail and getHttp below.
					HttpUtil.getInstance().HttpPost(params, commitVerifyNumbertHandler, null, VerifyPhoneNumAct.this);
				}
			}
		});
		tv_change_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});
	}

	// 获取验证码状态
	void loadData() {
		if (mApp.isNetworkConnected()) {
			params = new RequestParams(http_url + "/base/pay/v2/fPw");
			HttpUtil.getInstance().HttpPost(params, getVerifyStateHandler, null, this);
		}
	}

	// 得到验证码
	public void getVerifyPhoneNumber() {
		// The countdown starts before the connectivity check so the button is disabled at once.
		// When offline, the else branch cancels the countdown and restores the button.
		startCount();
		if (mApp.isNetworkConnected()) {
			params = new RequestParams(http_url + "/base/pay/v2/gSms");
			HttpUtil.getInstance().HttpPost(params, getVerifyNumberHandler, null, this);
		} else {
			if (mc != null) {
				mc.cancel();
				isCount = false;
			}
			setGetCodeBtn();
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
		}
	}

	public void startCount() {
		setBtnNext(false, tv_get_verify_code);
		// 1 * 60 * 1000 = 60000 ms with a tick every 1000 ms, so the label counts down about 60
		// seconds.
		mc = new MyCount(1 * 60 * 1000, 1000);    //实例化mc对象
		mc.start();
		isCount = true;
	}

	public void cancelCount() {
		if (mc != null) {
			mc.cancel();
		}
		isCount = false;
	}

	/**
	 * The view is clickable only when a code was sent (isPhone) and no countdown runs. Background
	 * and text colour are the same in both cases.
	 */
	public void setBtnState(TextView tvDelete) {
		if (isPhone && !isCount) {
			tvDelete.setClickable(true);
		} else {
			tvDelete.setClickable(false);
		}
		tvDelete.setBackgroundResource(R.drawable.btn_chat_to_friend2);
		tvDelete.setTextColor(getResources().getColor(R.color.color_ffffff));
	}

	private void setGetCodeBtn() {
		tv_get_verify_code.setText(getString(R.string.lb_get_identify_code));
		tv_get_verify_code.setBackgroundResource(R.drawable.bg_get_phone_number);
		tv_get_verify_code.setTextColor(getResources().getColor(R.color.color_ffffff));
		tv_get_verify_code.setClickable(true);
	}

	/**
	 * Makes the given view unclickable and greys it out.
	 */
	private void setBtnNext(boolean isNext, TextView textView) {
		textView.setClickable(false);
		textView.setBackgroundResource(R.drawable.bg_verify_phone_number);
		textView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
	}

	private void showAlertDialog() {
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		// The custom layout is set on the window after show(), so the content installed when the
		// dialog is shown does not replace it.
		myDialog.getWindow().setContentView(R.layout.dialog_phone_verfiy);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv_title_prompt = (TextView) myDialog.getWindow().findViewById(R.id.tv_title_prompt);
		tv_my_know = (TextView) myDialog.getWindow().findViewById(R.id.tv_my_know);
		tv_contact_customer = (TextView) myDialog.getWindow().findViewById(R.id.tv_contact_customer);
		// Both dialog buttons share one listener type that branches on the view id.
		tv_my_know.setOnClickListener(new AlertDialogOnClickListener());
		tv_contact_customer.setOnClickListener(new AlertDialogOnClickListener());
	}

	public void contanctCustomer() {
		// ACTION_CALL places the call directly, which Android allows only with the CALL_PHONE
		// permission. The activity then finishes.
		Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.lb_customer_tel_no)));
		startActivity(intentCall);
		finish();
	}

	/*************************************************************************************
	 * Hides the soft keyboard for the code input field
	 **************************************************************************************/
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	public void popupSoftKeyBoard() {
		// The field is made focusable before requestFocus, since requestFocus has no effect on a
		// view that cannot take focus.
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_content, 0);
	}

	/***********************************************************************
	 * 请求数据回调
	 **********************************************************************/
	private Handler getVerifyNumberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries a JSON body to parse, and what 1 resets the countdown. Any message
			// with a null obj skips both branches.
			if (msg.obj != null) {
				switch (msg.what) {
					case 0:
						EntityData data = EntityData.fromJson(msg.obj.toString());
						// Error "0" marks the code as sent and the countdown as running. "-2" is
						// silent, and any other error shows the submit-failed message.
						if ("0".equals(data.getError())) {
							isPhone = true;
							isCount = true;
							DialogUtils.showMessage(mContext, getString(R.string.msg_code_success));
						} else if ("-2".equals(data.getError())) {
						} else {
							DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
						}
						break;
					case 1:
						// The countdown is stopped and the get-code button restored so the user
						// can ask again.
						if (mc != null) {
							mc.cancel();
							isCount = false;
						}
						setGetCodeBtn();
						break;
				}
			}
			// The loading flag and the progress dialog are cleared for every message, including
			// those with a null obj.
			isLoading = false;
			DialogUtils.disProgress(TAG);
		}
	};

	private Handler commitVerifyNumbertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				switch (msg.what) {
					case 0:
						EntityData data = EntityData.fromJson(msg.obj.toString());
						if ("0".equals(data.getError())) {
							// The local broadcast reaches only receivers in this process that are
							// registered for this action. The password screen then starts, and
							// this screen finishes.
							Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FORGET_PASSWORD");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							Intent intentCode = new Intent(mContext, ChangPasswordAct.class);
							intentCode.putExtra("code", code);
							startActivity(intentCode);
							finish();
						} else if ("-2".equals(data.getError())) {
							// "-2" shows the wrong-code message and keeps the input. Other errors
							// clear the field so the code must be typed again.
							DialogUtils.showMessage(mContext, getString(R.string.lb_code_verfiy_is_false));
						} else {
							DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
							et_content.setText("");
						}
						break;
				}
			}
		}
	};

	private Handler getVerifyStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				switch (msg.what) {
					case 0:
						// This local variable shadows the loginUser field, so the profile loaded
						// in iNitView is left unchanged.
						LoginUser loginUser = LoginUser.fromJson(msg.obj.toString());
						// "0" updates only the next button. "-2" also disables get-code. "-1"
						// disables get-code and shows an error. Any other value shows the error
						// alone.
						if ("0".equals(loginUser.getError())) {
							setBtnState(tv_change_next);
						} else if ("-2".equals(loginUser.getError())) {
							setBtnNext(false, tv_get_verify_code);
							setBtnState(tv_change_next);
						} else if ("-1".equals(loginUser.getError())) {
							setBtnNext(false, tv_get_verify_code);
							DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
						} else {
							DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
						}
						break;
				}
			}
		}
	};

	/**
	 * Handles both dialog buttons: each one dismisses the dialog, and the contact button then
	 * places the call.
	 */
	class AlertDialogOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_my_know:
					if (myDialog != null) {
						myDialog.dismiss();
					}
					break;
				case R.id.tv_contact_customer:
					if (myDialog != null) {
						myDialog.dismiss();
					}
					contanctCustomer();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Updates the get-code label with the whole seconds left on each tick. On finish it clears
	 * isCount and restores the button.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isCount = false;
			setGetCodeBtn();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 45000 ms left is shown as 45 through the format string.
			tv_get_verify_code.setText(String.format(getString(R.string.lb_count_format_verfiy_passwoed), (millisUntilFinished / 1000)));
		}
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData entity) {
		// A failed request only clears the loading flag; the button state is left to the handlers.
		isLoading = false;
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData entity) {
		// When the request URI contains "/base/pay/v2/fPw", the same params are posted again to
		// the same handler through the three-argument overload, which receives no callback.
		if ( null != params && ! StringUtils.isEmpty(params.getUri())
				&& params.getUri().indexOf("/base/pay/v2/fPw")>-1)
		HttpUtil.getInstance().HttpPost(params, handler, null);
	}

	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
		// Stores the handle of the latest request; no code here cancels it.
		this.cancelable = cancelable;
	}
}
