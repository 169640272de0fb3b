/*
 * Stores one stay as a row of the xUtils LogLiving table: gno plus the long values sTime, eTime
 * and lvDate. eTime has a setter but no getter, so its value is read back only from the table.
 * Nothing here keeps eTime at or after sTime.
 */
package cn.lanbebex.ldentrancetalkback.model.logging;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 直播间停留记录
 */
@Table(name = "LogLiving")
public class LogLiving extends EntityData {

    @Column(name = "eTime")
    private long eTime;
    @Column(name = "gno")
    private String gno;
    @Column(name = "lvDate")
    private long lvDate;
    @Column(name = "sTime")
    private long sTime;

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public long getLvDate() {
        return lvDate;
    }

    public void setLvDate(long lvDate) {
        this.lvDate = lvDate;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }
}
