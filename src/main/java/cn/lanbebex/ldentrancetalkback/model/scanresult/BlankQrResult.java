/*
 * Scan-result model carrying operType and val as plain Strings, parsed by fromJson through the
 * shared DataGson instance; nothing here checks that operType holds a known value.
 */
package cn.lanbebex.ldentrancetalkback.model.scanresult;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class BlankQrResult extends EntityData {

    private String operType;
    private String val;

    public String getOperType() {
        return operType;
    }

    public String getVal() {
        return val;
    }

    public static BlankQrResult fromJson(String json) {
        return DataGson.getInstance().fromJson(json, BlankQrResult.class);
    }
}
