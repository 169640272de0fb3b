/*
 * Callback for a dismissal, receiving an untyped object chosen by the caller.
 */
package cn.lanbebex.ldentrancetalkback.utils;

public interface OnDismissListener {
    public void onDismiss(Object object);
}
