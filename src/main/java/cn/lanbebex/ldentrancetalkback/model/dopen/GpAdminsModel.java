/*
 * xUtils row of the GpAdminsModel table with gno, img, nm and oid columns. Only gno has a setter,
 * and it has no getter. img, nm and oid are read-only here, so they take their values from a load
 * or other population.
 */
package cn.lanbebex.ldentrancetalkback.model.dopen;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GpAdminsModel")
public class GpAdminsModel extends EntityData {

    @Column(name = "gno")
    private String gno;
    @Column(name = "img")
    private String img;
    @Column(name = "nm")
    private String nm;
    @Column(name = "oid")
    private String oid;

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getImg() {
        return img;
    }

    public String getNm() {
        return nm;
    }

    public String getOid() {
        return oid;
    }
}
