/*
 * Builds and shows a titled message box whose single button has no listener, so pressing it simply
 * dismisses the dialog.
 */
package cn.lanbebex.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {
	/**
	 * 显示只有“确定”按钮的提示框
	 */
	public static void showDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}
}
