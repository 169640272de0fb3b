/*
 * Wraps one page of content items as a list of TwContentResp, plus a cache mode and a cache
 * duration for the whole page, all built from JSON text through DataGson.getInstance().fromJson.
 * cacheSec reads 0 when unset, and getDatas() returns the stored list itself, which is null until
 * set.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class TwContentRespResp extends EntityData {

    private static final long serialVersionUID = 6682029259924269635L;
    private List<TwContentResp> datas;
    private String cacheMode;
    private int cacheSec;

    public List<TwContentResp> getDatas() {
        return datas;
    }

    public void setDatas(List<TwContentResp> datas) {
        this.datas = datas;
    }

    public String getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(String cacheMode) {
        this.cacheMode = cacheMode;
    }

    public int getCacheSec() {
        return cacheSec;
    }

    public void setCacheSec(int cacheSec) {
        this.cacheSec = cacheSec;
    }

    public static TwContentRespResp fromJson(String json){
        return DataGson.getInstance().fromJson(json, TwContentRespResp.class);
    }
}
