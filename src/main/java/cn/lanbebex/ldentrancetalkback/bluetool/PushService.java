/*
 * Holds JSON message templates together with result codes and open-mode codes, and has no methods
 * of its own. The templates are format strings: %s slots take values such as the imei, password or
 * aimId. The %d slots in OPEN_LOCK take the numeric open type and call id.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

public class PushService {

    private static final String TAG = "PushService";

    private String CONNECT_SIGN = "{\"imei\":\"%s\",\"type\":\"connect\", \"pw\":\"%s\"}";
    private String HEART_BEAT = "{\"imei\":\"%s\",\"type\":\"heartbeat\"}";
    private String CALL_AIM = "{\"imei\":\"%s\",\"type\":\"CALL\",\"aimId\":\"%s\",\"token\":\"0\"}";
    private String HEART_BEAT_ACTIVE = "{\"imei\":\"%s\",\"type\":\"heartbeat_active\"}";
    /**
     * Unlike the other templates, opentype and callId are unquoted here, so the JSON carries them
     * as integers.
     */
    private String OPEN_LOCK = "{\"imei\":\"%s\",\"type\":\"OPEN_LOCK\",\"aimId\":\"%s\",\"opentype\":%d,\"callId\":%d}";
    private String CALL_AIM_M = "";

    private String mkey;
    private String mHost;

    private long lastPant;

    private int mPort;

    public static final int CONNECT_SUCCESE = 0;
    public static final int CONNECT_FAIL = 1;
    public static final int READ_FAIL = 2;
    public static final int CONNECT_NEED_CLOSE = 4;
    public static final int NO_NAME = 5;
    public static final int OPEN_LOCK_ERROR = 6;

    public static final int NOT_ONLINE = 103;
    private final int TIME_OUT = 1000 * 100;// 100秒

    public boolean isClose = false;// 强制关闭连接

    // 开门方式
    public static final int OPEN_BY_CAED = 1;
    public static final int OPEN_NOTBY_PLAY = 2;
    public static final int OPEN_BY_PLAY = 3;

}
