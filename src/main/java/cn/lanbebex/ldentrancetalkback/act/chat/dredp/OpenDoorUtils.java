/*
 * Holds two static boolean flags and one static counter, shared process-wide.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

public class OpenDoorUtils {
    public static boolean fromPicAct;
    public static boolean showOpenDoorTip;
    public static int openBlueToolCnt;
}
