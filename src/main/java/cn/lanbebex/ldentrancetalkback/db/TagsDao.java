/*
 * Saves TagModel rows and reads them back whole, ten at a time, or by name fragment. Each query
 * sorts by id in ascending order, and failures return null after logging.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.tags.TagModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class TagsDao {

    public static void saveData(DbManager db, TagModel tagMode) {
        try {
            // Inserts without deleting first, and any error is dropped without a log entry.
            db.save(tagMode);
        } catch (Exception e) {

        }
    }

    public static void delAllData(DbManager db) {
        try {
            db.delete(TagModel.class);
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
        }
    }

    public static List<TagModel> getAllData(DbManager db) {
        try {
            return db.selector(TagModel.class).orderBy("id", false).findAll();
        } catch (Exception ex) {
            Log.e("DATA", "MsgDao=>" + ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * page is passed straight to offset, so it counts rows and not pages; page 20 returns rows 21
     * to 30 in ascending id order.
     */
    public static List<TagModel> getDataWithPage(DbManager db, int page) {
        try {
            return db.selector(TagModel.class)
                    .orderBy("id", false)
                    .offset(page)
                    .limit(10)
                    .findAll();
        } catch (Exception ex) {
            Log.e("DATA", "MsgDao=>" + ex.getMessage(), ex);
        }
        return null;
    }

    public static List<TagModel> searchByChar(DbManager db, String me) {
        try {
            // Matches tagNm containing the text anywhere, with no ordering applied.
            return db.selector(TagModel.class)
                    .where(WhereBuilder.b("tagNm", "LIKE", "%" + me + "%"))
                    .findAll();
        } catch (Exception ex) {
            Log.e("DATA", "=>", ex);
            return null;
        }
    }

}
