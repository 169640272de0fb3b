/*
 * Empty class in this package, with no fields or methods.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.utils;

public class GlideUtil {
}
