/*
 * Lets a user stake points on a rock-paper-scissors game posted into a group chat, identified by
 * the gno, tp and gp intent extras. onCreate starts two requests: INIT_API fills config (count
 * limit, wLeft, sign, lts), and the order endpoint fills minCoin with the current points balance.
 * sendRedPaper checks the typed amount, count and chosen gesture, then either opens ChargeAct to
 * top up or calls sentRed, which posts to SEND_API. A successful reply is saved locally, announced
 * through several local broadcasts, and the activity then finishes. The fields config, minCoin,
 * pType, amountVal and mCount carry state between these steps, and isLoading guards the init
 * request.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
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
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperCoin;
import cn.lanbebex.ldentrancetalkback.model.redpaper.RedpaperConf;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * Passes itself as the HttpCallBack to every HttpPost call, so getHttp receives each request's
 * Cancelable. It also observes the soft keyboard so that hiding it refreshes the send button's
 * label and enabled state.
 */
public class CreateGameAct extends BaseFragmentAct implements
		HttpUtil.HttpCallBack, SoftKeyboardUtil.OnSoftKeyboardChangeListener {

	private static final String INIT_API = "/god/rPaper/191252";
	private static final String SEND_API = "/god/rPaper/521257";
	public final static String TAG = "CreateGameAct";
	private EditText et_amount_id;
	private EditText et_rps_count_id;
	private TextView tv_rps_tip_id;
	private EditText et_rps_note_id;
	private ImageView et_rps_rock_id;
	private ImageView et_rps_scissors_id;
	private ImageView et_rps_paper_id;
	private TextView tv_send_rps_id;

	/**
	 * Group number read from the intent; when it is null or empty, initRedpaper sends nothing,
	 * config stays null, and sendRedPaper can only report a network error.
	 */
	private String gno;
	/**
	 * Set while an HTTP request is in flight; only initRedpaper and didRecharge check it before
	 * starting another request.
	 */
	private boolean isLoading = false;
	private MyProgressDialog progressDialog;
	/**
	 * The default "20" is always overwritten in onCreate by the "tp" extra, which may be null; a
	 * null or unknown tp hides the count row and makes sendRedPaper return without any message.
	 */
	private String tp = "20";
	/**
	 * Assigned whatever the init response parses to, even when its error is not "0"; it supplies
	 * the count limit, the wallet limit (wLeft), and the sign and lts values sent with the game.
	 */
	private RedpaperConf config = null;
	private Context mContext;

	/**
	 * 0 means no gesture has been picked yet; the three icon listeners set 1, 2 or 3, and
	 * sendRedPaper refuses any other value.
	 */
	private Integer pType = 0;
	private Double rwd = 0d;
	private PayReceiver payReceiver;
	WalletPayCreditFragment creditFragment = null;
	/**
	 * The typed amount; everything sent and compared against the balance is this value times 1000,
	 * so 2.5 means 2500 points.
	 */
	private double amountVal = 0;
	private String note = null;
	private Integer mCount = 1;
	private SyLR gp;
	private Callback.Cancelable canceable;

	public final static Double MAX_COUNT = 200d;
	/**
	 * Points balance from the order endpoint, truncated to an int by the cast, so a reply of
	 * "12.7" stores 12.
	 */
	private int minCoin;
	/**
	 * Request code used when ChargeAct is opened for a result; onActivityResult reloads the
	 * balance when it returns.
	 */
	public final static int EDIT_CHARGE = 20003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rps_red_paper);
		gno = getIntent().getStringExtra("gno");
		tp = getIntent().getStringExtra("tp");
		gp = (SyLR) getIntent().getSerializableExtra("gp");
		mContext = this;
		// imm must be set before initView and the init reply, because the icon listeners and
		// didFocusAmountItem both call it.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		SoftKeyboardUtil.observeSoftKeyboard(CreateGameAct.this, this);
		// Binding comes before getWelletLeft so that tv_coin_count is set by the time the balance
		// handler writes to it.
		ButterKnife.bind(this);
		initView();
		initRedpaper();
		getWelletLeft();
	}
	@BindView(R.id.tv_coin_count) TextView tv_coin_count;
	private TextView tv_title;

	private ImageView iv_left;

	private ImageView iv_right;

	void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView("发起猜拳抢积分游戏", tv_title, iv_left, iv_right);
		et_amount_id = (EditText) findViewById(R.id.et_amount_id);		
		// The count row is shown only for the same tp values that sendRedPaper treats as
		// multi-count games.
		if ("20".equals(tp) || "22".equals(tp) || "25".equals(tp)) {
			findViewById(R.id.rl_rps_count).setVisibility(View.VISIBLE);
		}
		et_rps_count_id = (EditText) findViewById(R.id.et_rps_count_id);
		tv_rps_tip_id = (TextView) findViewById(R.id.tv_rps_tip_id);
		et_rps_note_id = (EditText) findViewById(R.id.et_rps_note_id);
		et_rps_rock_id = (ImageView) findViewById(R.id.et_rps_rock_id);
		et_rps_scissors_id = (ImageView) findViewById(R.id.et_rps_scissors_id);
		et_rps_paper_id = (ImageView) findViewById(R.id.et_rps_paper_id);
		tv_send_rps_id = (TextView) findViewById(R.id.tv_send_rps_id);
		// Each gesture icon shows its own "select" image, resets the other two icons, and records
		// its pType code (rock view 1, scissors view 2, paper view 3).
		et_rps_rock_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_rps_rock_id
						.setImageResource(R.drawable.icon_game_red_c_s_select);
				et_rps_paper_id.setImageResource(R.drawable.icon_game_red_c_b);
				et_rps_scissors_id
						.setImageResource(R.drawable.icon_game_red_c_j);
				pType = 1;
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							et_rps_scissors_id.getWindowToken(), 0);
				}
			}
		});
		et_rps_scissors_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_rps_rock_id.setImageResource(R.drawable.icon_game_red_c_s);
				et_rps_paper_id.setImageResource(R.drawable.icon_game_red_c_b);
				et_rps_scissors_id
						.setImageResource(R.drawable.icon_game_red_c_j_select);
				pType = 2;
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							et_rps_scissors_id.getWindowToken(), 0);
				}
			}
		});
		et_rps_paper_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_rps_rock_id.setImageResource(R.drawable.icon_game_red_c_s);
				et_rps_paper_id
						.setImageResource(R.drawable.icon_game_red_c_select);
				et_rps_scissors_id
						.setImageResource(R.drawable.icon_game_red_c_j);
				pType = 3;
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							et_rps_scissors_id.getWindowToken(), 0);
				}
			}
		});
		findViewById(R.id.rl_rps_amount).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						didFocusAmountItem();
					}
				});
		findViewById(R.id.rl_rps_count).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						didFocusCountItem();
					}
				});

		tv_send_rps_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRedPaper();
			}
		});
		et_amount_id.addTextChangedListener(watcher);

		et_rps_count_id.addTextChangedListener(countWatcher);

		// Registered on the Context rather than through LocalBroadcastManager; onDestroy
		// unregisters it.
		payReceiver = new PayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_RECHARGE_PAY");
		registerReceiver(payReceiver, intentFilter);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only warns: an amount of 1000 or more shows lb_max_wallet but the text stays as
			// typed, so sendRedPaper repeats the check. Clearing the field resets the button label
			// that onSoftKeyBoardChange sets.
			if (s.length() > 0) {
				String numStr = "" + s;
				float value;
				try {
					value = Float.parseFloat(numStr);
				} catch (NumberFormatException e) {
					return;
				}
				if (value >= 1000) {
					DialogUtils.showMessage(mContext,
							getString(R.string.lb_max_wallet));

					return;
				}
			} else {
				tv_send_rps_id.setText("发积分");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher countWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Warns when the typed count exceeds config's limit; before the init reply arrives
			// config is null and no check is made.
			if (s.length() > 0) {
				String numStr = "" + s;
				float value = Float.parseFloat(numStr);
				if (config != null && value > config.getmCount()) {
					DialogUtils.showMessage(mContext,
							getString(R.string.lb_please_fill_in_count_correct));
					return;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Loads the game configuration for gno. The progress dialog shown here is dismissed in
	 * initHanlder, which also clears isLoading.
	 */
	private void initRedpaper() {
		if (isLoading) {
			return;
		}

		if (gno == null || gno.length() == 0) {
			return;
		}

		RequestParams params = new RequestParams(getResources().getString(
				R.string.http_service_url) + INIT_API);
		params.addBodyParameter("gno", gno);
		DialogUtils.showProgress(TAG, mContext, "", false);
		isLoading = true;
		HttpUtil.getInstance().HttpPost(params, initHanlder, null,
				CreateGameAct.this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler initHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
			// A what of 0 with a non-null obj is treated as a JSON reply. On error "0" the tip
			// shows the count limit and the amount field gets focus; any other reply leaves the
			// tip unchanged.
			if (msg.what == 0 && msg.obj != null) {
				config = RedpaperConf.fromJson((String) msg.obj);
				if (config != null && "0".equals(config.getError())) {
					tv_rps_tip_id.setText(mContext.getString(R.string.lb_paper_group_count, "" + config.getmCount()));
					didFocusAmountItem();
				}
			}
			isLoading = false;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler getWelletLeftHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
			if (msg.what == 0 && msg.obj != null) {
				RedpaperCoin redpaperCoin = RedpaperCoin.fromJson((String) msg.obj);
				// The balance label changes only for a successful reply with non-empty coin text;
				// otherwise minCoin keeps its previous value, which is 0 at start.
				if (redpaperCoin != null && "0".equals(redpaperCoin.getError()) && !StringUtils.isEmpty(redpaperCoin.getCoin().toString())) {
					minCoin = (int)Float.parseFloat(redpaperCoin.getCoin());
					tv_coin_count.setText("当前积分数：" + minCoin);
				}
			}
		}
	};
	private void getWelletLeft() {
		RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/order/v2/gcf");
		HttpUtil.getInstance().HttpPost(params, getWelletLeftHanlder, null, CreateGameAct.this);
	}

	/**
	 * Checks run in order: config loaded, amount present and within (0, 1000), count valid for tp,
	 * gesture chosen. Each failure shows a message and stops. Only then does the method pick
	 * between topping up and sending.
	 */
	private void sendRedPaper() {
		if (config == null) {
			DialogUtils.showConfirmDialog(mContext,
					"网络错误，请重新打开该页面！");
			return;
		}
		if (et_amount_id.getText() == null
				|| StringUtils.isEmpty(et_amount_id.getText().toString())) {
			didFocusAmountItem();
			DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_in_money));
			return;
		}

		try {
			// Unparsable text becomes 0, so it falls into the "fill in correctly" branch below
			// instead of throwing.
			amountVal = Double.valueOf(et_amount_id.getText().toString());
		} catch (NumberFormatException e) {
			amountVal = 0;
		}
		if (amountVal <= 0) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_please_fill_in_correct));
			didFocusAmountItem();
			return;
		}
		if (amountVal >= 1000) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_max_wallet));
			didFocusAmountItem();
			return;
		}

		// tp "10" always sends a single game. For "20", "22" and "25" a typed count is used; an
		// empty field falls back to config's limit.
		if ("10".equals(tp)) {
			mCount = 1;
		} else if ("20".equals(tp) || "22".equals(tp) || "25".equals(tp)) {
			if (et_rps_count_id != null
					&& !StringUtils.isEmpty(et_rps_count_id
							.getText().toString())) {
				// With a config limit of 50, typing 60 is rejected here, while typing 0 passes
				// this check and is caught by the zero test below.
				if (Double.valueOf(et_rps_count_id.getText().toString()) > config.getmCount()) {
					DialogUtils.showMessage(mContext,
							getString(R.string.lb_please_fill_in_count_correct));
					didFocusAmountItem();
					return;
				}
				mCount = Integer.valueOf(et_rps_count_id
						.getText().toString());

				if(mCount == null || mCount == 0){
					DialogUtils.showMessage(mContext, getString(R.string.lb_max_wallet_count));
					return ;
				}
			} else {
				// An empty count field with a limit of 0 or less cannot fall back to the limit, so
				// it is rejected.
				if(config.getmCount() <= 0){
					DialogUtils.showMessage(mContext,
							getString(R.string.lb_please_fill_in_count_correct));
					didFocusAmountItem();
					return;
				}
				mCount = config.getmCount();
			}
		} else {
			return;
		}

		if (!(1 == pType || 2 == pType || 3 == pType)) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_red_tip));
			return;
		}

		note = et_rps_note_id.getText().toString();
		if (note == null || note.length() == 0) {
			// An empty note is replaced by a fixed default greeting, so the server always receives
			// a non-empty nt value.
			note = "恭喜发财";
		}
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_rps_count_id.getWindowToken(), 0);
		}
		// The typed amount is compared with wLeft in its own units; above it, ChargeAct opens
		// without a result code, so the balance is not reloaded on return.
		if (config != null && amountVal > config.getwLeft()) {
			Intent intent = new Intent(mContext, ChargeAct.class);
			startActivity(intent);
		} else {
			DialogUtils.disProgress(TAG);
			// Example: amount 2.5 needs minCoin of at least 2500. With 2000, ChargeAct opens for
			// EDIT_CHARGE; with 3000, sentRed receives rwd 2500.0.
			if (minCoin < 1000 * amountVal) {
				Intent intent = new Intent(mContext, ChargeAct.class);
				startActivityForResult(intent, EDIT_CHARGE);
			} else {
				sentRed(note, 1000 * amountVal, mCount);
			}
		}
	}

	/**
	 * Sends rwd as String.valueOf of the double (2500.0 becomes "2500.0"), together with the
	 * current pType and the sign and lts values from config, so config must already be non-null.
	 */
	private void sentRed(String note, double rwd, Integer mCount) {
		RequestParams params = new RequestParams(getResources().getString(
				R.string.http_service_url) + SEND_API);
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("ptype", String.valueOf(pType));
		params.addBodyParameter("rwds", String.valueOf(rwd));
		params.addBodyParameter("sign", config.getSign());
		params.addBodyParameter("mcnt", String.valueOf(mCount));
		params.addBodyParameter("lts", String.valueOf(config.getLts()));
		params.addBodyParameter("nt", note);

		DialogUtils.showProgress(TAG, mContext, "", false);
		isLoading = true;
		HttpUtil.getInstance().HttpPost(params, didSendHanlder, null,
				CreateGameAct.this);
	}

	/**
	 * Error "0" hands off to didSuccessRedpaper. Error "-2" opens ChargeAct. Any other error, or a
	 * reply without what 0 and an obj, re-enables the send button and dismisses the progress
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler didSendHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj != null) {
				Log.i("CreateGameAct", "红包" + msg.obj.toString());
				GMsg gMsg = GMsg.fromJson(msg.obj.toString());
				if ("0".equals(gMsg.getError())) {
					didSuccessRedpaper(gMsg);
				} else if ("-2".equals(gMsg.getError())) {
					DialogUtils.disProgress(TAG);
					Intent intent = new Intent(mContext, ChargeAct.class);
					startActivity(intent);
				}else{
					tv_send_rps_id.setEnabled(true);
					Log.e("CreateGameAct", "错误");
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.clean();
					}
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext,
							getString(R.string.msg_err_600));
				}
			}else{
				tv_send_rps_id.setEnabled(true);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtils.disProgress(TAG);
			}
			isLoading = false;
		}
	};

	private void didCheckCreditByWallet(String cridit) {
		RequestParams params = new RequestParams(getResources().getString(
				R.string.http_service_url) + "/base/pay/v2/dCkPa");
		params.addBodyParameter("pwp", MD5.md5(cridit));
		DialogUtils.showProgress(TAG, mContext, "", false);
		isLoading = true;
		HttpUtil.getInstance().HttpPost(params, didCheckCreditByWalletHanlder,
				null, CreateGameAct.this);
	}

	private Handler didCheckCreditByWalletHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			Log.i("CreateGameAct",
					"didCheckCreditByWalletHanlder=" + msg.obj.toString());
			if (msg != null && msg.what == 0 && msg.obj != null) {
				EntityData data = EntityData.fromJson(msg.obj.toString());
				if ("0".equals(data.getError())) {
					sentRed(note, amountVal, mCount);
				} else if ("-2".equals(data.getError())) {
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext,
							getString(R.string.lb_please_set_pay_num));
					Intent intent = new Intent(mContext, ChangPasswordAct.class);
					intent.putExtra("pay", "Y");
					startActivity(intent);
				} else if ("-1".equals(data.getError())) {
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext,
							getString(R.string.lb_pay_test_fail));
				}
			} else {
				DialogUtils.disProgress(TAG);
				DialogUtils.showMessage(mContext,
						getString(R.string.lb_pay_test_fail));
			}
		}
	};

	/**
	 * Cancels only the most recent request stored by getHttp, and clears pending messages from the
	 * init and send handlers; replies already queued for the other handlers can still arrive.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TAG);
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
		initHanlder.removeCallbacksAndMessages(null);
		didSendHanlder.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		// Each field loses focus and the keyboard is hidden, so that the keyboard does not stay
		// open over the next screen.
		super.onPause();
		et_rps_scissors_id.clearFocus();
		imm.hideSoftInputFromWindow(et_rps_scissors_id.getWindowToken(), 0);
		et_amount_id.clearFocus();
		imm.hideSoftInputFromWindow(et_amount_id.getWindowToken(), 0);
		et_rps_count_id.clearFocus();
		imm.hideSoftInputFromWindow(et_rps_count_id.getWindowToken(), 0);

	}

	InputMethodManager imm;

	/**
	 * Makes the amount field focusable and focuses it; the keyboard is toggled only when imm
	 * reports that it is not active.
	 */
	private void didFocusAmountItem() {
		et_amount_id.setFocusable(true);
		et_amount_id.setFocusableInTouchMode(true);
		et_amount_id.requestFocus();
		if (!imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void didFocusCountItem() {
		et_rps_count_id.setFocusable(true);
		et_rps_count_id.setFocusableInTouchMode(true);
		et_rps_count_id.requestFocus();
		if (!imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData data) {
		Log.e("CreateGameAct", "onFail");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData data) {
		Log.i("CreateGameAct", "onSuccess");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void getHttp(Callback.Cancelable canceable) {
		Log.i("CreateGameAct", "getHttp");
		this.canceable = canceable;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The message type is set from gp's tp and the message is saved before any broadcast is sent.
	 * The five actions are suffixed with the message's gno, gp's gno or the field gno. finish()
	 * runs last.
	 */
	private void didSuccessRedpaper(GMsg gsg) {
		LoadChatDataUtils.updateGmsgType(gsg, gp.getTp());
		MsgDao.saveGmsg(mApp.db, gsg);
		DialogUtils.disProgress(TAG);
		// 刷新sq
		Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);

		// 刷新msg
		Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.MSG_" + gsg.getGno());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

		// 刷新lts
		Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);

		Intent intent4 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent4);

		Intent intent5 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gno);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent5);

		finish();
	}

	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
		if (visible) {
			Log.i(TAG, "显示键盘" + softKeybardHeight);
		} else {
			Log.i(TAG, "隐藏键盘" + softKeybardHeight);
			String sepStr = et_amount_id.getText().toString();
			String num = et_rps_count_id.getText().toString();

			if (sepStr.length() > 0) {
				
				try {
					// The amount is shown as points rounded to a whole number, for example "0.5"
					// becomes "发 500 积分"; text that does not parse leaves the label as it was.
					int count = (int) Math.round(Double.parseDouble(sepStr) * 1000);
					tv_send_rps_id.setText("发 " + count + " 积分");
				} catch (NumberFormatException e) {
				}
			}
			
			

			// In every tp the send button is enabled exactly when the amount text is non-empty.
			if ("20".equals(tp) || "22".equals(tp)
					|| "25".equals(tp)) {
				if (sepStr.length() > 0) {
					tv_send_rps_id.setEnabled(true);
				} else {
					tv_send_rps_id.setEnabled(false);
				}
			} else {
				if (sepStr.length() > 0) {
					tv_send_rps_id.setEnabled(true);
				} else {
					tv_send_rps_id.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Reacts to the finish-recharge action. It sets config's wLeft to the typed amount, so the
	 * next wLeft check passes (amount 3 gives wLeft 3.0, and 3 > 3 is false), and it retries
	 * sending after a pause.
	 */
	private class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_RECHARGE_PAY".equals(intent.getAction())) {
				if(config != null){
					config.setwLeft(Double.valueOf(et_amount_id
							.getText().toString()));
				}
				DialogUtils.showProgress(TAG, mContext, "", false);
				// The two-second delay runs sendRedPaper on the main thread, with the progress
				// dialog already showing, so the full validation runs again on the current field
				// values.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sendRedPaper();
					}
				}, 2000);
			}
		}
	}

	private class InputCreditActionListener implements
			WalletPayCreditFragment.IOnClickActionListener {
		@Override
		public void onClick(String action, String value) {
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
				didCheckCreditByWallet(value);
			} else if ("RESET".equals(action)) {
				Intent intent = new Intent(mContext, VerifyPhoneNumAct.class);
				intent.putExtra("pay", "Y");
				startActivity(intent);
			}
		}
	}

	private void didRecharge() {
		if (isLoading) {
			return;
		}
		RequestParams params = new RequestParams(getResources().getString(
				R.string.http_ssl_service_url)
				+ "/god/order/v2/rchg");
		params.addBodyParameter("amt", et_amount_id.getText().toString());
		DialogUtils.showProgress(TAG, mContext, "", false);
		isLoading = true;
		HttpUtil.getInstance().HttpPost(params, didRechargeHanlder, null,
				CreateGameAct.this);
	}

	@SuppressLint("HandlerLeak")
	private Handler didRechargeHanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj != null) {
				DialogUtils.disProgress(TAG);
				Payment orderDate = Payment.fromJson(msg.obj.toString());
				if ("0".equals(orderDate.getError())) {
					Intent intent = new Intent(mContext,
							PaymentChannelAct.class);
					intent.putExtra("payData", orderDate);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			isLoading = false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data != null) {
			data.getStringExtra("result");
		}

		switch (requestCode) {
		case EDIT_CHARGE:
			// Returning from ChargeAct reloads minCoin; sending then needs another tap on the send
			// button.
			getWelletLeft();
			break;
		default:
			break;
		}
	}

}
