/*
 * xUtils row in the WxProgramModel table with tm and wxAppKey columns, which can also be built
 * from a JSON string through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.wx;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 微信小程序配置
 */
@Table(name = "WxProgramModel")
public class WxProgramModel extends EntityData {

    @Column(name = "tm")
    private String tm;
    @Column(name = "wxAppKey")
    private String wxAppKey;

    public String getTm() {
        return tm;
    }

    /**
     * tm is the only settable field, so callers can update it locally while wxAppKey stays as
     * parsed or loaded.
     */
    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getWxAppKey() {
        return wxAppKey;
    }

    public static WxProgramModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, WxProgramModel.class);
    }
}
