/*
 * Video-call screen for one remote user, driven through the AnyChat SDK. onCreate lets the window
 * show over the lock screen, reads the remote user id and name from the intent and runs initVideo.
 * initVideo binds the remote stream to one surface and the local camera to another, opens audio
 * and, when allowed, video, registers a broadcast receiver and starts a 60-second timeout. The
 * open-door button broadcasts a request that carries the call id the receiver last stored, then
 * closes the screen. onDestroy undoes this setup: it closes cameras and audio on both sides, ends
 * the call, releases the sensor, unregisters the receiver, broadcasts "out" and cancels the timer.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatCoreSDK;

import java.util.Timer;

import cn.lanbebex.anychat.MyAnyChatCoreSDK;
import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.util.Logger;
import cn.lanbebex.web.WebService;

public class AnychatPlayActivity extends Activity
{
	SurfaceView localSurface, remoteSurface;
	/**
	 * Remote user id from the UserID extra; 0 when the extra is absent.
	 */
	int userId = 0;
	String userStr = "";
	int requestType = 0;
	Timer timeoutTimer = null;

	private BroadcastReceiver receiver = null;

	Handler handler = new PlayHandler(this);

	private void initVideo()
	{
		localSurface = (SurfaceView) findViewById(R.id.surfaceview_local);
		remoteSurface = (SurfaceView) findViewById(R.id.surfaceview_remote);

		// The local preview surface becomes visible only when the app setting asks for local
		// video.
		if (AppSettings.getInstance().isShowLocalVideo())
			localSurface.setVisibility(SurfaceView.VISIBLE);

		AnyChatCoreSDK.SetSDKOptionInt(98, 1);

		MyAnyChatCoreSDK.Creat().getAnychat().mSensorHelper.InitSensor(this);

		AnyChatCoreSDK.mCameraHelper.SetContext(this);
		AnyChatCoreSDK.mCameraHelper
				.SelectVideoCapture(1);

		localSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		localSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
		// Placed above the activity window so the local preview can sit over the remote video.
		localSurface.setZOrderOnTop(true);

		localSurface.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(-1, 1);

		// bindVideo returns a handle for the remote surface, and SetVideoUser ties userId's stream
		// to that handle.
		int bOpenDriver = MyAnyChatCoreSDK.Creat().getAnychat().mVideoHelper.bindVideo(remoteSurface.getHolder());
		MyAnyChatCoreSDK.Creat().getAnychat().mVideoHelper.SetVideoUser(bOpenDriver, userId);

		// Here -1 is used for the local side, paired with the local-video setting. When the web
		// service reports no video, only audio is opened and a toast explains why.
		if (WebService.WebServiceCreat().isShowVideo(this))
		{
			MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(userId, 1);
			if (AppSettings.getInstance().isShowLocalVideo())
			{
				MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(-1, 1);
			}
		}
		else
		{
			showToast(getString(R.string.videoSettingMsg));
		}

		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(userId, 1);

		receiver = new PlayReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.load.anychat.play");
		registerReceiver(receiver, intentFilter);
		// Created at most once for each activity; PlayTimeoutTask runs after 60000 ms, which is
		// one minute.
		if (timeoutTimer == null) {
			//设置超时时间
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new PlayTimeoutTask(this),
					60000);
		}

		Button openDoorButton = (Button) findViewById(R.id.buttonOpenDoor);
		openDoorButton.setOnClickListener(new OpenDoorClickListener(this));
	}

	/**
	 * The needlogin broadcast carries msg NEED_OPEN_LOCK, the caller string, type 3 and callId;
	 * the screen finishes right after sending it.
	 */
	private void sendNeedLoginBroadcast(int callId)
	{
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.putExtra("msg", "NEED_OPEN_LOCK");
		intent.putExtra("id", userStr);
		intent.putExtra("type", 3);
		intent.putExtra("callId", callId);
		sendBroadcast(intent);

		finish();
	}

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_anychat_play);
		Intent intent = getIntent();
		userId = intent.getIntExtra("UserID", 0);
		userStr = intent.getStringExtra("userStr");
		initVideo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		getMenuInflater().inflate(R.menu.anychat_play, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(userId, 0);
		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(userId, 0);
		MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(-1, 0);
		MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(-1, 0);

		MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(
				4, userId, 0, 0, 0, "");
		MyAnyChatCoreSDK.Creat().getAnychat().mSensorHelper.DestroySensor();
		// The receiver is always registered by this point, because onCreate always runs initVideo.
		unregisterReceiver(receiver);
		Intent outIntent = new Intent("org.load.anychat.needlogin");
		outIntent.putExtra("msg", "out");
		super.sendBroadcast(outIntent);
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause(){
		Logger.log("AnychatPlayActivity",  "视频窗口的暂停被调用");
		super.onPause();
	}
	

	/**
	 * 通话广播：put_call_id 记下本次通话记录号，close_ac 关闭界面
	 */
	class PlayReceiver extends BroadcastReceiver
	{
		AnychatPlayActivity activity;
		/**
		 * Stays 0 until a put_call_id broadcast arrives; a later one overwrites it.
		 */
		int callId = 0;

		PlayReceiver(AnychatPlayActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String msg = intent.getStringExtra("msg");
			if ("put_call_id".equals(msg))
			{
				callId = intent.getIntExtra("id", 0);
			}
			else if ("close_ac".equals(msg))
			{
				activity.finish();
			}
		}
	}

	/**
	 * 开门：带上本次通话记录号
	 */
	class OpenDoorClickListener implements View.OnClickListener
	{
		AnychatPlayActivity activity;

		OpenDoorClickListener(AnychatPlayActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			int callId = 0;
			// receiver is set in initVideo, so callId is 0 only when no put_call_id broadcast has
			// come in.
			if (receiver != null)
			{
				callId = ((PlayReceiver) receiver).callId;
			}
			sendNeedLoginBroadcast(callId);
		}
	}
}
