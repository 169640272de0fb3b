/*
 * Read-only response with img, ops, ot, st, title and url, parsed by fromJson through the shared
 * DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.vote;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class VoteRes extends EntityData {

    private String img;
    /**
     * ops is a list of plain Strings, returned by reference and null when the parsed data had
     * none, so check it before iterating.
     */
    private List<String> ops;
    private String ot;
    private String st;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public List<String> getOps() {
        return ops;
    }

    public String getOt() {
        return ot;
    }

    public String getSt() {
        return st;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public static VoteRes fromJson(String json) {
        return DataGson.getInstance().fromJson(json, VoteRes.class);
    }
}
