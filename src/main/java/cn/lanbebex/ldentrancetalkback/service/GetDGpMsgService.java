/*
 * Fetches up to 60 messages of one group from the server and hands them to LoadChatDataUtils for
 * storage, once per intent on the service's worker thread. The intent supplies the group number
 * (gno) and a marker under the extra lts, which is sent as ults; the f parameter is always empty
 * here. A server error shows a message dialog, while a thrown failure instead broadcasts a
 * doors-list refresh.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GetDGpMsgService extends IntentService {

	public GetDGpMsgService() {
		super(GetDGpMsgService.class.getName());
	}

	/**
	 * The field initializer gives the service itself as context, used for broadcasts, saving and
	 * the error dialog.
	 */
	private Context mContext = this;
	private MyApp mApp;

	@Override
	protected void onHandleIntent(Intent intent) {
		 mApp = (MyApp) this.getApplication();
		 String gno = intent.getStringExtra("gno");
		 String bagNo = intent.getStringExtra("lts");
		 
		 loadGroup(gno, bagNo, "");
	}

	private void loadGroup(final String groupId, String bagNo, final String f) {

		RequestParams params = new RequestParams(
				this.getString(R.string.http_service_url)
						+ "/god/groupMsg/getGroupMsgKm");
		params.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(1000 * 30);
		params.setConnectTimeout(60 * 1000);

		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		// With no stored token nothing is requested, shown or broadcast.
		if (StringUtils.isEmpty(token)) {
			return;
		}
		params.addBodyParameter("access_token", token);
		params.addBodyParameter("ults", bagNo);
		params.addBodyParameter("f", f);
		params.addBodyParameter("gno", groupId);
		params.addBodyParameter("limit", "60");

		try {
			GMsgResp resp = GMsgResp.fromJson(x.http().postSync(params,
					String.class));
			if (resp != null) {
				if ("0".equals(resp.getError())) {
					// A successful reply with no messages is ignored; only non-empty lists are
					// saved, tagged as group (gp) data.
					if (resp.getMsgs() != null && resp.getMsgs().size() > 0 ) {
						LoadChatDataUtils.saveListData(mContext, resp.getMsgs(), groupId, "gp", f);
					} 
				} else
					showErrTip();
			} else {
				showErrTip();
			}
		} catch (Throwable e) {
			// on request failure, still ask the doors list to refresh
			Intent intent = new Intent(
					"cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}
	
	private void showErrTip() {
		DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
	}

}
