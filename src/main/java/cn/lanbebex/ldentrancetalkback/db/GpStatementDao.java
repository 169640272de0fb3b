/*
 * Inserts group statement rows and reads them back, either for one gno or for all groups,
 * returning null and logging when a call throws.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.GpStatementModel;

import java.util.List;

import org.xutils.DbManager;

/**
 * Group Statement dao
 */

public class GpStatementDao {

    public static void saveGmsg(DbManager db, GpStatementModel model) {
        try {
            db.save(model);
        } catch (Exception e) {
            Log.e("DATA", "GpStatementDao=>" + e.getMessage(), e);
        }
    }

    public static List<GpStatementModel> getStatement(DbManager db, String gno) {
        try {
            return db.selector(GpStatementModel.class).where("gno", "=", gno).findAll();
        } catch (Exception e) {
            Log.e("DATA", "GpStatementDao=>" + e.getMessage(), e);
            return null;
        }
    }

    public static List<GpStatementModel> getStatement(DbManager db) {
        try {
            return db.selector(GpStatementModel.class).findAll();
        } catch (Exception e) {
            Log.e("DATA", "GpStatementDao=>" + e.getMessage(), e);
            return null;
        }
    }
}
