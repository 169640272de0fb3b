/*
 * Turns command broadcasts into actions on the service, switching on the "msg" extra; a missing
 * msg is ignored. Calls rebuild the shared room-user list and then start the call. Lock and
 * heartbeat commands go through the socket client or request a socket start. Answer and refuse
 * pass a user id to the SDK call control, falling back to the current caller.
 */
package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.RoomUser;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

/**
 * 通话服务的指令广播（org.load.anychat.needlogin），msg：
 * CALL_OTHER 呼叫（num 为门口机编号，0000 为物业）；out 挂断；NEED_OPEN_LOCK 开锁（id、type、callId）；
 * sendheart 心跳；answer / refuse 接听或拒接来电。
 */
public class NeedLoginReceiver extends BroadcastReceiver {
	private static final String TAG = "AnychatService";

	private AnychatService service;

	public NeedLoginReceiver(AnychatService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		if (msg == null) {
			return;
		}
		Logger.i(TAG, "收到指令：" + msg);
		if (msg.equals("CALL_OTHER")) {
			String num = intent.getStringExtra("num");
			// The shared list is cleared and refilled with every user whose id equals num before
			// startCall runs. A num that matches no one leaves the list empty.
			List roomUsers = AppSettings.getInstance().getRoomUsers();
			roomUsers.clear();
			List<UserMsg> userMsgs = WebService.WebServiceCreat().getmListUserMsgs();
			for (int i = 0; i < userMsgs.size(); i++) {
				UserMsg userMsg = userMsgs.get(i);
				if (userMsg.getId().equals(num)) {
					roomUsers.add(new RoomUser(userMsg.getName(), userMsg.getId(), userMsg.getChatId()));
				}
			}
			AnychatService.startCall(service, num);
		} else if (msg.equals("out")) {
			service.hangUp();
		} else if (msg.equals("NEED_OPEN_LOCK")) {
			String id = intent.getStringExtra("id");
			// Missing extras default to type 2 and callId 0.
			int type = intent.getIntExtra("type", 2);
			int callId = intent.getIntExtra("callId", 0);
			if (service.socketClient != null) {
				service.socketClient.openLock(id, type, callId);
				service.broadcastMessage("发送开锁指令：" + id);
			} else {
				// Without a socket the lock command is dropped, not queued; the start request only
				// prepares a connection for a later attempt.
				service.broadcastMessage("未连接门禁服务器，开锁失败");
				service.messageHandler.sendEmptyMessage(MessageHandler.MSG_START_SOCKET);
			}
		} else if (msg.equals("sendheart")) {
			if (service.socketClient != null) {
				service.socketClient.sendHeartbeat();
			} else {
				service.messageHandler.sendEmptyMessage(MessageHandler.MSG_START_SOCKET);
			}
		} else if (msg.equals("answer")) {
			service.stopRingtone();
			int userId = intent.getIntExtra("dwUserId", 0);
			// A missing or zero dwUserId falls back to service.callerUserId.
			if (userId == 0) {
				userId = service.callerUserId;
			}
			MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(2, userId, 0, 0, 0, "");
		} else if (msg.equals("refuse")) {
			int userId = intent.getIntExtra("dwUserId", 0);
			if (userId == 0) {
				userId = service.callerUserId;
			}
			// Differs from answer only by passing 100104 as the third argument. Refuse also hangs
			// up locally and does not stop the ringtone, whereas answer only stops the ringtone.
			MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(2, userId, 100104, 0, 0, "");
			service.hangUp();
		}
	}
}
