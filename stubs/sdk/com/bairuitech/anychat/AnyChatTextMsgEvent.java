// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatTextMsgEvent (text message
// callback). Never fired by the stand-in SDK.
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {
    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
