/*
 * Wraps the expression catalog, a list of ExpressionEmos groups that each hold their own
 * Expression entries. fromJson parses the whole nested tree in one call through the shared
 * DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.group.expression;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class ExpressionCataLog extends EntityData {

    private List<ExpressionEmos> catalog;

    public List<ExpressionEmos> getCatalog() {
        return catalog;
    }

    public static ExpressionCataLog fromJson(String json) {
        return DataGson.getInstance().fromJson(json, ExpressionCataLog.class);
    }
}
