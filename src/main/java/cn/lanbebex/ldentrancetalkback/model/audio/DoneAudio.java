/*
 * xUtils row of the DoneAudio table storing one gmid column, which callers can set but this class
 * never reads.
 */
package cn.lanbebex.ldentrancetalkback.model.audio;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DoneAudio")
public class DoneAudio extends EntityData {

    @Column(name = "gmid")
    private String gmid;

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }
}
