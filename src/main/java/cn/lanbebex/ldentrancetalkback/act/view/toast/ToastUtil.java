/*
 * Shows a one-off ToastDialog: the dialog is displayed first, then given its text, then told to
 * myDismiss.
 */
package cn.lanbebex.ldentrancetalkback.act.view.toast;

import android.content.Context;

/**
 * 类名:ToastUtil<br>
 * 用于：自定义toast 提示框工具类<br>
 */
public class ToastUtil {

    public static void show(Context context, String msg){
        ToastDialog toast = new ToastDialog(context);
        toast.show();
        toast.setMsg(msg);
        toast.myDismiss();
    }

}
