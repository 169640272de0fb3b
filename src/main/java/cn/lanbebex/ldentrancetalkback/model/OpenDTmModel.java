/*
 * Maps two string values to the xUtils database table "OpenDTmModel" through @Table and @Column.
 * The names inside the annotations, not the Java field names, fix the stored column layout.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "OpenDTmModel")
public class OpenDTmModel  extends EntityData {

    @Column(name = "lId")
    private String lId ;
    @Column(name = "lts")
    private String lts ;

    public String getlId() {
        return lId;
    }

    public void setlId(String lId) {
        this.lId = lId;
    }

    public String getLts() {
        return lts;
    }

    public void setLts(String lts) {
        this.lts = lts;
    }

}
