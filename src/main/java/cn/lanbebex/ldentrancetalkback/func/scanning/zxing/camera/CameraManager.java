/*
 * Process-wide camera holder for barcode scanning, created by init and reached through get.
 * openDriver opens the camera once, sizes the preview to the screen and starts previewing.
 * requestPreviewFrame and requestAutoFocus each arm a one-shot callback that posts exactly one
 * message to the given Handler, so the caller must re-request after every message to keep frames
 * and focus coming. stopPreview and closeDriver cancel pending deliveries. getFramingRect gives
 * the on-screen square that the viewfinder draws.
 */
package cn.lanbebex.ldentrancetalkback.func.scanning.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开/关闭相机、预览、对焦，以及把一帧预览交给解码线程。
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";

    /**
     * Bounds in pixels for the side of the square framing rect.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MAX_FRAME_WIDTH = 675;
    /** 两次自动对焦之间的间隔 */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Singleton; stays null until init is called, so get returns null before then.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Point screenResolution;
    private Point previewResolution;
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * One-shot: after one frame is posted as (width, height, data), the handler is cleared. A
     * second callback without a new request is only logged.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point size = previewResolution;
            if (previewHandler != null && size != null && data != null) {
                previewHandler.obtainMessage(previewMessage, size.x, size.y, data).sendToTarget();
                previewHandler = null;
            } else {
                Log.d(TAG, "Got preview callback, but no handler for it");
            }
        }
    };

    /**
     * Posts the focus result after a 1500 ms delay and then forgets the handler, so focus runs
     * once per requestAutoFocus; the receiver restarts the cycle when the message arrives.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept, so the singleton does not hold an Activity alive;
            // later init calls are ignored.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机并在 holder 上开始预览。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opening and configuring happen only when no camera is held; a second call only
        // (re)starts the preview.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open returns null when there is no back-facing camera; this turns that
                // into an IOException for the caller.
                throw new IOException("camera not available");
            }
            camera.setPreviewDisplay(holder);
            configure(camera);
        }
        startPreview();
    }

    private void configure(Camera camera) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenResolution = new Point(display.getWidth(), display.getHeight());
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // 取像素数与屏幕最接近的预览尺寸（相机预览是横向的）
            long screenPixels = (long) screenResolution.x * screenResolution.y;
            // Example: a 1080x1920 screen has 2,073,600 pixels. A 1920x1080 size differs by 0 and
            // wins over 1280x720 (921,600). With equal distances the earlier size is kept because
            // the comparison is strict.
            for (Camera.Size s : sizes) {
                if (best == null || Math.abs((long) s.width * s.height - screenPixels)
                        < Math.abs((long) best.width * best.height - screenPixels)) {
                    best = s;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        // Reads the size back from the camera, since the request may not be honoured. The fallback
        // swaps the screen's x and y because preview sizes are landscape.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewResolution = size != null ? new Point(size.width, size.height) : new Point(screenResolution.y, screenResolution.x);
        // 竖屏显示
        camera.setDisplayOrientation(90);
    }

    public Camera getCamera() {
        return camera;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Cleared so the next getFramingRect recomputes from the next configure.
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Removing the one-shot callback and both handlers means a frame or focus request
            // still pending when preview stops is never delivered.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览，收到后以 message 发给 handler（arg1 宽，arg2 高，obj 为 YUV 数据）。
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless the camera is open and previewing, so the handler then gets no message at
        // all.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                // autoFocus can throw RuntimeException on some devices; it is logged and no focus
                // message follows.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                Log.w(TAG, "autoFocus failed", e);
            }
        }
    }

    /**
     * 取景框在屏幕上的位置：屏幕中间的正方形。
     */
    public Rect getFramingRect() {
        // Computed once and cached until closeDriver. Example on 1080x1920: 1080*3/4 = 810,
        // clamped to 675; left = (1080-675)/2 = 202, top = (1920-675)/3 = 415, giving
        // (202,415)-(877,1090). Two thirds of the spare height sit below the square.
        if (framingRect == null) {
            Point screen = screenResolution;
            // The screen size may not be known yet if configure has not run, so it is read from
            // the display directly.
            if (screen == null) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                screen = new Point(display.getWidth(), display.getHeight());
            }
            int width = screen.x * 3 / 4;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            int leftOffset = (screen.x - width) / 2;
            int topOffset = (screen.y - width) / 3;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        }
        return framingRect;
    }
}
