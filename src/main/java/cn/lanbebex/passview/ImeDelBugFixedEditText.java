/*
 * EditText that wraps its input connection so soft-keyboard delete presses can be handled. Each
 * new connection is wrapped in a DelBugFixedInputConnection built around this view.
 * delKeyEventListener is the listener set from outside for delete events.
 */
package cn.lanbebex.passview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

//包装输入连接，用于处理软键盘删除键事件
public class ImeDelBugFixedEditText extends EditText {

    /**
     * Set through setDelKeyEventListener; it stays null until a listener is supplied.
     */
    DelKeyEventListener delKeyEventListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Wraps the platform connection and returns the wrapper, so all keyboard input passes
        // through DelBugFixedInputConnection.
        connection = new DelBugFixedInputConnection(this, connection, true);
        return connection;
    }

    public void setDelKeyEventListener(DelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }
}
