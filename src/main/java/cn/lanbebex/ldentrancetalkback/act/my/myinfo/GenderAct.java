/*
 * Lets the user pick male or female for their profile and uploads the choice. onCreate loads the
 * stored login profile and marks its current gender, and tapping a row records the server code in
 * sXType and the label in sexStr. The back arrow calls LoadtoServer, which posts the code. The
 * server reply reaches changeGenderhandler, which on success saves the profile, broadcasts the
 * change, returns the label as the activity result and closes. Failed requests are reported
 * through onFail.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

public class GenderAct extends BaseAct implements HttpUtil.HttpCallBack {

	public static final String TAG = "GenderAct";

	private ImageView iv_left;// 返回

	// 设置性别布局
	private LinearLayout ll_bg;
	private TextView tv_title;
	private TextView tv_male;
	private TextView tv_female;
	private ImageView iv_male, iv_female;
	private LinearLayout ll_gender_male;// 男
	private LinearLayout ll_gender_female;// 女

	private CheckBoxOnClickListener tOnClickListener;
	private String http_url;
	private RequestParams params;
	private Cancelable canceable;
	private LoginUser login;

	/**
	 * sexStr is the label handed back to the caller as the result extra. It and sXType both stay
	 * null until a row is tapped.
	 */
	private String sexStr, sex;
	private String sXType;// 性别接口参数值

	public static final String SEX_MALE = "M";
	public static final String SEX_FEMALE = "F";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gender);
		http_url = getString(R.string.http_service_url);
		// Must run before initView, which reads the stored gender from this profile.
		login = UserProfileDao.getLoginUserInfo(mApp.db);
		initView();
	}

	void initView() {

		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		/*
		 * 初始化TopBar
		 */
		super.initView(getString(R.string.lb_gender), tv_title, iv_left, null, this, ll_bg);

		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.sy_top_arrow_left);

		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		ll_gender_male = (LinearLayout) findViewById(R.id.ll_gender_male);
		ll_gender_female = (LinearLayout) findViewById(R.id.ll_gender_female);

		// A box is marked only when the stored code is non-null, and any value other than "M"
		// marks the female box. This does not set sXType, so the stored value alone never triggers
		// an upload.
		sex = login.getSx();
		if (sex != null) {
			
			if (sex.equals(SEX_MALE)) {// 如果性别为男，那显示选中的那个
				iv_male.setBackgroundResource(R.drawable.checkbox_click);
			} else {
				iv_female.setBackgroundResource(R.drawable.checkbox_click);
			}
		}

		tOnClickListener = new CheckBoxOnClickListener();
		ll_gender_male.setOnClickListener(tOnClickListener);
		ll_gender_female.setOnClickListener(tOnClickListener);
		// The back arrow submits the current choice instead of closing. If no row was tapped it
		// just closes; otherwise the screen closes only after the server accepts it.
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadtoServer();
			}
		});
	}

	class CheckBoxOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Each tap checks one box and unchecks the other. It also keeps the code sent to the
			// server (M or F) in step with the label returned to the caller.
			switch (view.getId()) {
			case R.id.ll_gender_male:
				iv_male.setBackgroundResource(R.drawable.checkbox_click);
				iv_female.setBackgroundResource(R.drawable.checkbox_unclick);

				sXType = "M";
				sexStr = "男";

				break;
			case R.id.ll_gender_female:
				iv_female.setBackgroundResource(R.drawable.checkbox_click);
				iv_male.setBackgroundResource(R.drawable.checkbox_unclick);

				sXType = "F";
				sexStr = "女";
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler changeGenderhandler = new Handler() {
		public void handleMessage(Message msg) {
			// A message with what 0 and a body is the only case handled; any other message is
			// ignored and the screen stays open.
			if (msg.obj != null && msg.what == 0) {
				LoginUser resp = LoginUser.fromJson(msg.obj.toString());
				// Error "0" means the change was accepted. "-1" and any other code show different
				// messages and leave the screen open for another try.
				if ("0".equals(resp.getError())) {

					// The profile is saved with the gender just chosen, then re-read so that login
					// matches the database.
					resp.setSx(sXType);

					UserProfileDao.saveLoginUserInfo(mApp.db, resp);

					login = UserProfileDao.getLoginUserInfo(mApp.db);

					// 发送了一条性别修改广播
					Intent broadCast = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHANGE_GENDER");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadCast);

					DialogUtils.showMessage(mContext, getString(R.string.lb_change_success));
					// The result must be set before finish for the caller to receive the label.
					saveResult();
					finish();

				} else if ("-1".equals(resp.getError())) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
				}
			}
		}
	};

	private void saveResult() {
		Intent data = new Intent();
		data.putExtra("result", sexStr);
		setResult(RESULT_OK, data);
	}

	/**
	 * 修改性别上传服务器接口
	 */

	public void LoadtoServer() {
		// No row tapped means nothing changed, so the screen closes without a request.
		if (sXType == null) {
			finish();
			return;
		}
		// Without a network nothing is sent and the screen stays open.
		if (mApp.isNetworkConnected()) {

			String url = http_url + "/base/profile/v2/eUp";
			params = new RequestParams(url);
			params.addBodyParameter("sx", sXType);

			HttpUtil.getInstance().HttpPost(params, changeGenderhandler, null, this);
		}
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		if (null != params && !StringUtils.isEmpty(params.getUri())
				&& params.getUri().indexOf("/base/profile/v2/eUp") > -1) {
			HttpUtil.getInstance().HttpPost(params, handler, null, this);
		}
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		// Dismisses the progress dialog tagged with this screen's TAG before showing the server
		// error.
		DialogUtils.disProgress(TAG);
		DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
	}

	@Override
	public void getHttp(Cancelable canceable) {
		this.canceable = canceable;
	}
}
