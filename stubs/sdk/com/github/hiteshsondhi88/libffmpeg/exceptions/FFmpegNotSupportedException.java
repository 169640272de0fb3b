// Stand-in for FFmpegNotSupportedException of the ffmpeg-android-java library
// (com.github.hiteshsondhi88.libffmpeg), which no registry serves.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
