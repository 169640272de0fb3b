/*
 * Defines string identifiers for actions as a single class of public static final String fields,
 * with no methods and no instance state. Most values are one shared dotted prefix ending in
 * ".action." followed by the field's own name, so a value can be searched back to its field. A few
 * values drop that prefix, use a different prefix, or end with text other than the field name.
 * Every field is a compile-time constant, so code that reads one gets the literal copied into its
 * own class when compiled, and changing a value here only takes effect in those callers once they
 * are recompiled.
 */
package cn.lanbebex.ldentrancetalkback.constant;

/**
 * Only static fields live here, so callers write BCType.NAME. The class is not final and keeps the
 * default public constructor, but an instance has no state of its own and adds nothing over the
 * static references.
 */
public class BCType {

    /**
     * The value is the shared action prefix plus the field's name, and most fields below follow
     * the same pattern. When adding a field, keep the suffix equal to the name so a value met
     * anywhere can be traced straight back to its field by text search.
     */
    public static final String ACTION_D_GET_ANYCHAT = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_GET_ANYCHAT";
    public static final String ACTION_D_OPEN_BLUETOOL = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX";
    /**
     * The value starts with the whole value of ACTION_D_RELOGIN_WX and then adds _ERRO. An exact
     * equality check keeps the two apart, but a startsWith or contains test against the shorter
     * value would also accept this one.
     */
    public static final String ACTION_D_RELOGIN_WX_ERRO = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX_ERRO";
    public static final String ACTION_D_UPDATE_CHAT_CONTACT = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT";
    public static final String ACTION_D_UPDATE_CHAT_GP_LIST = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_GP_LIST";
    public static final String ACTION_D_UPDATE_DOORS_GP_LIST = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST";
    /**
     * The suffix is spelled ERROR here but ERRO in ACTION_D_RELOGIN_WX_ERRO. Any matching is by
     * exact string, so refer to the field rather than retyping either spelling. This value also
     * begins with the full value of ACTION_D_UPDATE_DOORS_GP_LIST.
     */
    public static final String ACTION_D_UPDATE_DOORS_GP_LIST_ERROR = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST_ERROR";
    public static final String ACTION_D_UPDATE_RCM_GP_LIST = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_RCM_GP_LIST";

    /**
     * Differs from ACTION_JPUSH_REFRSH_NEW_DATA_LTS and ACTION_DI_REFRSH_NEW_DATA_LTS further down
     * only in its middle segments. The three are separate strings, so a sender of one reaches only
     * listeners registered for that exact one.
     */
    public static final String ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS = "cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS";

    /**
     * One of three related MYPDU refresh values, alongside ACTION_NEW_PUBLISHED_REFRESH_MYPDU_LIST
     * and ACTION_MYPDU_REFRESH_LIST. Each is a distinct string, and a listener that needs more
     * than one must name each of them.
     */
    public static final String ACTION_COVER_PUBLISHED_REFRESH_MYPDU_LIST = "cn.lanbebex.ldentrancetalkback.action.ACTION_COVER_PUBLISHED_REFRESH_MYPDU_LIST";


    public static final String ACTION_CLOSE_CHOOSE_BUYER = "cn.lanbebex.ldentrancetalkback.action.ACTION_CLOSE_CHOOSE_BUYER";


    /**
     * Pairs with ACTION_MESSAGE_TO_TOP on the next line. The two values share everything up to the
     * last segment, so each needs its own match; CANCLE is part of the value exactly as spelled.
     */
    public static final String ACTION_MESSAGE_TOP_CANCLE = "cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TOP_CANCLE";
    public static final String ACTION_MESSAGE_TO_TOP = "cn.lanbebex.ldentrancetalkback.action.ACTION_MESSAGE_TO_TOP";


    public static final String ACTION_CHAT_CHANGE_LR_INTRO_PIC = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC";

    public static final String ACTION_BAND_PHONE_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_BAND_PHONE_FINISH";


    public static final String ACTION_DOWNLOAD_RCM_VIDEO_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_DOWNLOAD_RCM_VIDEO_FINISH";

    public static final String ACTION_VIDEO_SHOW_VIDEO_TIP = "cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_TIP";

    /**
     * The value of ACTION_VIDEO_SHOW_VIDEO is a leading part of both ACTION_VIDEO_SHOW_VIDEO_TIP
     * and ACTION_VIDEO_SHOW_VIDEO_OFF. Only exact comparison tells the three apart; a prefix test
     * on this one would accept all three.
     */
    public static final String ACTION_VIDEO_SHOW_VIDEO = "cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO";
    public static final String ACTION_VIDEO_SHOW_VIDEO_OFF = "cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_OFF";
    public static final String ACTION_VIDEO_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_FINISH";


    public static final String ACTION_UPDATE_PDU_LOCATION = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_PDU_LOCATION";


    public static final String ACTION_TRIP_VIDEO_DOWN_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_VIDEO_DOWN_FINISH";


