/*
 * Adds nothing to the act.view.MyGridView it extends. The three constructors forward to it, so the
 * view can be created in code or inflated from XML.
 */
package cn.lanbebex.custom_widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在滚动视图中的网格，高度按全部内容展开（同新版的 act.view.MyGridView）
 */
public class MyGridView extends cn.lanbebex.ldentrancetalkback.act.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
