/*
 * Sends a reward of points from a chat to one recipient and then closes the screen. onCreate reads
 * the chat number, chat type and candidate recipient ids from the intent, builds the form in
 * initView and asks the server for the current balance. Tapping send runs sendReward for the range
 * checks and then sentReward, which checks for digits only and posts the amount times 1000 with
 * the chosen recipient. On success, didSendHanlder stores the returned message and broadcasts
 * refreshes. The isLoading flag is shared by all requests so that only one send is in flight, and
 * PayReceiver retries the send after a recharge finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.member.GroupMemberAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.act.my.VerifyPhoneNumAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.ChangPasswordAct;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.pay.WalletPayCreditFragment;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperCoin;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * 从聊天界面打赏
 */
public class SendRewardAct extends BaseFragmentAct implements HttpUtil.HttpCallBack, SoftKeyboardUtil.OnSoftKeyboardChangeListener {

	/**
	 * Appended to the http_service_url string resource to form the send endpoint used by
	 * sentReward.
	 */
	private static final String SEND_API = "/god/gRwdMsg/775367";
	public static final String TAG = "SendRewardAct";
	private FragmentManager fragmentManager;
	private Context mContext;
	private PayReceiver payReceiver;


	private String gno;
	private String tp;
	/**
	 * Starts as the intent's oid extra and is replaced by the member picked in onActivityResult;
	 * it is the recipient only when both goid and fOid are empty.
	 */
	private String oid;//被打赏人id
	private String goid;//被打赏的老板的oid
	private String fOid;//被打赏的主播的id
	private String fName;//被打赏的主播的昵称
	private EditText et_rwd_amount;
	private TextView tv_send_reward_id;
	private TextView tv_rwd_mem_name;
	@BindView(R.id.tv_coin)
	TextView tv_coin;
	@BindView(R.id.tv_coin_amount)
	TextView tv_coin_amount;
	private LinearLayout ll_bg;
	private TextView tvMaster;

	private ImageView iv_right, iv_left;
	private TextView tv_title;

	/**
	 * Set before each POST and cleared in the response handlers; sentReward and didRecharge skip
	 * their request while it is true.
	 */
	private boolean isLoading = false;
	InputMethodManager imm;
	/**
	 * Latest request handle passed in by getHttp; it is cancelled in onDestroy or when
	 * progressDialog is dismissed.
	 */
	private Callback.Cancelable canceable;
	MyProgressDialog progressDialog;

	private static final int REQ_CODE_SELECT_MEMBER = 20001;//选择组内人昵称

