/*
 * Batches LogAction rows into its txt list and serializes the batch with toJson through the shared
 * DataGson instance. The class has no getter or parser.
 */
package cn.lanbebex.ldentrancetalkback.model.logging;

import cn.lanbebex.ldentrancetalkback.model.DataGson;

import java.io.Serializable;
import java.util.List;

public class LogActionReq implements Serializable {

    private List<LogAction> txt;

    public void setTxt(List<LogAction> txt) {
        this.txt = txt;
    }

    public static String toJson(LogActionReq entity) {
        return DataGson.getInstance().toJson(entity);
    }
}
