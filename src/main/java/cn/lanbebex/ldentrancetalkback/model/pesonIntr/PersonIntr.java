/*
 * Maps ig, rankId and igId onto the xUtils PersonIntr table. rankId is an int written through
 * setRankId and defaults to 0, so rows whose rank was never set all share rank 0.
 */
package cn.lanbebex.ldentrancetalkback.model.pesonIntr;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 个人介绍图片
 */
@Table(name = "PersonIntr")
public class PersonIntr extends EntityData {

    @Column(name = "ig")
    private String ig;
    @Column(name = "rankId")
    private int rankId;
    @Column(name = "igId")
    private String igId;

    public String getIg() {
        return ig;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }
}
