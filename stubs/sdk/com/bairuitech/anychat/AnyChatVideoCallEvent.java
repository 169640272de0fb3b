// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatVideoCallEvent (video call
// signalling callback). Never fired by the stand-in SDK.
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
            String userStr);
}
