/*
 * Read-only pair of Strings, chk and sign.
 */
package cn.lanbebex.ldentrancetalkback.model.retri;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import com.google.gson.Gson;

public class RetriPwdModel extends EntityData {

    private String chk;
    private String sign;

    public String getChk() {
        return chk;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Parses with the Gson the caller passes instead of DataGson's shared instance, so that Gson's
     * settings decide which keys fill chk and sign.
     */
    public static RetriPwdModel fromJson(Gson gson, String json) {
        return gson.fromJson(json, RetriPwdModel.class);
    }
}
