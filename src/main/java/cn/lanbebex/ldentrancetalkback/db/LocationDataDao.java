/*
 * Records location samples in LocationData and reads back the newest one by highest id, either in
 * general or restricted to rows that carry a city. Failures are logged and the readers return
 * null.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.location.LocationData;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Location Data 数据库操作
 */

public class LocationDataDao {
    /**
     * 保存位置数据
     *
     * @param db
     * @param locationData
     */
    public static void save(DbManager db, LocationData locationData) {
        try {
            // Inserts a new row each time, so older samples stay until delAllData.
            db.save(locationData);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 删除所有位置信息
     *
     * @param db
     */
    public static void delAllData(DbManager db) {
        try {
            db.delete(LocationData.class);
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 查询最新的位置信息
     *
     * @param db
     * @return
     */
    public static LocationData getLatestLocation(DbManager db) {
        try {
            // The true flag orders id descending, so findFirst gives the most recently inserted
            // row, or null if the table is empty.
            return db.selector(LocationData.class).orderBy("id", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "", e);
            return null;
        }
    }

    /**
     * 查询最新的城市信息
     *
     * @param db
     * @return
     */
    public static LocationData getLatestCity(DbManager db) {
        try {
            // Both conditions are needed: rows whose city is null or the empty string are skipped.
            // The newest row that does have a city is returned, even if later rows lack one.
            return db.selector(LocationData.class).where(WhereBuilder.b("city", "<>", null).and("city", "<>", ""))
                    .orderBy("id", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "", e);
            return null;
        }
    }
}
