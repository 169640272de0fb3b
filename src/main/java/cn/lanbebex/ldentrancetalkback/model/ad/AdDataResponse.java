/*
 * Holds a parsed list of AdData items together with an error string. It implements Serializable
 * itself instead of extending EntityData like its sibling models, with serialVersionUID fixed at
 * 1L.
 */
package cn.lanbebex.ldentrancetalkback.model.ad;

import cn.lanbebex.ldentrancetalkback.model.DataGson;

import java.io.Serializable;
import java.util.List;

public class AdDataResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    private List<AdData> datas;

    public List<AdData> getDatas() {
        return datas;
    }

    public void setDatas(List<AdData> datas) {
        this.datas = datas;
    }

    /**
     * 将json对象转化为java对象
     */
    public static AdDataResponse fromJson(String json) {
        return DataGson.getInstance().fromJson(json, AdDataResponse.class);
    }
}