	/**
	 * Amount parsed by sendReward as typed, before the times-1000 scaling; didRecharge sends this
	 * value as the recharge amount.
	 */
	private Double rwd = 0.00d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_send_reward);
		SoftKeyboardUtil.observeSoftKeyboard(SendRewardAct.this, this);
		// Binds tv_coin and tv_coin_amount, which the balance handler and the keyboard callback
		// write to, so it must run before either can fire.
		ButterKnife.bind(this);
		mContext = this;
		// Extras are read before initView because it chooses which rows to show from tp, goid,
		// fOid and fName.
		gno = getIntent().getStringExtra("gno");
		tp = getIntent().getStringExtra("tp");
		oid = getIntent().getStringExtra("oid");//被打赏人的id
		goid = getIntent().getStringExtra("goid");//组老板的id
		fOid = getIntent().getStringExtra("fOid");//组内主播的id
		fName = getIntent().getStringExtra("fName");//组内主播的昵称

		initView();
		// Starts the balance query; its result arrives on getWelletLeftHanlder.
		getWelletLeft();
	}

	WalletPayCreditFragment creditFragment = null;

	void initView() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView(getResources().getString(R.string.lb_send_reward), tv_title, iv_left, iv_right);

		tvMaster = (TextView) findViewById(R.id.tv_master);
		et_rwd_amount = (EditText) findViewById(R.id.et_rwd_amount);
		// The click handlers below show the keyboard only when imm reports no active input, so a
		// second tap does not toggle it off again.
		imm = (InputMethodManager) et_rwd_amount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		//整个背景监听
		findViewById(R.id.rl_rwd_amount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_rwd_amount.setFocusable(true);
				et_rwd_amount.setFocusableInTouchMode(true);
				et_rwd_amount.requestFocus();
				//调用系统输入法
				if (!imm.isActive()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		//输入框监听
		et_rwd_amount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_rwd_amount.setFocusable(true);
				et_rwd_amount.setFocusableInTouchMode(true);
				et_rwd_amount.requestFocus();
				//调用系统输入法
				if (!imm.isActive()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		et_rwd_amount.addTextChangedListener(textWatcher);
		// Chat types 20, 22 and 25 show the member row, whose picker returns under
		// REQ_CODE_SELECT_MEMBER to onActivityResult.
		if ("20".equals(tp) || "22".equals(tp) || "25".equals(tp)) {//组聊从组人成员打赏
			findViewById(R.id.rl_rwd_mem).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_rwd_mem_top).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_rwd_mem_btm).setVisibility(View.VISIBLE);
			//获得点名人的昵称
			tv_rwd_mem_name = (TextView) findViewById(R.id.tv_rwd_mem_name);

			//从组人成员中选择点名人
			findViewById(R.id.rl_rwd_mem).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, GroupMemberAct.class);
					intent.putExtra("gno", gno);
					startActivityForResult(intent, REQ_CODE_SELECT_MEMBER);
				}
			});
		}


		//判断是否是组老板给组里的人打赏
		if (goid != null && !StringUtils.isEmpty(goid)) {
			findViewById(R.id.rl_rwd_mem).setVisibility(View.GONE);
			findViewById(R.id.rl_rwd_mem_top).setVisibility(View.GONE);
			findViewById(R.id.rl_rwd_mem_btm).setVisibility(View.GONE);
			tvMaster.setVisibility(View.VISIBLE);
		} else if (fOid != null && !StringUtils.isEmpty(fOid)) {//打赏给指定的主播
			findViewById(R.id.rl_rwd_mem).setVisibility(View.GONE);
			findViewById(R.id.rl_rwd_mem_top).setVisibility(View.GONE);
			findViewById(R.id.rl_rwd_mem_btm).setVisibility(View.GONE);
			tvMaster.setVisibility(View.VISIBLE);
			if (fName != null)
				tvMaster.setText(getString(R.string.lb_reward_to) + fName);
		} else
			tvMaster.setVisibility(View.GONE);


		tv_send_reward_id = (TextView) findViewById(R.id.tv_send_reward_id);
		tv_send_reward_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendReward();
			}
		});
		// Registered on the Context, not on the LocalBroadcastManager used for the other
		// broadcasts, and unregistered in onDestroy.
		payReceiver = new PayReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_RECHARGE_PAY");
		this.registerReceiver(payReceiver, myIntentFilter);
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			// Only warns: the dialog appears above 999999 but the text is kept, and unparsable
			// input such as a lone "." is skipped silently; the real send limit is applied later
			// in sendReward.
			if (charSequence.length() > 0) {
				float li;
				try {
					li = Float.parseFloat(charSequence + "");
				} catch (NumberFormatException e) {
					return;
				}
				if (li > 999999) {
					DialogUtils.showMessage(mContext, getString(R.string.lb_reward_not_more_100000));
					return;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Keeps the send button disabled while the field is empty.
			if (et_rwd_amount.getText().toString().length() > 0) {
				tv_send_reward_id.setEnabled(true);
			} else {
				tv_send_reward_id.setEnabled(false);
			}
		}
	};

	/**
	 * 打赏逻辑
	 */
	private void sendReward() {

		// A missing recipient id is allowed only for tp 25 with a goid or fOid present, because
		// sentReward then sends to one of those instead.
		if (StringUtils.isEmpty(oid)) //被打赏人的oid
		{
			//个人界面
			if ("10".equals(tp)) {
				DialogUtils.showMessage(mContext, getString(R.string.lb_not_find_reward_friend));
				return;
			} else if ("25".equals(tp)) {
				if (StringUtils.isEmpty(goid) && StringUtils.isEmpty(fOid)) {
					DialogUtils.showMessage(mContext, getString(R.string.lb_not_find_reward_anchor));
					return;
				}
			} else {
				//组界面
				DialogUtils.showMessage(mContext, getString(R.string.lb_not_find_reward_group_friend));
				return;
			}
		}
		//打赏数额判断
		if (StringUtils.isEmpty(et_rwd_amount.getText().toString())) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_in_money));
			return;
		} else if (et_rwd_amount.getText().toString().startsWith(".")) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_in_correct));
			return;
		} else {
			// The accepted range is 1 up to but not including 1000: "0.5" fails the below-1 check,
			// "1000" fails the upper bound, and "12" passes on to sentReward.
			rwd = Double.valueOf(et_rwd_amount.getText().toString());
			if (rwd <= 0) {
				DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_in_correct));
				return;
			}
			if (rwd >= 1000) {
				DialogUtils.showMessage(mContext, getString(R.string.lb_reward_not_more_100000));
				return;
			}
			if (rwd < 1) {
				DialogUtils.showMessage(mContext, getString(R.string.lb_reward_not_less_1));
				return;
			}
		}
		sentReward();
	}

	/**
	 * 校验输入的支付密码
	 */
	private void didCheckCreditByWallet(String paypwd) {
		// Posts the MD5 of the typed payment password; didCheckCreditByWalletHanlder goes on to
		// sentReward when the server answers error 0.
		RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/base/pay/v2/dCkPa");
		params.addBodyParameter("pwp", MD5.md5(paypwd));// MD5加密
		DialogUtils.showProgress(TAG, mContext, "", false);
		isLoading = true;
		HttpUtil.getInstance().HttpPost(params, didCheckCreditByWalletHanlder, null, this);
	}

	/**
	 * 确认打赏
	 */
	private void sentReward() {
		// Decimals that passed sendReward stop here: "1.5" is within the range but fails this
		// digits-only pattern.
		Pattern p = Pattern.compile("[0-9]*");
		if (!p.matcher(et_rwd_amount.getText().toString()).matches()) {
			DialogUtils.showMessage(mContext, "输入的积分数应全为数字");
			return;
		}

		if (isLoading == false) {
			RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + SEND_API);
			params.addBodyParameter("gno", gno);
			// The whole-number amount is scaled by 1000 before sending, so "5" is sent as 5000,
			// matching the preview built in onSoftKeyBoardChange.
			params.addBodyParameter("rwd", Integer.parseInt(et_rwd_amount.getText().toString()) * 1000 + "");
			// The recipient is fOid if set, then goid, then the picked or passed oid; for example,
			// with goid empty and fOid "a1" the request goes to a1.
			String oid = StringUtils.isEmpty(goid) ? this.oid : goid;
			params.addBodyParameter("toOid", (fOid != null && fOid.length() > 0) ? fOid : oid);//被打赏人的id
			DialogUtils.showProgress(TAG, mContext, "", false);
			isLoading = true;

			HttpUtil.getInstance().HttpPost(params, didSendHanlder, null, this);
		}
	}

	private Handler didCheckCreditByWalletHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Cleared before calling sentReward, because that call would otherwise still see the
			// flag set by the password check and skip the send.
			isLoading = false;
			if (msg != null && msg.what == 0 && msg.obj != null) {
				EntityData entityData = EntityData.fromJson(msg.obj.toString());
				if ("0".equals(entityData.getError())) {
					sentReward();
				} else if ("-2".equals(entityData.getError())) {
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext, getString(R.string.lb_please_set_pay_num));
					Intent intent = new Intent(mContext, ChangPasswordAct.class);
					intent.putExtra("pay", "Y");
					startActivity(intent);
				} else if ("-1".equals(entityData.getError())) {
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext, getString(R.string.lb_pay_test_fail));
				}
			} else {
				DialogUtils.disProgress(TAG);
				DialogUtils.showMessage(mContext, getString(R.string.lb_pay_test_fail));
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler didSendHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			Log.i(TAG, "打赏==" + msg.obj.toString());
			if (msg.what == 0 && msg.obj != null) {
				GMsg gMsg = GMsg.fromJson(msg.obj.toString());
				// Error 0 carries the new reward message; -2 opens the recharge screen; any other
				// code shows a generic error.
				if ("0".equals(gMsg.getError())) {
					didSuccessReward(gMsg);
				} else if ("-2".equals(gMsg.getError())) {
					if (progressDialog != null)
						progressDialog.dismiss();
					DialogUtils.disProgress(TAG);
					Intent intent1 = new Intent(mContext, ChargeAct.class);
					startActivity(intent1);
				} else {
					Log.e(TAG, "错误");
					if (progressDialog != null)
						progressDialog.dismiss();
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
				}
			} else {
				DialogUtils.disProgress(TAG);
			}
		}

	};

	private void didSuccessReward(GMsg gMsg) {

		// The returned message is adjusted with this chat's tp and saved to the local database
		// before the broadcasts tell open screens to reload.
		LoadChatDataUtils.updateGmsgType(gMsg, tp);
		MsgDao.saveGmsg((mApp).db, gMsg);

		DialogUtils.disProgress(TAG);

		// These broadcasts go out before finish so that listening chat and group screens refresh;
		// three action names carry a chat-number suffix, so only listeners for that chat react.
		Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

		Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.MSG_" + gMsg.getGno());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);

		//更新聊天记录界面
		Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);

		Intent intent_broadcast_group_updata = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_broadcast_group_updata);

		Intent intent_broadcast_finish_act = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gno);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_broadcast_finish_act);
		finish();
	}

	/**
	 * Dismissing progressDialog cancels the pending request and clears isLoading, so the user can
	 * send again.
	 */
	private void setProgressDialogDismissListener() {
		if (progressDialog != null) {
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.i(TAG, "setOnDismissListener");
					if (canceable != null) {
						canceable.cancel();
						canceable = null;
					}
					isLoading = false;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the member picker result is handled: a returned oid becomes the recipient and its
		// name is shown, then focus goes back to the amount field.
		switch (requestCode) {
			case REQ_CODE_SELECT_MEMBER:
				if (data != null) {
					oid = data.getExtras().getString("oid");
					tv_rwd_mem_name.setText(data.getExtras().getString("name"));

					et_rwd_amount.setFocusable(true);
					et_rwd_amount.setFocusableInTouchMode(true);
					et_rwd_amount.requestFocus();
					//调用系统输入法
					if (!imm.isActive()) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases what this screen started: dialogs, the pending request, the receiver registered
		// in initView and any queued send results.
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
		DialogUtils.disProgress(TAG);
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}

		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
		}

		didSendHanlder.removeCallbacksAndMessages(null);
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		Log.e(TAG, "onFail");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		Log.i(TAG, "onSuccess");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void getHttp(Callback.Cancelable cancelable) {
		Log.i(TAG, "getHttp");
		canceable = cancelable;
	}

	/**
	 * 充值
	 */
	private void didRecharge() {
		if (isLoading) {
			return;
		}
		RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/rchg");
		// Sends rwd as formatted by String.valueOf, so an amount of 5 is sent as "5.0".
		params.addBodyParameter("amt", String.valueOf(rwd));
		DialogUtils.showProgress(TAG, mContext, "", false);
		isLoading = true;
		HttpUtil.getInstance().HttpPost(params, didRechargeHanlder, null, this);
	}

	@SuppressLint("HandlerLeak")
	private Handler didRechargeHanlder = new Handler() {

		public void handleMessage(Message msg) {

			// Only error 0 opens the payment channel screen with the Payment data; isLoading is
			// cleared whatever the outcome.
			if (msg.what == 0 && msg.obj != null) {
				DialogUtils.disProgress(TAG);
				Payment data = Payment.fromJson(msg.obj.toString());

				if ("0".equals(data.getError())) {

					Intent intent = new Intent(mContext, PaymentChannelAct.class);
					intent.putExtra("payData", data);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				}
			}
			isLoading = false;
		}

	};

	/**
	 * Reacts to the wallet password dialog: CLOSE dismisses it, INPUT_FINISH dismisses it and
	 * checks the typed password, and RESET opens phone verification with pay set to Y.
	 */
	private class InputCreditActionListener implements WalletPayCreditFragment.IOnClickActionListener {

		@Override
		public void onClick(String action, String msg) {
			if ("CLOSE".equals(action)) {
				if (creditFragment != null && creditFragment.isVisible()) {
					creditFragment.dismiss();
					creditFragment = null;
					DialogUtils.disProgress(TAG);
				}
			} else if ("INPUT_FINISH".equals(action)) {
				if (creditFragment != null && creditFragment.isVisible()) {
					creditFragment.dismiss();
					creditFragment = null;
					DialogUtils.disProgress(TAG);
				}
				didCheckCreditByWallet(msg);
			} else if ("RESET".equals(action)) {
				Intent intent = new Intent(mContext, VerifyPhoneNumAct.class);
				intent.putExtra("pay", "Y");
				startActivity(intent);
			}
		}
	}

	/**
	 * 查询当前积分并显示
	 */
	private void getWelletLeft() {
		// Balance query with no body parameters; getWelletLeftHanlder shows the result.
		RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/order/v2/gcf");
		HttpUtil.getInstance().HttpPost(params, getWelletLeftHanlder, null, this);
	}

	@SuppressLint("HandlerLeak")
	private Handler getWelletLeftHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
			if (msg.what == 0 && msg.obj != null) {
				RedpaperCoin data = RedpaperCoin.fromJson(((String) msg.obj));
				if (data != null && "0".equals(data.getError())) {
					if (!StringUtils.isEmpty(data.getCoin().toString())) {
						String tempCoin = data.getCoin();
						// The balance is truncated to a whole number for display: "12.7" shows as
						// 12.
						int getCoin = (int) Float.parseFloat(tempCoin);
						tv_coin.setText("当前积分数：" + getCoin);
						tv_coin.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
		if (visible) {
			Log.i(TAG, "显示键盘" + softKeybardHeight);
		} else {
			Log.i(TAG, "隐藏键盘" + softKeybardHeight);
			// When the keyboard hides, the integer amount is previewed scaled by 1000 ("3" shows
			// 3000). A non-integer such as "1.5" hides the preview, and an empty field leaves the
			// preview as it was.
			String coinNo = et_rwd_amount.getText().toString();
			int instructionsCoinAmount;
			if (coinNo.length() > 0) {
				try {
					instructionsCoinAmount = (Integer.parseInt(coinNo)) * 1000;
					tv_coin_amount.setText("准备发出 " + instructionsCoinAmount + "积分");
					tv_coin_amount.setVisibility(View.VISIBLE);
				} catch (NumberFormatException e) {
					tv_coin_amount.setVisibility(View.GONE);
				}
			}
		}
		// Applies the same enable rule as afterTextChanged, but on every keyboard change.
		if (et_rwd_amount.getText().toString().length() > 0) {
			tv_send_reward_id.setEnabled(true);
		} else {
			tv_send_reward_id.setEnabled(false);
		}
	}

	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_RECHARGE_PAY".equals(actionString)) {
				// Runs sendReward again 2 seconds after a recharge finishes, which repeats every
				// check on the amount still in the field.
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						sendReward();
					}
				};
				handler.postDelayed(r, 2000);//延时2秒

			}
		}

	}
}
