/*
 * Describes one shared file as a serializable bean of plain string fields. The static fromJson and
 * toJson turn JSON text into a MyFile and back through the object returned by
 * DataGson.getInstance(). No field is checked or derived from another, and nothing here splits a
 * name into urlName and ext or joins them back.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.io.Serializable;

/**
 * 文件分享类
 *
 */
public class MyFile implements Serializable {

    private String nm; //文件名,
    private String ext; // 扩展名,
    /**
     * The type code is kept as a string, so checks must compare text such as "2" with equals, not
     * numbers.
     */
    private String tp; // 文件类型，0:图片，1：音频，2：视频，3：文档/电子表格/幻灯片,

    private String urlName; //文件名，不带扩展名

    private String icon; // 文件图标url,

    /**
     * The size is text rather than a byte count, so it can be shown as given but must be parsed
     * before any comparison.
     */
    private String size; //文件大小

    private String gmid;
    private String gno;

    public String getNm() {
        return nm;
    }

    public String getExt() {
        return ext;
    }

    public String getTp() {
        return tp;
    }

    public String getUrlName() {
        return urlName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSize() {
        return size;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGmid() {
        return gmid;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }



    public static MyFile fromJson(String json){
        return DataGson.getInstance().fromJson(json, MyFile.class);
    }

    public static String toJson(MyFile model){
        return DataGson.getInstance().toJson(model);
    }

}
