/*
 * Decodes a barcode from a Bitmap with ZXing. The pixels are copied into an ARGB int array,
 * wrapped as a luminance source, binarized with HybridBinarizer and passed to MultiFormatReader
 * with UTF-8 and TRY_HARDER hints.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 识别图片中的二维码
 */
public class QRHelper {

    /**
     * 返回二维码内容，图片为 null 或识别不出时为 null。
     */
    public static String getReult(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array holds one int per pixel, so a 1000 by 1000 image needs 1,000,000 ints, about 4
        // MB, for the length of the call.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
