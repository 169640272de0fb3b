// Stand-in for JPush's cn.jpush.android.api.CustomMessage (no artifact served here): a custom
// (pass-through) message; message is its text as the server sent it.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
