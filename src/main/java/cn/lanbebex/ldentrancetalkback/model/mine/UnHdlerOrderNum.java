/*
 * Carries two int counts, payNum and recNum, which read 0 when unset. It converts both ways
 * through fromJson and toJson on the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.mine;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class UnHdlerOrderNum extends EntityData {

    private int payNum;
    private int recNum;

    public int getPayNum() {
        return payNum;
    }

    public int getRecNum() {
        return recNum;
    }

    public static UnHdlerOrderNum fromJson(String json) {
        return DataGson.getInstance().fromJson(json, UnHdlerOrderNum.class);
    }

    public static String toJson(UnHdlerOrderNum entity) {
        return DataGson.getInstance().toJson(entity);
    }
}
