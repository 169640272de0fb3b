/*
 * Horizontal layout holding a single ImeDelBugFixedEditText set to numeric password input, capped
 * at PASSWORD_LENGTH characters and sized to that many ems. Delete presses reach it through
 * DelKeyEventListener, which removes the last digit. getPassWord returns whatever is typed, which
 * may be fewer than four digits.
 */
package cn.lanbebex.passview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 四位数字密码输入框
 */
public class GridPasswordView extends LinearLayout {
	private static final int PASSWORD_LENGTH = 4;
	private ImeDelBugFixedEditText inputView;

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		inputView = new ImeDelBugFixedEditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// LengthFilter cuts off any typed or pasted text beyond four characters.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		inputView.setGravity(Gravity.CENTER);
		inputView.setEms(PASSWORD_LENGTH);
		inputView.setDelKeyEventListener(new DelKeyEventListener() {
			@Override
			public void onDeleteClick() {
				int length = inputView.getText().length();
				// The length check means a delete on empty text does nothing, instead of calling
				// delete(-1, 0), which would throw.
				if (length > 0) {
					inputView.getText().delete(length - 1, length);
				}
			}
		});
		addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public String getPassWord() {
		return inputView.getText().toString();
	}
}
