/*
 * Shows the result text. On MSG_OK it also stores the phone and password as the saved login and
 * finishes RegisterActivity.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

/**
 * 注册结果：成功时保存账号并回到登录界面
 */
public class RegisterHandler extends Handler {
	static final int MSG_OK = 1;
	static final int MSG_FAIL = 2;

	private RegisterActivity activity;

	public RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		if (msg.what == MSG_OK) {
			// The values are read from the form again when the reply arrives, trimmed the same way
			// as in the request. They match what was sent only as long as the fields were not
			// edited in between.
			BackstageProperty.Creat().setValuePreferences(activity, "username",
					activity.phoneEdit.getText().toString().trim());
			BackstageProperty.Creat().setValuePreferences(activity, "password",
					activity.passwordEdit.getText().toString());
			activity.finish();
		}
	}
}
