/*
 * Delivery address stored as an xUtils row and parsed from JSON through DataGson. All six columns
 * have getters only, so values come from parsing or a database load.
 */
package cn.lanbebex.ldentrancetalkback.model.address;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收货地址
 */
@Table(name = "Address")
public class Address extends EntityData {

    @Column(name = "addr")
    private String addr;
    @Column(name = "addrId")
    private String addrId;
    @Column(name = "areaName1")
    private String areaName1;
    /**
     * isDefault is a String, not a boolean, so callers must compare its text rather than test it
     * directly.
     */
    @Column(name = "isDefault")
    private String isDefault;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "nm")
    private String nm;

    public String getAddr() {
        return addr;
    }

    public String getAddrId() {
        return addrId;
    }

    public String getAreaName1() {
        return areaName1;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNm() {
        return nm;
    }

    public static Address fromJson(String json) {
        return DataGson.getInstance().fromJson(json, Address.class);
    }
}
