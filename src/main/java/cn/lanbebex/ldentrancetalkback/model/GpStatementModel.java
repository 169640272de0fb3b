/*
 * Entity stored in the xUtils table GpStatementModel with two text columns, gno and enter; it has
 * no fromJson, so it is filled through its setters or the table mapping.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GpStatementModel")
public class GpStatementModel extends EntityData {
    @Column(name = "gno")
    private String gno;

    @Column(name = "enter")
    private String enter;

    public String getEnter() {
        return enter;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }
}
