/*
 * Fetches the user's groups from the server in one synchronous request on the IntentService worker
 * thread and writes them into the local database. The request carries the last-sync timestamp
 * stored under "D_GET_CHAT_TM". Each returned group gets a local type and is saved through
 * FollowUtils, and the largest group lt becomes the new stored timestamp. Top groups from the
 * response are flagged locally, and a list-update broadcast follows any response that was handled
 * without throwing. Nothing is sent when no login token is stored.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.TimeStamp;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 加载群组到本地
 */
public class ChatGrpService extends IntentService {

    private Context mContext;
    private MyApp mApp;
	/**
	 * Running maximum of the lt values of the returned groups, starting from 0.
	 */
	private long lts = 0;
	/**
	 * A value of "Y" makes updateLocalGp receive true.
	 */
	private String fromJpush;

	public ChatGrpService() {
		super(ChatGrpService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mContext = this;
		mApp = (MyApp) getApplication();

		fromJpush = intent.getStringExtra("fromJpush");

		loadGroup();
	}

	private void loadGroup() {
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/intercom/groupGet");
		params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(30000L);
		params.setConnectTimeout(60000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
			String tmpLts = AppDao.getTimeStamp(x.getDb(MyApp.daoConfig), "D_GET_CHAT_TM");
			// A stored timestamp is re-parsed with Long.parseLong before sending, so it must be a
			// decimal number; a missing or empty value sends "0".
			if (tmpLts != null && tmpLts.length() > 0) {
				params.addBodyParameter("lts", "" + Long.parseLong(tmpLts));
			} else {
				params.addBodyParameter("lts", "0");
			}

			try {
				SyLrResp dao = SyLrResp.fromJson(x.http().postSync(params, String.class));
				if (dao != null && "0".equals(dao.getError())) {
					if (dao.getGroups() != null && dao.getGroups().size() > 0) {
						for (SyLR lr : dao.getGroups()) {
							// tp "10" or "20" becomes local type "80"; any other tp becomes "70".
							if ("10".equals(lr.getTp()) || "20".equals(lr.getTp())) {
								lr.setGpTp("80");
							} else {
								lr.setGpTp("70");
							}
							FollowUtils.updateLocalGp(mContext, lr, "Y".equals(fromJpush));
							// Keeps the largest lt; for groups with lt 5, 9 and 7, lts ends at 9.
							lts = lts > lr.getLt() ? lts : lr.getLt();
						}

						// Top groups are processed only when the groups list itself is non-empty.
						if (dao.getTopGrps() != null && dao.getTopGrps().size() > 0) {
							for (int i = 0; i < dao.getTopGrps().size(); i++) {
								String gno = dao.getTopGrps().get(i);
								GpDao.updateTopGrp(ViewHolderUtils.getDb(), gno, "Y");
							}
						}

						// The timestamp is saved only when at least one group came back, so an
						// empty result keeps the previous value.
						TimeStamp timeStamp = new TimeStamp();
						timeStamp.seturl("D_GET_CHAT_TM");
						timeStamp.setLts("" + lts);
						AppDao.saveTimeStamp(x.getDb(MyApp.daoConfig), timeStamp);
					}
				}

				// Sent after any response parsed without throwing, including one whose error is
				// not "0".
				Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_GP_LIST");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			} catch (Throwable e) {
				try {
					// If the throwable is not an HttpException, the cast throws and the inner
					// catch swallows it, so nothing is reported.
					LoadChatDataUtils.handleThrowable(mContext, ((HttpException) e).getErrorCode());
				} catch (Exception ex) {
				}
			}
		}
	}
}
