// Stand-in for FFmpegCommandAlreadyRunningException of the ffmpeg-android-java library
// (com.github.hiteshsondhi88.libffmpeg), which no registry serves.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
