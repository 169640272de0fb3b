/*
 * String tags for tips and actions, grouped as game results, share targets, actions that open
 * something, and function notices; each value is a distinct lowercase word or underscore-joined
 * phrase.
 */
package cn.lanbebex.ldentrancetalkback.constant;

public class Tiptype {

    public static final String TIP_TYPE_GAME_WIN = "game_win";

    public static final String TIP_TYPE_GAME_WIN_CATCH = "game_win_catch";

    public static final String TIP_TYPE_GAME_LOSE = "game_lose";

    /**
     * Share tags build on "share", and "share_wx" is itself a prefix of "share_wx_pyq", so these
     * tags are told apart only when compared whole.
     */
    public static final String TIP_TYPE_SHARE = "share";

    public static final String TIP_TYPE_SHARE_WX = "share_wx";

    public static final String TIP_TYPE_SHARE_PYQ = "share_wx_pyq";

    public static final String TIP_TYPE_SHARE_QQ = "share_qq";

    public static final String TIP_TYPE_SHARE_ZONE = "share_qq_zone";

    public static final String TIP_TYPE_SHARE_WB = "share_weibo";

    /**
     * These three values start with "view_", as does TIP_TYPE_ACTION_OPEN_PROD_NEW, whereas most
     * other action tags start with "open_".
     */
    public static final String TIP_TYPE_ACTION_OPEN_QQ = "view_qq";

    public static final String TIP_TYPE_ACTION_OPEN_WB = "view_weibo";

    public static final String TIP_TYPE_ACTION_OPEN_WX = "view_wx";

    public static final String TIP_TYPE_ACTION_OPEN_PROD = "open_prod";// 打开商品

    public static final String TIP_TYPE_ACTION_OPEN_PROD_NEW = "view_prod";

    public static final String TIP_TYPE_ACTION_OPEN_VOICEG = "open_voice";

    public static final String TIP_TYPE_ACTION_OPEN_WEB = "open_web";

    public static final String TIP_TYPE_ACTION_OPEN_FILE = "open_file";

    public static final String TIP_TYPE_ACTION_OPEN_VIDEO = "open_video";

    public static final String TIP_TYPE_ACTION_OPEN_IMG = "open_img";

    public static final String TIP_TYPE_ACTION_SHARE_GRP_QR = "share_grp_qr";// 被推荐 

    // 群分享推荐 聊APP 相关分享
    public static final String TIP_TYPE_SHARE_LR = "share_grp";

    public static final String TIP_TYPE_ACTION_OPEN_NAV = "open_nav";

    public static final String TIP_TYPE_ACTION_OPEN_MINI_AD = "open_ad_mini";

    public static final String TIP_TYPE_ACTION_OPEN_TW_URL = "open_tw_url";
    
    public static final String TIP_TYPE_ACTION_OPEN_TW_V_URL = "open_tw_url_v";

    public static final String TIP_TYPE_ACTION_FUNC_HELP = "func_help";
    
    public static final String TIP_TYPE_ACTION_FUNC_NEW = "func_new";
    
    /**
     * The function and red tags use their own words, "func_help", "func_new", "red_share" and
     * "red_open", without the share_ or open_ prefixes.
     */
    public static final String TIP_TYPE_ACTION_FUNC_RED_SHARE = "red_share";
    
    public static final String TIP_TYPE_ACTION_FUNC_RED_OPEN = "red_open";
    
}
