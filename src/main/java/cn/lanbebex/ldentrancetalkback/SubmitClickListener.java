/*
 * Passes a click on the submit button to the information activity's submitCode, which does the
 * actual work.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 提交验证码
 */
public class SubmitClickListener implements View.OnClickListener {
	private MasterInformationActivity activity;

	public SubmitClickListener(MasterInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitCode();
	}
}
