/*
 * Draws the scanning overlay over the camera preview, using the framing rect from the
 * CameraManager singleton. Each onDraw paints a translucent mask around the rect, L-shaped marks
 * at its four corners and a laser line. It moves the line down one step and schedules a redraw of
 * the rect 20 ms later, so the animation keeps itself running while the view is shown.
 */
package cn.lanbebex.ldentrancetalkback.func.scanning.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.func.scanning.zxing.camera.CameraManager;

/**
 * 相机预览上方的取景框：框外半透明遮罩，框的四角和一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    /**
     * Black at alpha 0x60, so the preview stays visible behind the mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF7390F3;
    private static final int LASER_COLOR = 0xFF7390F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp; at density 3 the corner arms are 60 px long and 12 px thick.
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Before CameraManager.init nothing is drawn, and no redraw is scheduled, so the animation
        // only starts on a later invalidate.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // Top band, left and right strips beside the frame, and bottom band together cover
        // everything outside the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线从上往下循环移动
        if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
            laserTop = frame.top;
        } else {
            laserTop += cornerWidth;
        }
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + cornerWidth / 2 + 1, paint);

        // Only the frame area is invalidated, so the mask and corners outside it are not repainted
        // on each tick.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
