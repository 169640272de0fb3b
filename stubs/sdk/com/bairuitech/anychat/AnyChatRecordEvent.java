// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatRecordEvent (record and snapshot
// callbacks). Never fired by the stand-in SDK.
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
    void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags,
            int dwParam, String lpUserStr);

    void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam,
            String lpUserStr);
}
