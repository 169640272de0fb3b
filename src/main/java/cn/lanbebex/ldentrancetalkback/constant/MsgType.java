/*
 * Defines message type codes as strings, and a static initializer builds lookup maps from those
 * codes to an ordinal, a name string resource, an icon drawable and, for the stone, scissors and
 * cloth choices, a label. Several constants share a value, such as the two "11" goods codes, the
 * two "210" pay codes and "30" for both location types. In any map these resolve to one key, and
 * the last put for that value decides the entry. The maps are public, mutable ArrayMaps, which are
 * not thread-safe, and they are fully built once the class has loaded.
 */
package cn.lanbebex.ldentrancetalkback.constant;

import android.support.v4.util.ArrayMap;

import cn.lanbebex.ldentrancetalkback.R;

public class MsgType {
    // TEXT
    public static final String MSG_TYPE_TEXT = "80";

    // group
    public static final String MSG_TYPE_TRIP_SHARE = "10";
    /**
     * Only "110" has entries in the maps below; "111" is defined but not mapped here.
     */
    public static final String MSG_TYPE_PIC = "110";
    public static final String MSG_TYPE_PIC_1 = "111";
    public static final String MSG_TYPE_SYS_NOTICE = "9999";
    public static final String MSG_TYPE_NOT_FRI = "3333";

    // service
    public static final String MSG_TYPE_SERVICE = "20";
    public static final String MSG_TYPE_NAME_CARD = "40";
    public static final String MSG_TYPE_LOCATION = "30";
    public static final String MSG_TYPE_NEWS = "90";
    public static final String MSG_TYPE_AD = "100";

    // service expand
    public static final String MSG_TYPE_TRIP_PDU = "50";
    public static final String MSG_TYPE_SEND_REWARD = "160";
    public static final String MSG_BTN_TYPE_RED_PAPER = "60";

    // 大猜拳
    public static final String PAPER_TYPE_STONE = "1";
    public static final String PAPER_TYPE_SCISSORS = "2";
    public static final String PAPER_TYPE_CLOTH = "3";
    public static ArrayMap<String, Integer> paperTypeMap;

    // 全局
    public static final String MSG_BTN_TYPE_LOCATION_EXTERNAL = "31";// 地址
    public static final String MSG_BTN_TYPE_LOCATION_INTERNAL = "30";// 地址

    public static final String MSG_BTN_TYPE_9999001 = "9999001";
    public static final String MSG_TYPE_RED_P = "125";

    public final static String MSG_TYPE_RED_PAPER = "120";
    public static final String MSG_TYPE_TW_RED = "109";
    public static final String MSG_TYPE_RED_PAPER_RECVICE = "121";
    /**
     * "10_1" is a separate key from MSG_TYPE_TRIP_SHARE "10", because map lookups match whole
     * strings, not prefixes.
     */
    public static final String MSG_TYPE_PURCH_GO = "10_1";
    public static final String MSG_TYPE_AUDIO = "190";
    // 推文提醒
    public static final String MSG_TYPE_TRAVEL_LIVE = "75";

    public static final String MSG_TYPE_SMART_VIDEO = "230";

    public static final String MSG_TYPE_TRIP_VOTE = "180";
    public static final String MSG_TYPE_TRIP_SHARE_KILL = "301";
    public static final String MSG_TYPE_FILE = "300";

    // 国外商品
    public static final String MSG_TYPE_GLOBAL_GOODS_PAYINFO = "200";
    public static final String MSG_TYPE_PDU_ORDER_OK = "202";
    public static final String MSG_TYPE_PDU_ORDER = "201";

    public static final String MSG_BTN_TYPE_GLOBAL_GOODS = "11";
    public final static String MSG_TYPE_GLOBAL_GOODS_BS = "302";
    public static final String MSG_TYPE_GLOBAL_GOODS = "11";
    public static final String MSG_TYPE_GLOBAL_GOODS_CONFIRM = "205";
    public static final String MSG_TYPE_GLOBAL_GOODS_CONFIRM_OK = "211";
    public static final String MSG_TYPE_GLOBAL_GOODS_PAY_OK = "210";
    public static final String MSG_TYPE_GLOBAL_GOODS_PAY_SUCCESSFUL = "210";
    public static final String MSG_TYPE_JL = "500";

