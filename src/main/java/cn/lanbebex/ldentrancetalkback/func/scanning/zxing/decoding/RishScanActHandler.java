/*
 * Main-thread controller of a scan session. The constructor starts the DecodeThread and the camera
 * preview, then requests the first frame and focus. A failed decode asks for the next frame, a
 * success stops the loop and passes the Result and thumbnail to RichScanAct.handleDecode, and
 * RESTART_PREVIEW starts the loop again. Focus repeats only while in PREVIEW. quitSynchronously
 * ends the session and stops the decode thread. CameraManager must be initialised and opened
 * before construction.
 */
package cn.lanbebex.ldentrancetalkback.func.scanning.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.act.qrc.RichScanAct;
import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码界面的主线程 Handler：启动解码线程和预览，反复取帧解码，解出结果交给 {@link RichScanAct#handleDecode}。
 */
public final class RishScanActHandler extends Handler {

    /**
     * Message codes used by this handler and DecodeHandler alike; DECODE and QUIT go to the decode
     * thread, the rest come back here.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int RESTART_PREVIEW = 5;
    static final int QUIT = 6;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    /**
     * PREVIEW keeps frame and focus requests cycling, SUCCESS pauses them until a restart, and
     * DONE means the session has ended.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final RichScanAct activity;
    private final DecodeThread decodeThread;
    private State state;

    public RishScanActHandler(RichScanAct activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starts in SUCCESS so the guard in restartPreviewAndDecode lets the first request
        // through.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 预览中才继续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops the focus loop and no new frame is requested; the preview
                // keeps running until RESTART_PREVIEW or quitSynchronously.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 没解出来，再取一帧
                state = State.PREVIEW;
                // getHandler may block briefly if the decode thread has not finished creating its
                // handler.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        // DONE blocks restartPreviewAndDecode and the focus loop for any messages still arriving.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end, so the calling UI thread is not
            // held longer.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops results already queued from the decode thread so none reach the Activity after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Only acts from SUCCESS, so a repeated RESTART_PREVIEW while already previewing does not
        // double the frame and focus requests.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
