/*
 * Runs on a worker thread when the caller's call is set up. It marks the app as dialing, turns on
 * the peer's speech and camera through the SDK, then broadcasts that the call started.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.util.Logger;

/**
 * 主叫方的通话控制：通话建立后标记为通话中，打开与对方的音视频
 */
public class VideoCallThread extends Thread {
	private AnychatService service;
	private int ownUserId;
	private int peerUserId;
	private int eventType;

	public VideoCallThread(AnychatService service, int ownUserId, int peerUserId, int eventType) {
		this.service = service;
		this.ownUserId = ownUserId;
		this.peerUserId = peerUserId;
		this.eventType = eventType;
	}

	@Override
	public void run() {
		Logger.i("AnychatService", "通话控制 " + eventType + "：" + ownUserId + " -> " + peerUserId);
		AppSettings.getInstance().setDialing(true);
		// If the speech call throws, the camera call is skipped. Either way the exception is only
		// printed, the broadcast still goes out, and dialing stays true.
		try {
			MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(peerUserId, 1);
			MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(peerUserId, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.broadcastMessage("开始通话：" + peerUserId);
	}
}
