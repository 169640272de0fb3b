/*
 * Maps one row of the xUtils table FileInfo to a plain object, with getters and setters the ORM
 * uses to fill and read each annotated column.
 */
package com.dalvadex.lib_breakpointdownload;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载记录: one row per gmid, kept by FileInfoDao in the xUtils database so a paused download
 * can be resumed. finished is "Y" (done) or "N" (paused).
 */
@Table(name = "FileInfo")
public class FileInfo {
    /**
     * isId marks this column as the row's identity, which xUtils uses when it updates or deletes
     * this record.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Nothing here makes gmid unique in the table; one row per gmid holds only as long as the code
     * that writes rows keeps it so.
     */
    @Column(name = "gmid")
    private String gmid;
    @Column(name = "url")
    private String url;
    @Column(name = "start")
    private int start;
    @Column(name = "now")
    private int now;
    /**
     * Stored as text rather than a boolean, so any other value read from the table passes through
     * unchanged.
     */
    @Column(name = "finished")
    private String finished;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGmid() {
        return gmid;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }
}
