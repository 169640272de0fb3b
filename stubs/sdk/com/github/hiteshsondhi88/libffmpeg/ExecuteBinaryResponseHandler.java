// Stand-in for ExecuteBinaryResponseHandler of the ffmpeg-android-java library
// (com.github.hiteshsondhi88.libffmpeg), which no registry serves.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
