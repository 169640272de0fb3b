/*
 * Closes the popup menu and opens the recharge page in the in-app web screen, passing the URL as
 * the "URL" extra.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.view.View;

import cn.lanbebex.util.ServerConfig;

/**
 * 菜单“充值”：打开充值网页
 */
public class MenuRechargeClickListener implements View.OnClickListener {
	private MainActivity activity;

	public MenuRechargeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.menuPopup != null) {
			activity.menuPopup.dismiss();
		}
		Intent intent = new Intent(activity, ShangpinWebActivity.class);
		// The page address is ServerConfig.baseUrl with a fixed path added, so it follows whatever
		// server is configured.
		intent.putExtra("URL", ServerConfig.baseUrl + "/intercom/recharge.jsp");
		activity.startActivity(intent);
	}
}
