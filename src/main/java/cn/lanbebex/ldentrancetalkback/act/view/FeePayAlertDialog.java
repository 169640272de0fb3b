/*
 * Shows a payment prompt anchored at the bottom of the screen and stretched to the full window.
 * The constructor inflates the layout and gives the pay button and the exit row one shared click
 * listener. setContent fills in the amount and the button labels, and ShowDialog displays the
 * dialog. Clicks are passed to mListener's onPayAction or onExitAction, so mListener must be set
 * before the user taps.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

public class FeePayAlertDialog extends AlertDialog {

	/**
	 * Public field that receives both click actions; it is assigned directly, since there is no
	 * setter.
	 */
	public MyAlertDialogInterface mListener;
	private View rootview;
	Context context;

	//组件定义
	TextView tv_payment_title;
	TextView tv_payment_amount;
	TextView tv_payment_action;
	LinearLayout ll_payment_exit;
	TextView tv_payment_exit;
	
	private AlertDialog myDialog;

	public FeePayAlertDialog(Context ctx) {
		super(ctx);
		context = ctx;
		// Views are inflated in the constructor rather than in onCreate, so setContent works
		// before the dialog is first shown.
		rootview = LayoutInflater.from(context).inflate(
				R.layout.act_group_chat_payment_dialog, null, false);

		tv_payment_title = (TextView) rootview.findViewById(R.id.tv_payment_title);
		tv_payment_amount = (TextView) rootview.findViewById(R.id.tv_payment_amount);
		tv_payment_action = (TextView) rootview.findViewById(R.id.tv_payment_action);
		ll_payment_exit = (LinearLayout) rootview.findViewById(R.id.ll_payment_exit);
		tv_payment_exit = (TextView) rootview.findViewById(R.id.tv_payment_exit);
		
		tv_payment_action.setOnClickListener(new AlertDialogOnClickListener());
		ll_payment_exit.setOnClickListener(new AlertDialogOnClickListener());
	}

	
	// 设置内容
	public void setContent(String message) {
		// An empty message leaves the amount text as inflated; both button labels are set on every
		// call.
		if(!StringUtils.isEmpty(message)){
			tv_payment_amount.setText(message);
		}		
		
		tv_payment_action
				.setText(context.getString(R.string.lb_to_pay));
		tv_payment_exit
				.setText(context.getString(R.string.lb_donot_pay));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view inflated in the constructor becomes the content; the back key cancels the
		// dialog, but a touch outside it does not.
		setContentView(rootview);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void ShowDialog() {
		// Returns if already showing. Gravity is set before show(), and after it the window is
		// resized to match its parent in both directions with the decor padding removed.
		if (this.isShowing())
			return;
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		show();
		WindowManager.LayoutParams attributes = window.getAttributes();
		
		/** 设置弹窗大小*/
		attributes.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);

		window.getDecorView().setPadding(0, 0, 0, 0);
	}

	class AlertDialogOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the two views given this listener in the constructor reach here; each one
			// triggers exactly one callback.
			switch (v.getId()) {

			case R.id.tv_payment_action:
				mListener.onPayAction();
				break;

			case R.id.ll_payment_exit:
				mListener.onExitAction();
				break;
			}
		}

	}

	public interface MyAlertDialogInterface {
		// 去付款
		public void onPayAction();

		// 退出
		public void onExitAction();
	}
}
