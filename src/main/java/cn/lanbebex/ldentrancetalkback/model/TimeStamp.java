/*
 * xUtils row pairing one url or key with its lts string. Getters and setters read and write both
 * columns, and the url setter is named seturl.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 按url(或键)记录的最后请求时间
 */
@Table(name = "TimeStamp")
public class TimeStamp extends EntityData {

    @Column(name = "lts")
    private String lts;
    @Column(name = "url")
    private String url;

    public String getLts() {
        return lts;
    }

    public void setLts(String lts) {
        this.lts = lts;
    }

    public String getUrl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }
}
