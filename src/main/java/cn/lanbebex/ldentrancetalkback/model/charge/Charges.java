/*
 * Holds the opts list of ChargeModel entries. fromJson fills it from JSON, and setOpts replaces
 * the whole list reference rather than copying entries.
 */
package cn.lanbebex.ldentrancetalkback.model.charge;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class Charges extends EntityData {

    private List<ChargeModel> opts;

    public List<ChargeModel> getOpts() {
        return opts;
    }

    public void setOpts(List<ChargeModel> opts) {
        this.opts = opts;
    }

    public static Charges fromJson(String json) {
        return DataGson.getInstance().fromJson(json, Charges.class);
    }
}