    public static final String ACTION_MSG_AUDIO_FILE_BROKEN = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_AUDIO_FILE_BROKEN"; //录音数据文件损坏

    public static final String ACTION_MSG_VIDEO_RECORD_END = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_RECORD_END";


    public static final String ACTION_UPDATE_LOCAL_CONTACTS = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_LOCAL_CONTACTS";
    public static final String ACTION_UPDATE_INVITE = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE"; //通知更新最新的邀请数据
    public static final String ACTION_REFRESH_EXIT_SQ = "cn.lanbebex.ldentrancetalkback.action.ACTION_REFRESH_EXIT_SQ"; //退出擎起


    public static final String ACTION_MSG_REFRESH = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_REFRESH";  //获取新消息



    /**
     * The value ends in "MSG_", with a trailing underscore, rather than in the field name.
     * ACTION_GROUP_MSG_DEL's value is this value followed by "DEL", so a prefix test against this
     * value would also accept the delete value, while exact comparison keeps them apart.
     */
    public static final String ACTION_GROUP_MSG = "cn.lanbebex.ldentrancetalkback.action.MSG_"; //群聊推送过来的信息
    public static final String ACTION_GROUP_VIDEO_DOWN = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN"; //视频下载


    /**
     * Unlike most fields, the value is only the bare name with no dotted prefix. It is matched as
     * that literal text, so any other string with the same text is treated as the same action.
     */
    public static final String ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP = "ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP";
    public static final String ACTION_GET_CHAT_NEW = "cn.lanbebex.ldentrancetalkback.action.ACTION_GET_CHAT_NEW";

    public static final String ACTION_REPORT = "cn.lanbebex.ldentrancetalkback.action.ACTION_REPORT";
    public static final String ACTION_GAG = "cn.lanbebex.ldentrancetalkback.action.ACTION_GAG";


    public static final String ACTION_SEND_DEST_CITY = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_DEST_CITY";
    public static final String ACTION_SEND_START_CITY = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_START_CITY";


    public static final String ACTION_SHOW_TW_QR = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHOW_TW_QR";

    //进入推送详情
    public static final String ACTION_SHARE_MSG_ACT = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT";

    public static final String ACTION_TW_ORDER = "cn.lanbebex.ldentrancetalkback.action.ACTION_TW_ORDER";
    public static final String ACTION_TW_NEW_SUCCESS = "cn.lanbebex.ldentrancetalkback.action.ACTION_TW_NEW_SUCCESS";
    public static final String ACTION_D_REFRESH_RCM = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_REFRESH_RCM";
    public static final String ACTION_TO_MAIN_SY = "cn.lanbebex.ldentrancetalkback.action.ACTION_TO_MAIN_SY";
    public static final String ACTION_TO_ORDER = "cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER";
    public static final String ACTION_TO_ORDER_RCM = "cn.lanbebex.ldentrancetalkback.action.ACTION_TO_ORDER_RCM";

    public static final String ACTION_SY_BS_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_SY_BS_PAY";
    public static final String ACTION_SY_BS_PAY_RELOAD = "cn.lanbebex.ldentrancetalkback.action.ACTION_SY_BS_PAY_RELOAD";

    public static final String ACTION_REMARK_NOTE = "cn.lanbebex.ldentrancetalkback.action.ACTION_REMARK_NOTE";  // 备注


    public static final String ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU";//发送投票消息给个人或者群组


    /**
     * The value ends in an underscore that the field name lacks. It is a different string from
     * ACTION_MSG_SINGLE_PIC and ACTION_MSG_SINGLE_PIC_GLOBAL despite the similar names, and each
     * reaches only listeners registered for its own exact text.
     */
    public static final String ACTION_SEND_MSG_SINGLE_PIC = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_PIC_";///单张图片
    /**
     * Like ACTION_SEND_MSG_SINGLE_PIC above, the value carries a trailing underscore that is not
     * in the field name, and that underscore is part of the exact string.
     */
    public static final String ACTION_SEND_MSG_SINGLE_TEXT = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SINGLE_TEXT_";//单纯的文字
    public static final String ACTION_SEND_MSG_SHARE_PDU = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_SHARE_PDU";//分享pdu
    //传递发送购物的类型
    public static final String ACTION_SEND_PURCHASE = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PURCHASE";
    /**
     * The value is ACTION_SEND_PURCHASE's value followed by _NEW. Only exact comparison separates
     * the two, so a prefix test on the shorter one would accept both.
     */
    public static final String ACTION_SEND_PURCHASE_NEW = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PURCHASE_NEW";
    //发送改变求购按钮的状态
    public static final String ACTION_SEND_CHANGE_PURCHASE = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_CHANGE_PURCHASE";
    public static final String ACTION_SEND_MSG_PERSON_NAME_CARD = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_MSG_PERSON_NAME_CARD";
    public static final String ACTION_D_SHOW_MG_CONTACT = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT";



    public static final String ACTION_D_RELOAD_MYTW = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOAD_MYTW";

