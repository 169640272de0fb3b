/*
 * Stores DoorBpAdModel rows, deletes them per gno or all at once, and lists those for one gno and
 * tp.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DoorBpAdDao {

    public static void delAll(DbManager dbManager) {
        try {
            dbManager.delete(DoorBpAdModel.class);
        } catch (DbException e) {
            Log.e("DATA","DoorDao=>DoorBpAdModel", e);
        }
    }

    // 删除 某一个gno 下边的所有大屏广告
    public static void delAdWithGno(DbManager dbManager, String gno) {
        try {
            // Removes every row for this gno whatever its tp, leaving the rows of other gno values
            // in place.
            dbManager.delete(DoorBpAdModel.class, WhereBuilder.b("gno", "=", gno));
        } catch (DbException e) {
            Log.e("DATA","DoorDao=>delDoorContactWithGno", e);
        }
    }

    // 查询 某一个gno 下边指定类型的大屏广告
    public static List<DoorBpAdModel> findAdList(DbManager dbManager, String gno, String tp) {
        try {
            // Matches both gno and tp exactly and returns null when the query throws. Unlike the
            // delete and save methods, it catches any Exception rather than only DbException.
            return dbManager.selector(DoorBpAdModel.class).where("gno", "=", gno).and("tp", "=", tp).findAll();
        } catch (Exception e) {
            Log.e("DATA","DoorDao=>DContactModel", e);
        }
        return null;
    }

    // 保存大屏广告
    public static void saveAd(DbManager dbManager, DoorBpAdModel model) {
        try {
            // save only inserts, so rows already stored for the same gno stay unless delAdWithGno
            // or delAll removes them first.
            dbManager.save(model);
        } catch (DbException e) {
            Log.e("DATA","DoorDao=>saveDoorContact", e);
        }
    }

}
