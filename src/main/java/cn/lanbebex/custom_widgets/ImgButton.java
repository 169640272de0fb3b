/*
 * A compound view that inflates a layout of a round avatar image and two text labels into itself,
 * then passes each setter call through to one of those children. The name label takes text and
 * colour; the second label can also be hidden or shown. flag is a plain boolean kept for callers
 * and changes no view.
 */
package cn.lanbebex.custom_widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;

public class ImgButton extends LinearLayout {
	private CircleImageView avatarImage = null;
	private TextView nameText;
	private TextView priorText;
	private boolean flag;

	public ImgButton(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and binds the three children, so every setter
	 * below depends on the views found here.
	 */
	public ImgButton(Context context, AttributeSet attr) {
		super(context, attr);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.imgbutton, this);

		avatarImage = (CircleImageView) findViewById(R.id.touxiang);
		nameText = (TextView) findViewById(R.id.name);
		priorText = (TextView) findViewById(R.id.prior);
	}

	public boolean getFlag() {
		return flag;
	}

	public void hidePriorText() {
		priorText.setVisibility(View.GONE);
	}

	public void showPriorText() {
		priorText.setVisibility(View.VISIBLE);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setImageResource(int resid) {
		avatarImage.setImageResource(resid);
	}

	public void setPriorText(String prior) {
		priorText.setText(prior);
	}

	public void setTextColor(int color) {
		nameText.setTextColor(color);
	}

	public void setTextViewText1(int resid) {
		nameText.setText(resid);
	}

	public void setTextViewText1(String name) {
		nameText.setText(name);
	}

	public void setTextViewText2(int resid) {
		priorText.setText(resid);
	}
}
