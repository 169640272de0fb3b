/*
 * Read-only payload of three strings built from JSON by fromJson. The getters getgNm, getgOid and
 * getpType follow the lowercase-first field names gNm, gOid and pType.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class RedPacketRecvice extends EntityData {

    private String gNm;
    private String gOid;
    private String pType;

    public String getgNm() {
        return gNm;
    }

    public String getgOid() {
        return gOid;
    }

    public String getpType() {
        return pType;
    }

    public static RedPacketRecvice fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedPacketRecvice.class);
    }
}
