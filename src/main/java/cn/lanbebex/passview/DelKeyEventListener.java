/*
 * Callback for delete presses, called by DelBugFixedInputConnection in place of normal key
 * delivery.
 */
package cn.lanbebex.passview;

/**
 * 软键盘删除键监听
 */
public interface DelKeyEventListener {
	void onDeleteClick();
}