    //输入与非输入
    public static final String ACTION_UPDATE_SENDMSG_BTN_STATE = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SENDMSG_BTN_STATE";
    /**
     * The value ends in "_2", which is part of the exact string. It shares no leading text with
     * ACTION_UPDATE_SENDMSG_BTN_STATE beyond the common prefix.
     */
    public static final String ACTION_SENDMSG_BTN_PANEL_2 = "cn.lanbebex.ldentrancetalkback.action.ACTION_SENDMSG_BTN_PANEL_2";


    public static final String ACTION_SKIP_TO_LIVE_ROOM = "cn.lanbebex.ldentrancetalkback.action.ACTION_SKIP_TO_LIVE_ROOM";

    public static final String ACTION_D_CALL_VIDEO = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO";
    /**
     * Extends ACTION_D_CALL_VIDEO's value with _JP. The two are separate actions under exact
     * matching, but the shorter value is a leading part of this one.
     */
    public static final String ACTION_D_CALL_VIDEO_JP = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO_JP";
    public static final String ACTION_D_OPEN_JD = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD";
    public static final String ACTION_D_RELOGIN_WX = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX";  //重新登录


    //发布的权限
    public static final String ACTION_NO_PERMISSION = "cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION";

    public static final String ACTION_D_OPEN_RED_TW = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW";  //打开服务 定时抢红包


    public static final String ACTION_D_OPEN_NOTI = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_NOTI";


    public static final String ACTION_ADMIN_SUCCESS = "cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_SUCCESS";  //管理员设置成功
    public static final String ACTION_FAN_DISA_SENDMSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG";  //管理员视频设置没人能发言




    public static final String ACTION_SELF_INTRODUCTION = "cn.lanbebex.ldentrancetalkback.action.ACTION_SELF_INTRODUCTION";
    public static final String ACTION_GOODS_OEDER_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GOODS_OEDER_FINISH";
    //直播  视图、后台  切换
    public static final String ACTION_LIVE_ANCHOR_SERVICE = "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ANCHOR_SERVICE";
    //直播、 观众 切换
    public static final String ACTION_LIVE_LR_SERVICE = "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_LR_SERVICE";
    /**
     * Separate from ACTION_GAG, ACTION_LIVE_SET_GAG and ACTION_ADMIN_GAG_SENDMSG. Each of these
     * values is matched on its own, so a listener that needs several of them must register for
     * each one.
     */
    public static final String ACTION_LIVE_OPEN_GAG_SERVICE = "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_OPEN_GAG_SERVICE";
    // 创建房间支付
    public static final String ACTION_CREATE_ROOM_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_CREATE_ROOM_PAY";
    public static final String ACTION_TO_CT_TW = "cn.lanbebex.ldentrancetalkback.action.ACTION_TO_CT_TW";
    //登陆入口的广播
    public static final String ACTION_WX_LOGIN = "cn.lanbebex.ldentrancetalkback.action.ACTION_WX_LOGIN";
    // 刷新会话列表
    public static final String ACTION_CHAT_LT_CNT = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LT_CNT";
    /**
     * Pairs with ACTION_GP_REMOVE_CHAT_MSG on the next line. The two values differ only in UPDATE
     * versus REMOVE.
     */
    public static final String ACTION_GP_UPDATE_CHAT_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG";
    public static final String ACTION_GP_REMOVE_CHAT_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG";
    public static final String ACTION_PUBLISH_TOUR_NEWS = "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TOUR_NEWS";
    public static final String ACTION_PUBLISH_TRIP_SHARE_NEWS = "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_NEWS";
    public static final String ACTION_GP_DID_GROUP_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY";
    public static final String ACTION_GP_UPD_GROUP_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPD_GROUP_PAY";
    /**
     * RESYCLEVIEW is kept exactly as written in the value, and any match must use that spelling.
     */
    public static final String ACTION_GP_DIS_TOUCH_RESYCLEVIEW = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW";
    /**
     * REQUST_PERMMITION is part of the value as written, and the string has to match exactly,
     * spelling included.
     */
    public static final String ACTION_GP_REQUST_PERMMITION = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION";
    public static final String ACTION_GP_SHARE_TO_TEACHER = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER";

    public static final String ACTION_GROUP_INACTIVE = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_INACTIVE";
    public static final String ACTION_MSG_SINGLE_PIC_GLOBAL = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC_GLOBAL";//选择了图片


    public static final String ACTION_CHOOSE_VIDEO_PIC = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_VIDEO_PIC";//选择了视频当中的一帧

    public static final String ACTION_CHAT_SELECT_SQ = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ";
    public static final String ACTION_UPDATE_SELECT = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SELECT";
    public static final String ACTION_UPDATE_SELECT_DEL = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SELECT_DEL";
    public static final String ACTION_CHOOSE_BUYER = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_BUYER";//确定选择的客户


    public static final String ACTION_LOCATED_CHINA = "cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA"; //定位信息


