/*
 * Invisible entry point for a desktop shortcut: it reads machineId from the launching intent,
 * starts the call service, broadcasts an open-lock request for that machine and then finishes at
 * once.
 */
package cn.lanbebex.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.util.ToastUtil;

/**
 * 桌面快捷方式打开的界面：请求后台通话服务开启 machineId 对应的门，然后关闭，不显示界面
 */
public class DeskOpenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String machineId = getIntent().getStringExtra("machineId");
		// A null or empty machineId skips the request, so the activity only closes.
		if (machineId != null && !machineId.equals("")) {
			startService(new Intent(this, AnychatService.class));
			Intent it = new Intent("org.load.anychat.needlogin");
			it.putExtra("msg", "NEED_OPEN_LOCK");
			it.putExtra("id", machineId);
			it.putExtra("type", 2);
			it.putExtra("callId", 0);
			// setPackage keeps the broadcast inside this app.
			it.setPackage(getPackageName());
			sendBroadcast(it);
			ToastUtil.show(this, "正在开门...");
		}
		finish();
	}
}
