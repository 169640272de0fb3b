/*
 * A record that xUtils stores in the table "CataModel", with two string columns, gnoRule and nm;
 * the static fromJson builds a new instance from JSON text through DataGson.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CataModel")
public class CataModel extends EntityData{
    @Column(name = "gnoRule")
    private String gnoRule;
    @Column(name = "nm")
    private String nm;

    public String getGnoRule() {
        return gnoRule;
    }

    public String getNm() {
        return nm;
    }

    public void setGnoRule(String gnoRule) {
        this.gnoRule = gnoRule;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public static CataModel fromJson(String arg) {
        return DataGson.getInstance().fromJson(arg, CataModel.class);
    }
}
