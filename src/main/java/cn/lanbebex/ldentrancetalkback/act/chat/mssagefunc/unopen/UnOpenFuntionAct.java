/*
 * Shows a placeholder screen for the message type passed in the "type" intent extra, taking its
 * title and image from MsgType maps, and lets the user open a chat from it. On create it posts a
 * contact request, and MyHandler stores the contact's oid from the reply in cOid. A tap on tv_ccs,
 * once cOid and uoid are both set, posts a group request for the two ids. CreatGroupHandler passes
 * a good reply to saveData, which stores the group, broadcasts, opens MainAct and then the chat
 * room. Both request methods check the shared isLoading flag before starting, and the handlers and
 * onFail clear it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.unopen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.constant.MsgType;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.xutils.http.RequestParams;

public class UnOpenFuntionAct extends BaseAct implements HttpUtil.HttpCallBack {
	public static final String TAG = "UnOpenFuntionAct";
	ImageView iv_left;
	TextView tv_title;
	private ImageView iv_type;
	private TextView tv_ccs;

	private org.xutils.common.Callback.Cancelable canceable;
	/**
	 * While true, loadCtmInfo does nothing and jionInSingleChat shows msg_err_600 instead of
	 * posting.
	 */
	private boolean isLoading = false;
	private RequestParams params;
	String http_url;

	String tiitle = "";
	MyProgressDialog progressDialog;

	private String type;
	private int imgId;
	/**
	 * cOid is set only from a successful contact reply; until then a tap on the chat button does
	 * nothing.
	 */
	private String cOid;
	private String uoid;

	/**
	 * Both handlers keep only a weak reference to the activity, so a reply that arrives after the
	 * activity is gone is dropped and does not keep it alive.
	 */
	private Handler loadCtmInfoHandler = new MyHandler(UnOpenFuntionAct.this);
	CreatGroupHandler creatGroupHandler = new CreatGroupHandler(UnOpenFuntionAct.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_unopen_biz);
		type = getIntent().getStringExtra("type");
		// With no type, or one missing from the map, the title stays empty.
		if (!StringUtils.isEmpty(type) && MsgType.msgTypeNameMap.containsKey(type)) {
			tiitle = getString(MsgType.msgTypeNameMap.get(type));
		}
		http_url = getString(R.string.http_service_url);
		uoid = LoginDao.getOpenId(mApp.db);
		initView();
		loadCtmInfo();
	}

	void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView(tiitle, tv_title, iv_left, null, this, null);

		iv_type = (ImageView) findViewById(R.id.iv_type);
		tv_ccs = (TextView) findViewById(R.id.tv_ccs);

		if(MsgType.msgUnOpenMap.containsKey(type)) {
			imgId = MsgType.msgUnOpenMap.get(type);
			iv_type.setImageResource(imgId);
		}

		tv_ccs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(cOid) && !StringUtils.isEmpty(uoid)) {
					jionInSingleChat();
				}
			}
		});
	}

	/**
	 * Called only from onCreate; the reply goes to MyHandler, which fills cOid.
	 */
	private void loadCtmInfo() {
		if (!isLoading) {
			isLoading = true;
			String http_uri = "/god/contactUs/177362";
			params = new RequestParams(http_url + http_uri);
			HttpUtil.getInstance().HttpPost(params, loadCtmInfoHandler, null);
		}
	}

	private void jionInSingleChat() {
		// The network check comes first (msg_err_1000 when offline), then the check against a
		// pending request.
		if (mApp.isNetworkConnected()) {
			if (!isLoading) {
				isLoading = true;
				String http_uri = "/god/group/136329";
				params = new RequestParams(http_url + http_uri);
				// Both ids go in one field joined by "##", e.g. uoid "a1" and cOid "b2" give
				// "a1##b2".
				params.addBodyParameter("oids", uoid + "##" + cOid);
				// The progress dialog shown under TAG is hidden by CreatGroupHandler, onFail or
				// the delayed step in saveData.
				DialogUtils.showProgressWithContent(TAG, mContext, "", false);
				HttpUtil.getInstance().HttpPost(params, creatGroupHandler, null, this);
			}
			else {
				DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
			}
		}
		else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	private static class CreatGroupHandler extends Handler {
		WeakReference<UnOpenFuntionAct> mActReference;

		CreatGroupHandler(UnOpenFuntionAct act) {
			this.mActReference = new WeakReference<UnOpenFuntionAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			UnOpenFuntionAct act = mActReference.get();
			if (act != null) {
				if (msg.obj != null) {
					// A what of 0 carries a body to parse and a what of 1 a failure; any error
					// code other than "0", or a body that does not parse, shows the server error.
					switch (msg.what) {
						case 0:
							SyLR lr = SyLR.fromJson(msg.obj.toString());
							if (lr != null) {
								if ("0".equals(lr.getError())) {
									act.saveData(lr);
								}
								else if ("-1".equals(lr.getError())) {
									DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
								}
								else {
									DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
								}
							}
							else {
								DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
							}
							break;
						case 1:
							DialogUtils.showMessage(act, act.getString(R.string.msg_err_server));
							break;
					}
				}
				// Runs for every message, even one without a body, so a later tap can start a new
				// request and the dialog closes whatever the outcome.
				act.isLoading = false;
				DialogUtils.disProgress(TAG);
			}
		}
	}

	/**
	 * Steps run in this order: group update broadcast with gno, MainAct start, finish-group-chat
	 * broadcast, then a step 50 ms later that enters the room, clears isLoading and the progress,
	 * and closes this screen.
	 */
	private void saveData(final SyLR gp) {
		// A group already stored under the same gno is left as it is, so joining again does not
		// save it twice.
		SyLR oldGp = GpDao.getSyGp(mApp.db, gp.getGno());
		if (oldGp == null) {
			GpDao.saveSyGp(mApp.db, gp);
		}

		// 组织数据
		Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
		intent.putExtra("gno", gp.getGno());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

		startActivity(new Intent(mContext, MainAct.class));
		// 发送广播通知关闭上一个群聊页面
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));

		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 跳转到聊天页
				LoadChatDataUtils.enterRoom(mContext, gp.getGno(), null);
				isLoading = false;
				DialogUtils.disProgress(TAG);
				// 关闭当前页面
				finish();
			}
		};
		handler.postDelayed(runnable, 50);
	}

	private static class MyHandler extends Handler {
		WeakReference<UnOpenFuntionAct> mActivityReference;

		MyHandler(UnOpenFuntionAct activity) {
			mActivityReference = new WeakReference<UnOpenFuntionAct>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UnOpenFuntionAct activity = mActivityReference.get();
			if (activity != null) {
				if (msg.obj != null) {
					switch (msg.what) {
						case 0:
							Contact contact = Contact.fromJson(msg.obj.toString());
							// Any other error code, or an empty oid, leaves cOid unchanged.
							if (contact != null && "0".equals(contact.getError())) {
								if (!StringUtils.isEmpty(contact.getOid())) {
									activity.cOid = contact.getOid();
								}
							}
							break;
						case 1:
							break;
					}
				}
				activity.isLoading = false;
			}
		}
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		// Clearing the flag and the progress before showing the error lets the user try again.
		isLoading = false;
		DialogUtils.disProgress(TAG);
		DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData data) {
		if (params != null && !StringUtils.isEmpty(params.getUri())) {
			// Only a request whose URI contains this path is posted again with the same params and
			// handler.
			if (params.getUri().indexOf("/god/friend/806971") > -1) {
				HttpUtil.getInstance().HttpPost(params, handler, null, this);
			}
		}
	}

	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable cancelable) {
		this.canceable = cancelable;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog != null) {
			progressDialog.dismiss();
		}

		// Hiding the TAG progress here keeps it from outliving the activity while a request is
		// still pending.
		DialogUtils.disProgress(TAG);
	}
}
