/*
 * Serializable picture-wall entry holding the text fields content, conTitel and title plus the
 * path and url strings. Only path and url can be read back; the other three have setters but no
 * getters in this class.
 */
package cn.lanbebex.ldentrancetalkback.model.picwall;

import java.io.Serializable;

public class PicWall implements Serializable {

    private String content;
    private String conTitel;
    private String path;
    private String title;
    private String url;

    public void setContent(String content) {
        this.content = content;
    }

    public void setConTitel(String conTitel) {
        this.conTitel = conTitel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
