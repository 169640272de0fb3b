/*
 * Holds gno, lvDate and lvTime as a row of the xUtils LogStat table. Only lvDate has a getter, so
 * lvTime is written through setLvTime and read back only through the table. Both longs start at 0.
 */
package cn.lanbebex.ldentrancetalkback.model.logging;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 直播间停留统计
 */
@Table(name = "LogStat")
public class LogStat extends EntityData {

    @Column(name = "gno")
    private String gno;
    @Column(name = "lvDate")
    private long lvDate;
    @Column(name = "lvTime")
    private long lvTime;

    public void setGno(String gno) {
        this.gno = gno;
    }

    public long getLvDate() {
        return lvDate;
    }

    public void setLvDate(long lvDate) {
        this.lvDate = lvDate;
    }

    public void setLvTime(long lvTime) {
        this.lvTime = lvTime;
    }
}
