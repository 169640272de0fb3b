/*
 * An ImageView whose height follows the drawable's aspect ratio for the width the parent offers,
 * so the whole image shows with no empty bands.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片原始宽高比决定高度的图片：宽度由布局决定，高度 = 宽度 × 图高 / 图宽。
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Without a drawable, or with a non-positive intrinsic size (as a plain color drawable
        // reports), normal measuring is used.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 with an 800×600 image gives ceil(300 × 600 / 800) = 225. The
            // width is the spec size whatever its mode.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
