/*
 * Row type for the xUtils table RcmLikeModel, storing an isLike and a mid string; callers can set
 * both, but only mid can be read back here.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RcmLikeModel")
public class RcmLikeModel extends EntityData {

    @Column(name = "isLike")
    private String isLike;
    @Column(name = "mid")
    private String mid;

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
