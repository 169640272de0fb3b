/*
 * Bundles a raw response string, xUtils RequestParams, an Android Handler and a RespData into one
 * object with plain accessors and no logic, so they travel together as a single value.
 */
package cn.lanbebex.ldentrancetalkback.model;

import android.os.Handler;

import org.xutils.http.RequestParams;

public class RefreshTokenData extends EntityData {

    /**
     * Fixed version constant for Java serialization, also exposed through the static
     * getSerialVersionUID(). If instances are serialized, changing it makes earlier streams fail
     * to load.
     */
    private static final long serialVersionUID = -2863600707681645788L;

    private String respJosn;

    private RequestParams params;

    private Handler handler;

    private RespData respData;


    public String getRespJosn() {
        return respJosn;
    }

    public void setRespJosn(String respJosn) {
        this.respJosn = respJosn;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public RespData getRespData() {
        return respData;
    }

    public void setRespData(RespData respData) {
        this.respData = respData;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
