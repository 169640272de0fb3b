/*
 * Static helpers that persist TsRp comment and reply rows through an xUtils DbManager, identified
 * by the pair mid and cid. Writes are plain saves with no prior delete, so isExitsRp is how a
 * caller can check for an existing mid/cid pair before calling saveRp. delRp removes rows matching
 * that pair, while delRpWithCid and delAllRpStN clear by cid or by the hidden status "N". Reads
 * return only rows whose st is "Y", ordered by lts ascending, and every failure is caught and
 * logged under "DATA" with a neutral result.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class MsgRpDao {

    /**
     * 将列表的所有数据逐条保存
     *
     * @param ups
     */
    public static void saveRps(DbManager dbManager, List<TsRp> ups) {
        // Each item goes through saveRp, so a failing row is logged and the remaining rows are
        // still saved; a null list throws from the loop itself, since nothing here catches it.
        for (TsRp up : ups) {
            saveRp(dbManager, up);
        }
    }

    /**
     * 保存评论
     *
     * @param up
     */
    public static void saveRp(DbManager dbManager, TsRp up) {
        try {
            // No delete or existence check runs first; callers wanting one row per mid/cid pair
            // must consult isExitsRp.
            dbManager.save(up);
        } catch (Exception e) {
            Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 判断评论或者回复是否存在
     *
     * @param dbManager
     * @param rp
     * @return
     */
    public static boolean isExitsRp(DbManager dbManager, TsRp rp) {
        TsRp found = null;
        // A null rp, or an empty mid or cid, leaves found null and yields false without querying.
        if (rp != null) {
            try {
                if (!StringUtils.isEmpty(rp.getMid()) && !StringUtils.isEmpty(rp.getCid())) {
                    found = dbManager.selector(TsRp.class).where("mid", "=", rp.getMid())
                            .and("cid", "=", rp.getCid()).findFirst();
                }
            } catch (Exception e) {
                Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
                // A query failure also answers false, so "not found" and "error" look the same to
                // the caller.
                return false;
            }
        }
        return found != null;
    }

    /**
     * 删除某条评论
     *
     * @param dbManager
     * @param rp
     */
    public static void delRp(DbManager dbManager, TsRp rp) {
        try {
            // Both mid and cid must be present; otherwise nothing is deleted, which keeps the
            // delete from matching on a single column.
            if (rp != null
                    && !StringUtils.isEmpty(rp.getMid())
                    && !StringUtils.isEmpty(rp.getCid())) {
                dbManager.delete(TsRp.class, WhereBuilder.b("mid", "=", rp.getMid())
                        .and("cid", "=", rp.getCid()));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 删除某条or某些评论
     *
     * @param dbManager
     * @param cid
     */
    public static void delRpWithCid(DbManager dbManager, String cid) {
        try {
            if (!StringUtils.isEmpty(cid)) {
                // Removes every row sharing this cid, which can be several replies under one
                // comment.
                dbManager.delete(TsRp.class, WhereBuilder.b("cid", "=", cid));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 获取某消息对应的评论数据列表
     *
     * @return
     */
    public static List<TsRp> getTsRpsByGmid(DbManager dbManager, String mid) {
        try {
            // Only rows with st "Y" for this mid, ascending by lts; null on failure.
            List<TsRp> list = dbManager.selector(TsRp.class).where("mid", "=", mid).and("st", "=", "Y")
                    .orderBy("lts", false)
                    .findAll();
            return list;
        } catch (Exception e) {
            Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取某条评论下面的回复列表
     *
     * @param dbManager
     * @param cid
     * @return
     */
    public static List<TsRp> getTsRpsByCid(DbManager dbManager, String cid) {
        try {
            // Same filter and order as getTsRpsByGmid, but matching the cid column.
            List<TsRp> list = dbManager.selector(TsRp.class).where("cid", "=", cid).and("st", "=", "Y")
                    .orderBy("lts", false)
                    .findAll();
            return list;
        } catch (Exception e) {
            Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 删除所有被隐藏的评论数据
     *
     * @param dbManager
     */
    public static void delAllRpStN(DbManager dbManager) {
        try {
            // Removes all rows marked "N" in one statement, across every mid and cid.
            dbManager.delete(TsRp.class, WhereBuilder.b("st", "=", "N"));
        } catch (Exception e) {
            Log.e("DATA", "MsgRpDao=>" + e.getMessage(), e);
        }
    }
}
