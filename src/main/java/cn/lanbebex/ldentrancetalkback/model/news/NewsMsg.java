/*
 * News message body converted both ways through DataGson. Besides its strings, it nests a paths
 * list and a UrlExtModel under urlExt, and both are parsed along with it. pubOid has a setter and
 * can be changed before toJson; every other field comes only from parsed JSON.
 */
package cn.lanbebex.ldentrancetalkback.model.news;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.UrlExtModel;

import java.util.List;

public class NewsMsg extends EntityData {

    private String gno;
    private String lm;
    private String ls;
    private List<String> paths;
    private String pic;
    private String pub;
    private String pubOid;
    private String title;
    private String url;
    /**
     * urlExt is null when the JSON has no object for it, so check it before reading its members.
     */
    private UrlExtModel urlExt;

    public String getGno() {
        return gno;
    }

    public String getLm() {
        return lm;
    }

    public String getLs() {
        return ls;
    }

    public List<String> getPaths() {
        return paths;
    }

    public String getPic() {
        return pic;
    }

    public String getPub() {
        return pub;
    }

    public void setPubOid(String pubOid) {
        this.pubOid = pubOid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public UrlExtModel getUrlExt() {
        return urlExt;
    }

    public static NewsMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, NewsMsg.class);
    }

    public static String toJson(NewsMsg entity) {
        return DataGson.getInstance().toJson(entity);
    }
}
