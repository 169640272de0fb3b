/*
 * Stores LogAction entries, reads them a page at a time in ascending sTm order, and deletes
 * entries at or before a given time. Failures are ignored without logging.
 */
package cn.lanbebex.ldentrancetalkback.db;

import cn.lanbebex.ldentrancetalkback.model.logging.LogAction;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class LogActionDao {
    public static void save(DbManager db, LogAction logAction) {
        try {
            db.save(logAction);
        } catch (Exception e) {
        }
    }

    public static List<LogAction> getLogActionsPage(DbManager db, int page, int size) {
        try {
            // The page number is zero-based: page 2 with size 20 skips 40 rows and returns rows
            // 40–59.
            List<LogAction> list = db.selector(LogAction.class).orderBy("sTm", false).offset(page * size).limit(size).findAll();
            return list;
        } catch (Exception e) {
            return null;
        }
    }


    public static void deleteLogAction(DbManager db, long time) {
        try {
            // The "<=" comparison means an entry whose sTm equals time is deleted too.
            db.delete(LogAction.class, WhereBuilder.b("sTm", "<=", time));
        } catch (Exception e) {
        }
    }
}
