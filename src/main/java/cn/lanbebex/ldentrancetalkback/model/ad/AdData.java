/*
 * xUtils row holding one ad's click, img, locate and url strings, each stored as a column of the
 * AdData table.
 */
package cn.lanbebex.ldentrancetalkback.model.ad;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 广告数据
 */
@Table(name = "AdData")
public class AdData extends EntityData {

    @Column(name = "click")
    private String click;
    @Column(name = "img")
    private String img;
    /**
     * No setter exists for locate, so code that builds an AdData by hand cannot fill this column.
     */
    @Column(name = "locate")
    private String locate;
    @Column(name = "url")
    private String url;

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLocate() {
        return locate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
