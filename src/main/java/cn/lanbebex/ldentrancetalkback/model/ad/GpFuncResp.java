/*
 * Pairs a TwContentExtModel func with its GpFuncModel funcRel, both filled in one fromJson call
 * through the shared DataGson instance. Either one may be null when the reply omits it.
 */
package cn.lanbebex.ldentrancetalkback.model.ad;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.TwContentExtModel;

public class GpFuncResp extends EntityData {
    private TwContentExtModel func;
    private GpFuncModel funcRel;

    public GpFuncModel getFuncRel() {
        return funcRel;
    }

    public void setFuncRel(GpFuncModel funcRel) {
        this.funcRel = funcRel;
    }

    public static GpFuncResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GpFuncResp.class);
    }

    public TwContentExtModel getFunc() {
        return func;
    }

    public void setFunc(TwContentExtModel func) {
        this.func = func;
    }
}
