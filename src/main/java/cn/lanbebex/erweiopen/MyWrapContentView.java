/*
 * FrameLayout that ignores the width limit from its parent: onMeasure replaces the incoming width
 * spec with an UNSPECIFIED one, held in the local named height, so children are measured at
 * whatever width they ask for, while the height spec passes through unchanged.
 */
package cn.lanbebex.erweiopen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyWrapContentView extends FrameLayout {
	public MyWrapContentView(Context context) {
		super(context);
	}

	public MyWrapContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWrapContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height=MeasureSpec.makeMeasureSpec(Integer.MIN_VALUE, MeasureSpec.UNSPECIFIED);
		super.onMeasure(height, heightMeasureSpec);
	}
	
}
