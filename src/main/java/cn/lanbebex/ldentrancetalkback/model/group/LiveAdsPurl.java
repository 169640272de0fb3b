/*
 * Pairs two string ids, oid and prodid; the static fromJson builds a new instance from JSON text
 * through DataGson, and the accessors only read or replace the two fields.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class LiveAdsPurl extends EntityData {
    private static final long serialVersionUID = 1411555746115293569L;
    /**直播间的房间id**/
    private String oid;
    /**商品id**/
    private String prodid;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    /**
     * Fields missing from arg stay null in the returned object.
     */
    public static LiveAdsPurl fromJson(String arg) {
        return DataGson.getInstance().fromJson(arg, LiveAdsPurl.class);
    }
}
