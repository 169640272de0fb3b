/*
 * Inserts LogStat rows and answers two questions: the newest lvDate stored, and how many rows a
 * group has for a given date. Both return 0 when there is no answer or the query throws.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.logging.LogStat;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Log数据库操作类
 */

public class LogStatDao {
    /**
     * 保存数据
     *
     * @param db
     * @param logStat
     */
    public static void save(DbManager db, LogStat logStat) {
        try {
            db.save(logStat);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 查询日志中最新的日期
     *
     * @param db
     * @return
     */
    public static long selectTime(DbManager db) {
        try {
            // Sorting lvDate descending makes findFirst the newest date.
            LogStat stat = db.selector(LogStat.class).orderBy("lvDate", true).findFirst();
            // A missing row or a date of zero or less is reported as 0, the same value returned on
            // failure.
            if (stat != null && stat.getLvDate() > 0) {
                return stat.getLvDate();
            }
            return 0;
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return 0;
    }

    /**
     * 查询指定群组和日期的日志数量
     *
     * @param db
     * @param gno
     * @param lvDate
     * @return
     */
    public static long selectCount(DbManager db, String gno, long lvDate) {
        try {
            // Counts rows matching both gno and lvDate exactly.
            return db.selector(LogStat.class).where(
                    WhereBuilder.b("gno", "=", gno).and("lvDate", "=", lvDate)
            ).count();
        } catch (Exception e) {
            Log.e("DATA", "", e);
            return 0;
        }
    }

}
