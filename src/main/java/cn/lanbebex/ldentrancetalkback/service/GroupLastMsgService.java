/*
 * Fetches the latest message of each group from the server and updates each group's stored
 * last-message text and unread flag. Each start runs once on the IntentService worker thread, with
 * a blocking POST that carries the stored access token. For every returned message it sends a
 * hide-update broadcast, picks the preview text by visibility and type, and writes it with an
 * unread flag computed against the local message and group tables. A finish broadcast follows the
 * loop. Without a token, nothing is requested.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupLastMsgService extends IntentService {
	private static final String TAG = "";
	/**
	 * Static, so it is set by the first intent handled and shared by later instances.
	 */
	protected static MyApp mApp = null;
	private Context mContext = this;

	public GroupLastMsgService() {
		super(GroupMsgReceiveService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (mApp == null) {
			mApp = (MyApp) getApplication();
		}

		getGpLastMsgData();
	}

	/**
	 * 获取群最后一条消息，并更新群的最后消息和未读状态
	 */
	private void getGpLastMsgData() {

		RequestParams params = new RequestParams(
				getString(R.string.http_service_url) + "/god/groupMsg/gNmsg");
		params.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		// 设置缓存
		params.setCacheMaxAge(30 * 1000);
		params.setConnectTimeout(60 * 1000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String accessToken = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		
		if (!StringUtils.isEmpty(accessToken)) {
			params.addBodyParameter("access_token", accessToken);
			try {
				// A blocking call, which runs here on the IntentService worker thread.
				String jsonStr = x.http().postSync(params, String.class);
				Log.i(TAG, "保存消息=" + jsonStr);
				GMsgResp resp = GMsgResp.fromJson(jsonStr);
				// Only error "0" is processed. Any other value sends no updates and no finish
				// broadcast.
				if ("0".equals(resp.getError())) {
					if (resp.getMsgs() != null && resp.getMsgs().size() > 0) {
						for (GMsg msg : resp.getMsgs()) {
							try{
								Intent intentL = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
								intentL.putExtra("gno", msg.getGno());
								LocalBroadcastManager.getInstance(this).sendBroadcast(intentL);
								// 保存群最后一条消息
								if ("N".equals(msg.getIsShow())) {
									GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, msg.getGno(), "不是好友不能看此内容", msg.getLts()+"", this.hasUnReadMsg(msg));
								} else {
									// For type "80", if getTextMsgAtSomebody returns true an empty
									// text is stored. Otherwise the converted tip is stored, or an
									// empty text when the tip is empty.
									if ("80".equals(msg.getTp())) {
										if(!LoadChatDataUtils.getTextMsgAtSomebody(msg)){
											String text = FollowUtils.didConvertTip(mContext, msg);
											if(text != null && text.length() > 0 ){
												GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, msg.getGno(), text, msg.getLts()+"", this.hasUnReadMsg(msg));
											}else{
												GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, msg.getGno(), "", msg.getLts()+"", this.hasUnReadMsg(msg));	
											}
										}else{
											GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, msg.getGno(), "", msg.getLts()+"", this.hasUnReadMsg(msg));
										}
									} else {
										
										// For other types, a group is updated only when the tip
										// text is non-empty. Otherwise its stored row is left as
										// it was.
										String text = FollowUtils.didConvertTip(mContext, msg);
										if(text != null && text.length() > 0 ){
											GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, msg.getGno(), text, msg.getLts()+"", this.hasUnReadMsg(msg));
										}
									}
								}
								
							}catch(Exception e){}
						}
						// 发送结束广播
						Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");
						// Sent only when at least one message was returned.
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(intent);

					}
				}

			} catch (Throwable e) {
				Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", e);
			}
		}
	}
	
	/**
	 * 判断是否有新消息未读
	 */
	private int hasUnReadMsg(GMsg msg) {
		// Returns 1 when the group has no stored message, when the incoming lts is newer than the
		// stored latest one, or when the stored group's unread count is above 0. Otherwise it
		// returns 0. For example, an incoming lts of 200 against a stored 150 gives 1.
		GMsg gMsg = null;
		if (msg != null) {
			gMsg = MsgDao.getLastestMsg(ViewHolderUtils.getDb(), msg.getGno());
			if (gMsg == null) {
				// 该群不存在消息
				return 1;
			}else{
				if (msg.getLts() > gMsg.getLts()) {
					return 1;
				}else{
					SyLR groupInfo = GpDao.getSyGp(ViewHolderUtils.getDb(), msg.getGno());
					if(groupInfo != null){
						if(groupInfo.getUnRead()>0){
							return 1;
						}
					}
				}
			}
		}else{
			return 0;
		}
		return 0;
	}


	@Override
	public void onDestroy() {
		Log.i(TAG, "GroupMsgReceiveService#onDestroy");
		super.onDestroy();
	}


}
