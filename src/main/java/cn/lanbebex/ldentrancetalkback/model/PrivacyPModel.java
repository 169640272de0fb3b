/*
 * Stores one confirmation flag as text in the xUtils table "PrivacyPModel", column isConfirm.
 * Checks must compare strings such as "1", not ints.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivacyPModel")
public class PrivacyPModel extends EntityData {
    @Column(name = "isConfirm")
    protected String isConfirm;  //0未确认，1已确認

    public String getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

}