    // 智能锁
    public static final String MSG_TYPE_LOCK = "666";

    public static final String MSG_TYPE_ACTIVITY = "250";


    public static final String MSG_TYPE_GOODS_OFF = "55";// 库存不足

    public static final String MSG_TYPE_GROUP_CARD = "70";// 群名片
    public static final String MSG_TYPE_RECOMMENT_RECORE = "430";// 解说录音

    /**
     * Maps a code to an int from 1 to 25, or to 55 for the goods-off code; a code absent from a
     * map gives null from get, so unboxing that result into an int throws NullPointerException.
     */
    public static ArrayMap<String, Integer> msgTypeMap;
    public static ArrayMap<String, Integer> msgTypeNameMap;// 消息字段显示
    public static ArrayMap<String, Integer> msgTypeIconMap;// 消息字段显示

    /**
     * Picture of a function not opened yet, by message type (UnOpenFuntionAct); none is filled in.
     */
    public static ArrayMap<String, Integer> msgUnOpenMap = new ArrayMap<>();

    static {

        msgTypeMap = new ArrayMap<>();
        msgTypeMap.put(MSG_TYPE_TRIP_SHARE, 1);
        msgTypeMap.put(MSG_TYPE_SERVICE, 2);
        msgTypeMap.put(MSG_TYPE_LOCATION, 3);
        msgTypeMap.put(MSG_TYPE_NAME_CARD, 4);
        msgTypeMap.put(MSG_TYPE_TRIP_PDU, 5);
        msgTypeMap.put(MSG_TYPE_RED_PAPER, 6);
        msgTypeMap.put(MSG_TYPE_PIC, 7);
        msgTypeMap.put(MSG_TYPE_TEXT, 8);
        msgTypeMap.put(MSG_TYPE_RED_PAPER_RECVICE, 9);
        msgTypeMap.put(MSG_TYPE_SYS_NOTICE, 10);
        msgTypeMap.put(MSG_TYPE_SEND_REWARD, 11);
        msgTypeMap.put(MSG_TYPE_PURCH_GO, 12);
        msgTypeMap.put(MSG_TYPE_AUDIO, 13);
        msgTypeMap.put(MSG_TYPE_NEWS, 14);
        // Keyed by the button constant, which shares "11" with MSG_TYPE_GLOBAL_GOODS, so a lookup
        // with either constant gives 15.
        msgTypeMap.put(MSG_BTN_TYPE_GLOBAL_GOODS, 15);
        msgTypeMap.put(MSG_TYPE_GLOBAL_GOODS_PAYINFO, 16);
        // MSG_TYPE_GLOBAL_GOODS_PAY_OK also equals "210", so it looks up the same 17.
        msgTypeMap.put(MSG_TYPE_GLOBAL_GOODS_PAY_SUCCESSFUL, 17);
        msgTypeMap.put(MSG_TYPE_TRIP_VOTE, 18);
        // This key is put three times, with 19, 20 and 24; each put replaces the previous one, so
        // "211" ends up mapped to 24, and no code maps to 19 or 20.
        msgTypeMap.put(MSG_TYPE_GLOBAL_GOODS_CONFIRM_OK, 19);
        msgTypeMap.put(MSG_TYPE_GLOBAL_GOODS_CONFIRM_OK, 20);
        msgTypeMap.put(MSG_TYPE_PDU_ORDER, 21);
        msgTypeMap.put(MSG_TYPE_GLOBAL_GOODS_CONFIRM, 22);
        msgTypeMap.put(MSG_TYPE_PDU_ORDER_OK, 23);
        msgTypeMap.put(MSG_TYPE_GLOBAL_GOODS_CONFIRM_OK, 24);
        msgTypeMap.put(MSG_TYPE_SMART_VIDEO, 25);
        // 55 matches the code's own text rather than continuing the 1 to 25 run.
        msgTypeMap.put(MSG_TYPE_GOODS_OFF, 55);

        // 消息文字显示
        msgTypeNameMap = new ArrayMap<>();
        msgTypeNameMap.put(MSG_TYPE_TRIP_SHARE, R.string.lb_msg_image_group);
        msgTypeNameMap.put(MSG_TYPE_SERVICE, R.string.lb_msg_type_service);
        msgTypeNameMap.put(MSG_TYPE_LOCATION, R.string.lb_msg_type_location);
        msgTypeNameMap.put(MSG_TYPE_NAME_CARD, R.string.lb_msg_type_name_card);
        msgTypeNameMap.put(MSG_TYPE_NEWS, R.string.lb_msg_type_news);
        msgTypeNameMap.put(MSG_TYPE_TRIP_PDU, R.string.lb_msg_type_tour_pdu);
        // Keyed by "60", the red-paper button code, while MSG_TYPE_RED_PAPER "120" has no name or
        // icon entry.
        msgTypeNameMap.put(MSG_BTN_TYPE_RED_PAPER, R.string.lb_msg_type_red_paper);
        msgTypeNameMap.put(MSG_TYPE_PIC, R.string.lb_pic);
        msgTypeNameMap.put(MSG_TYPE_SEND_REWARD, R.string.lb_send_reward);
        // Both location constants equal "30", so this put replaces the lb_msg_type_location entry
        // above, and looking up "30" gives lb_msg_type_location_in.
        msgTypeNameMap.put(MSG_BTN_TYPE_LOCATION_INTERNAL, R.string.lb_msg_type_location_in);
        msgTypeNameMap.put(MSG_TYPE_TRIP_VOTE, R.string.lb_trip_vote);
        msgTypeNameMap.put(MSG_TYPE_SMART_VIDEO, R.string.lb_msg_type_video);
        msgTypeNameMap.put(MSG_TYPE_GOODS_OFF, R.string.lb_msg_type_goods_off);

        // 菜单
        msgTypeIconMap = new ArrayMap<>();
        // Several codes share an icon: "10", "20" and "55" all map to icon_funtion_tw, and "40"
        // and "50" both map to ic_msg_type_pdu_click.
        msgTypeIconMap.put(MSG_TYPE_TRIP_SHARE, R.drawable.icon_funtion_tw);
        msgTypeIconMap.put(MSG_TYPE_SERVICE, R.drawable.icon_funtion_tw);
        msgTypeIconMap.put(MSG_TYPE_LOCATION, R.drawable.icon_funtion_location);
        msgTypeIconMap.put(MSG_TYPE_NAME_CARD, R.drawable.ic_msg_type_pdu_click);
        msgTypeIconMap.put(MSG_TYPE_NEWS, R.drawable.icon_funtion_link);
        msgTypeIconMap.put(MSG_TYPE_TRIP_PDU, R.drawable.ic_msg_type_pdu_click);
        msgTypeIconMap.put(MSG_BTN_TYPE_RED_PAPER, R.drawable.icon_funtion_game);
        msgTypeIconMap.put(MSG_TYPE_PIC, R.drawable.icon_funtion_pic);
        msgTypeIconMap.put(MSG_TYPE_SEND_REWARD, R.drawable.icon_funtion_reward);
        msgTypeIconMap.put(MSG_BTN_TYPE_LOCATION_INTERNAL, R.drawable.icon_funtion_location);
        msgTypeIconMap.put(MSG_TYPE_TRIP_VOTE, R.drawable.icon_funtion_vote);
        msgTypeIconMap.put(MSG_TYPE_SMART_VIDEO, R.drawable.icon_funtion_smallvideo);
        msgTypeIconMap.put(MSG_TYPE_GOODS_OFF, R.drawable.icon_funtion_tw);

        // 大猜拳
        paperTypeMap = new ArrayMap<>();
        // Keys "1" to "3" are the three choice codes declared above, each mapped to its label
        // string.
        paperTypeMap.put(PAPER_TYPE_STONE, R.string.lb_paper_stone);
        paperTypeMap.put(PAPER_TYPE_SCISSORS, R.string.lb_paper_scissors);
        paperTypeMap.put(PAPER_TYPE_CLOTH, R.string.lb_paper_cloth);
    }
}
