/*
 * An ImageView that sets CENTER_CROP in every constructor, so the image fills whatever bounds the
 * layout gives it and the overflow is cropped.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 单图、视频封面：按调用方设定的矩形大小显示，图片居中裁剪铺满。
 */
public class RectImageView extends ImageView {

    public RectImageView(Context context) {
        super(context);
        init();
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs after super, so it overrides any scaleType given in the XML attributes.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
