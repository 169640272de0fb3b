/*
 * Holds nine columns of the xUtils TsRp table and can also be built from JSON by fromJson; GMsg
 * keeps a list of these under rps. Every accessor is a getter, so values come from parsed JSON or
 * from xUtils filling the object on a query.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 分享评论
 */
@Table(name = "TsRp")
public class TsRp extends EntityData {

    @Column(name = "cid")
    private String cid;
    @Column(name = "lts")
    private long lts;
    @Column(name = "mid")
    private String mid;
    @Column(name = "mn")
    private String mn;
    /**
     * mnRel and oidRel are columns separate from mn and oid. Both pairs are strings, and any of
     * them may be null when the source leaves it out.
     */
    @Column(name = "mnRel")
    private String mnRel;
    @Column(name = "oid")
    private String oid;
    @Column(name = "oidRel")
    private String oidRel;
    @Column(name = "txt")
    private String txt;
    @Column(name = "st")
    private String st;

    public String getCid() {
        return cid;
    }

    public long getLts() {
        return lts;
    }

    public String getMid() {
        return mid;
    }

    public String getMn() {
        return mn;
    }

    public String getMnRel() {
        return mnRel;
    }

    public String getOid() {
        return oid;
    }

    public String getOidRel() {
        return oidRel;
    }

    public String getTxt() {
        return txt;
    }

    public static TsRp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TsRp.class);
    }
}
