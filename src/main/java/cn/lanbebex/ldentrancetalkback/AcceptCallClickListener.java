/*
 * Answers an incoming call by broadcasting an answer message that carries the caller's user id,
 * then closes the dialog screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 接听来电：通知后台通话服务同意呼叫
 */
public class AcceptCallClickListener implements DialogInterface.OnClickListener {
	private DialogbackActivity activity;

	public AcceptCallClickListener(DialogbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.putExtra("msg", "answer");
		intent.putExtra("dwUserId", activity.userId);
		// Setting the package keeps the broadcast within this app.
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
