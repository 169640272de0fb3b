/*
 * A text view used as one product tag chip, starting with empty text and the unchecked background.
 * setChecked switches between the checked and unchecked pairs of background and text colour
 * resources.
 */
package cn.lanbebex.ldentrancetalkback.act.goods.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;

public class TagItemView extends TextView {

    private boolean mCheckEnable = true;

    public TagItemView(Context context) {
        super(context);
        init();
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
        setText("");
        setBackgroundResource(R.drawable.tag_prod_bg);
    }

    public void setCheckEnable(boolean enable) {
        mCheckEnable = enable;
    }

    /**
     * Each call sets both the background and the text colour, so the look depends only on the last
     * call and not on earlier ones.
     */
    public void setChecked(boolean checked) {
        if (checked){
            setBackgroundResource(R.drawable.tag_prod_bg_a);
            setTextColor(getContext().getResources().getColor(R.color.color_2F80ED11));
        }else{
            setBackgroundResource(R.drawable.tag_prod_bg);
            setTextColor(getContext().getResources().getColor(R.color.color_828282));
        }
    }
}
