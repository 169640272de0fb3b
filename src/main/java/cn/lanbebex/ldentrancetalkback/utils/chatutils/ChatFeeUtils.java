/*
 * Shows a full-width, non-cancellable payment prompt over a chat screen, with a title, an action
 * button and an exit row whose click handlers come from the caller. The dialog and its views live
 * in static fields, so an earlier dialog is dismissed and dropped before a new one is built, and
 * callers can reach the current views afterwards. A dialog is built only when the context is a
 * GroupChatAct or a ChatAct; for any other context the method returns without showing anything.
 */
package cn.lanbebex.ldentrancetalkback.utils.chatutils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

public class ChatFeeUtils
{
	public static AlertDialog myDialog;
	public static TextView tv_payment_title;
	public static TextView tv_payment_action;
	public static TextView tv_payment_exit;
	public static LinearLayout ll_payment_exit;

	public static void showAlertDialog(Context context,
	                                   final SyLR syLR,
	                                   String msg,
	                                   View.OnClickListener listener,
	                                   View.OnClickListener exitListener)
	{
		if (myDialog != null)
		{
			if (myDialog.isShowing())
			{
				myDialog.dismiss();
			}
			myDialog = null;
		}

		WindowManager windowManager;
		if (context instanceof GroupChatAct)
		{
			windowManager = ((GroupChatAct) context).getWindowManager();
		}
		else if (context instanceof ChatAct)
		{
			windowManager = ((ChatAct) context).getWindowManager();
		}
		else
		{
			return;
		}

		// show() is called first so that the window exists before its width and content view are
		// set on it.
		myDialog = new android.app.AlertDialog.Builder(context, R.style.activityDimDialog).create();
		myDialog.show();

		//获取屏幕相关信息
		Display display = windowManager.getDefaultDisplay();// 为获取屏幕宽、高

		android.view.WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
		// The dialog is stretched to the full display width in pixels, while the height is left at
		// the window default.
		lp.width = display.getWidth();
		myDialog.getWindow().setAttributes(lp);

		myDialog.getWindow().setContentView(R.layout.act_group_chat_payment_dialog);

		tv_payment_title = (android.widget.TextView) myDialog.getWindow().findViewById(R.id.tv_payment_title);
		tv_payment_action = (android.widget.TextView) myDialog.getWindow().findViewById(R.id.tv_payment_action);
		ll_payment_exit = (android.widget.LinearLayout) myDialog.getWindow().findViewById(R.id.ll_payment_exit);
		tv_payment_exit = (android.widget.TextView) myDialog.getWindow().findViewById(R.id.tv_payment_exit);

		// The layout's own title text stays unless syLR is non-null and msg is non-empty.
		if (syLR != null && !StringUtils.isEmpty(msg))
		{
			tv_payment_title.setText(msg);
		}

		tv_payment_action.setText(context.getString(R.string.lb_setting_choose_pay));
		tv_payment_exit.setText(context.getString(R.string.lb_donot_pay));

		// Neither back nor an outside touch closes the dialog, so closing it is left to the
		// supplied listeners or to the next showAlertDialog call.
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);

		tv_payment_action.setOnClickListener(listener);
		// The exit listener is attached to the whole row rather than just its text, so the larger
		// area responds to taps.
		ll_payment_exit.setOnClickListener(exitListener);
	}
}
