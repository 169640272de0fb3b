/*
 * Wraps the editor's real InputConnection. A single-character backward deleteSurroundingText(1, 0)
 * is replaced by a DEL press and release sent through sendKeyEvent. sendKeyEvent gives each DEL
 * press to the edit text's delKeyEventListener instead of the target.
 */
package cn.lanbebex.passview;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 有的输入法在输入框为空时按删除键只调用 deleteSurroundingText，不发按键事件；
 * 这里把它转成删除键事件，并通知输入框的 DelKeyEventListener。
 */
public class DelBugFixedInputConnection extends InputConnectionWrapper {
	private ImeDelBugFixedEditText editText;

	public DelBugFixedInputConnection(ImeDelBugFixedEditText editText, InputConnection target, boolean mutable) {
		super(target, mutable);
		this.editText = editText;
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		// Only the press is consumed by the listener; the matching release still goes to the
		// wrapped connection. With no listener set, both events pass through unchanged.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			if (editText.delKeyEventListener != null) {
				editText.delKeyEventListener.onDeleteClick();
				return true;
			}
		}
		return super.sendKeyEvent(event);
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		if (beforeLength == 1 && afterLength == 0) {
			// Because of &&, the release is sent only if the press returned true.
			return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
					&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		}
		return super.deleteSurroundingText(beforeLength, afterLength);
	}
}
