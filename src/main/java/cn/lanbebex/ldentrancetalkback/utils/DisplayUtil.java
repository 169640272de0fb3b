/*
 * Converts dp to pixels by delegating to StringUtils.dp2px, and turns a Bitmap into PNG bytes
 * through an in-memory stream.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 尺寸换算与图片转字节
 */
public class DisplayUtil {

    /**
     * dp 转 px（四舍五入），与 StringUtils.dp2px 相同。
     */
    public static int dip2px(Context context, float dipValue) {
        return StringUtils.dp2px(context, dipValue);
    }

    /**
     * 图片转为 PNG 字节数组；needRecycle 为 true 时转完回收图片。
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written the pixels into output, so the bytes
        // stay valid while the caller's bitmap becomes unusable.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