    public static final String ACTION_TRIP_SHARE_PULL_NEW_DATA = "cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA"; //下载没有发出去的游记数据
    /**
     * Both this and the field above carry the same note, but the values differ by the trailing
     * _RFRESH. RFRESH is spelled that way in the value and must be matched as written.
     */
    public static final String ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH = "cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH"; //下载没有发出去的游记数据
    /**
     * The mirror-image name ACTION_TRIPSHARE_UPDATA_PICWALL on the next line is a different
     * string. The order of the two words decides which action is meant.
     */
    public static final String ACTION_PICWALL_UPDATA_TRIPSHARE = "cn.lanbebex.ldentrancetalkback.action.ACTION_PICWALL_UPDATA_TRIPSHARE";
    public static final String ACTION_TRIPSHARE_UPDATA_PICWALL = "cn.lanbebex.ldentrancetalkback.action.ACTION_TRIPSHARE_UPDATA_PICWALL"; //传输游记到图书馆当中




    public static final String ACTION_GROUP_MSG_SENT_VIDEO = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO"; //视频发送成功

    /**
     * The value ends in "MSG_DEL", not in the field name, and it starts with ACTION_GROUP_MSG's
     * full value. Any code that tests the message value by prefix rather than equality would also
     * take delete events.
     */
    public static final String ACTION_GROUP_MSG_DEL = "cn.lanbebex.ldentrancetalkback.action.MSG_DEL"; //消息删除的监听


    //群聊里面的录音的数据
    public static final String ACTION_GROUP_MSG_REWARD = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_REWARD";  //打赏成功
    /**
     * Together with ACTION_GROUP_MSG_SENT_AUDIO and ACTION_GROUP_MSG_SENT_FAIL, these values mark
     * sending progress and outcome. Each is a separate string, so a listener that follows a send
     * through to success or failure registers for each one it handles.
     */
    public static final String ACTION_GROUP_MSG_SENDING_AUDIO = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO"; //语音发送中
    public static final String ACTION_GROUP_MSG_SENT_AUDIO = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_AUDIO"; //语音发送成功
    public static final String ACTION_GROUP_MSG_SENT_FAIL = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL"; //发送失败

    //消息里面的录音
    public static final String ACTION_GROUP_AUDIO_R_RECORD = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD"; //录音进行中
    public static final String ACTION_GROUP_AUDIO_R_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_FINISH";  //录音完成
    public static final String ACTION_GROUP_AUDIO_R_CANCEL = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_CANCEL"; //录音取消


    //清空缓存群组推游记
    public static final String ACTION_MAKE_PDU_CLEAR_CACHE_PDU_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_MAKE_PDU_CLEAR_CACHE_PDU_FINISH";
    /**
     * Carries the same note as ACTION_GROUP_VIDEO_DOWN and ACTION_GROUP_VIDEO_DOWN_PAUSE, but the
     * three values are all different strings.
     */
    public static final String ACTION_MSG_VIDEO_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_FINISH"; //视频下载

    public static final String ACTION_MIFMT_TO_WALLET = "cn.lanbebex.ldentrancetalkback.action.ACTION_MIFMT_TO_WALLET"; //跳转到钱包


    public static final String ACTION_DELETE_INDEX = "cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX"; //通讯录界面删除好友的广播，需要更新界面
    /**
     * REALOADINDEX is spelled that way inside the value. This value is independent of
     * ACTION_DELETE_INDEX just above.
     */
    public static final String ACTION_REALOADINDEX = "cn.lanbebex.ldentrancetalkback.action.ACTION_REALOADINDEX";

    public static final String ACTION_SECKILL_DATA_RELOAD = "cn.lanbebex.ldentrancetalkback.action.ACTION_SECKILL_DATA_RELOAD"; //秒杀重新刷新数据
    /**
     * ACTION_SECKILL_AREA_ALL's value is this value followed by _ALL. Exact comparison separates
     * them, while a prefix test on this value would match both.
     */
    public static final String ACTION_SECKILL_AREA = "cn.lanbebex.ldentrancetalkback.action.ACTION_SECKILL_AREA"; //秒杀选择专场
    public static final String ACTION_LIVE_SET_GAG = "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_SET_GAG";
    public static final String ACTION_ALBUM_SELECT_STATE_CHANGE = "cn.lanbebex.ldentrancetalkback.action.ACTION_ALBUM_SELECT_STATE_CHANGE"; //值发生了改变
    public static final String ACTION_SEND_PERMISSION_TYPE = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PERMISSION_TYPE"; //传入类型

    public static final String ACTION_SAVE_TAG_DATA = "cn.lanbebex.ldentrancetalkback.action.ACTION_SAVE_TAG_DATA"; //保存标签名字

    public static final String ACTION_SECKILL_AREA_ALL = "cn.lanbebex.ldentrancetalkback.action.ACTION_SECKILL_AREA_ALL"; //秒杀专场所有数据
    public static final String ACTION_LOCATION_SEARCH_SELETE = "cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATION_SEARCH_SELETE";

