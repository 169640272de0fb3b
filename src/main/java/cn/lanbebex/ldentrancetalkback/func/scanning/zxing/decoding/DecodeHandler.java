/*
 * Runs on the decode thread's Looper. It takes DECODE messages whose obj is a YUV frame and
 * arg1/arg2 are its width and height, and tries every configured barcode format on the luminance
 * plane. It always answers the main-thread RishScanActHandler with either DECODE_SUCCEEDED,
 * carrying the Result plus a thumbnail, or DECODE_FAILED, which makes that handler ask for another
 * frame. QUIT stops this Looper and so ends the thread.
 */
package cn.lanbebex.ldentrancetalkback.func.scanning.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 在解码线程上解一帧 YUV 预览，结果发回 {@link RishScanActHandler}。
 */
final class DecodeHandler extends Handler {

    private final RishScanActHandler scanHandler;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(RishScanActHandler scanHandler, Map<DecodeHintType, Object> hints) {
        this.scanHandler = scanHandler;
        // One reader per thread, set up once with the hints; decode reuses it for every frame.
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RishScanActHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case RishScanActHandler.QUIT:
                // Ends Looper.loop in DecodeThread.run, so the thread finishes.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        // The first width*height bytes of a YUV frame are the luminance plane. A shorter or null
        // buffer skips decoding and is reported as a failure.
        if (data != null && data.length >= width * height) {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // decodeWithState keeps the hints set in the constructor; ReaderException means no
                // barcode was found in this frame.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // 这一帧没有码
            } finally {
                // Reset after every attempt so no reader state carries into the next frame.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            Message message = Message.obtain(scanHandler, RishScanActHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail lets the UI show the decoded image; source is non-null here because a
            // result exists only after it was built.
            bundle.putParcelable(RishScanActHandler.BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // Every non-result, including a bad buffer, produces this message, which keeps the
            // frame request loop going.
            Message.obtain(scanHandler, RishScanActHandler.DECODE_FAILED).sendToTarget();
        }
    }

    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        // renderThumbnail returns grey ARGB pixels at the library's reduced thumbnail size, so the
        // bitmap uses the thumbnail dimensions rather than the frame's.
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
