/*
 * Shows the result of a member operation on the user information screen. On success it also
 * broadcasts a settings refresh and closes the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 成员操作结果：成功后通知设置页刷新并关闭界面
 */
public class HandlerCallback extends Handler {
	static final int MSG_OK = 1;
	static final int MSG_FAIL = 2;

	private UserInformationActivity activity;

	public HandlerCallback(UserInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast assumes senders always put a String in obj.
		Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		// Any what other than MSG_OK only shows the toast and leaves the screen open.
		if (msg.what == MSG_OK) {
			Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
			it.putExtra("msg", "rush");
			activity.sendBroadcast(it);
			activity.finish();
		}
	}
}