    public static final String ACTION_MINE_TRIPSHARE_DELETE = "cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_TRIPSHARE_DELETE"; //我的账户下面删除游记

    public static final String ACTION_SEARCH_FRIEND = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEARCH_FRIEND";
    //获取最新的数据
    public static final String ACTION_DI_REFRSH_NEW_DATA_LTS = "cn.lanbebex.ldentrancetalkback.action.ACTION_DI_REFRSH_NEW_DATA_LTS";
    public static final String ACTION_DI_SELECT_TO_BOTTOM = "cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM";
    public static final String ACTION_JPUSH_REFRSH_NEW_DATA_LTS = "cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS";
    public static final String ACTION_GP_REFRSH_NEW_DATA_LTS = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REFRSH_NEW_DATA_LTS";
    public static final String ACTION_SQ_REFRSH_NEW_DATA_LTS = "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS";
    public static final String ACTION_D_LOAD_AD_DATA = "cn.lanbebex.ldentrancetalkback.action.ACTION_D_LOAD_AD_DATA";

    //当改变主界面的数据广播
    public static final String ACTION_MAIN_SY_GPLIST_REFRESH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_REFRESH";
    //当改变主界面的数据
    public static final String ACTION_MAIN_GP_NEW_MSG_RP_ADD = "cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD";
    /**
     * Paired ADD and RM values follow for new friends and for updates. Each ADD has its own RM
     * counterpart, and all four strings are distinct.
     */
    public static final String ACTION_MAIN_NEW_FRINED_ADD = "cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD";
    public static final String ACTION_MAIN_NEW_FRINED_RM = "cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_RM";
    public static final String ACTION_MAIN_UPD_VER_ADD = "cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_UPD_VER_ADD";
    public static final String ACTION_MAIN_UPD_VER_RM = "cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_UPD_VER_RM";
    //插入一个新的求购消息
    public static final String ACTION_MYPDU_INSERT_NEW = "cn.lanbebex.ldentrancetalkback.action.ACTION_MYPDU_INSERT_NEW";
    public static final String ACTION_MYPDU_REFRESH_LIST = "cn.lanbebex.ldentrancetalkback.action.ACTION_MYPDU_REFRESH_LIST";

    public static final String ACTION_NEW_PUBLISHED_REFRESH_MYPDU_LIST = "cn.lanbebex.ldentrancetalkback.action.ACTION_NEW_PUBLISHED_REFRESH_MYPDU_LIST";

    public static final String ACTION_UPDATE_MAIN_AD = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_MAIN_AD";

    //群组里面的单击事件
    public static final String ACTION_RECOMMENT_CLICK = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_CLICK";
    /**
     * ACTION_RECOMMENT_DEL_COMMENT_MSG and ACTION_RECOMMENT_DEL_COMMNET below are spelled
     * differently and are distinct values. ACTION_RECOMMENT_COMMNET keeps the same COMMNET
     * spelling.
     */
    public static final String ACTION_RECOMMENT_DEL_COMMENT_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_DEL_COMMENT_MSG";
    public static final String ACTION_RECOMMENT_NEW = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NEW";
    public static final String ACTION_RECOMMENT_NOTI = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI";
    public static final String ACTION_RECOMMENT_COMMNET = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_COMMNET";
    public static final String ACTION_RECOMMENT_LIKE = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_LIKE";
    public static final String ACTION_RECOMMENT_DEL_COMMNET = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_DEL_COMMNET";
    public static final String ACTION_RECOMMENT_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_MSG";

    public static final String ACTION_SEND_LIVE_SEARCH = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_LIVE_SEARCH";
    /**
     * The value is ACTION_SEND_LIVE_SEARCH's value followed by _GNOS. Only exact matching
     * distinguishes them.
     */
    public static final String ACTION_SEND_LIVE_SEARCH_GNOS = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_LIVE_SEARCH_GNOS";
    /**
     * This group of LIVE_ROOM and LIVE_BEST values carries no dotted prefix; each value is the
     * bare text. ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP also ends with an underscore that its
     * field name lacks.
     */
    public static final String ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST = "ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST";
    public static final String ACTION_LIVE_ROOM_SETTING_CREATORONLY_ST = "ACTION_LIVE_ROOM_SETTING_CREATORONLY_ST";
    public static final String ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP = "ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_";
    public static final String ACTION_LIVE_BEST_SHARE_TO_GROUP = "ACTION_LIVE_BEST_SHARE_TO_GROUP";
    public static final String ACTION_LIVE_ROOM_SETTING_ADMINS_ST = "ACTION_LIVE_ROOM_SETTING_ADMINS_ST";

