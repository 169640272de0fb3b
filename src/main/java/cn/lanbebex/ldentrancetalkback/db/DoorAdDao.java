/*
 * Stores DoorAdModel rows and lists those for one gno in descending lts order.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.DoorAdModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DoorAdDao {

    public static void delDoorAll(DbManager dbManager) {
        try {
            // Only DbException is caught here and in saveDoor, so other runtime exceptions reach
            // the caller.
            dbManager.delete(DoorAdModel.class);
        } catch (DbException e) {
            Log.e("DATA","DoorDao=>DoorAdModel", e);
        }
    }

    public static void saveDoor(DbManager dbManager, DoorAdModel model) {
        try {
            dbManager.save(model);
        } catch (DbException e) {
            Log.e("DATA","DoorDao=>saveDoor", e);
        }
    }

    public static List<DoorAdModel> findDoorListWithGno(DbManager dbManager, String gno) {
        try {
            // orderBy with true sorts descending by lts. Returns null when the query throws.
            return dbManager.selector(DoorAdModel.class).where("gno", "=", gno).orderBy("lts", true).findAll();
        } catch (Exception e) {
            Log.e("DATA","DoorDao=>findDoorList", e);
            return null;
        }
    }

}
