/*
 * Wraps a Dialog that slides a given layout up from the bottom at full screen width. Callers find
 * views through this wrapper and get told about dismissal through its own listener type.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.OnDismissListener;

/**
 * 从底部弹出的面板：内容为给定的布局，宽度充满屏幕。
 */
public class PManagementView {

    private Context context;
    private Dialog dialog;
    private View convertView;
    private OnDismissListener onDismissListener;

    public PManagementView(Context context, int resource) {
        this.context = context;
        // The layout is inflated once with no parent. The same view tree is reused every time show
        // is called.
        this.convertView = View.inflate(context, resource, null);
        this.dialog = new Dialog(context, R.style.activityDimDialog);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(convertView);
        // The listener field is read at dismiss time, so setOnDismissListener works even after
        // this constructor has run. The listener gets this wrapper, not the Dialog.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(PManagementView.this);
                }
            }
        });
    }

    public View findViewById(int id) {
        return convertView.findViewById(id);
    }

    /**
     * One flag controls both the back key and taps outside the panel.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        Window window = dialog.getWindow();
        // Gravity is set before show, so the panel appears at the bottom from its first frame.
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Width and height are set after show, so they override the size the window was given when
        // it appeared. The panel then fills the width and is as tall as its content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void dismiss() {
        // The guard makes repeated calls harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public View getView() {
        return convertView;
    }
}
