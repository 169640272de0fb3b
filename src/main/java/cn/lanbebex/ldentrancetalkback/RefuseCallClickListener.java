/*
 * Declines an incoming call by broadcasting "refuse" with the caller's dwUserId on the needlogin
 * action, then closes the dialog screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 拒接来电：通知后台通话服务拒绝呼叫并挂断
 */
public class RefuseCallClickListener implements DialogInterface.OnClickListener {
	private DialogbackActivity activity;

	public RefuseCallClickListener(DialogbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("org.load.anychat.needlogin");
		intent.putExtra("msg", "refuse");
		intent.putExtra("dwUserId", activity.userId);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		activity.finish();
	}
}
