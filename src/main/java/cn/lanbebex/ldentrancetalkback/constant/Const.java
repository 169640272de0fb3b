/*
 * Holds app-wide values as static fields: fixed keys and timeouts, plus lists of resource IDs
 * filled by static initializers when the class first loads. The lists are read by index, so the
 * order of the add calls defines each position. Because the fields are public and non-final, any
 * code can replace them.
 */
package cn.lanbebex.ldentrancetalkback.constant;

import android.support.v4.util.ArrayMap;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnState;

import java.util.ArrayList;
import java.util.List;

public class Const {
    public static final String TEMP_TOKEN = "TEMP_TOKEN";

    // 全局变量
    public static int    screenWidth;
    /**
     * Filled in the static block below, so index 0 is "zh" and index 1 is "en" before any code can
     * read it.
     */
    public static List<String> languaes   = new ArrayList<String>();
    static {
        languaes.add("zh");
        languaes.add("en");
    }

    /**
     * gpNmColor and gpTxColor each get six entries in the same colour order, so a single index
     * picks a matching circle drawable and text colour.
     */
    public static List<Integer> gpNmColor;
    public static List<Integer> gpTxColor;
    public static List<Integer> userHead;

    /**
     * Fourteen string resources in a fixed order, from the 9000 entry first to the other entry
     * last; reordering the add calls changes what each index means.
     */
    public static List<Integer> payStatus;

    public static ArrayMap<String, MsgBtnState> msgBtnState;// 消息状态
    public static final String D_GET_CHAT_TM = "D_GET_CHAT_TM";
    public static  final long TIMTOUT  = 30000;
    public static  final long TIMTOUT_SERVICE  = 60000;

    public static int TS_TEXT_SHOWALL = 1;
    public static int TS_TEXT_NO_SHOWALL = 2;

    public static class Config {
        /**
         * As a compile-time constant this value is copied into the classes that read it, so
         * changing it requires those classes to be recompiled.
         */
        public static final boolean DEVELOPER_MODE = false; // 是否测试版本
    }

    static {
        gpNmColor = new ArrayList<>();
        gpNmColor.add(R.drawable.circle_58aee5);
        gpNmColor.add(R.drawable.circle_fe7373);
        gpNmColor.add(R.drawable.circle_f5a623);
        gpNmColor.add(R.drawable.circle_88c527);
        gpNmColor.add(R.drawable.circle_9488e4);
        gpNmColor.add(R.drawable.circle_ff6816);

        gpTxColor = new ArrayList<>();
        gpTxColor.add(R.color.color_58aee5);
        gpTxColor.add(R.color.color_fe7373);
        gpTxColor.add(R.color.color_f5a623);
        gpTxColor.add(R.color.color_88c527);
        gpTxColor.add(R.color.color_9488e4);
        gpTxColor.add(R.color.color_ff6816);

        userHead = new ArrayList<>();
        userHead.add(R.drawable.icon_random_head_0);
        userHead.add(R.drawable.icon_random_head_1);

        payStatus = new ArrayList<>();
        payStatus.add(R.string.lb_alipay_status_9000);
        payStatus.add(R.string.lb_alipay_status_8000);
        payStatus.add(R.string.lb_alipay_status_4000);
        payStatus.add(R.string.lb_alipay_status_4001);
        payStatus.add(R.string.lb_alipay_status_4003);
        payStatus.add(R.string.lb_alipay_status_4004);
        payStatus.add(R.string.lb_alipay_status_4005);
        payStatus.add(R.string.lb_alipay_status_4006);
        payStatus.add(R.string.lb_alipay_status_4010);
        payStatus.add(R.string.lb_alipay_status_6000);
        payStatus.add(R.string.lb_alipay_status_6001);
        payStatus.add(R.string.lb_alipay_status_6002);
        payStatus.add(R.string.lb_alipay_status_7001);
        payStatus.add(R.string.lb_alipay_status_other);
    }

}
