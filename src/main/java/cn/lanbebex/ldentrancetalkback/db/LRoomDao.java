/*
 * Stores live room records (LRoom) keyed by gno, keeping one row per group on save. saveLRooms
 * reuses saveLRoom for each item. Readers either list all rooms ordered by sortLetters or run a
 * keyword search. Failures are logged under "DATA" and readers then return null.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Live Room Dao
 */

public class LRoomDao {
    /**
     * 保存直播间信息
     *
     * @param db
     * @param model
     */
    public static void saveLRoom(DbManager db, LRoom model) {
        try {
            // When gno is empty the old row is not deleted, so rooms without a gno build up as
            // separate rows.
            if (!StringUtils.isEmpty(model.getGno())) {
                db.delete(LRoom.class, WhereBuilder.b("gno", "=", model.getGno()));
            }
            db.save(model);
        } catch (Exception e) {
            Log.e("DATA", "LRoomDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 保存直播间列表
     *
     * @param db
     * @param list
     */
    public static void saveLRooms(DbManager db, List<LRoom> list) {
        try {
            // Each room's own failure is caught inside saveLRoom, so one bad item does not stop
            // the loop. The outer catch only sees a failure of the list itself, such as a null
            // list.
            for (LRoom room : list) {
                saveLRoom(db, room);
            }
        } catch (Exception e) {
            Log.e("DATA", "LRoomDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 获取直播间信息
     *
     * @param db
     * @param gno
     * @return
     */
    public static LRoom getLRoom(DbManager db, String gno) {
        try {
            // Returns the first row for gno. With the delete in saveLRoom there is normally only
            // one.
            LRoom lRoom = db.selector(LRoom.class).where("gno", "=", gno).findFirst();
            return lRoom;
        } catch (Exception e) {
            Log.e("DATA", "LRoomDao=>" + gno, e);
            return null;
        }
    }

    /**
     * 删除所有直播间信息
     *
     * @param db
     */
    public static void deleteGLRoom(DbManager db) {
        try {
            // Clears every room row. Failures are ignored without logging.
            db.delete(LRoom.class);
        } catch (Exception e) {
        }
    }

    /**
     * 获取直播间表信息
     *
     * @param db
     * @return
     */
    public static List<LRoom> getAllLRooms(DbManager db) {
        try {
            // The false flag sorts sortLetters in ascending order.
            return db.selector(LRoom.class).orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA", "LRoomDao=>" + e.getMessage(), e);
            return null;
        }
    }


    /**
     * 按照关键字查询直播间模块信息
     *
     * @param db
     * @param key
     * @return
     */
    public static List<LRoom> getGLRoomByChar(DbManager db, String key) {
        try {
            // The key is matched as a substring of nm, usrNm, area and tag, and as a lowercase
            // prefix of spelling. For example, the key "Ab" becomes "%Ab%" and "ab%". A null key
            // throws at toLowerCase and the method returns null.
            List<LRoom> groups = db.selector(LRoom.class).where(WhereBuilder.b("nm", "LIKE", "%" + key + "%").or("usrNm", "LIKE", "%" + key + "%")
                    .or("area", "LIKE", "%" + key + "%").or("tag", "LIKE", "%" + key + "%").or("spelling", "LIKE", key.toLowerCase() + "%"))
                    .orderBy("sortLetters", false).findAll();
            return groups;
        } catch (Exception e) {
            Log.e("DATA", "LRoomDao=>" + e.getMessage(), e);
            return null;
        }
    }

}
