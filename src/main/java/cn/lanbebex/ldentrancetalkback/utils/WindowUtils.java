/*
 * Shows a small floating banner in a separate window, reporting a new-comment count with an
 * avatar. showPopupWindow inflates and adds the view once, guarded by isShown, and hidePopupWindow
 * removes it. showData and hideView use the child views cached by setUpView, so showPopupWindow
 * must have run at least once before they are called. Tapping the banner opens
 * TripShareCommentFmt, then hides the comment row and sends a local broadcast marking no new
 * comments.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.recomment.commentList.TripShareCommentFmt;
import cn.lanbebex.ldentrancetalkback.app.MyApp;

import com.nostra13.universalimageloader.core.ImageLoader;

public class WindowUtils {

    private static final String LOG_TAG = "WindowUtils";
    private static WindowManager mWindowManager;// window管理者
    private static Context mContext;// 上下文
    private static View mView;// 要显示的view

    /**
     * Read and written only on these static paths; it makes repeated shows no-ops and lets hide
     * act only when a view was added.
     */
    public static Boolean isShown = false;// 是否显示在window上
    private static LinearLayout ll_commemnnt;
    private static ImageView iv_head;
    private static TextView tv_comment_msg;
    private static ImageView iv_action_arrow;


    public static void showPopupWindow(final Context context) {
        if (isShown) {
            return;
        }
        isShown = true;
        // The application context from MyApp is used for the window manager and inflation. It is
        // also the context the click handler later starts the activity from.
        mContext=MyApp.getContext();
        // 获取WindowManager
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // The TYPE_TOAST window type puts the banner in its own window above the app's content.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;// 类型
        // NOT_TOUCH_MODAL lets touches outside the banner reach the windows beneath, and
        // NOT_FOCUSABLE keeps the banner from taking input focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 焦点
        params.format = PixelFormat.TRANSLUCENT;// 透明
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        params.gravity = Gravity.TOP;// 设置重心位置

        mWindowManager.addView(mView, params);
    }

    public static void hidePopupWindow() {
        // Removes the view only when one was added, so calling hide twice, or before show, does
        // nothing.
        if (isShown && null != mView) {
            mWindowManager.removeView(mView);
            isShown = false;

        }
    }

    private static View setUpView(final Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.activity_popupwindow_action, null);
        ll_commemnnt = (LinearLayout) view.findViewById(R.id.ll_commemnnt);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_comment_msg = (TextView) view.findViewById(R.id.tv_comment_msg);
        iv_action_arrow = (ImageView) view.findViewById(R.id.iv_action_arrow);
        // The arrow blinks from opaque to transparent in 500 ms and back in reverse, forever,
        // giving one full blink per second.
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);// 从完全显示变成完全透明
        alphaAnimation.setDuration(500); // 设置时长
        alphaAnimation.setInterpolator(new LinearInterpolator());// 线性均匀变化
        alphaAnimation.setRepeatCount(Animation.INFINITE);// 设置重复执行
        alphaAnimation.setRepeatMode(Animation.REVERSE);// 设置逆序执行
        iv_action_arrow.setAnimation(alphaAnimation);// 设置透明度动画

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TripShareCommentFmt.class);
                // The context here is the application context, not an Activity, so starting an
                // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Handler handler = new Handler();
                // The row is hidden and the local broadcast "RecommentNew" = "N" is sent 10 ms
                // after the activity start is requested, on the main thread's Handler.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ll_commemnnt.setVisibility(View.GONE);
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW");
                        intent.putExtra("RecommentNew", "N");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }, 10);
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {      //拦截返回键

                // The back key is consumed so it does not pass through this view; all other keys
                // are left unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    public static void showData(String url, String count) {
        ll_commemnnt.setVisibility(View.VISIBLE);
        // count must be a decimal integer, because parseInt throws on anything else. For example,
        // "12000" shows "9999+条新消息" and "35" shows "35条新消息".
        if (Integer.parseInt(count) > 9999) {
            tv_comment_msg.setText("9999+条新消息");
        } else {
            tv_comment_msg.setText(count + "条新消息");
        }
        // Universal Image Loader fetches the avatar asynchronously into iv_head using the shared
        // head display options.
        ImageLoader.getInstance().displayImage(url, iv_head, ImageUtil.getHeadFOptionsInstance());
    }

    public static void hideView() {
        ll_commemnnt.setVisibility(View.GONE);
    }

}
