/*
 * Maps seven columns onto the xUtils GMsgBest table, using the same names and types as the
 * matching GMsg fields. Columns without accessors here, such as gno and tp, get values only when
 * xUtils fills the object from a query.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 精选消息
 */
@Table(name = "GMsgBest")
public class GMsgBest extends EntityData {

    @Column(name = "glts")
    private long glts;
    @Column(name = "gmid")
    private String gmid;
    @Column(name = "lts")
    private long lts;
    @Column(name = "msg")
    private String msg;
    @Column(name = "st")
    private String st;
    @Column(name = "gno")
    private String gno;
    @Column(name = "tp")
    private String tp;

    public void setGlts(long glts) {
        this.glts = glts;
    }

    public String getGmid() {
        return gmid;
    }

    public long getLts() {
        return lts;
    }

    public String getMsg() {
        return msg;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
