/*
 * Maps tid, open and tm onto the xUtils MyPdu table. tm is a long and open a string, and only tid
 * has an accessor here.
 */
package cn.lanbebex.ldentrancetalkback.model.pdu;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "MyPdu")
public class MyPdu extends EntityData {

    @Column(name = "tid")
    private String tid;
    @Column(name = "open")
    private String open;
    @Column(name = "tm")
    private long tm;

    public String getTid() {
        return tid;
    }
}
