/*
 * Static helpers that store CataModel rows through an xUtils DbManager, treating gnoRule as the
 * key. Saving a model replaces any row with the same rule.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.group.CataModel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class CataDao {

    public static void save(DbManager dbManager, CataModel cataModel) {
        try {
            // A null or empty rule skips the delete, so the model is inserted next to whatever
            // rows already exist.
            if (cataModel != null && cataModel.getGnoRule() != null) {
                delete(dbManager, cataModel.getGnoRule());
            }
            dbManager.save(cataModel);
        } catch (Exception e) {
        }
    }

    public static void deleteAll(DbManager dbManager) {
        try {
            dbManager.delete(CataModel.class);
        } catch (Exception e) {
        }
    }

    public static void delete(DbManager dbManager, String rule) {
        try {
            if (!StringUtils.isEmpty(rule)) {
                dbManager.delete(CataModel.class, WhereBuilder.b("gnoRule", "=", rule));
            }
        } catch (Exception e) {
        }
    }

    public static List<CataModel> findAll(DbManager dbManager) {
        try {
            // Returns null rather than a list when the query throws, so callers must check for
            // null.
            return dbManager.selector(CataModel.class).findAll();
        } catch (Exception e) {
            Log.e("DATA", "CataDao=>CataModel", e);
            return null;
        }
    }

}
