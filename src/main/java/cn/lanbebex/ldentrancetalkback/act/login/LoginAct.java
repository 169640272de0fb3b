/*
 * Drives sign-in by mobile number and SMS code: the user types a number, requests a code, then
 * submits it. Login is a chain of async callbacks: loginTask, then didRefreshtoken, then
 * loginSuccessful, which clears the stored login, contact and profile data. After that come
 * loadUserInfo and toMainView, which saves the new data, starts services and opens MainAct. The
 * isLoading flag keeps a second request from starting while one is in flight, and the failure
 * callbacks clear it and dismiss the "LoginAct" progress dialog. isPhone is set by the phone
 * field's watcher and gates code requests, while isPhoneCount, kept by the 60-second PhoneCount
 * timer, blocks new code requests during the countdown.
 */
package cn.lanbebex.ldentrancetalkback.act.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.AndroidBug5497Workaround;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.PrivacyPDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.NoDoorModel;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.Date;

@SuppressLint("HandlerLeak")
public class LoginAct extends BaseAct {
	private static final String TAG = "LoginAct";
	
	@BindView(R.id.iv_back)
	ImageView iv_back;
	@BindView(R.id.ll_phone_login)
	LinearLayout ll_phone_login;
	@BindView(R.id.et_phone)
	EditText et_phone;
	@BindView(R.id.et_phone_code)
	EditText et_phone_code;
	@BindView(R.id.tv_get_code_phone)
	TextView tv_get_code_phone;
	@BindView(R.id.tv_login)
	TextView tv_login;
	@BindView(R.id.tv_user_protocol)
	TextView tv_user_protocol;
	@BindView(R.id.tv_version)
	TextView tv_version;

	private InputMethodManager inputMethodManager;
	/**
	 * Decor view peeked in initView; its window token is used to ask the input method to show the
	 * keyboard when no logout dialog is shown.
	 */
	private View pdView;

	/**
	 * Set true just before each network request; while true, getCodeForPhoneLogin and loginTask
	 * return early instead of sending another request.
	 */
	private boolean isLoading = false;
	/**
	 * True only after the phone watcher has seen an 11-character value passing isMobilePhone; code
	 * requests need it, while loginTask re-checks the text itself.
	 */
	private boolean isPhone = false;
	/**
	 * True from startPhoneCount until the timer finishes or cancelPhoneCount runs; the click
	 * handler ignores code taps while it is set.
	 */
	private boolean isPhoneCount = false;

	private PhoneCount phoneCount; // 手机短信倒计时
	