    public static final String ACTION_CHAT_CHANCE_MEMNER = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER";
    /**
     * The value's last segment is ACTION_LIVE_ROOM_PIC_ADD_, without the SETTING part of the field
     * name and with a trailing underscore. Searching the codebase for the value needs that exact
     * text.
     */
    public static final String ACTION_LIVE_ROOM_SETTING_PIC_ADD = "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_PIC_ADD_";
    /**
     * Unlike the value above, this one keeps SETTING, but it also ends in an underscore that is
     * not in the field name.
     */
    public static final String ACTION_LIVE_ROOM_SETTING_PIC_CHANGE = "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_SETTING_PIC_CHANGE_";
    public static final String ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG";
    /**
     * Differs from ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG only by the LIVE_ segment. The two are
     * separate actions under exact matching.
     */
    public static final String ACTION_PUBLISH_TRIP_SHARE_LIVE_GROUP_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_LIVE_GROUP_MSG";

    public static final String ACTION_SEND_UPDATE_LIVE_ROOM = "cn.lanbebex.ldentrancetalkback.action.ACTION_SEND_PURCHASE_NEW";

    public static final String ACTION_VOTE_TYPE = "cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_TYPE";
    public static final String ACTION_VOTE_PUBLIDH = "cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_PUBLIDH";
    /**
     * ACTION_VOTE_PUBLIDH_TO's value extends ACTION_VOTE_PUBLIDH's with _TO, and PUBLIDH is
     * spelled that way in both values.
     */
    public static final String ACTION_VOTE_PUBLIDH_TO = "cn.lanbebex.ldentrancetalkback.action.ACTION_VOTE_PUBLIDH_TO";
    public static final String ACTION_USER_SELECT_PDU_SCENE = "cn.lanbebex.ldentrancetalkback.action.ACTION_USER_SELECT_PDU_SCENE";

    /**
     * Separate from ACTION_SEND_MSG_SINGLE_PIC and ACTION_MSG_SINGLE_PIC_GLOBAL. The GLOBAL value
     * begins with this one, so only an exact check keeps them apart.
     */
    public static final String ACTION_MSG_SINGLE_PIC = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC";  //图片上传

    public static final String ACTION_MINE_VALIDA_STATE = "cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_VALIDA_STATE";  //主播认证输入信息
    public static final String ACTION_MINE_ANCHOR_TYPE_YES = "cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_ANCHOR_TYPE_YES";  //主播认证通过

    /**
     * The lowercase "req" is preserved in the value. String matching is case-sensitive, so an
     * uppercase REQ would be a different action.
     */
    public static final String ACTION_MSG_req_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY";  //获得支付信息

    public static final String ACTION_FINISH_WX_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_WX_PAY";  //微信支付
    public static final String ACTION_FINISH_RECHARGE_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_FINISH_RECHARGE_PAY";  //群组里面的充值

    /**
     * ACTION_GROUP_UPDATE's value is a leading part of several later values, including
     * ACTION_GROUP_UPDATE_FINISH and ACTION_GROUP_UPDATE_LAST_MSG_FINISH. Those only stay distinct
     * under exact comparison.
     */
    public static final String ACTION_GROUP_UPDATE = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE";  //群组更新的账号
    /**
     * The SEARCH_DEL and SEARCH_ADD member values are separate from the plain ACTION_GP_ADD_MEM
     * and ACTION_GP_DEL_MEM below. All four strings differ.
     */
    public static final String ACTION_GP_SEARCH_DEL_MEM = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_DEL_MEM";
    public static final String ACTION_GP_SEARCH_ADD_MEM = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SEARCH_ADD_MEM";

    public static final String ACTION_GP_ADD_MEM = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_ADD_MEM";
    public static final String ACTION_GP_DEL_MEM = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DEL_MEM";

    public static final String ACTION_GP_UPDATA_NICKNAME = "cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATA_NICKNAME";

    /**
     * The value's last segment is ACTION_GROUP_UPDATE_NAME, not the field name. Listeners match
     * that text, and a search for MOD_GPNM finds only this field.
     */
    public static final String ACTION_MOD_GPNM = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME";
    public static final String ACTION_GPLIST_DEL_GP = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE";

    //发送网络请求，最新数据
    public static final String ACTION_GROUP_UPDATE_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH";
    /**
     * Extends ACTION_GROUP_UPDATE_FINISH's value with _TOP. Both in turn begin with
     * ACTION_GROUP_UPDATE's value.
     */
    public static final String ACTION_GROUP_UPDATE_FINISH_TOP = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH_TOP";
    public static final String ACTION_GROUP_UPDATE_DRAFT = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_DRAFT ";
    public static final String ACTION_GROUP_UPDATE_LAST_MSG_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH";
    public static final String ACTION_GROUP_HIDE_UPDATE = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE";



    public static final String ACTION_CHAT_LONG_LISTENNER = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER";
    public static final String ACTION_CHAT_GET_NEW_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG";
    /**
     * The value is ACTION_CHAT_GET_NEW_MSG's value followed by _DELAY. The two are separate
     * actions, and a prefix test on the shorter one would accept both.
     */
    public static final String ACTION_CHAT_GET_NEW_MSG_DELAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY";
    public static final String ACTION_CHAT_DI_HAS_NEW_MSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DI_HAS_NEW_MSG";
    public static final String ACTION_CHAT_CREATE_JL = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CREATE_JL";
    public static final String ACTION_CHAT_DEL_NEW_PRO = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DEL_NEW_PRO";  //删除新的数据
    public static final String ACTION_CHAT_SENT_TW_VIDEO = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SENT_TW_VIDEO";  //发送视频信息

