/*
 * Lets the user choose how to settle the Payment passed in the intent, then drives that choice
 * through to a server-confirmed finish. initView enables a row for each channel whose Payment flag
 * is "Y". changeChannel stores the tapped row's code in payType and redraws the check icons, and
 * the pay button dispatches on payType. Wallet and stored-balance paths post the order code, then
 * ask for input in WalletPayCreditFragment; WeChat and Alipay paths fetch signed parameters and
 * hand them to each SDK, whose results return through PayReceiver or mAliPayHandler. Every
 * successful path ends in didPayFinish and then didNotifyUI, with the shared isLoading flag
 * blocking overlapping requests.
 */
package cn.lanbebex.ldentrancetalkback.act.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.my.VerifyPhoneNumAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.ChangPasswordAct;
import cn.lanbebex.ldentrancetalkback.act.pay.ali.Result;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.pay.AlipayRequest;
import cn.lanbebex.ldentrancetalkback.model.pay.PayRequest;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * Each request also passes this activity to HttpUtil as its HttpCallBack, so onFail, onSuccess and
 * getHttp run alongside the per-request Handler that parses the reply.
 */
@SuppressLint("HandlerLeak")
public class PaymentChannelAct extends BaseAct implements HttpUtil.HttpCallBack {

	public static final String TAG = "PaymentChannelAct";
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.ll_bg)
	LinearLayout ll_bg;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.tv_wall_left_id)
	TextView tv_wall_left_id;
	@BindView(R.id.tv_car_left_id)
	TextView tv_car_left_id;
	@BindView(R.id.tv_pay_amount_id)
	TextView tv_pay_amount_id;
	@BindView(R.id.tv_pay_ord_name)
	TextView tv_pay_ord_name;
	@BindView(R.id.tv_did_pay_action)
	TextView tv_did_pay_action;
	@BindView(R.id.iv_opt_wall_id)
	ImageView iv_opt_wall_id;
	@BindView(R.id.iv_opt_car_id)
	ImageView iv_opt_car_id;
	@BindView(R.id.iv_opt_wechat_id)
	ImageView iv_opt_wechat_id;
	@BindView(R.id.iv_opt_alipay_id)
	ImageView iv_opt_alipay_id;
	@BindView(R.id.iv_opt_unionpay_id)
	ImageView iv_opt_unionpay_id;
	@BindView(R.id.ll_opt_wall_id)
	RelativeLayout ll_opt_wall_id;
	@BindView(R.id.ll_opt_car_id)
	RelativeLayout ll_opt_car_id;
	@BindView(R.id.ll_opt_wechat_id)
	RelativeLayout ll_opt_wechat_id;
	@BindView(R.id.ll_opt_alipay_id)
	RelativeLayout ll_opt_alipay_id;
	@BindView(R.id.ll_opt_unionpay_id)
	RelativeLayout ll_opt_unionpay_id;
	/**
	 * Set true just before each HTTP post and cleared by the matching handler; the request methods
	 * do nothing while it is true, so a double tap never posts twice.
	 */
	private boolean isLoading = false;
	/**
	 * Counts automatic retries of didPayFinish after a "-6" answer and is never reset, so only the
	 * first three such answers retry on their own.
	 */
	private int loadCnt = 0;
	MyApp mApplication;
	private Payment pay;
	/**
	 * 0 means no channel is chosen; otherwise it holds the code of the tapped row: 100 wallet, 600
	 * stored balance, 300 WeChat, 400 Alipay.
	 */
	private int payType = 0;
	/**
	 * When non-null after a successful payment, didNotifyUI starts GroupMsgReceiveService for this
	 * group.
	 */
	private String fromRedpGno;
	/**
	 * 接收微信支付完成的广播
	 */
	private PayReceiver payReceiver;
	private String payGoods = null;
	/**
	 * Passed unchanged, with the amount, to WalletPayCreditFragment.
	 */
	private String unityuan;
	private String gno;
	/**
	 * Handle of the latest request, delivered through getHttp and cancelled in onDestroy.
	 */
	private org.xutils.common.Callback.Cancelable canceable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_follow_pay_channel);
		ButterKnife.bind(this, this);
		StatusBarUtil.setStatusBarColor(this, R.color.color_000000);
		//设置状态栏透明
		StatusBarUtil.transparencyBar(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
		// If payData is missing, pay stays null and initView leaves the pay button and every
		// channel row without listeners.
		pay = (Payment) getIntent().getSerializableExtra("payData");
		gno = getIntent().getStringExtra("gno");
		payGoods = getIntent().getStringExtra("payGoods");
		unityuan = getIntent().getStringExtra("unityuan");
		fromRedpGno = getIntent().getStringExtra("fromRedpGno");
		mApplication = (MyApp) getApplication();
		initView();
	}

	void initView() {
		super.initView(getString(R.string.lb_pay), tv_title, iv_left, null, this, ll_bg);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentChannelAct.this.finish();
			}
		});

		if (pay != null) {
			tv_did_pay_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					didPaymentAction();
				}
			});
			tv_pay_amount_id.setText(pay.getAmount());
			tv_pay_ord_name.setText(pay.getDesc());
			// A null wLeft, or the literal text "null", is shown as "0.0" instead.
			tv_wall_left_id.setText(getResources().getString(R.string.lb_pay_wall_left, pay.getwLeft() != null && !"null".equals(pay.getwLeft())? pay.getwLeft():"0.0"));
			tv_car_left_id.setText(getResources().getString(R.string.lb_pay_wall_left, pay.getsLeft() != null && !"null".equals(pay.getsLeft())? pay.getsLeft():"0.0"));
			// The wallet row becomes tappable only if the flag is "Y", the type is not RECHARGE
			// and the amount fits the balance. For example, amount 12.5 with wLeft "10" leaves it
			// untappable with its layout image.
			if ("Y".equals(pay.getWallet()) && !"RECHARGE".equals(pay.getTp()) && pay.getAmountDouble() <= StringUtils.getDoublePrice(pay.getwLeft())) {
				iv_opt_wall_id.setImageResource(R.drawable.icon_pay_uncheck);
				ll_opt_wall_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeChannel(100);
					}
				});
			}
			// Unlike the other rows, the stored-balance row is explicitly made unclickable and
			// drawn disabled when its flag is not "Y".
			if ("Y".equals(pay.getWalletStored())) {
				iv_opt_car_id.setImageResource(R.drawable.icon_pay_uncheck);
				ll_opt_car_id.setClickable(true);
				ll_opt_car_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeChannel(600);
					}
				});
			} else {
				ll_opt_car_id.setClickable(false);
				iv_opt_car_id.setImageResource(R.drawable.icon_pay_disable);
			}
			if ("Y".equals(pay.getWechat())) {
				iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_uncheck);
				ll_opt_wechat_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeChannel(300);
					}
				});
			}
			if ("Y".equals(pay.getAli())) {
				iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_uncheck);
				ll_opt_alipay_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeChannel(400);
					}
				});
			}
		}
		// Registered even when pay is null, so onDestroy can always unregister it; WeChat results
		// arrive here as a local broadcast.
		payReceiver = new PayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_WX_PAY");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(payReceiver, intentFilter);
	}

	/**
	 * Every case redraws all four icons from the Payment flags, so only the chosen row shows
	 * checked. Rows whose flag is not "Y" keep whatever image they had. The wallet icon is
	 * re-judged each time and is drawn disabled for RECHARGE or when the amount exceeds wLeft.
	 */
	private void changeChannel(int channelType) {
		switch (channelType) {
			case 100:
				payType = channelType;
				if ("Y".equals(pay.getWallet())) {
					if ("RECHARGE".equals(pay.getTp()) || pay.getAmountDouble() > StringUtils.getDoublePrice(pay.getwLeft())) {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
					} else {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_checked);
					}
				}
				if ("Y".equals(pay.getWalletStored())) {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_uncheck);
				} else {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWechat())) {
					iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				if ("Y".equals(pay.getAli())) {
					iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				break;
			case 600:
				payType = channelType;
				if ("Y".equals(pay.getWallet())) {
					if ("RECHARGE".equals(pay.getTp()) || pay.getAmountDouble() > StringUtils.getDoublePrice(pay.getwLeft())) {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
					} else {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_uncheck);
					}
				}
				if ("Y".equals(pay.getWalletStored())) {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_checked);
				} else {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWechat())) {
					iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				if ("Y".equals(pay.getAli())) {
					iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				break;
			case 300:
				payType = channelType;
				if ("Y".equals(pay.getWallet())) {
					if ("RECHARGE".equals(pay.getTp()) || pay.getAmountDouble() > StringUtils.getDoublePrice(pay.getwLeft())) {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
					} else {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_uncheck);
					}
				}
				if ("Y".equals(pay.getWalletStored())) {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_uncheck);
				} else {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWechat())) {
					iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_checked);
				}
				if ("Y".equals(pay.getAli())) {
					iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				break;
			case 400:
				payType = channelType;
				if ("Y".equals(pay.getWallet())) {
					if ("RECHARGE".equals(pay.getTp()) || pay.getAmountDouble() > StringUtils.getDoublePrice(pay.getwLeft())) {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
					} else {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_uncheck);
					}
				}
				if ("Y".equals(pay.getWalletStored())) {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_uncheck);
				} else {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWechat())) {
					iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				if ("Y".equals(pay.getAli())) {
					iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_checked);
				}
				break;
			// These codes are stored and leave every row unchecked, but didPaymentAction takes no
			// action for them.
			case 200:
			case 500:
				payType = channelType;
				if ("Y".equals(pay.getWallet())) {
					if ("RECHARGE".equals(pay.getTp()) || pay.getAmountDouble() > StringUtils.getDoublePrice(pay.getwLeft())) {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
					} else {
						iv_opt_wall_id.setImageResource(R.drawable.icon_pay_uncheck);
					}
				}
				if ("Y".equals(pay.getWalletStored())) {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_uncheck);
				} else {
					iv_opt_car_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWechat())) {
					iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				if ("Y".equals(pay.getAli())) {
					iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_uncheck);
				}
				break;
			// An unknown code resets payType to 0 and draws the enabled channels as disabled.
			default:
				payType = 0;
				if ("Y".equals(pay.getWallet())) {
					iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWalletStored())) {
					iv_opt_wall_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getWechat())) {
					iv_opt_wechat_id.setImageResource(R.drawable.icon_pay_disable);
				}
				if ("Y".equals(pay.getAli())) {
					iv_opt_alipay_id.setImageResource(R.drawable.icon_pay_disable);
				}
				break;
		}
	}

	/**
	 * Runs the flow for the channel chosen in changeChannel; each branch returns at once and
	 * finishes asynchronously through its Handler.
	 */
	private void didPaymentAction() {
		// With no choice made, only the message is shown; the switch below then matches no
		// channel.
		if(payType == 0){
			DialogUtils.showMessage(mContext, getString(R.string.lb_please_choose_valid_pay_way));
		}
		switch (payType) {
			case 100:
				didPayByWallet();
				break;
			case 600:
				didPayByCar();
				break;
			case 400:
				// Alipay is requested only when the check below finds an app for its scheme;
				// otherwise a confirm dialog is shown.
				if (checkAliPayInstalled(mContext)) {
					didAlipayRequest();
				} else {
					DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.msg_alipay_installed));
				}
				break;
			case 300:
				if (!mApplication.api.isWXAppInstalled()) {
					DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.msg_wx_installed));
				} else {
					didWechatPayRequest();
				}
				break;
			case 200:
			case 500:
			default:
				break;
		}
	}

	/**
	 * 检查手机上是否安装了阿里支付客户端
	 *
	 * @param context
	 * @return
	 */
	public boolean checkAliPayInstalled(Context context) {
		// Builds an ACTION_VIEW intent for Alipay's URI scheme; a non-null resolved component
		// means some installed app can open it.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		boolean hasInstalledAlipayClient = componentName != null;

		return hasInstalledAlipayClient;
	}

	/**
	 * Sends the code the user typed in WalletPayCreditFragment to the check endpoint; a reply of
	 * "0" leads on to didPayFinish.
	 */
	private void didCheckCreditByWallet(String credit) {
		if (!isLoading && pay != null && pay.getOc() != null) {

			RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/base/pay/v2/dCkPa");
			// Only the MD5 hex digest of the entered text is sent, under the name pwp.
			params.addBodyParameter("pwp", MD5.md5(credit));
			DialogUtils.showProgress(TAG, mContext, "", false);
			isLoading = true;
			HttpUtil.getInstance().HttpPost(params, didCheckCreditByWalletHanlder, null, this);
		}
	}


	/**
	 * Reply codes: "0" continues to didPayFinish and keeps the progress dialog up; "-2" opens
	 * ChangPasswordAct with pay=Y; "-1" shows the failure message. Any other code only clears
	 * isLoading here.
	 */
	private Handler didCheckCreditByWalletHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			Log.i(TAG, "didCheckCreditByWalletHanlder=" + String.valueOf(msg.obj));

			if (msg == null || msg.what != 0 || msg.obj == null) {
				DialogUtils.disProgress(TAG);
				DialogUtils.showMessage(mContext, getString(R.string.lb_pay_test_fail));
				return;
			}

			// This line expects msg and msg.obj to be non-null.
			EntityData entityData = EntityData.fromJson(msg.obj.toString());
			if("0".equals(entityData.getError())) {
				// check pass
				didPayFinish();
			} else if ("-2".equals(entityData.getError())) {//空的
				DialogUtils.disProgress(TAG);
				DialogUtils.showMessage(mContext, getString(R.string.lb_please_set_pay_num));
				Intent intent = new Intent(mContext, ChangPasswordAct.class);
				intent.putExtra("pay", "Y");
				startActivity(intent);
			} else if ("-1".equals(entityData.getError())) {
				DialogUtils.disProgress(TAG);
				DialogUtils.showMessage(mContext, getString(R.string.lb_pay_test_fail));
			}
		}
	};

	/**
	 * Kept so InputCreditActionListener can dismiss the same dialog it was given to.
	 */
	WalletPayCreditFragment creditFragment = null;

	/**
	 * Posts the order code to the wallet endpoint; a "0" reply does not finish payment, it only
	 * opens the input dialog whose result is checked later.
	 */
	private void didPayByWallet() {
		if (!isLoading && pay != null && pay.getOc() != null) {

			RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/wp");
			params.addBodyParameter("oc", pay.getOc());
			DialogUtils.showProgress(TAG, mContext, "", false);
			isLoading = true;
			HttpUtil.getInstance().HttpPost(params, didPayByWalletHanlder, null, this);
		}
	}

	private Handler didPayByWalletHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			Log.i(TAG, "didPayByWalletHanlder=" + String.valueOf(msg.obj));
			if (msg != null && msg.what == 0 && msg.obj != null) {
				EntityData entityData = EntityData.fromJson(msg.obj.toString());
				if("0".equals(entityData.getError())) {
					// success;
					creditFragment = new WalletPayCreditFragment(pay.getAmountDouble(), unityuan, new InputCreditActionListener());
					creditFragment.show(getSupportFragmentManager(), "creditFragment");
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_pay_error));
					DialogUtils.disProgress(TAG);
				}
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.lb_pay_error));
				DialogUtils.disProgress(TAG);
			}
		}
	};

	/**
	 * Same flow as didPayByWallet, but posted to the stored-balance endpoint; its handler also
	 * opens the same input dialog on success.
	 */
	private void didPayByCar() {
		if (!isLoading && pay != null && pay.getOc() != null) {

			RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/sp");
			params.addBodyParameter("oc", pay.getOc());
			DialogUtils.showProgress(TAG, mContext, "", false);
			isLoading = true;
			HttpUtil.getInstance().HttpPost(params, didPayByCarHanlder, null, this);
		}
	}

	private Handler didPayByCarHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			if (msg != null && msg.what == 0 && msg.obj != null) {
				EntityData entityData = EntityData.fromJson(msg.obj.toString());
				if("0".equals(entityData.getError())) {
					// success;
					creditFragment = new WalletPayCreditFragment(pay.getAmountDouble(), unityuan, new InputCreditActionListener());
					creditFragment.show(getSupportFragmentManager(), "creditFragment");
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_pay_error));
					DialogUtils.disProgress(TAG);
				}
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.lb_pay_error));
				DialogUtils.disProgress(TAG);
			}
		}
	};

	/**
	 * Asks the server for WeChat prepay parameters for this order code; the reply is parsed as a
	 * PayRequest.
	 */
	private void didWechatPayRequest() {
		if (!isLoading && pay != null && pay.getOc() != null) {
			RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/gwxo");
			params.addBodyParameter("oc", pay.getOc());
			DialogUtils.showProgress(TAG, mContext, "", false);
			isLoading = true;
			HttpUtil.getInstance().HttpPost(params, didWechatPayRequestHanlder, null, this);
		}
	}

	/**
	 * Only error "0" goes on to the SDK. A missing or non-zero-what reply just clears isLoading.
	 */
	private Handler didWechatPayRequestHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			if (msg != null && msg.what == 0 && msg.obj != null) {

				PayRequest request = PayRequest.fromJson(msg.obj.toString());
				if ("0".equals(request.getError())) {
					// success;
					sendPayReq(request);
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_pay_error));
					DialogUtils.disProgress(TAG);
				}
			}
		}
	};

	/**
	 * Checks again for the WeChat app before sending. The outcome is not returned here; it later
	 * arrives as the ACTION_FINISH_WX_PAY local broadcast handled by PayReceiver.
	 */
	private void sendPayReq(PayRequest request) {
		// 手机没有安装微信时提示
		if (!mApplication.api.isWXAppInstalled()) {
			DialogUtils.showConfirmDialog(mContext, mContext.getString(R.string.msg_wx_installed));
		} else {

			PayReq req = new PayReq();
			req.appId = getString(R.string.wx_appid);
			req.partnerId = request.getPartnerid();
			req.prepayId = request.getPrepayid();
			// The fixed package value WeChat's app-payment request expects; the other fields come
			// from the server reply.
			req.packageValue = "Sign=WXPay";
			req.nonceStr = request.getNoncestr();
			req.timeStamp = request.getTimestamp();
			req.sign = request.getSign();

			// The WeChat API object is the one kept on MyApp, the same one used for the install
			// checks.
			mApplication.api.sendReq(req);
		}
	}

	/**
	 * Asks the server for a signed Alipay order string for this order code; the reply is parsed as
	 * an AlipayRequest.
	 */
	private void didAlipayRequest() {
		if (!isLoading && pay != null && pay.getOc() != null) {
			RequestParams params = new RequestParams(getResources().getString(R.string.http_ssl_service_url) + "/god/order/v2/galip");
			params.addBodyParameter("oc", pay.getOc());
			DialogUtils.showProgress(TAG, mContext, "", false);
			isLoading = true;
			HttpUtil.getInstance().HttpPost(params, didAlipayRequestHanlder, null, this);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler didAlipayRequestHanlder = new Handler() {
		public void handleMessage(Message msg) {
			isLoading = false;
			if (msg != null && msg.what == 0 && msg.obj != null) {
				AlipayRequest request = AlipayRequest.fromJson(msg.obj.toString());
				if ("0".equals(request.getError())) {
					// success;
					sendAlipayReq(request);
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.lb_pay_error));
					DialogUtils.disProgress(TAG);
				}
			}
		}
	};

	/**
	 * Joins the server body with the quoted signature and the RSA sign type into one order string.
	 * The PayTask runs on a new thread because its pay call blocks until the user leaves the
	 * payment screen.
	 */
	private void sendAlipayReq(AlipayRequest request) {
		try {
			// This local pay shadows the Payment field inside the method.
			final StringBuilder pay = new StringBuilder(request.getBody()).append("&sign=").append("\"").append(request.getSign())
					.append("\"").append("&sign_type=").append("\"").append("RSA").append("\"");
			// 必须异步调用
			Thread payThread = new Thread() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PaymentChannelAct.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(pay.toString(), true);

					// The raw result is passed back through mAliPayHandler so that parsing and
					// dialogs happen on the main thread.
					Message msg = new Message();
					msg.obj = result;
					mAliPayHandler.sendMessage(msg);
				}
			};
			payThread.start();
		} catch (Exception e) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_pay_undone));
			DialogUtils.disProgress(TAG);
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Success needs both a good signature and a good status from the parsed Result; then the
	 * server is asked to confirm. On failure the SDK's text is shown when getmResult is non-null,
	 * otherwise a generic message. A null result is ignored.
	 */
	private Handler mAliPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Result payResult = new Result(msg.obj.toString());
				payResult.parseResult();

				if (payResult.isSuccessSign() && payResult.isSuccessStatus()) {
					didPayFinish();
				} else {
					if (payResult.getmResult() != null) {
						DialogUtils.showMessage(mContext, payResult.getResult());
						DialogUtils.disProgress(TAG);
					} else {
						DialogUtils.showMessage(mContext, getString(R.string.lb_pay_undone));
						DialogUtils.disProgress(TAG);
					}
				}
			}
		}
	};

	/**
	 * Asks the server whether the order is settled. Unlike the other request methods it posts even
	 * while isLoading is true, because the wallet check and retries call it from inside a loading
	 * flow. The progress dialog is shown only if one is not already counted as open.
	 */
	@SuppressLint("HandlerLeak")
	private void didPayFinish() {
		if (pay != null && pay.getOc() != null) {
			RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/order/v2/fp");
			params.addBodyParameter("oc", pay.getOc());
			if (!isLoading) {
				DialogUtils.showProgress(TAG, mContext, "", false);
				isLoading = true;
			}
			HttpUtil.getInstance().HttpPost(params, didPayFinishHanlder, null, this);
		}
	}

	/**
	 * "0" means settled, "-6" is retried on a timer, and any other reply or a failed request shows
	 * a confirm dialog whose button clears isLoading and asks again.
	 */
	private Handler didPayFinishHanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 0 && msg.obj != null) {
				EntityData entityData = EntityData.fromJson(msg.obj.toString());
				if ("0".equals(entityData.getError())) {
					// The one-second delay keeps the progress dialog up before the success
					// message, and only then runs didNotifyUI.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							//延时后关闭进度条，提示支付成功
							isLoading = false;
							try {
								DialogUtils.disProgress(TAG);
								DialogUtils.showMessage(mContext, getString(R.string.lb_pay_success));
							} catch (Exception e) {
							}
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//更新UI
									didNotifyUI();
								}
							});
						}
					}, 1000);
				} else if ("-6".equals(entityData.getError())) {
					//正在支付
					if (loadCnt > 2) {
						DialogUtils.disProgress(TAG);
						DialogUtils.showConfirmDialog(mContext, "支付未完成，请继续支付", true, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// isLoading is cleared first so that didPayFinish shows the
								// progress dialog again.
								isLoading = false;
								didPayFinish();
							}
						}, null);
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								loadCnt++;
								isLoading = false;
								didPayFinish();
							}
						}, 2000);
					}
				} else {
					DialogUtils.disProgress(TAG);
					DialogUtils.showConfirmDialog(mContext, "支付未完成，请继续支付", true, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isLoading = false;
							didPayFinish();
						}
					}, null);
				}
			} else {
				DialogUtils.disProgress(TAG);
				DialogUtils.showConfirmDialog(mContext, "支付未完成，请继续支付", true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoading = false;
						didPayFinish();
					}
				}, null);
			}
		}
	};

	/**
	 * Reports RESULT_OK, then acts on the Payment type. EG and RCHG send global broadcasts,
	 * BEPRODUCT and RM send local ones, and PD starts GroupMsgReceiveService for gno and opens the
	 * chat. RCHG and unknown types finish after 200 ms; the rest finish at once.
	 */
	private void didNotifyUI() {
		setResult(RESULT_OK, new Intent());
		if (fromRedpGno != null) {
			// justLoading is sent to the service with the group number for the payment's source.
			Intent service_intent = new Intent(mContext, GroupMsgReceiveService.class);
			service_intent.putExtra("justLoading", true);
			service_intent.putExtra("gno", fromRedpGno);
			mContext.startService(service_intent);
		}
		if ("EG".equals(pay.getTp())) {
			Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY");
			sendBroadcast(intent1);
			finish();
		} else if ("RCHG".equals(pay.getTp())) {
			Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_RECHARGE_PAY");
			sendBroadcast(intent1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
		} else if ("BEPRODUCT".equals(pay.getTp())) {
			//自定义商品支付完成，发送本地广播
			Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SY_BS_PAY");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
			finish();
		} else if ("RM".equals(pay.getTp())) {
			Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CREATE_ROOM_PAY");
			// The order code goes in the RM broadcast only when it is non-empty.
			if (pay != null && !StringUtils.isEmpty(pay.getOc())) {
				intent.putExtra("oc", pay.getOc());
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			finish();
		} else if ("PD".equals(pay.getTp())) {
			Intent intent = new Intent();
			intent.setClass(mContext, GroupMsgReceiveService.class);
			intent.putExtra("gno", gno);
			startService(intent);
			// Enters the room for gno before MyApp switches to the chat screen.
			LoadChatDataUtils.enterRoom(mContext, gno, null);
			MyApp.getInstance().intentToChat(MyApp.getInstance());
			finish();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 200);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so initView has already used the intent's Payment; the
		// restored one serves only later calls.
		super.onRestoreInstanceState(savedInstanceState);
		pay = (Payment) savedInstanceState.getSerializable("pay");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only pay is saved; the other extras are read from the intent again in onCreate.
		outState.putSerializable("pay", pay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight so its reply is not handled after the activity is
		// gone.
		if (canceable != null && !canceable.isCancelled()) {
			canceable.cancel();
			canceable = null;
		}
		if (payReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(payReceiver);
			payReceiver = null;
		}
		DialogUtils.disProgress(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the progress dialog whenever the activity leaves the foreground, for example
		// when a payment app opens.
		DialogUtils.disProgress(TAG);
	}

	/**
	 * CLOSE dismisses the dialog. INPUT_FINISH dismisses it and sends the entered data for
	 * checking. RESET opens VerifyPhoneNumAct with pay=Y.
	 */
	private class InputCreditActionListener implements WalletPayCreditFragment.IOnClickActionListener {
		@Override
		public void onClick(String action, String data) {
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
				// Runs even if the fragment was no longer visible; the isLoading guard inside
				// still applies.
				didCheckCreditByWallet(data);
			} else if ("RESET".equals(action)) {
				Intent intent = new Intent(mContext, VerifyPhoneNumAct.class);
				intent.putExtra("pay", "Y");
				startActivity(intent);
			}
		}
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData response) {
		// Both HttpUtil callbacks only dismiss the progress dialog; isLoading is cleared by the
		// per-request handlers.
		Log.e(TAG, "onFail");
		DialogUtils.disProgress(TAG);
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData response) {
		Log.i(TAG, "onSuccess");
		DialogUtils.disProgress(TAG);
	}

	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
		Log.i(TAG, "getHttp");
		// Stores the request handle so onDestroy can cancel it.
		canceable = cancelable;
	}

	protected class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_WX_PAY".equals(intent.getAction())) {
				// 收到新消息通知;
				Log.i("MSG", "有新消息通知");
				// A missing errCode defaults to -1 and is treated as an unfinished payment; only 0
				// goes on to server confirmation.
				int errCode = intent.getIntExtra("errCode", -1);
				if (errCode == 0) {
					// 支付成功回调
					didPayFinish();
				} else {
					DialogUtils.disProgress(TAG);
					DialogUtils.showMessage(mContext, getString(R.string.lb_pay_undone));
				}
			}
		}
	}
}
