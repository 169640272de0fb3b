// Stand-in for the AnyChat SDK's core class com.bairuitech.anychat.AnyChatCoreSDK (Java over a
// native engine, never on a registry). The AnyChat video server is not rebuilt: this opens no
// connection, its calls return 0 and it delivers no event, so the listeners it is given are not
// kept.
package com.bairuitech.anychat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> options = new HashMap<>();

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public void InitSDK(int osver, int flags) {
    }

    public static void SetSDKOptionInt(int optname, int value) {
        options.put(optname, value);
    }

    public static int GetSDKOptionInt(int optname) {
        Integer value = options.get(optname);
        return value == null ? 0 : value;
    }

    public int Connect(String host, int port) {
        return 0;
    }

    public int Login(String user, String password) {
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        return 0;
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int Logout() {
        return 0;
    }

    public int VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
        return 0;
    }

    public int UserCameraControl(int userId, int open) {
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    public int QueryUserStateInt(int userId, int infoName) {
        return 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
    }

    public void SetObjectEvent(AnyChatObjectEvent e) {
    }
}
