/*
 * Read-only response parsed from a JSON string by fromJson with the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.redpaper;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class RedpaperOpen extends EntityData {

    /**
     * ptype and ttl are primitive ints and read as 0 unless filled by parsing; sign, st and sts
     * are Strings and read as null in that case.
     */
    private int ptype;
    private String sign;
    private String st;
    private String sts;
    private int ttl;

    public int getPtype() {
        return ptype;
    }

    public String getSign() {
        return sign;
    }

    public String getSt() {
        return st;
    }

    public String getSts() {
        return sts;
    }

    public int getTtl() {
        return ttl;
    }

    public static RedpaperOpen fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedpaperOpen.class);
    }
}
