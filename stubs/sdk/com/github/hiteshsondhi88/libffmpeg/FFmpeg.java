// Stand-in for FFmpeg of the ffmpeg-android-java library (com.github.hiteshsondhi88.libffmpeg),
// which no registry serves. The real library copies an ffmpeg executable for the device's CPU out
// of its assets and runs commands with it. No such executable is shipped here, so this stand-in
// behaves like the library on a CPU it does not support: loadBinary reports onFailure, and a
// command is answered with onFailure on the main thread. It starts no process.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg(Context context) {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    /**
     * This never throws and always reports onFailure, unlike the library, which throws
     * FFmpegNotSupportedException on an unsupported CPU.
     */
    public void loadBinary(final LoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
                responseHandler.onFailure();
                responseHandler.onFinish();
            }
        });
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        // An empty cmd is accepted here, whereas the library throws IllegalArgumentException for
        // it.
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                responseHandler.onStart();
                responseHandler.onFailure("ffmpeg binary not loaded");
                responseHandler.onFinish();
            }
        });
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    public boolean killRunningProcesses() {
        running = false;
        return true;
    }
}
