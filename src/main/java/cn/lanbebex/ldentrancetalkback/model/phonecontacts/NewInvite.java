/*
 * Invitation record that xUtils stores in the NewInvite table, one column per field, each column
 * named like its field. Every field is a String; callers can read all of them except desId.
 */
package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 新朋友邀请
 */
@Table(name = "NewInvite")
public class NewInvite extends EntityData {

    @Column(name = "desId")
    private String desId;
    @Column(name = "ds")
    private String ds;
    @Column(name = "img")
    private String img;
    @Column(name = "nm")
    private String nm;
    @Column(name = "no")
    private String no;
    @Column(name = "oid")
    private String oid;
    @Column(name = "rid")
    private String rid;
    @Column(name = "st")
    private String st;
    @Column(name = "tel")
    private String tel;

    /**
     * desId is write-only here: it can be set before the row is saved, but this class gives no
     * getter for it.
     */
    public void setDesId(String desId) {
        this.desId = desId;
    }

    public String getDs() {
        return ds;
    }

    public String getImg() {
        return img;
    }

    public String getNm() {
        return nm;
    }

    public String getNo() {
        return no;
    }

    public String getOid() {
        return oid;
    }

    public String getRid() {
        return rid;
    }

    public String getSt() {
        return st;
    }

    public String getTel() {
        return tel;
    }
}
