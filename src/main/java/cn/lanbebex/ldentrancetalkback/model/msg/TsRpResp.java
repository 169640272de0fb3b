/*
 * Wraps a coms list of TsRp built from JSON by fromJson. setComs lets a caller replace the list,
 * and coms stays null if the JSON leaves it out.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class TsRpResp extends EntityData {

    private List<TsRp> coms;

    public List<TsRp> getComs() {
        return coms;
    }

    public void setComs(List<TsRp> coms) {
        this.coms = coms;
    }

    public static TsRpResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TsRpResp.class);
    }
}
