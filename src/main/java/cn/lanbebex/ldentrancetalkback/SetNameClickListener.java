/*
 * Delegates to WebService's NoNameService, passing MasterInformationActivity and its codeHandler,
 * which receives the outcome.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

import cn.lanbebex.web.WebService;

/**
 * 完善姓名：弹出设置姓名对话框，结果交给 codeHandler
 */
public class SetNameClickListener implements View.OnClickListener {
	private MasterInformationActivity activity;

	public SetNameClickListener(MasterInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		WebService.WebServiceCreat().NoNameService(activity.codeHandler, activity);
	}
}
