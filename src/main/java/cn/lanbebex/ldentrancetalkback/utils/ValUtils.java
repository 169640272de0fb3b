/*
 * Holds global boolean flags, all starting false, which other screens set and read through these
 * static fields to share UI state.
 */
package cn.lanbebex.ldentrancetalkback.utils;

public class ValUtils {

    //--------如果在当前聊天界面，不显示当前消息（当前聊天正在打电话）-----------
    public static boolean isOpeningTw = false;

    //-----------是否显示个人二维码小红点提示---------
    public static boolean isShowMyCode = false;

    //-----------是否显示扫一扫小红点提示---------
    public static boolean isShowScanCode = false;

    //-----------是否删除当前消息中的语音----------
    public static boolean isDelMsg = false;

    //----------是否显示文本内容的详情----------
    public static boolean isShowTextContent = false;

}
