/*
 * Runs on the owner information screen's looper and turns background results into toasts. Code and
 * submit results use the local constants; name edits use WebService's codes. A successful submit
 * also broadcasts a refresh and closes the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.lanbebex.utils.AppData;
import cn.lanbebex.web.WebService;

/**
 * 户主信息界面：验证码发送、提交和修改姓名的结果
 */
public class CodeHandler extends Handler {
	/**
	 * These values share one switch with the WebService name-edit codes, so the two sets must
	 * never overlap or the switch will not compile.
	 */
	static final int MSG_CODE_SENT = 1;
	static final int MSG_CODE_FAIL = 2;
	static final int MSG_SUBMIT_OK = 3;
	static final int MSG_SUBMIT_FAIL = 4;

	private MasterInformationActivity activity;

	public CodeHandler(MasterInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A missing message object is shown as an empty toast instead of throwing.
		String text = msg.obj == null ? "" : msg.obj.toString();
		switch (msg.what) {
		case MSG_CODE_SENT:
		case MSG_CODE_FAIL:
		case MSG_SUBMIT_FAIL:
		case WebService.MAG_EDIT_NAME_FAILURE:
		case WebService.MAG_EDIT_NAME_EROORO:
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		case MSG_SUBMIT_OK:
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			// 通知设置页重新登录刷新身份
			Intent it = new Intent("cn.lanbebex.ldentrancetalkback.YongHuSet_Fragment");
			// The settings screen's receiver is expected to recognise the "rush" extra under key
			// "msg".
			it.putExtra("msg", "rush");
			activity.sendBroadcast(it);
			activity.finish();
			break;
		case WebService.MAG_EDIT_NAME_SUCCES:
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			// The new name is read back from AppData rather than from the message, so AppData must
			// already hold it.
			activity.nameText.setText(AppData.instance().getName());
			break;
		default:
			break;
		}
	}
}
