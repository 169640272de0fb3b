/*
 * Static helpers over an xUtils DbManager that store, look up, count, list and remove GMsgBest
 * rows, keyed by gmid or grouped by gno. Every method catches any exception, logs it under the
 * "DATA" tag and returns a neutral value (null, 0 or nothing), so callers must treat null and 0 as
 * possible results rather than expect an exception. saveGmsg replaces any earlier row with the
 * same gmid by deleting before saving. It also fills in a default st, which getGMsgBests filters
 * on, and a derived glts bucket.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.msg.GMsgBest;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 群组最新消息的数据库操作
 */
public class MsgBestDao {

    /**
     * 保存群组的最新消息
     *
     * @param msgBest
     */
    public static void saveGmsg(DbManager dbManager, GMsgBest msgBest) {
        // A null msgBest skips the delete guard and then throws at getSt(); the catch logs it and
        // nothing is saved.
        try {
            //把旧数据清除
            if (msgBest != null && !StringUtils.isEmpty(msgBest.getGmid())) {
                // Deleting by gmid first turns the save into a replace, so a gmid maps to one row;
                // with an empty gmid no delete happens and the row is simply added.
                dbManager.delete(GMsgBest.class, WhereBuilder.b("gmid", "=",
                        msgBest.getGmid()));
            }
            //没有状态时默认为Y
            if (StringUtils.isEmpty(msgBest.getSt())) {
                // Defaulting to "Y" makes the row visible to getGMsgBests, which only returns rows
                // whose st is "Y".
                msgBest.setSt("Y");
            }
            //按5分钟分组
            if (msgBest.getLts() > 0) {
                // glts is the 5-minute bucket of lts, treating lts as milliseconds:
                // 1,700,000,000,000 / 1000 = 1,700,000,000 s, / 60 = 28,333,333 min (truncated), /
                // 5 = bucket 5,666,666. A zero or negative lts leaves glts as it was.
                msgBest.setGlts(msgBest.getLts() / 1000 / 60 / 5);
            }
            dbManager.save(msgBest);
        } catch (Exception e) {
            Log.e("DATA", "MsgBestDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 删除对应的最新消息数据
     *
     * @param gmid
     */
    public static void delGMsgBest(DbManager dbManager, String gmid) {
        try {
            dbManager.delete(GMsgBest.class, WhereBuilder.b("gmid", "=", gmid));
        } catch (Exception e) {
            Log.e("DATA", "MsgBestDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 根据最新消息ID获取这笔最新消息的对象
     *
     * @param gmid
     * @return
     */
    public static GMsgBest getGMsgBest(DbManager dbManager, String gmid) {
        try {
            // findFirst yields null when no row matches, the same value the catch returns on
            // failure, so callers cannot tell the two apart.
            return dbManager.selector(GMsgBest.class).where(WhereBuilder.b("gmid", "=", gmid)).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgBestDao=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 根据最新消息ID获取这笔最新消息，有没有在数据库中。返回大于0，代表数据已经在数据库中存在。
     *
     * @param gmid
     * @return
     */
    public static long getGMsgBestCount(DbManager dbManager, String gmid) {
        try {
            // A count above 0 means a row with this gmid exists; 0 is returned both when there is
            // none and when the query fails.
            long count = dbManager.selector(GMsgBest.class).where(WhereBuilder.b("gmid", "=", gmid))
                    .count();
            return count;
        } catch (Exception e) {
            Log.e("DATA", "MsgBestDao=>" + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 根据群组号获取群组的最新消息[仅类型10、30、230，状态为Y]
     *
     * @param gno
     * @return
     */
    public static List<GMsgBest> getGMsgBests(DbManager dbManager, String gno) {
        try {
            // Keeps rows of group gno with st "Y" and tp 10, 30 or 230, ordered by lts ascending.
            // The three tp tests sit in one WhereBuilder so the ORs bind inside the AND rather
            // than widening the whole filter.
            List<GMsgBest> entityList = dbManager.selector(GMsgBest.class).where("gno", "=", gno)
                    .and("st", "=", "Y")
                    .and(WhereBuilder.b("tp", "=", "30")
                            .or("tp", "=", "230")
                            .or("tp", "=", "10"))
                    .orderBy("lts", false)
                    .findAll();
            return entityList;
        } catch (Exception e) {
            Log.e("DATA", "MsgBestDao=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 根据gno字段删除
     *
     * @param gno
     */
    public static void delMsgByGno(DbManager dbManager, String gno) {
        try {
            // An empty gno skips the delete, so no delete runs without a group value.
            if (!StringUtils.isEmpty(gno)) {
                dbManager.delete(GMsgBest.class, WhereBuilder.b("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgBestDao=>" + e.getMessage(), e);
        }
    }

}
