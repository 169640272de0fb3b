/*
 * Wraps the shared FFmpeg instance to compress video. loadBinary must succeed before execCommand
 * runs a command, and both report through a caller's listener instead of returning a result.
 * Exceptions thrown on the calling thread are turned into the same fail callbacks as asynchronous
 * failures, so a caller handles one path. While a command is still running, starting another
 * reports onExecFail with the exception's message.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.videocompress;

import android.app.Activity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

/**
 * 视频压缩：用 ffmpeg 执行命令行（参数以空格分隔），结果通过 CompressListener 回调。
 * 使用前先 loadBinary 加载 ffmpeg 库。
 */
public class Compressor {

    public Activity activity;
    public FFmpeg ffmpeg;

    public Compressor(Activity activity) {
        this.activity = activity;
        // getInstance returns the library's shared instance, so every Compressor works with one
        // FFmpeg.
        ffmpeg = FFmpeg.getInstance(activity);
    }

    /**
     * 加载 ffmpeg 库
     */
    public void loadBinary(final InitListener mListener) {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // The library gives no detail here, so a fixed message is passed on.
                    mListener.onLoadFail("incompatible with this device");
                }

                @Override
                public void onSuccess() {
                    mListener.onLoadSuccess();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Thrown when the device cannot run the binary; it is passed on as onLoadFail with the
            // exception's message.
            e.printStackTrace();
            mListener.onLoadFail(e.getMessage());
        }
    }

    /**
     * 执行压缩命令
     */
    public void execCommand(String cmd, final CompressListener mListener) {
        try {
            // Arguments are split at each single space, so no argument may contain a space; "-i
            // a.mp4 out.mp4" becomes three arguments.
            String[] cmds = cmd.split(" ");
            ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    mListener.onExecFail(message);
                }

                @Override
                public void onSuccess(String message) {
                    mListener.onExecSuccess(message);
                }

                @Override
                public void onProgress(String message) {
                    mListener.onExecProgress(message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            mListener.onExecFail(e.getMessage());
        }
    }
}