    public static final String ACTION_CHAT_DIS_SCROLL = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DIS_SCROLL";



    public static final String ACTION_COIN_CHANGE = "cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE";  //金币数得到了改变

    //购物车加入购物车，修改 购物车属性
    public static final String ACTION_REOLOAD_PROD = "cn.lanbebex.ldentrancetalkback.action.ACTION_REOLOAD_PROD";
    public static final String ACTION_FOOTBALL_RERULT = "cn.lanbebex.ldentrancetalkback.action.ACTION_FOOTBALL_RERULT";


    //刷新好友操作界面
    public static final String ACTION_CONTACTS_RELOAD = "cn.lanbebex.ldentrancetalkback.action.ACTION_CONTACTS_RELOAD";
    public static final String ACTION_FINSH_GROUPCHAT = "cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT";

    public static final String ACTION_TAN_MU = "cn.lanbebex.ldentrancetalkback.action.ACTION_TAN_MU";

    /**
     * Neither the field name nor the last segment of the value starts with ACTION_, unlike the
     * rest of the class. The dotted prefix is still the shared one.
     */
    public static final String CANCEL_OPEN_DOOR_TIPS = "cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS";


    public static final String ACTION_SY_NX_YEAR_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_SY_NX_YEAR_PAY";
    /**
     * Follows the shared prefix plus name pattern; the missing spaces around the equals sign do
     * not change the value.
     */
    public static final String ACTION_SY_CLICK="cn.lanbebex.ldentrancetalkback.action.ACTION_SY_CLICK";


    public static final String ACTION_FRIEND_ACCEPT = "cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_ACCEPT";
    public static final String ACTION_ADD_FRIEND = "cn.lanbebex.ldentrancetalkback.action.ACTION_ADD_FRIEND";
    /**
     * Pairs with ACTION_DALVADEX_NET on the next line. Neither value is a leading part of the
     * other, since one has NO_ before NET.
     */
    public static final String ACTION_DALVADEX_NO_NET = "cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NO_NET";
    public static final String ACTION_DALVADEX_NET = "cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET";

    //我的界面
    public static final String ACTION_CHANGE_ADDRESS_CHOOSE = "ACTION_CHANGE_ADDRESS_CHOOSE";
    public static final String ACTION_CHANGE_ADDRESS_DONE = "ACTION_CHANGE_ADDRESS_DONE";
    public static final String ACTION_CREATE_ADDRESS_DEL = "ACTION_CREATE_ADDRESS_DEL";
    public static final String ACTION_CREATE_ADDRESS_DONE = "ACTION_CREATE_ADDRESS_DONE";

    public static final String ACTION_FORGET_PASSWORD = "cn.lanbebex.ldentrancetalkback.action.ACTION_FORGET_PASSWORD";
    public static final String ACTION_DELETE_FRIEND = "cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_FRIEND";  //删除好友
    public static final String ACTION_FRIEND_REJECT = "cn.lanbebex.ldentrancetalkback.action.ACTION_FRIEND_REJECT";  //拒绝
    public static final String ACTION_GROUP_DELETE = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE";  //删除群组
    public static final String ACTION_GROUP_DISMISS = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS";  //解散群组
    public static final String ACTION_GROUP_EDIT_BG = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_EDIT_BG";  //群组修改背景
    /**
     * Bare text with no dotted prefix, like ACTION_GOODS_ORDER_UNHANDLER on the next line.
     */
    public static final String ACTION_GOODS_ORDER_LOADDATA = "ACTION_GOODS_ORDER_LOADDATA";  //发送广播告诉orderlist要重新获取数据
    public static final String ACTION_GOODS_ORDER_UNHANDLER = "ACTION_GOODS_ORDER_UNHANDLER";  //前往未处理的订单
    public static final String ACTION_TOURPEEREXT_TOTOP_PAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_TOURPEEREXT_TOTOP_PAY";
    public static final String ACTION_PUBLISH_TOUR_PEER_EXT = "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TOUR_PEER_EXT";
    public static final String ACTION_PUBLISH_GOODS_OFF = "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_GOODS_OFF";
    public static final String ACTION_MINE_BINDING_PHONE = "cn.lanbebex.ldentrancetalkback.action.ACTION_MINE_BINDING_PHONE";  //未绑定手机号码

    public static final String ACTION_ADMIN_GAG_SENDMSG = "cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG";  //更新聊天界面禁言状态
    public static final String ACTION_GROUP_TO_KF_ACT = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT";


    public static final String ACTION_TO_MAIN_MINE = "cn.lanbebex.ldentrancetalkback.action.ACTION_TO_MAIN_MINE";  //返回主界面到我的界面


