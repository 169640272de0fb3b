/*
 * xUtils row in the VoteInterval table pairing a long vTime with a String gno; only vTime can be
 * read here, and it is 0 until filled.
 */
package cn.lanbebex.ldentrancetalkback.model.vote;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "VoteInterval")
public class VoteInterval extends EntityData {

    @Column(name = "vTime")
    private long vTime;
    @Column(name = "gno")
    private String gno;

    public long getvTime() {
        return vTime;
    }
}
