package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.LoadFuncUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.RedpDetailResp;
import cn.lanbebex.ldentrancetalkback.model.RedpModel;
import cn.lanbebex.ldentrancetalkback.model.RedpackTmpResp;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.TwRedLinkResp;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncResp;
import cn.lanbebex.ldentrancetalkback.model.calcTwAmtResp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import org.xutils.http.RequestParams;

// HTTP helpers for chat, red packet, payment and group function requests.
public class LoadChatDataUtils {
	/**
	 * Posts gno and tp and reports through the listener. Server error "-3" is passed to onSuccess
	 * just like "0", so callers must read getError() to tell the two apart. A null msg.obj returns
	 * without calling the listener.
	 */
	public static void checkTransPay(final Context context,String gno,String tp,
			final ActionCallbackListener<Payment> listener) {
		String urlPath = getSSL(context) + "/god/groupLiveRoom/checkTransPay";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("tp", tp);
		// Blocks the screen until the handler runs disProgress with the same "" key. new Handler()
		// binds to the calling thread's Looper, so call this from a thread that has one.
		DialogUtils.showProgress("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					Payment payment = Payment.fromJson(msg.obj.toString());
					if (payment != null) {
						// "0" and "-3" both count as success here. Any other code shows the
						// server's description if it has one, or the generic server-error toast.
						if("0".equals(payment.getError())){
							listener.onSuccess(payment);
						}else if("-3".equals(payment.getError())){
							listener.onSuccess(payment);
						}else{
							if(payment.getError_description()!=null&&payment.getError_description().length()>0){
								DialogUtils.showConfirmDialog(context, payment.getError_description());
							}else{
								ToastUtil.show(context, context.getString(R.string.msg_err_server));
							}
						}
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1: 
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}

			}
		}, null, null);
	}
	
	/**
	 * Does nothing when mid is empty. tp is passed through even when null.
	 */
	public static void logShareAction(Context context,String mid,String tp) {
		if(StringUtils.isEmpty(mid)){
			return;
		}
		Intent shareIntent = new Intent(context,
				LogShareService.class);
		shareIntent.putExtra("mid",
				mid);
		shareIntent.putExtra("tp",
				tp);
		context.startService(shareIntent);
	}
 
	/**
	 * Shows no progress dialog of its own, but still runs disProgress(""). Any "" progress the
	 * caller opened therefore closes when this reply arrives.
	 */
	public static void getRedpOrder(final Context context,String rpId,
			final ActionCallbackListener<Payment> listener) {
		String urlPath = getSSL(context) + "/god/order/v2/cashRed";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpId); 
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					Payment payment = Payment.fromJson(msg.obj.toString());
					// Any error other than "0" only shows the network tip, and the listener is not
					// called.
					if ("0".equals(payment.getError())) {
						listener.onSuccess(payment);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1: 
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				

			}
		}, null, null);
	}
	
	/**
	 * The location fields are added only when they are non-null, so empty strings are still sent.
	 * saveRedpackTmp skips empty strings as well.
	 */
	public static void createRedpOrder(final Context context,String gno,String amt,String pc,String remark,
			String locateNm,String lat,String lng,String distance,final ActionCallbackListener<GMsg> listener) {
		String urlPath = getSSL(context) + "/god/groupMsg/saveWxRedpack";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno); 
		params.addBodyParameter("amt", amt); 
		params.addBodyParameter("pc", pc); 
		params.addBodyParameter("remark", remark); 
		if (locateNm!=null) {
			params.addBodyParameter("locateNm", locateNm);
		}
		if (lat!=null) {
			params.addBodyParameter("lat", lat);
		}
		if (lng!=null) {
			params.addBodyParameter("lng", lng);
		}
		if (distance!=null) {
			params.addBodyParameter("distance", distance);
		}
		DialogUtils.showProgress("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					GMsg gmodel = GMsg.fromJson(msg.obj.toString());
					if ("0".equals(gmodel.getError())) {
						listener.onSuccess(gmodel);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1: 
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	/**
	 * Posts to the same endpoint as getRedpDetail, but parses the reply as a RedpModel.
	 */
	public static void getRedpData(final Context context, String rpid,
			final ActionCallbackListener<RedpModel> listener) {
		String urlPath = getSSL(context) + "/god/wxRp/get";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpid);
		DialogUtils.showProgress("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					RedpModel rm = RedpModel.fromJson(msg.obj.toString());
					if ("0".equals(rm.getError())) {
						listener.onSuccess(rm);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Unlike the other helpers, this calls onFailure for a null body and for an unknown msg.what.
	 * A non-"0" server error still leaves the listener uncalled.
	 */
	public static void saveRedpackTmp(final Context context,String gno,String amt,String pc,String remark,
			String locateNm,String lat,String lng,String distance,String adTips,String adUrl,final ActionCallbackListener<RedpackTmpResp> listener) {
		String urlPath = getSSL(context) + "/god/wxRp/saveRedpackTmpNew";
		RequestParams params = new RequestParams(urlPath);
		if (!StringUtils.isEmpty(gno)) {
			params.addBodyParameter("gno", gno); 
		}
		if (!StringUtils.isEmpty(amt)) {
			params.addBodyParameter("amt", amt); 
		}
		if (!StringUtils.isEmpty(pc)) {
			params.addBodyParameter("pc", pc); 
		} 
		if (!StringUtils.isEmpty(remark)) {
			params.addBodyParameter("remark", remark); 
		}
		// lat and lng are sent only together with a non-empty locateNm. Coordinates without a
		// place name are dropped.
		if (!StringUtils.isEmpty(locateNm)) {
			params.addBodyParameter("locateNm", locateNm);
			if (!StringUtils.isEmpty(lat)) {
				params.addBodyParameter("lat", lat);
			}
			if (!StringUtils.isEmpty(lng)) {
				params.addBodyParameter("lng", lng);
			}
		}
		if (!StringUtils.isEmpty(distance)) {
			params.addBodyParameter("distance", distance);
		}
		if (!StringUtils.isEmpty(adTips)) {
			params.addBodyParameter("adTips", adTips);
		}
		if (!StringUtils.isEmpty(adUrl)) {
			params.addBodyParameter("adUrl", adUrl);
		}
		// Every branch below must call disProgress(""), because this dialog is not dismissed
		// before the switch.
		DialogUtils.showProgressWithContent("", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) { 
					listener.onFailure(null, null); 
					DialogUtils.disProgress(""); 
					return;
				}
				switch (msg.what) {
				case 0:
					RedpackTmpResp resp = RedpackTmpResp.fromJson(msg.obj.toString());
					if ("0".equals(resp.getError())) {
						DialogUtils.disProgress("");
						listener.onSuccess(resp);
					}else{
						DialogUtils.disProgress("");
						// Error "-2" with a description offers a confirm button. Pressing it
						// fetches the group through getVgno and enters its room.
						if("-2".equals(resp.getError())){
							if((resp.getError_description()!=null)&&(resp.getError_description().length()>0)){
								DialogUtils.showConfirmDialog(context, resp.getError_description(),false, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Closes the confirm dialog before the network call, so
										// the user cannot press it twice.
										DialogUtils.myDialog.dismiss();
										getVgno(context, new ActionCallbackListener<SyLR>() {
											@Override
											public void onSuccess(SyLR lr) { 
												enterRoom(context, lr.getGno(),null);
											}
											@Override
											public void onFailure(String errorEvent, String message) {
												
											}
										});
									}
								}, null,"申请开通");
							}else{
								LoadFuncUtils.showNetTip(context, null);
							}
						}else{
							LoadFuncUtils.showNetTip(context, null);
						}
					} 
					break;
				case 1:
					DialogUtils.disProgress("");
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					DialogUtils.disProgress("");
					listener.onFailure(null, null);
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	
	public static void calcTwAmt(final Context context,String isWakeup,String tp,String ext,String gno,
			final ActionCallbackListener<calcTwAmtResp> listener) {
		String urlPath = getSSL(context) + "/god/order/v2/calcTwAmt";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno); 
		params.addBodyParameter("isWakeup", isWakeup); 
		params.addBodyParameter("tp", tp);
		params.addBodyParameter("ext", ext); 
		// Shown and dismissed under the key "calcTwAmt", so it does not clash with dialogs that
		// use "". Both calls must keep the same key.
		DialogUtils.showProgress("calcTwAmt", context, "", false);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DialogUtils.disProgress("calcTwAmt");
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0: 
					calcTwAmtResp cr = calcTwAmtResp.fromJson(msg.obj.toString());
					if ("0".equals(cr.getError())) {
						listener.onSuccess(cr);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					} 
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	
	}
	

	/**
	 * Runs with no progress dialog. A server error other than "0" is dropped silently: no tip is
	 * shown and the listener is not called.
	 */
	public static void getTwRedLink(final Context context,String mid,
			final ActionCallbackListener<TwRedLinkResp> listener) {
		String urlPath = getSSL(context) + "/god/notifyContent/getExt";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("mid", mid); 
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0: 
					TwRedLinkResp rm = TwRedLinkResp.fromJson(msg.obj.toString());
					if ("0".equals(rm.getError())) {
						listener.onSuccess(rm);
					}
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}
	/**
	 * isOpenDoor is sent only when non-null. Every failure after a body arrives goes to onFailure
	 * with no UI, but a null body returns without notice.
	 */
	public static void getTwContent(final Context context,String mid,String isOpenDoor,
			final ActionCallbackListener<TwContentResp> listener) {
		String urlPath = getSSL(context) + "/god/notifyContent/getTwContent";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("mid", mid); 
		if (isOpenDoor!=null) {
			params.addBodyParameter("isOpenDoor", isOpenDoor); 
		}
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0: 
					TwContentResp rm = TwContentResp.fromJson(msg.obj.toString());
					if ("0".equals(rm.getError())) {
						listener.onSuccess(rm);
					}else{
						listener.onFailure(null, null); 
					} 
					break;
				case 1:
					listener.onFailure(null, null);
					break;
				default:
					listener.onFailure(null, null); 
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Sends no parameters.
	 */
	public static void getVgno(final Context context,
			final ActionCallbackListener<SyLR> listener) {
		String urlPath = getSSL(context) + "/god/friend/getCtGp";
		RequestParams params = new RequestParams(urlPath);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					return;
				}
				switch (msg.what) {
				case 0:
					SyLR lr = SyLR.fromJson(msg.obj.toString());
					if ("0".equals(lr.getError())) {
						// The group is saved to the local database before onSuccess, so the
						// listener can read it back from the database.
						GpDao.saveSyGp(ViewHolderUtils.getDb(), lr);
						listener.onSuccess(lr);
					}else{
						LoadFuncUtils.showNetTip(context, null);
					}
					
					break;
				case 1:
					listener.onFailure(null, null);
					handleSyMessage(msg, context);
					LoadFuncUtils.showNetTip(context, null);
					break;
				default:
					LoadFuncUtils.showNetTip(context, null);
				}
				
				
			}
		}, null, null);
	}

	
	/**
	 * Reports true only when the server answers "0" and getOpenCnt() == getTotalCnt(). For
	 * example, 5 of 5 gives true and 3 of 5 gives false. Every failure, including a null body,
	 * also reports false, so false does not tell "not all opened" apart from "request failed".
	 */
	public static void getRedpDetail(final Context context,String rpId,
			final ActionCallbackListener<Boolean> listener) {
		String urlPath = getSSL(context) + "/god/wxRp/get";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpId);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					listener.onSuccess(false);
					return;
				}
				switch (msg.what) {
				case 0: 
					RedpDetailResp rdr = RedpDetailResp.fromJson(msg.obj.toString());
					if ("0".equals(rdr.getError())) {
						if(rdr.getOpenCnt()==rdr.getTotalCnt()){
							listener.onSuccess(true);
						}else{
							listener.onSuccess(false); 
						}
					}else{
						listener.onSuccess(false); 
					} 
					break;
				case 1:
					listener.onSuccess(false);
					break;
				default:
					listener.onSuccess(false);  
				}
				
				
			}
		}, null, null);
	}
	
	/**
	 * Only rpId is posted. gno is not sent to the server and is used only as an extra for the
	 * payment screen.
	 */
	public static void reSendRedp(final Context context,String rpId,String gno) {
		String urlPath = getSSL(context) + "/god/wxRp/saveRedpackTmpReSend";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("rpId", rpId); 
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					ToastUtil.show(context, context.getString(R.string.msg_err_server)); 
					return;
				}
				switch (msg.what) {
				case 0: 
					RedpDetailResp rdr = RedpDetailResp.fromJson(msg.obj.toString());
					// Continues with the rpId that the server returned, not the one passed in.
					if (rdr!=null&&"0".equals(rdr.getError())) {
						getRedpOrder(context, rdr.getRpId(),gno);
					}else{
						String error_description = rdr.getError_description();
						if(error_description!=null){
							DialogUtils.showMessage(context, error_description);
						}else{
							ToastUtil.show(context, context.getString(R.string.msg_err_server)); 
						}
					}
					break;
				case 1:
					ToastUtil.show(context, context.getString(R.string.msg_err_server)); 
					break;
				default:
					ToastUtil.show(context, context.getString(R.string.msg_err_server));  
				}
				
				
			}
		}, null, null);
	
	}
	/**
	 * Starts PaymentChannelAct with the order on success. Failures are not handled here, because
	 * the inner getRedpOrder already shows the network tip.
	 */
	public static void getRedpOrder(final Context context,String rpId,final String gno) {
		getRedpOrder(context, rpId, new ActionCallbackListener<Payment>() {
			@Override
			public void onSuccess(Payment data) {
				Intent payment = new Intent(context,
						PaymentChannelAct.class);
				payment.putExtra("payData",
						data);
				payment.putExtra("fromCharge", "Y");
				payment.putExtra("unityuan", "Y");
				payment.putExtra("fromRedpGno", gno);
				context.startActivity(payment);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
			}
		});
	}
	

	/**
	 * Every failure path calls onFailure(null, null) and shows no UI, so the caller decides what
	 * to display.
	 */
	public static void getFuncData(final Context context, String gno,
			final ActionCallbackListener<GpFuncResp> listener) {
		String urlPath = getSSL(context) + "/god/func/redeem/getFunc";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					listener.onFailure(null, null);
					return;
				}
				switch (msg.what) {
				case 0:
					GpFuncResp gpf = GpFuncResp.fromJson(msg.obj.toString());
					if (gpf != null&&"0".equals(gpf.getError())) { 
						listener.onSuccess(gpf);
					}else{
						listener.onFailure(null, null);
					}
					break;
				case 1:
					listener.onFailure(null, null);
					break;
				default:
					listener.onFailure(null, null);
					break;
				}
				
				
			}
		}, null, null);
	}
	///god/intercom/getFunc
	public static void getFuncActivityData(final Context context, String gno,
			final ActionCallbackListener<GpFuncResp> listener) {
		// Handled the same way as getFuncData, but uses its own endpoint.
		String urlPath = getSSL(context) + "/god/intercom/getFunc";
		RequestParams params = new RequestParams(urlPath);
		params.addBodyParameter("gno", gno);
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null == msg.obj) {
					listener.onFailure(null, null);
					return;
				}
				switch (msg.what) {
				case 0:
					GpFuncResp gpf = GpFuncResp.fromJson(msg.obj.toString());
					if (gpf != null&&"0".equals(gpf.getError())) { 
						listener.onSuccess(gpf);
					}else{
						listener.onFailure(null, null);
					}
					break;
				case 1:
					listener.onFailure(null, null);
					break;
				default:
					listener.onFailure(null, null);
					break;
				}
				
				
			}
		}, null, null);
	}

	

}
