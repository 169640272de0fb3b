/*
 * Maps tid and a long tm onto the xUtils SharePdu table; tm reads 0 when never set.
 */
package cn.lanbebex.ldentrancetalkback.model.pdu;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SharePdu")
public class SharePdu extends EntityData {

    @Column(name = "tid")
    private String tid;
    @Column(name = "tm")
    private long tm;

    public String getTid() {
        return tid;
    }
}
