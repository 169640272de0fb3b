/*
 * Persists app settings as rows of string key/value pairs in the xUtils table AppConfig, with its
 * own id primary key. The static constants supply the key names written to confKey, and confVal
 * holds the value as text. It does not extend EntityData, so it has no code or error fields.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 系统配置实体类
 *
 */
@Table(name = "AppConfig")
public class AppConfig implements Serializable {

    /**
     * 表主键
     */
    @Column(name = "id", isId = true)
    protected long id;
    /**
     * 勿扰
     */
    public static final String DIS_UNREAD = "DIS_UNREAD";
    /**
     * Each key constant's value equals its own name, so a row's confKey reads the same as the
     * constant used to store it; renaming a value orphans rows already saved under the old text.
     */
    public static final String LIVE_TITLE = "LIVE_TITLE";
    public static final String UPD_VER = "UPD_VER";
    public static final String RECOMMEND_FRIENDS = "RECOMMEND_FRIENDS";
    public static final String FIR_COUNT = "FIR_COUNT";//朋友圈首页留言数量
    public static final String SEC_COUNT = "SEC_COUNT";//朋友圈聊天消息列表首页数量
    public static final String THI_COUNT = "THI_COUNT";//朋友圈聊天消息详细页面数量
    public static final String NEW_USER = "NEW_USER";//是否是新用户
    public static final String NEW_USER_GNOS = "NEW_USER_GNOS";//新用户fork的群
    public static final String GROUP_EXPRESSION = "GROUP_EXPRESSION";
    public static final String GROUP_TOP = "GROUP_TOP";//置顶
    public static final String USER_TAG = "USER_TAG";//标签
    public static final String MAIN_INDEX = "MAIN_INDEX";//用户主页
    public static final String LIVE_SEARCH_HINT = "LIVE_SEARCH_HINT";//直播搜索描述文字
    public static final String GROUP_BAN_TIME = "GROUP_BAN_TIME";//时间
    public static final String ORDER_TIP_COUNT = "ORDER_TIP_COUNT";
    public static final String TRIPSHARE_TITLE = "TRIPSHARE_TITLE";
    public static final String GROUP_DEFAULT_JUMP_GNO = "GROUP_DEFAULT_JUMP_GNO";
    public static final String GROUP_DELETE_SYSTEM = "GROUP_DELETE_SYSTEM";
    public static final String DOWN_VIDEO_PROGRESS = "DOWN_VIDEO_PROGRESS";
    public static final String UPLOAD_VIDEO_PROGRESS = "UPLOAD_VIDEO_PROGRESS";
    public static final String UPLOAD_TRIP_VIDEO_PROGRESS = "UPLOAD_TRIP_VIDEO_PROGRESS";
    public static final String USER_OID_TRIPSHARE = "USER_OID_TRIPSHARE";

    /**
     * Values stored under these keys are still strings in confVal, so numeric readings must be
     * parsed by the reader, and a missing row gives nothing to parse.
     */
    public static final String BADGE_CNT = "BADGE_CNT";
    public static final String NO_PERMISSION_NOTIFICATION_TIME= "NO_PERMISSION_NOTIFICATION_TIME";
    // 商家接单未处理的个数
    public final static String GOODS_ORDER_UNHANDLER = "GOODS_ORDER_UNHANDLER";

    /**
     * Fixed at 1L; changing it makes serialized instances written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    //配置键
    @Column(name = "confKey")
    private String confKey;

    //配置值
    @Column(name = "confVal")
    private String confVal;


    public String getConfKey() {
        return confKey;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }

    /**
     * Returns null for a row or object whose value was never set, since the field has no default.
     */
    public String getConfVal() {
        return confVal;
    }

    public void setConfVal(String confVal) {
        this.confVal = confVal;
    }


}
