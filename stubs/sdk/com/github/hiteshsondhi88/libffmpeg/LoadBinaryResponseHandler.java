// Stand-in for LoadBinaryResponseHandler of the ffmpeg-android-java library
// (com.github.hiteshsondhi88.libffmpeg), which no registry serves.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
