/*
 * Records voice messages on request from local broadcasts sent by group and share screens, and
 * caps each recording at 60 seconds. The receiver registered in onCreate maps each record, finish
 * or cancel action to record, finish or cancel. Before each call it sets notifyUI, so the UI
 * broadcasts go out in the share family (1) or the group family (0). record checks permission,
 * storage and free space, names a temp file with a random key, broadcasts a start action, and
 * starts the recorder and a countdown timer. finish, called on request or when the timer ends,
 * broadcasts the key and the elapsed seconds, while cancel reports either a refusal code or a
 * cancelled result; these paths share isRecord, key, ms and forGno.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.audiorecord.AudioMessageRecord;
import cn.lanbebex.ldentrancetalkback.utils.DiskUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.File;
import java.util.UUID;

public class AudioMsgRecorderService extends Service {
	private final static String TAG = "AudioMsgRecorderService";

	private AudioMessageRecord audioMessageRecord;
	private  RecorderCountDown recorderCountDown;
	private Context mContext;
	/**
	 * File name of the current recording inside the temp directory; it is reset to null at each
	 * record start and sent as "amrUri".
	 */
	private String key;
	/**
	 * Elapsed whole seconds as worked out by the countdown ticks; sent as "amrTime".
	 */
	private int ms = 0;
	/**
	 * Guards finish and cancel so the stop and the result broadcast happen once per recording.
	 */
	private boolean isRecord = false;
	private MyReceiver myReceiver;
	/**
	 * Group number of the recording in progress, kept so the timer can end the recording without a
	 * broadcast supplying it.
	 */
	private String forGno;
	/**
	 * 0 selects the GROUP UI actions and 1 the SHARE UI actions; the receiver sets it before
	 * calling record, finish or cancel.
	 */
	private int notifyUI = 0;

	public AudioMsgRecorderService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;

		if (myReceiver == null) {
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
			filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH");
			filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL");
			filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_RECORD");
			filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_FINISH");
			filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_CANCEL");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
		}	

		// 60000 ms in total with a tick every 1000 ms, which is one minute of recording at most.
		recorderCountDown = new RecorderCountDown(60000, 1000);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MSG", "AudioMsgRecorderService#onStartCommand");
		// START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
		// but does not promise that onStartCommand runs again.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stop a recording still in progress, then unregister and cancel the timer, so no
		// broadcast or tick reaches a destroyed service.
		if (audioMessageRecord != null) {
			audioMessageRecord.stopRecord();
			audioMessageRecord = null;
		}

		if (myReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
			myReceiver = null;
		}

		if (recorderCountDown != null) {
			recorderCountDown.cancel();
			recorderCountDown = null;
		}		
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("MSG", "AudioMsgRecorderService#onBind");
		// Binding is not supported; the service is driven only through the local broadcasts.
		return null;
	}

	/****************************************************************************************
	 * 内部类
	 ****************************************************************************************/
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only record and finish use gno; the cancel branches pass "Y" instead, which
				// makes cancel build a cancelled UI-finish broadcast.
				String gno = intent.getStringExtra("gno");

				if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD".equals(intent.getAction())) {
					notifyUI = 0;
					record(gno);
				} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL".equals(intent.getAction())) {
					notifyUI = 0;
					cancel(0, "Y");
				} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH".equals(intent.getAction())) {
					notifyUI = 0;
					// Finish only while recording, so a finish arriving after a cancel or a
					// timeout does nothing.
					if (isRecord) {
						finish(gno);
					}
				} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_RECORD".equals(intent.getAction())) {
					notifyUI = 1;
					record(gno);
				} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_CANCEL".equals(intent.getAction())) {
					notifyUI = 1;
					cancel(0,"Y");
				} else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_FINISH".equals(intent.getAction())) {
					notifyUI = 1;
					if (isRecord) {
						finish(gno);
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "", e);
			}
		}
	}

	/**
	 * 音频录制倒计时
	 */
	private class RecorderCountDown extends CountDownTimer {
		public RecorderCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds elapsed = 60 minus whole seconds remaining; for example, 49500 ms left gives
			// 49, so ms = 11.
			ms = 60 - (int) (millisUntilFinished / 1000);

			// At 50 s (ten seconds left) the screen is told once to show a countdown; this always
			// uses the GROUP action, whatever notifyUI is.
			if (ms == 50) {
				Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_COUNTDOWN");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}

			// A tick reaching 60 ends the recording; if onFinish then calls finish again, isRecord
			// is already false, so no second broadcast goes out.
			if (ms >= 60) {
				finish(forGno);
			}
		}

		@Override
		public void onFinish() {
			ms = 60;
			finish(forGno);
		}
	}

	private void record(String gno) {
		// Stored before the checks so that the catch path and the timer can pass it to finish.
		forGno = gno;
		try {
			Log.i(TAG, "record");
			key = null;
			ms = 0;

			// Checks run in this order, and each failure sends a code through cancel before any
			// recorder exists: 10 for no record permission, 20 for no SD card, 30 for under 10 MB
			// free.
			if (!PermissionUtils.hasCanRecordAudio(mContext)) {
				cancel(10, null);
				return;
			}
			if (!DiskUtils.ExistSDCard()) {
				cancel(20, null);
				return;
			}
			if (DiskUtils.getSDFreeMBSize() < 10) {
				cancel(30, null);
				return;
			}
			audioMessageRecord = new AudioMessageRecord();

			File file = new File(FileUitl.getTempFilePath());
			// 32 hex characters from a UUID without its dashes, plus
			// StringUtils.getRandomString(4).
			key = UUID.randomUUID().toString().replaceAll("-", "") + StringUtils.getRandomString(4);
			File temp = new File(file, key);
			// Remove any leftover file with the same name so the recorder writes to a fresh file.
			if (temp.exists()) {
				temp.delete();
			}

			Intent intent;
			if (1 == notifyUI) {
				intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_START");
			} else {
				intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_START");
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

			audioMessageRecord.setAudioCallback(new AudioMessageRecord.AudioMessageRecordCallback() {
				@Override
				public void audioRecordEnd() {
					// 录制结束回调
				}
			});
			// Set before startRecord and the timer, so finish and cancel treat the recording as
			// active from here on.
			isRecord = true;
			audioMessageRecord.startRecord(temp.getAbsolutePath());
			recorderCountDown.start();

		} catch (Exception e) {
			Log.i(TAG, "", e);
			// Any failure ends through finish, which broadcasts a result only if the recorder
			// exists and isRecord was already set.
			finish(forGno);
		}
	}

	private void finish(String gno) {
		Intent intent;
		if (audioMessageRecord != null) {
			if (isRecord) {
				if (1 == notifyUI) {
					intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_FINISH");
				} else {
					intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
				}
				// Carries only the key (the file name), not the full path of the file.
				intent.putExtra("amrUri", key);
				// Clamp ms so the reported duration never exceeds the 60-second cap.
				if (ms > 60) {
					ms = 60;
				}
				intent.putExtra("amrTime", ms);

				// gno is attached only when non-empty; the finish action is sent either way.
				if (!StringUtils.isEmpty(gno)) {
					intent.putExtra("gno", gno);
				}
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				if (recorderCountDown != null) {
					recorderCountDown.cancel();
				}
				// The result is broadcast before the timer is cancelled and the recorder is
				// stopped.
				audioMessageRecord.stopRecord();
			}
			// Cleared whenever a recorder exists, even if it was not recording.
			isRecord = false;
		}
	}

	private void cancel(int pms, String gno) {
		Log.i(TAG, "cancel");
		Intent intent;
		// A positive code only reports the refusal through ACTION_NO_PERMISSION; no recorder or
		// timer is touched.
		if (pms > 0) {
			intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
			intent.putExtra("pms", pms);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		} else {
			// With code 0, stop the timer and recorder if active, then report a cancelled result
			// with "cancel"="Y", the key and a time of 0.
			if (audioMessageRecord != null) {
				if (isRecord) {
					if (recorderCountDown != null) {
						recorderCountDown.cancel();
					}
					audioMessageRecord.stopRecord();
				}
				intent = null;
				if ("Y".equals(gno)) {
					if (1 == notifyUI) {
						intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_FINISH");
						intent.putExtra("cancel", "Y");
					} else {
						intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
						intent.putExtra("cancel", "Y");
					}
				}
				intent.putExtra("amrUri", key);
				intent.putExtra("amrTime", 0);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				isRecord = false;
			}
		}
	}
}
