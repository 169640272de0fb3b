/*
 * Message row that is both an xUtils entity in the VoteMsg table, with four String columns, and a
 * payload that can be written out as JSON.
 */
package cn.lanbebex.ldentrancetalkback.model.vote;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 投票消息
 */
@Table(name = "VoteMsg")
public class VoteMsg extends EntityData {

    @Column(name = "gmid")
    private String gmid;
    @Column(name = "mid")
    private String mid;
    @Column(name = "msg")
    private String msg;
    @Column(name = "oid")
    private String oid;

    public String getGmid() {
        return gmid;
    }

    public String getMid() {
        return mid;
    }

    public String getMsg() {
        return msg;
    }

    public String getOid() {
        return oid;
    }

    /**
     * Static, so the entity to serialize is passed in; it uses the shared DataGson instance and
     * runs the opposite way to the fromJson factories of the response models.
     */
    public static String toJson(VoteMsg entity) {
        return DataGson.getInstance().toJson(entity);
    }
}
