/*
 * xUtils row of the DContactModel table with gno and tel columns; here gno can only be set and tel
 * can only be read.
 */
package cn.lanbebex.ldentrancetalkback.model.dopen;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DContactModel")
public class DContactModel extends EntityData {

    @Column(name = "gno")
    private String gno;
    @Column(name = "tel")
    private String tel;

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getTel() {
        return tel;
    }
}
