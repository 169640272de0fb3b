/*
 * Shows temporary popups at the top of an Activity: a tip banner, a user-action banner and a
 * full-screen football result image. Each show method inflates its own layout and uses the first
 * child of android.R.id.content as the anchor. It stores the new PopupWindow in one shared field,
 * so a later call replaces the reference set by an earlier one. The tip banner registers this
 * object as its animation callback, and onAnimationEnd then dismisses whichever popup that field
 * holds.
 */
package cn.lanbebex.ldentrancetalkback.act.view.c1View;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;

public class C1Util implements TipRelativeLayout.AnimationEndCallback {
	//弹出提示
	private TipRelativeLayout tvTips;
	private TextView tv_content;
	//用户操作提示
	private LinearLayout ll_commemnnt;
	private TextView tv_comment_msg;
	private ImageView iv_head;
	/**
	 * Shared by all three show methods and by every dismiss path, which always act on the value
	 * the field holds at that moment.
	 */
	private PopupWindow reportVideoPopwindow;
	public void showTips(final Activity context, String tips) {
		// At density 2.0, 52dp becomes 104.5 and truncates to 104, so the popup below is 208px
		// tall.
		int popupHight = (int) dip2px(context, 52);
		ViewGroup content = (ViewGroup) context
				.findViewById(android.R.id.content);
		View contentView = content.getChildAt(0);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_popupwindow_tips,
				null);
		view.bringToFront();
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tvTips = (TipRelativeLayout) view.findViewById(R.id.rl_tips);

		tv_content.setText(tips);
		int barHeight = getStatusBarHeight(context);
		// The popup spans the full width.
		reportVideoPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHight * 2);
		reportVideoPopwindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
		if (tips.indexOf("-") > -1) {
			tv_content.setBackgroundColor(context.getResources().getColor(R.color.color_718df6));
		} else {
			tv_content.setBackgroundColor(context.getResources().getColor(R.color.color_718df6));
		}
		int titleHeight = 0;
		// From API 23 on, the title offset is 0. Below that, the banner is shifted by the status
		// bar height, which is -1 if the lookup failed.
		if(Build.VERSION.SDK_INT   >= Build.VERSION_CODES.M){
			titleHeight = 0;
		}else{
			titleHeight = barHeight;
		}
		tvTips.setTitleHeight(titleHeight);
		// Once the banner's animation ends, the callback dismisses the popup.
		tvTips.setAnimationEnd(this);
		tvTips.showTips();
	}

	/*用户操作提示框*/
	public void showUserAction(final Activity context, String tips) {
		int popupHight = (int) dip2px(context, 52);
		ViewGroup content = (ViewGroup) context
				.findViewById(android.R.id.content);
		View contentView = content.getChildAt(0);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_popupwindow_action,null);
		view.bringToFront();
		ll_commemnnt = (LinearLayout) view.findViewById(R.id.ll_commemnnt);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		tv_comment_msg = (TextView) view.findViewById(R.id.tv_comment_msg);
		tv_comment_msg.setText(tips);
		int barHeight = getStatusBarHeight(context);
		reportVideoPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHight * 2);
		reportVideoPopwindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
		// Text containing "-" gets the green background and anything else gets the red one; for
		// example "-5" is green and "+5" is red.
		if (tips.indexOf("-") > -1) {
			tv_comment_msg.setBackgroundColor(context.getResources().getColor(
					R.color.color_0fb80b));
		} else {
			tv_comment_msg.setBackgroundColor(context.getResources().getColor(
					R.color.color_E05449));
		}
		int titleHeight = 0;
		if(Build.VERSION.SDK_INT   >= Build.VERSION_CODES.M){
			titleHeight = 0;
		}else{
			titleHeight = barHeight;
		}
		// tvTips is set only by an earlier showTips call, so on a fresh instance the height
		// computed here is not passed on.
		if (tvTips != null) {
			tvTips.setTitleHeight(titleHeight);
		}
	}

	//自动消失的足球结果提示，点击背景也可关闭
	public void showFootballTipView(final Activity context, String tipStatus, final MyApp mApp) {
		WindowManager wm = context.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		ViewGroup content = (ViewGroup) context
				.findViewById(android.R.id.content);
		View contentView = content.getChildAt(0);
		View view = LayoutInflater.from(context).inflate(R.layout.football_tip_view,null);
		view.bringToFront();
		final ImageView iv_football_bg = (ImageView) view.findViewById(R.id.football_tip_bg);  //背景图
		final ImageView football_tip_title = (ImageView) view.findViewById(R.id.football_tip_title);  //标题
		final ImageView football_tip_con = (ImageView) view.findViewById(R.id.football_tip_con);  //内容
		// The popup is as tall as the default display, so the image covers the whole screen.
		reportVideoPopwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, screenH);
		reportVideoPopwindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
		iv_football_bg.setImageResource(R.drawable.football_shot_result_bg);
		football_tip_title.setVisibility(View.VISIBLE);
		iv_football_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportVideoPopwindow.dismiss();
				mApp.showFootballResult = false;
			}
		});

		football_tip_con.setVisibility(View.VISIBLE);
		// Only the exact string "Y" selects the success image; null, empty or any other value
		// shows the failure image.
		if (tipStatus != null && tipStatus.equals("Y")) {
			football_tip_con.setImageResource(R.drawable.football_shot_s);
		} else {
			football_tip_con.setImageResource(R.drawable.football_shot_fail);
		}
		// The Handler binds to the calling thread's Looper. After 4000 ms it clears the flag and
		// dismisses the popup then held in the shared field, just as a tap on the background does.
		Handler myHandler = new Handler();
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mApp.showFootballResult = false;
				reportVideoPopwindow.dismiss();
			}
		}, 4 * 1000);
	}

	@Override
	public void onAnimationEnd() {
		reportVideoPopwindow.dismiss();
	}

	/**
	 * Uses reflection to read the internal status_bar_height resource id, then resolves it to
	 * pixels. Any exception is printed and the method returns -1.
	 */
	public int getStatusBarHeight(Activity activity) {
		int statusBarHeightla = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusBarHeightla = activity.getResources().getDimensionPixelSize(
					height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeightla;
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the cast rounds to the nearest value: 105px at density 2.0 gives 52.5
		// + 0.5 = 53dp.
		return (int) (pxValue / scale + 0.5F);
	}

	private float dip2px(Context mContext, float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;

		return dpValue * scale + 0.5F;
	}

}
