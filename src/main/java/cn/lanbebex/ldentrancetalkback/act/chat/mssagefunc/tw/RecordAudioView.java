/*
 * Shows a titleless dialog whose window is transparent, pinned to the bottom, as wide as the
 * screen and as tall as its content, so the given layout appears as a bottom panel.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部弹出的录音面板，内容为给定的布局。setOnDismissListener(utils.OnDismissListener) 关闭面板并通知监听者。
 */
public class RecordAudioView extends Dialog {

    public RecordAudioView(Activity context, int layout) {
        super(context);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 关闭面板，然后回调 listener（参数为本面板）。
     */
    public void setOnDismissListener(cn.lanbebex.ldentrancetalkback.utils.OnDismissListener listener) {
        // The dismiss is skipped when the panel is not showing, but the listener is still called
        // in both cases.
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
