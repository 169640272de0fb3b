/*
 * Shows a bottom sheet with three ways to invite a contact: SMS to the value passed in the
 * "mobile" extra, a WeChat text share, or a QQ share, all with the same invite string resource.
 * The sheet slides up on creation. Cancel, a background tap, the back key and a successful WeChat
 * share slide it down before finishing, while the SMS path finishes at once. Network state is
 * checked on entry but only reported. The HttpCallBack methods reset loading flags, keep the
 * request's cancel handle, and post one kind of request again on success.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.app.exception.AppException;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

@SuppressLint("HandlerLeak")
public class SmsInviteAct extends Activity implements HttpUtil.HttpCallBack {
	public static final String TAG = "SmsInviteAct";
	/**
	 * Static, so only the first instance assigns it from getApplication and later instances reuse
	 * it.
	 */
	protected static MyApp mApp;
	public Context mContext = this;
	private TextView tv_sms_text, tv_wx_text, tv_qq_text, tv_cancel;
	private ImageView iv_sms_icon, iv_icon_wx, iv_icon_qq;

	private String mobile;

	private Animation bShowAction, bHiddenAction;
	/**
	 * Milliseconds, used both as each animation's length and as the delay in hidBtnAndFinish, so
	 * finishing waits exactly for the slide-down.
	 */
	private int aminDuration = 300;

	private LinearLayout ll_pull;
	private View view_bg;
	private String http_url;
	RequestParams params;
	LoginUser user;
	Callback.Cancelable canceable;
	/**
	 * isStop and isLoading are both set back to false by onFail.
	 */
	private boolean isStop = false;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_invite);
		if (mApp == null) {
			mApp = (MyApp) getApplication();
		}
		// Only reports the missing network; onCreate continues and the sheet still opens.
		if (!mApp.isNetworkConnected()) {
			AppException.noNetwork().handle(mContext);
		}
		http_url = getString(R.string.http_service_url);
		// sendInvite branches on this value's content: all digits or all Chinese characters.
		mobile = (String) getIntent().getSerializableExtra("mobile");
		user = UserProfileDao.getLoginUserInfo(mApp.db);

		initView();

		// The show animation is attached before the view becomes visible, so the sheet slides up
		// from below on its first layout.
		ll_pull.setAnimation(bShowAction);
		ll_pull.setVisibility(View.VISIBLE);
	}

	public void initView() {
		view_bg = findViewById(R.id.view_bg);
		ll_pull = (LinearLayout) findViewById(R.id.ll_pull);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_sms_text = (TextView) findViewById(R.id.tv_sms_text);
		tv_wx_text = (TextView) findViewById(R.id.tv_wx_text);
		tv_qq_text = (TextView) findViewById(R.id.tv_qq_text);
		iv_sms_icon = (ImageView) findViewById(R.id.iv_sms_icon);
		iv_icon_wx = (ImageView) findViewById(R.id.iv_icon_wx);
		iv_icon_qq = (ImageView) findViewById(R.id.iv_icon_qq);

		// Y goes from 1.0 of the view's own height below its place up to 0; bHiddenAction runs the
		// same path in reverse.
		bShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		bHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		bShowAction.setDuration(aminDuration);
		bHiddenAction.setDuration(aminDuration);

		view_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidBtnAndFinish();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidBtnAndFinish();
			}
		});

		iv_sms_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SMS app is launched and the activity finishes immediately, skipping the
				// slide-down animation.
				sendInvite();

				finish();

			}
		});

		iv_icon_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When WeChat is missing, the sheet stays open after the toast so another option
				// can be picked.
				if (!mApp.api.isWXAppInstalled()) {
					ToastUtil.show(mContext, mContext.getString(R.string.msg_wx_installed));
					return;
				}
				WxShareUtil.sendTextToWx(mApp, mContext, getString(R.string.lb_contact_invite_friends), false);
				hidBtnAndFinish();
			}
		});

		iv_icon_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QQ path neither animates out nor finishes here.
				shareQQ(mContext);
			}
		});
	}

	/**
	 * Targets QQ's share activity by explicit class and wraps it in a chooser titled
	 * lb_choose_share_type. If starting the chooser throws, it falls back to starting the explicit
	 * intent directly; an exception from that fallback is not caught here.
	 */
	public void shareQQ(Context context) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.lb_contact_invite_friends));
		sendIntent.setType("text/plain");
		try {
			sendIntent.setClassName("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.JumpActivity");
			Intent chooserIntent = Intent.createChooser(sendIntent,
					getResources().getString(R.string.lb_choose_share_type));
			if (null == chooserIntent) {
				return;
			}
			context.startActivity(chooserIntent);
		} catch (Exception e) {
			context.startActivity(sendIntent);
		}
	}

	public void sendInvite() {
		String body = mContext.getString(R.string.lb_contact_invite_friends);
		// a numeric value is used as the SMS recipient; a Chinese name opens the SMS app without one
		Pattern patternNumber = Pattern.compile("[0-9]*");
		Matcher matcherNumber = patternNumber.matcher(mobile);
		if (matcherNumber.matches()) {
			Uri smsToUri = Uri.parse("smsto:" + mobile);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", body);
			mContext.startActivity(intent);
		} else {
			Pattern patternChinse = Pattern.compile("[\u4e00-\u9fa5]+");
			Matcher matcherChinse = patternChinse.matcher(mobile);
			if (matcherChinse.matches()) {
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", body);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * The Handler belongs to the thread that calls this, here the UI thread from click and key
	 * callbacks. After aminDuration the sheet is set GONE so it does not reappear at rest when the
	 * non-fillAfter animation ends, and then the activity closes.
	 */
	private void hidBtnAndFinish() {
		ll_pull.startAnimation(bHiddenAction);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_pull.setVisibility(View.GONE);
				finish();
			}
		}, aminDuration);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it plays the slide-down instead of finishing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hidBtnAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		isStop = false;
		isLoading = false;
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		// Only a response whose URI contains this path causes the same params to be posted again
		// with the given handler and a null callback; every other success is ignored.
		if (params != null && !StringUtils.isEmpty(params.getUri()) && params.getUri().indexOf("/god/friend/599960") > -1) {
			HttpUtil.getInstance().HttpPost(params, handler, null);
		}

	}

	@Override
	public void getHttp(Callback.Cancelable cancel) {
		// Stores the handle of the running request given by HttpUtil.
		canceable = cancel;
	}

	/**
	 * Closes the activity on each QQ UI outcome: error, cancel or completion.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onError(UiError e) {
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onComplete(Object arg0) {
			finish();
		}
	}

}
