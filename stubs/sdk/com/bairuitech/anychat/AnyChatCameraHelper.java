// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatCameraHelper, which feeds the local
// camera into the native AnyChat engine. Without that engine it only keeps its settings and opens
// no camera.
package com.bairuitech.anychat;

import android.content.Context;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    private Context context;
    private int captureIndex;

    public void SetContext(Context context) {
        this.context = context;
    }

    /** 1 = front camera, 0 = back camera. */
    public void SelectVideoCapture(int index) {
        captureIndex = index;
    }

    public void setCameraDisplayOrientation() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
