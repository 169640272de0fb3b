/*
 * Closes the popup menu and shows a dialog with the app's label and version name.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.AlertDialog;
import android.view.View;

/**
 * 菜单“关于”：显示应用名称和版本号
 */
public class MenuAboutClickListener implements View.OnClickListener {
	private MainActivity activity;

	public MenuAboutClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.menuPopup != null) {
			activity.menuPopup.dismiss();
		}
		// Stays empty if the package lookup throws, so the dialog still opens with a blank
		// version.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(activity).setTitle("关于")
				.setMessage(activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + "\n版本：" + version)
				.setPositiveButton("确定", null).show();
	}
}
