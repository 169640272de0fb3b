// Stand-in for VideoRecorder of the maker's own library com.dalvadex.videorecord_lib, which is
// absent from the tree: shows the camera preview on a SurfaceView added to the given FrameLayout
// and records it with sound to an .mp4 in the app's Movies folder through MediaRecorder.
package com.dalvadex.videorecord_lib;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

public class VideoRecorder implements SurfaceHolder.Callback {
    private static final String TAG = "VideoRecorder";
    private final Context context;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean recording;
    private boolean lightOn;
    private File targetFile;

    public VideoRecorder(Context context) {
        this.context = context;
    }

    public void setSurfaceView(Context context, FrameLayout parent) {
        SurfaceView surfaceView = new SurfaceView(context);
        parent.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseMediaRecorder();
        releaseCamera();
    }

    public void record() {
        if (recording) {
            return;
        }
        openCamera();
        if (camera == null) {
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        targetFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setOutputFile(targetFile.getAbsolutePath());
            if (holder != null) {
                mediaRecorder.setPreviewDisplay(holder.getSurface());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (Exception e) {
            Log.e(TAG, "record", e);
            releaseMediaRecorder();
        }
    }

    public void stopRecordSave() {
        stopRecord();
    }

    public void stopRecordUnSave() {
        stopRecord();
        deleteTargetFile();
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void deleteTargetFile() {
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
        recording = false;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        lightOn = false;
    }

    /** Switches between back and front camera (not while recording). */
    public void switchCamera() {
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    /** Toggles the torch; returns 1 when it is on, 0 when off. */
    public int didChangeLight() {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return 0;
        }
        lightOn = !lightOn;
        parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return lightOn ? 1 : 0;
    }

    private void stopRecord() {
        if (recording && mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame was written: the file is unusable
                deleteTargetFile();
            }
        }
        releaseMediaRecorder();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "openCamera", e);
            releaseCamera();
        }
    }
}