    /**
     * Uses a different dotted prefix from every other field in the class. Any code that builds or
     * filters actions by the shared prefix will not cover this value or the next one.
     */
    public static final String ACTION_GROUP_TOURIST_LOGIN = "com.dalvadex.emsq.action.ACTION_GROUP_TOURIST_LOGIN";  //游客登陆
    public static final String ACTION_GROUP_USER_LOGIN = "com.dalvadex.emsq.action.ACTION_GROUP_USER_LOGIN";  //正常用户登陆

    public static final String ACTION_UPDATE_PDU_PLAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_PDU_PLAY";//更新播放状态

    /**
     * "public final static" declares the same kind of compile-time constant as "public static
     * final"; modifier order has no effect.
     */
    public final static String ACTION_LOAD_USER_DATA_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_LOAD_USER_DATA_FINISH"; // 加载完成用户数据的广播
    public final static String ACTION_PDU_MAKE_SELECT_TS_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_PDU_MAKE_SELECT_TS_FINISH"; // select ts end



    public static final String ACTION_EDIT_HEADIMG = "cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_HEADIMG";  //编辑名牌
    public static final String ACTION_CHANGE_GENDER = "cn.lanbebex.ldentrancetalkback.action.ACTION_CHANGE_GENDER";  //改变性别
    public static final String ACTION_EDIT_NICK = "cn.lanbebex.ldentrancetalkback.action.ACTION_EDIT_NICK";  //编辑名牌


    //录制语音
    public final static String ACTION_GROUP_AUDIO_PLAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY"; //play
    public final static String ACTION_SHARE_AUDIO_PLAY = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY"; //play


    public final static String ACTION_GROUP_AUDIO_PAUSE = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE"; //pause
    public final static String ACTION_SHARE_AUDIO_PAUSE = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PAUSE"; //pause

    /**
     * Separate from ACTION_GROUP_AUDIO_R_UI_COUNTDOWN further down. The R_UI values form their own
     * set beside these UI values.
     */
    public final static String ACTION_GROUP_AUDIO_COUNTDOWN = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_COUNTDOWN"; //倒计时结束
    /**
     * ACTION_GROUP_AUDIO_UI_START and _FINISH are distinct from the R_UI_START and R_UI_FINISH
     * values below. The R_ segment is what sets them apart.
     */
    public final static String ACTION_GROUP_AUDIO_UI_START = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START"; //开始
    public final static String ACTION_GROUP_AUDIO_UI_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH"; //结束


    /**
     * SHARE counterpart of ACTION_GROUP_AUDIO_UI_START. It is matched independently of the GROUP
     * value.
     */
    public final static String ACTION_SHARE_AUDIO_UI_START = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START"; //开始

    public final static String ACTION_SHARE_AUDIO_UI_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH"; //结束


    public final static String ACTION_SHARE_AUDIO_R_RECORD = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_RECORD"; //录音进行中
    public final static String ACTION_SHARE_AUDIO_R_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_FINISH";  //录音完成
    public final static String ACTION_SHARE_AUDIO_R_CANCEL = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_CANCEL"; //录音取消


    /**
     * SHARE R_UI start and finish values. Their GROUP counterparts are
     * ACTION_GROUP_AUDIO_R_UI_START and _FINISH.
     */
    public final static String ACTION_SHARE_AUDIO_R_UI_START = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_START";
    public final static String ACTION_SHARE_AUDIO_R_UI_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_FINISH";


    /**
     * GROUP and SHARE R_UI countdown values. Each differs from ACTION_GROUP_AUDIO_COUNTDOWN above,
     * which has no R_UI_ segment.
     */
    public final static String ACTION_GROUP_AUDIO_R_UI_COUNTDOWN = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_COUNTDOWN";
    public final static String ACTION_SHARE_AUDIO_R_UI_COUNTDOWN = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_R_UI_COUNTDOWN";


    public final static String ACTION_GROUP_AUDIO_R_UI_START = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_START";
    public final static String ACTION_GROUP_AUDIO_R_UI_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH";


    public static final String ACTION_GROUP_MEMBER_SEARCH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MEMBER_SEARCH"; //群组选择成员搜索

    /**
     * ACTION_GROUP_VIDEO_DOWN's value is a leading part of this value and of both values on the
     * next two lines. DOWNING begins with DOWN too, so all four strings are told apart only by
     * exact comparison.
     */
    public static final String ACTION_GROUP_VIDEO_DOWN_PAUSE = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_PAUSE"; //视频下载
    public static final String ACTION_GROUP_VIDEO_DOWNING = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWNING";
    public static final String ACTION_GROUP_VIDEO_DOWN_FINISH = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH"; //视频下载已经完成

    /**
     * The value is ACTION_GROUP_MSG_SENT_VIDEO's value followed by _PROGRESS. A prefix test on the
     * shorter value would also accept this progress action.
     */
    public static final String ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS = "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS";

}
