/*
 * Background thread that owns the decode Looper. The constructor builds the decode hints, using
 * the formats given or a default set plus an optional charset. run prepares the Looper, creates
 * the DecodeHandler and opens a latch. Callers on other threads use getHandler, which blocks on
 * that latch, so messages are never sent to a handler that does not exist yet.
 */
package cn.lanbebex.ldentrancetalkback.func.scanning.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上解码预览帧。
 */
final class DecodeThread extends Thread {

    private final RishScanActHandler scanHandler;
    private final Map<DecodeHintType, Object> hints;
    /**
     * Opened once in run after the handler is created; getHandler waits on it.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(RishScanActHandler scanHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super("DecodeThread");
        this.scanHandler = scanHandler;
        hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty list falls back to the default formats; this also keeps EnumSet.copyOf
        // from receiving an empty collection, which it rejects.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
                    BarcodeFormat.CODE_39, BarcodeFormat.DATA_MATRIX));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Blocks until run has created the handler. If interrupted first, it returns whatever
            // is set, possibly null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The Looper must exist on this thread before the Handler is created, or the Handler
        // constructor throws.
        Looper.prepare();
        handler = new DecodeHandler(scanHandler, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
