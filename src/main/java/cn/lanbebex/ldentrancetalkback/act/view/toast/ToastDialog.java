/*
 * Shows a short message either in a titleless, undimmed Dialog holding one styled TextView, or in
 * a system Toast when no usable Activity is given. The constructor chooses the dialog path once. A
 * failing show() drops the dialog, which moves myDismiss onto the Toast path. setMsg must come
 * before myDismiss, because the Toast path reads msg only there.
 */
package cn.lanbebex.ldentrancetalkback.act.view.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义 toast：屏幕中间的半透明黑底白字提示，约 2 秒后自动消失。
 * 用法：new ToastDialog(context) → show() → setMsg(msg) → myDismiss()。
 * context 不是仍在前台的 Activity（如 Service、Application）时改用系统 Toast。
 */
public class ToastDialog {

    private static final long SHOW_TIME = 2000;

    private final Context context;
    private Dialog dialog;
    private TextView tvMsg;
    private String msg;

    public ToastDialog(Context context) {
        this.context = context;
        // The dialog is built only for an Activity that is not finishing; for any other context,
        // dialog and tvMsg stay null.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            tvMsg = new TextView(context);
            tvMsg.setTextColor(Color.WHITE);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMsg.setGravity(Gravity.CENTER);
            int padH = (int) (20 * density);
            int padV = (int) (12 * density);
            tvMsg.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#cc000000"));
            bg.setCornerRadius(8 * density);
            tvMsg.setBackground(bg);
            dialog.setContentView(tvMsg);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Cleared so the screen behind the message is not darkened.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    public void show() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                // Dropping the dialog after a failed show makes myDismiss fall back to a system
                // Toast with the same message.
                dialog = null;
            }
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }

    /**
     * 约 2 秒后关闭；系统 Toast 方式时在此显示。
     */
    public void myDismiss() {
        if (dialog == null) {
            Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The 2000 ms count starts when myDismiss is called, not when show ran. The isShowing
        // check skips a dialog already closed by a touch outside.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, SHOW_TIME);
    }
}
