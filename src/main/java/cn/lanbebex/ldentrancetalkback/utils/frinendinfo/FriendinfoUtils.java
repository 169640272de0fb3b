/*
 * Offers a reusable confirm dialog and three POST requests that report back through an
 * ActionCallbackListener<PayOrderResp>. Each request checks connectivity, shows a progress dialog
 * and posts through HttpUtil with a Handler. When the message's what is 0, the handler parses the
 * body as a PayOrderResp: error "0" goes to onSuccess, "-7" goes to onFailure with a charge tip,
 * and anything else shows a server-error toast. The progress dialog is closed after every handled
 * message. The confirm dialog is kept in a static field that is shared across calls.
 */
package cn.lanbebex.ldentrancetalkback.utils.frinendinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;

import org.xutils.http.RequestParams;

public class FriendinfoUtils
{
	public static AlertDialog myDialog;

	public static void showConfirmDialog(Context context, String content, View.OnClickListener sureClickListen, View.OnClickListener cancleClickListen)
	{
		// Any previous dialog is dismissed before it is replaced, so these calls keep one confirm
		// dialog on screen at a time.
		if (myDialog != null)
		{
			myDialog.dismiss();
		}
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		// The custom layout is set after show(), once the window exists, and replaces the
		// builder's default content.
		myDialog.getWindow().setContentView(R.layout.layout_dialog);

		// The transparent window background leaves only the custom layout's own drawing visible.
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
		TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
		TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);

		tv_content.setText(content);
		tv_sure.setOnClickListener(sureClickListen);
		tv_cancel.setOnClickListener(cancleClickListen);
	}

	/**
	 * Posts facode as fdId to the pqjio order path on the configured service base URL and routes
	 * the parsed reply to the listener.
	 */
	public static void getPhoneByFee(final MyApp app, final Context mContext, final String facode, final ActionCallbackListener<PayOrderResp> listener)
	{
		if (app.isNetworkConnected())
		{
			RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/order/v2/pqjio");
			params.addParameter("fdId", facode);

			DialogUtils.showProgressWithContent("", mContext, "", false);

			HttpUtil.getInstance().HttpPost(params, new Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					super.handleMessage(msg);
					if (msg != null && msg.toString() != null)
					{
						// Any other what value falls through to closing the progress dialog
						// without calling the listener.
						switch (msg.what)
						{
							case 0:
							{
								// For example, a reply whose error is "-7" leads to
								// onFailure("-7", charge tip). An error of "0" passes the whole
								// response to onSuccess, and an unparseable body gives null and a
								// toast.
								final PayOrderResp resp = PayOrderResp.fromJson(msg.obj.toString());
								if (resp != null)
								{
									if ("0".equals(resp.getError()))
									{
										listener.onSuccess(resp);
									}
									else if ("-7".equals(resp.getError()))
									{
										listener.onFailure("-7", mContext.getString(R.string.lb_get_phone_charge_tip));
									}
									else
									{
										ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
									}
								}
								else
								{
									ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
								}
							}
							break;
						}
					}
					// This runs for whatever reply arrives, so the spinner closes even when the
					// listener is not called.
					DialogUtils.disProgress("");
				}
			}, null, null);
		}
		else
		{
			// Offline gets the same server-error toast as a bad reply, and the listener is not
			// called.
			ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
		}
	}

	/**
	 * Follows the same flow as getPhoneByFee but posts fdId to the pqjfo order path.
	 */
	public static void addFriendWithFee(final MyApp app, final Context mContext, final String facode, final ActionCallbackListener<PayOrderResp> listener)
	{
		if (app.isNetworkConnected())
		{
			RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/order/v2/pqjfo");
			params.addParameter("fdId", facode);

			DialogUtils.showProgressWithContent("", mContext, "", false);

			HttpUtil.getInstance().HttpPost(params, new Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					super.handleMessage(msg);
					if (msg != null && msg.toString() != null)
					{
						switch (msg.what)
						{
							case 0:
							{
								final PayOrderResp resp = PayOrderResp.fromJson(msg.obj.toString());
								if (resp != null)
								{
									if ("0".equals(resp.getError()))
									{
										listener.onSuccess(resp);
									}
									else if ("-7".equals(resp.getError()))
									{
										listener.onFailure("-7", mContext.getString(R.string.lb_get_phone_charge_tip));
									}
									else
									{
										ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
									}
								}
								else
								{
									ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
								}
							}
							break;
						}
					}
					DialogUtils.disProgress("");
				}
			}, null, null);
		}
		else
		{
			ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
		}
	}

	/**
	 * Sends oc as oid and ds as ds to the friend path, with the same progress, parsing and
	 * error-code handling as the order calls.
	 */
	public static void addFriend(final MyApp app, final Context mContext, final String oc, final String ds, final ActionCallbackListener<PayOrderResp> listener)
	{
		if (app.isNetworkConnected())
		{
			RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/friend/838825");
			params.addParameter("oid", oc);
			params.addParameter("ds", ds);

			DialogUtils.showProgressWithContent("", mContext, "", false);

			HttpUtil.getInstance().HttpPost(params, new Handler()
			{
				@Override
				public void handleMessage(android.os.Message msg)
				{
					super.handleMessage(msg);
					if (msg != null && msg.toString() != null)
					{
						switch (msg.what)
						{
							case 0:
							{
								final PayOrderResp resp = PayOrderResp.fromJson(msg.obj.toString());

								if (resp != null)
								{
									if ("0".equals(resp.getError()))
									{
										listener.onSuccess(resp);
									}
									else if ("-7".equals(resp.getError()))
									{
										listener.onFailure("-7", mContext.getString(R.string.lb_get_phone_charge_tip));
									}
									else
									{
										ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
									}
								}
								else
								{
									ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
								}
							}
							break;
						}
					}
					DialogUtils.disProgress("");
				}
			}, null, null);
		}
		else
		{
			ToastUtil.show(mContext, mContext.getString(R.string.msg_err_server));
		}
	}
}