	/**
	 * Value of the "ex_logout" intent extra; "Y" makes initView show the
	 * signed-in-on-another-device dialog instead of raising the keyboard.
	 */
	private String logout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_spe);
		// Binding must follow setContentView and precede initView, which dereferences every bound
		// view field.
		ButterKnife.bind(this, this);
		logout = getIntent().getStringExtra("ex_logout");
		changeStatus();
		initView();
	}

	//初始化布局
	public void initView() {
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		iv_back.setVisibility(View.GONE);
		
		tv_user_protocol.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
		tv_user_protocol.getPaint().setAntiAlias(true);//抗锯齿  
		tv_user_protocol.setOnClickListener(new onViewClick());
		
		et_phone.addTextChangedListener(new InputTextWatcher(et_phone));
		et_phone_code.addTextChangedListener(new InputTextWatcher(et_phone_code));
		
		tv_get_code_phone.setOnClickListener(new onViewClick());
		iv_back.setOnClickListener(new onViewClick());
		tv_login.setOnClickListener(new onViewClick());
		// getVersion returns null when the package lookup fails, in which case the version label
		// keeps its layout text.
		if(!StringUtils.isEmpty(getVersion())){
			tv_version.setText(getString(R.string.lb_app_version, getVersion()));
		}
		
		pdView = getWindow().peekDecorView();
		if("Y".equals(logout)){
			try {
				Date date = new Date();
				// The message embeds the current time formatted as hours and minutes; any
				// exception is swallowed, so a failure only skips the dialog.
				String message = getResources().getString(R.string.lb_login_other_device, FormatUitl.getTime_HHMM(date));
				DialogUtils.showConfirmDialog(mContext, message);
			} catch (Exception e) {
			}
		}else{
			inputMethodManager.showSoftInputFromInputMethod(pdView.getWindowToken(),0);
		}
		//显示隐私政策提示框
		showPrivacyPolicy();
	}

	// 透明状态栏
	private void changeStatus() {
		Window window = getWindow();
		// 保持透明
		setTranslucentStatusBar(getWindow());
		// setTranslucentStatusBar has already made the bar transparent; here the translucent flag
		// is cleared and layout extends under the status bar, so content draws behind a
		// system-drawn transparent background.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		AndroidBug5497Workaround.assistActivity(findViewById(R.id.ll_main));
	}
	
	/**
	 * Chooses by API level: Lollipop and above get a transparent bar color, KitKat gets the
	 * translucent flag, older versions and a null window are left unchanged.
	 */
	public static void setTranslucentStatusBar(Window window) {
		if (window == null) {
			return;
		}
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
			setTranslucentStatusBarLollipop(window);
		} else if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatusBarKiKat(window);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setTranslucentStatusBarLollipop(Window window) {
		window.setStatusBarColor(window.getContext().getResources().getColor(R.color.transparent));
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatusBarKiKat(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
	
	//显示隐私政策提示框
	public void showPrivacyPolicy(){
		// The dialog appears only while no privacy config is stored; both callbacks are empty, so
		// this activity does not react to the user's choice.
		if(PrivacyPDao.getConfig(mApp.db) == null){
			DialogUtils.showPrivacyPolicyDialog(mContext,new ActionCallbackListener<String>() {
				
				@Override
				public void onSuccess(String data) {
					
				}
				
				@Override
				public void onFailure(String errorEvent, String message) {
					
				}
			});
		}
	}
	
	//获取手机验证码
	public void getCodeForPhoneLogin(){
		// When busy, offline or isPhone is false, one toast picks the most specific reason: empty
		// number, then invalid number, otherwise the msg_err_600 text, which also covers the busy
		// and stale-isPhone cases.
		if(isLoading || !mApp.isNetworkConnected() || !isPhone){
			if(et_phone.getText().length()==0){
				ToastUtil.show(mContext, getString(R.string.lb_tel_no_empty));//请输入手机号码
			} else if (!StringUtils.isMobilePhone(et_phone.getText().toString())) {
				ToastUtil.show(mContext, getString(R.string.lb_tel_err));//输入的手机号码有误
			}else{
				ToastUtil.show(mContext,getString(R.string.msg_err_600));
			}
			return;
		}
		isLoading = true;
		
		DialogUtils.showProgress("LoginAct", mContext,"正在获取中...", false);
		//获取验证码
		LoginUtils.getCodeForPhoneLogin(mContext, et_phone.getText().toString(), new ActionCallbackListener<Message>() {
			
			@Override
			public void onSuccess(Message data) {
				DialogUtils.disProgress("LoginAct");
				// The reply string in data.obj is parsed; error "0" starts the countdown, "-99"
				// opens NoDoorGpFrament with the description, button text and URL from the reply,
				// and "-2" shows the server description or a fallback. Any other code, or an
				// unparsable reply, shows the generic failure toast.
				EntityData entityData = EntityData.fromJson(data.obj.toString());
				if(entityData!=null && "0".equals(entityData.getError())){
					ToastUtil.show(LoginAct.this.mContext, getString(R.string.msg_code_success));
					startPhoneCount();
				}else if(entityData!=null && "-99".equals(entityData.getError())){
					NoDoorModel noDoorModel = NoDoorModel.fromJson(data.obj.toString());
					NoDoorGpFrament wxRedpFragment = new NoDoorGpFrament(noDoorModel.getError_description(),noDoorModel.getTipsBtn(),noDoorModel.getTipsUrl(),new NoDoorFragmentActionListener());
					wxRedpFragment.show(getSupportFragmentManager(), "wxRedpFragment");	
				}else if(entityData!=null && "-2".equals(entityData.getError())){
					if(entityData.getError_description()!=null){
						ToastUtil.show(mContext, entityData.getError_description());
					}else{
						ToastUtil.show(mContext, getString(R.string.lb_get_code_fail));
					}
				}else{
					ToastUtil.show(LoginAct.this.mContext, getString(R.string.lb_get_code_fail));
				}
				// Runs after every branch above, so the next tap can request again.
				isLoading = false;
			}
			
			@Override
			public void onFailure(String errorEvent, String message) {
				isLoading = false;
				DialogUtils.disProgress("LoginAct");
				ToastUtil.show(LoginAct.this.mContext, getString(R.string.lb_get_code_fail));
			}
		});
		
	}
	
	//点击事件
	class onViewClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			// Taps during the countdown are ignored, so at most one code request per 60-second
			// window.
			if (i == R.id.tv_get_code_phone) {
				if(!isPhoneCount){
					getCodeForPhoneLogin();
				}
			} else if (i == R.id.tv_login) {
				loginTask();
			} else if (i == R.id.tv_user_protocol) {
				inputHidden();
				//跳转页面到用户协议
				Intent protocolIntent = new Intent(mContext, UserProtocolWebAct.class);
				protocolIntent.putExtra("url", getString(R.string.lb_user_protocol_url));
				startActivity(protocolIntent);
			} 
		}
	}

	// 手机验证倒计时(60秒)
	public void startPhoneCount() {
		// 60000 ms total with a tick every 1000 ms; the flag is set after start so taps from now
		// on are ignored.
		phoneCount = new PhoneCount(60000, 1000);
		phoneCount.start();
		isPhoneCount = true;
	}
	// 结束手机验证倒计时
	public void cancelPhoneCount() {
		if(phoneCount!=null){
			phoneCount.cancel();
		}
		isPhoneCount = false;
	}
	//手机验证倒计时方法
	class PhoneCount extends CountDownTimer {
		public PhoneCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Restores the blue retry label and re-enables code requests.
			tv_get_code_phone.setText(getString(R.string.lb_get_retry));//获取验证码
			tv_get_code_phone.setTextColor(getResources().getColor(R.color.color_0694d6));
			isPhoneCount = false;
		}

		@SuppressLint("StringFormatInvalid")
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division, e.g. 59400 ms becomes "59"; the label
			// turns grey while counting.
			tv_get_code_phone.setText(String.format(getString(R.string.lb_count_format), millisUntilFinished / 1000 + ""));
			tv_get_code_phone.setTextColor(getResources().getColor(R.color.color_a8a8a8));
		}
	}
	
	/**
	 * edittext变动监听
	 */
	class InputTextWatcher implements TextWatcher {
		EditText et;

		public InputTextWatcher(EditText editText) {
			et = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// One watcher class serves both fields, but only the phone field changes state.
			if (et.getId() == R.id.et_phone) {
				// isPhone becomes true only at exactly 11 characters passing isMobilePhone, and
				// focus then moves to the code field; a 10-character value sets it false. Emptying
				// the field leaves isPhone as it was.
				if (s==null || s.length() != 11 || !StringUtils.isMobilePhone(s.toString())) {
					if(s.length()>0){
						isPhone = false;
					}
				} else {
					isPhone = true;
					et_phone_code.requestFocus();
				}
			}
		}
	}
	
	//登录
	public void loginTask() {
		//判断网络是否连接
		if(isLoading || !mApp.isNetworkConnected() || et_phone.getText().length() == 0
				|| !StringUtils.isMobilePhone(et_phone.getText().toString())
				|| et_phone_code.getText().toString().length() == 0){
			//验证手机号码输入是否正确
			if(et_phone.getText().length() == 0){
				// The toasts report the first failing check in order: empty number, invalid
				// number, empty code, offline; when only isLoading blocks, no toast is shown.
				ToastUtil.show(mContext, mContext.getString(R.string.lb_tel_no_empty));
			} else if(!StringUtils.isMobilePhone(et_phone.getText().toString())){
				ToastUtil.show(mContext, mContext.getString(R.string.lb_tel_err));
			}else if (et_phone_code.getText().toString().length() == 0) {
				ToastUtil.show(mContext, mContext.getString(R.string.lb_identify_no_empty));
			}else if(!mApp.isNetworkConnected()){
				ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
			}
			return;
		}
		isLoading = true;
		DialogUtils.showProgress("LoginAct", mContext,"正在登陆中...", false);
		
		//手机号码验证码登录
		LoginUtils.loginTask(mContext, et_phone.getText().toString(), et_phone_code.getText().toString(), new ActionCallbackListener<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse data) {
				if(data != null){
					// The type is tagged before checking; error "0" goes on to the token refresh,
					// and any other code shows a dialog telling the user the code is invalid.
					data.setLoginType("LOGIN_TYPE_PHONE");
					// 0 表示登录成功
					if ("0".equals(data.getError())) {
						didRefreshtoken(data);
					} else {
						isLoading = false;
						DialogUtils.disProgress("LoginAct");
						//验证码输入不正确时,弹出提示框
						DialogUtils.showConfirmDialog(mContext,getString(R.string.msg_identify_invalid_tips));
					}
				}
			}
	
			@Override
			public void onFailure(String errorEvent, String message) {
				isLoading = false;
				DialogUtils.disProgress("LoginAct");
				ToastUtil.show(mContext, mContext.getString(R.string.msg_login_fail));
			}
		});
	}
	
	//获取refreshtoken
	public void didRefreshtoken(LoginResponse loginResponse) {
		//获取refreshToken
		LoginUtils.refreshtoken(mContext, loginResponse.getRefresh_token(), new ActionCallbackListener<LoginResponse>() {
			
			@Override
			public void onSuccess(LoginResponse data) {
				// The new access and refresh tokens and the isBindWx value are copied onto the
				// original login response, so the saved record keeps the first reply's other
				// fields with the refreshed tokens.
				loginResponse.setLoginType("LOGIN_TYPE_PHONE");
				loginResponse.setAccess_token(data.getAccess_token());
				loginResponse.setRefresh_token(data.getRefresh_token());
				loginResponse.setIsBindWx(data.getIsBindWx());
				
				if ("0".equals(data.getError())) {
					loginSuccessful(loginResponse);
				}else{
					isLoading = false;
					DialogUtils.disProgress("LoginAct");	
					ToastUtil.show(mContext, mContext.getString(R.string.msg_login_fail));
				}
			}
			
			@Override
			public void onFailure(String errorEvent, String message) {
				isLoading = false;
				DialogUtils.disProgress("LoginAct");
				ToastUtil.show(mContext, mContext.getString(R.string.msg_login_fail));
			}
		});
	}
	
	//登录成功跳转到业务处理界面
	private void loginSuccessful(LoginResponse requestData){
		//将之前登录记录和原来对话列表清空
		LoginDao.deleteLoginInfo(mApp.db);
		ContactDao.deleteContact(mApp.db);
		// These deletes run before anything new is saved, so the previous account's login,
		// contacts and profile cannot mix with the new account's.
		UserProfileDao.deleteLoginInfo(mApp.db);

		//隐藏输入键盘
		inputHidden();
		//设置登录时间
		requestData.setLoginTimeStamp(DateUtil.getSysTimeSecond());
		// The login time is stored in seconds from DateUtil, before loading the profile, so the
		// record saved in toMainView carries it.
		loadUserInfo(requestData);
	}

	//加载用户信息
	private void loadUserInfo(LoginResponse requestData){
		// Uses the access token obtained from the refresh step, not the one from the first login
		// reply.
		LoginUtils.loadUserInfo(mContext, requestData.getAccess_token(), new ActionCallbackListener<LoginUser>() {

			@Override
			public void onSuccess(LoginUser data) {
				toMainView(requestData,data);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				isLoading = false;
				DialogUtils.disProgress("LoginAct");
				ToastUtil.show(mContext, mContext.getString(R.string.msg_login_fail));
			}
		});
	}

	//跳转到主界面
	private void toMainView(LoginResponse requestData,LoginUser data){
		// An empty LoginUser replaces null so the profile save below still runs.
		if(data == null){
			data = new LoginUser();
		}
		//记录登录行为
		Intent actTrace = new Intent(mContext,ClickActionTraceService.class);
		// Reports the "LOG_IN" action to ClickActionTraceService.
		actTrace.putExtra("act","LOG_IN");
		startService(actTrace);
		//保存用户信息
		UserProfileDao.saveLoginUserInfo(mApp.db, data);
		//保存登录返回信息
		LoginDao.saveLoginInfo(mApp.db, requestData);
		//启动消息服务
		Intent msgIntent = new Intent(mContext, MsgBtnStateService.class);
		mContext.startService(msgIntent);
		//清除特殊群组
		GpDao.deleteSpeGroup(mApp.db);
		
		// Stops a running countdown and restores the retry label; onDestroy's cancelPhoneCount
		// later clears isPhoneCount after finish.
		if (phoneCount != null) {
			phoneCount.cancel();
			tv_get_code_phone.setText(getString(R.string.lb_get_retry));//获取验证码
			tv_get_code_phone.setTextColor(getResources().getColor(R.color.color_0694d6));
		}
		isLoading = false;
		DialogUtils.disProgress("LoginAct");

		Intent toMain = new Intent(mContext, MainAct.class);
		toMain.putExtra("islogin", "islogin");
		startActivity(toMain);
		// The activity finishes right after starting MainAct, which receives the "islogin" extra.
		finish();
		
		//登陆成功后，延时发通知更新群组数据
		Handler nHandler = new Handler();
		// The group-update broadcast is posted 1000 ms later through a Handler on the current
		// thread, so it is sent after this activity has finished.
		nHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				Intent intent = new Intent("com.dalvadex.emsq.action.ACTION_GROUP_USER_LOGIN");
				//发广播通知群组数据更新
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		}, 1000);
		
	}
	
	//隐藏弹出的键盘
	void inputHidden() {
		// Hides the keyboard for both fields, and only when the input method reports itself
		// active.
		boolean isActive = inputMethodManager.isActive();
		if (isActive) {
			inputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
			inputMethodManager.hideSoftInputFromWindow(et_phone_code.getWindowToken(), 0);
			
		}
	}
	
	//获取本地版本号
	private String getVersion() {
		// Returns the manifest versionName, or null after printing the stack trace when the lookup
		// throws.
		String versionName = null;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = null;
		}
		return versionName;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//隐藏键盘
		inputHidden();
		// Clears the app-wide showLoginAct flag each time this screen pauses.
		MyApp.getInstance().showLoginAct = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so ticks stop updating views once the activity is destroyed.
		cancelPhoneCount();
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	// The back key is always consumed here and routed to onExit.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	boolean isExit = false;

	private void onExit() {
		// The first press sets isExit, shows a hint and posts an empty message to exceptionHandler
		// after 2000 ms; a press while isExit is true opens the home screen and ends the process
		// with System.exit.
		if (!isExit) {
			isExit = true;
			DialogUtils.showMessage(mContext, getString(R.string.msg_exit_click_again));

			exceptionHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	
	/**NoDoorGpFrament按钮回调
     */
	private class NoDoorFragmentActionListener implements NoDoorGpFrament.IOnClickActionListener {
		
		@Override
		public void onClick(String action, String value) {
			// Only the "DETAIL" action is handled, opening TourNewsWebActivity on the given URL
			// with beShare "N"; other actions are ignored.
			if ("DETAIL".equals(action)) {
				//跳转页面到详情
				Intent intent = new Intent(mContext, TourNewsWebActivity.class);
				intent.putExtra("beShare", "N");
				intent.putExtra("url", value);
				mContext.startActivity(intent);
			}
		}
	}
}
