/*
 * Static bitmap helpers built on BitmapFactory, Matrix and ZXing. resizeAndRotateImage decodes a
 * file with power-of-two subsampling, then applies one Matrix for exact scaling and for the EXIF
 * rotation from readPictureDegree. The qualityCompress overloads encode as JPEG, one stepping
 * quality down in memory and one writing once to a file, while createQRCodeByString and imageCrop
 * each build a new Bitmap.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具类：按尺寸缩放并按 EXIF 方向旋转、质量压缩、生成二维码、裁剪缩略图。
 */
public class BitmapUtil {

    /** 二维码边长（像素） */
    private static final int QR_SIZE = 500;

    /**
     * 读取本地图片，缩放到长边不超过 maxSize，并按拍摄方向转正。读不出时返回 null。
     */
    public static Bitmap resizeAndRotateImage(String path, int maxSize) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, with no pixel memory, so the sample size is
        // chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int sample = 1;
        // Doubles the sample while halving again would still leave a side of at least maxSize, so
        // the decoded long side stays at or above maxSize. Example: 3000x2000 with maxSize 1000:
        // 1500 >= 1000 gives 2, then 750 and 500 stop, so sample 2 decodes 1500x1000. Requires
        // maxSize > 0.
        while (w / (sample * 2) >= maxSize || h / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        // A fresh Options has inJustDecodeBounds false, so this decode returns pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int longSide = Math.max(bmp.getWidth(), bmp.getHeight());
        // Subsampling only reaches powers of two, so an exact scale finishes the job: 1500x1000
        // gets 1000/1500 and becomes 1000x667; a long side already equal to maxSize adds no scale.
        if (longSide > maxSize) {
            float scale = (float) maxSize / longSide;
            matrix.postScale(scale, scale);
        }
        int degree = readPictureDegree(path);
        if (degree != 0) {
            // A 90 or 270 degree rotation swaps width and height, so 1000x667 comes out as
            // 667x1000.
            matrix.postRotate(degree);
        }
        // With no scale and no rotation the decoded bitmap is returned as is, with no copy.
        if (matrix.isIdentity()) {
            return bmp;
        }
        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // createBitmap can return its source; the source is recycled only when a new bitmap was
        // made, so the caller never gets a recycled one.
        if (result != bmp) {
            bmp.recycle();
        }
        return result;
    }

    /**
     * 图片的 EXIF 旋转角度
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL; mirrored and other values fall to default
            // and give 0, as does any read error.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按 JPEG 质量逐步压缩，直到不超过 maxKb（KB），返回压缩后的图片。传入 null 时返回 null。
     */
    public static Bitmap qualityCompress(double maxKb, Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 10 while the encoded size exceeds maxKb, never below
        // 10, so the result can still exceed maxKb. Example: maxKb 200 with 600, 350, then 190 KB
        // at 100, 90, 80 stops at 80.
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024.0 > maxKb && quality > 10) {
            // reset clears the buffer, so each pass measures only the newest encoding.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The compressed bytes are decoded into a new Bitmap, so the result carries JPEG artefacts
        // and no transparency, may be null if decoding fails, and leaves the input bitmap
        // untouched.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 以给定 JPEG 质量（0-100）把图片写入文件。
     */
    public static void qualityCompress(Bitmap bmp, File file, int quality) {
        // Null inputs return without writing; errors while opening or writing are printed and
        // swallowed, so the caller gets no signal that the file is missing or partial.
        if (bmp == null || file == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close runs in finally, so the stream is released even when compress throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 由文本生成黑白二维码图片，失败时返回 null。
     */
    public static Bitmap createQRCodeByString(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded, and MARGIN 1 keeps a quiet zone of one module
            // instead of the default width.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // QRCodeWriter scales the code to fill the 500x500 request, so w and h normally equal
            // QR_SIZE and each module becomes a block of pixels.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are filled row by row at index y*w+x to match setPixels with a stride
                    // of w.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * 取图片中间的正方形并缩放为 size×size，总是返回一张新图（原图不受影响）。
     */
    public static Bitmap imageCrop(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The centred square uses the shorter side: 400x300 gives side 300 at offset x 50, y 0.
        int side = Math.min(w, h);
        int x = (w - side) / 2;
        int y = (h - side) / 2;
        Matrix matrix = new Matrix();
        // The scale maps side to size: side 300 and size 150 give 0.5, and createBitmap applies it
        // while cutting out the square.
        float scale = (float) size / side;
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, side, side, matrix, true);
        // createBitmap may return the source itself when the square is the whole image and the
        // scale is 1, so a copy keeps the promise of a new bitmap; the copy is immutable and uses
        // ARGB_8888 when the source has no config.
        if (result == bitmap) {
            result = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }
}
