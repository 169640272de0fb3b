/*
 * Read-only payload built from JSON by fromJson, with six string fields and no setters. sign and
 * sts are only carried as text; this class does not interpret either, so any use of their values
 * happens in the caller.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class RedPacket extends EntityData {

    private String nt;
    private String pmid;
    private String remark;
    private String rpId;
    private String sign;
    private String sts;

    public String getNt() {
        return nt;
    }

    public String getPmid() {
        return pmid;
    }

    public String getRemark() {
        return remark;
    }

    public String getRpId() {
        return rpId;
    }

    public String getSign() {
        return sign;
    }

    public String getSts() {
        return sts;
    }

    public static RedPacket fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedPacket.class);
    }
}
