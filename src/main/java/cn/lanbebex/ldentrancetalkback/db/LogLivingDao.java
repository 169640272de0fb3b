/*
 * Tracks live sessions in LogLiving as rows with sTime and eTime, where an eTime of 0 marks a
 * session still open. save inserts a session, findCurrent finds the open one for a date and group,
 * and updateEndTime closes it. updateFixTime closes open sessions left over from earlier dates.
 * find adds up closed sessions per date and group. All failures are logged under "DATA".
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.logging.LogLiving;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;

/**
 * Log Living 数据库操作对象
 */

public class LogLivingDao {

    /**
     * 保存数据
     *
     * @param db
     * @param living
     */
    public static void save(DbManager db, LogLiving living) {
        try {
            db.save(living);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 查询最新的直播日志信息
     *
     * @param db
     * @param lvDate
     * @param gno
     * @return
     */
    public static LogLiving findCurrent(DbManager db, long lvDate, String gno) {
        try {
            // Only open sessions (eTime 0) for this date and group qualify. Ordering id descending
            // returns the newest one, and null if none match or the query throws.
            return db.selector(LogLiving.class)
                    .where(WhereBuilder.b("eTime", "=", 0).and("lvDate", "=", lvDate).and("gno", "=", gno))
                    .orderBy("id", true)
                    .findFirst();
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return null;
    }

    /**
     * 更新日志结束时间
     *
     * @param db
     * @param logLiving
     */
    public static void updateEndTime(DbManager db, LogLiving logLiving) {
        try {
            // Matches on the row id, so logLiving must be a row read back from the table. A null
            // argument throws here and is only logged.
            db.update(LogLiving.class, WhereBuilder.b("id", "=", logLiving.getId()),
                    new KeyValue("eTime", DateUtil.getSysTimeSecond()));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 更新本地保存的日志结束时间
     *
     * @param db
     * @param lvDate
     */
    public static void updateFixTime(DbManager db, long lvDate) {
        try {
            // eTime is computed from sTime, so it has to be a SQL expression rather than a bound value
            if (db.getTable(LogLiving.class).tableIsExist()) {
                // Each open session dated before lvDate is given a fixed length of 300. A start of
                // 1000 becomes an end of 1300. Sessions on lvDate itself or later stay open.
                db.execNonQuery("update LogLiving set eTime = sTime + 300 where eTime = 0 and lvDate < " + lvDate);
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    /**
     * 按日期区间统计各群组的直播时长
     *
     * @param db
     * @param start
     * @param end
     * @return
     */
    public static List<LogLiving> find(DbManager db, long start, long end) {
        // The list is created up front, so callers get an empty list rather than null on failure
        // or when there are no rows.
        List<LogLiving> list = new ArrayList<>();
        try {
            // Both bounds are exclusive. The eTime > sTime filter leaves out open sessions (eTime
            // 0). The summed length is returned under the sTime alias, so for one date and group,
            // sessions 100→400 and 500→600 give sTime 400.
            String sql = "select lvDate,gno,sum(eTime-sTime) as  sTime from LogLiving where lvDate >" + start + " and lvDate <" + end + " and eTime > sTime group by lvDate,gno";
            if (db.getTable(LogLiving.class).tableIsExist()) { // Avoid Table non-existent errors.
                List<DbModel> logLivings = db.findDbModelAll(new SqlInfo(sql));
                if (logLivings != null && logLivings.size() > 0) {
                    for (int i = 0, len = logLivings.size(); i < len; i++) {
                        DbModel livingDbModel = logLivings.get(i);
                        LogLiving living = new LogLiving();
                        living.setGno(livingDbModel.getString("gno"));
                        living.setLvDate(livingDbModel.getLong("lvDate"));
                        // On these result objects sTime carries the total length from the query,
                        // not a start time, and eTime is not set.
                        living.setsTime(livingDbModel.getLong("sTime"));
                        list.add(living);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return list;
    }
}
