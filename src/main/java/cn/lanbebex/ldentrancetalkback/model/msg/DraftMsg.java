/*
 * Maps three string columns, atOid, gno and txt, onto the xUtils DraftMsg table. The accessors are
 * plain pass-throughs with no checks, so a null or empty value a caller sets is written to the
 * column as it is.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 草稿消息
 */
@Table(name = "DraftMsg")
public class DraftMsg extends EntityData {

    @Column(name = "atOid")
    private String atOid;
    @Column(name = "gno")
    private String gno;
    @Column(name = "txt")
    private String txt;

    public String getAtOid() {
        return atOid;
    }

    public void setAtOid(String atOid) {
        this.atOid = atOid;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
