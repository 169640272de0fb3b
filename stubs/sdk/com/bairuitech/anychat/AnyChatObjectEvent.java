// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatObjectEvent (business object
// callback). Never fired by the stand-in SDK.
package com.bairuitech.anychat;

public interface AnyChatObjectEvent {
    void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2,
            int dwParam3, int dwParam4, String strParam);
}
