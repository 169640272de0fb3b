/*
 * Stores like records as RcmLikeModel rows keyed by mid through an xUtils DbManager. saveRcmLike
 * calls delRcmLike before saving so each non-empty mid keeps a single row, and getRcmLike reads
 * that row back. Errors are caught and logged, leaving null or no change.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.RcmLikeModel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 点赞数据的数据库操作
 */
public class RcmLikeDao {


    /**
     * 保存点赞数据到数据库中
     *
     * @param dbManager
     * @param model
     */
    public static void saveRcmLike(DbManager dbManager, RcmLikeModel model) {
        // A null model throws at getMid() and is logged; an empty mid makes delRcmLike skip its
        // delete, but the model is still saved without replacing anything.
        try {
            //需要先删除数据
            delRcmLike(dbManager, model.getMid());
            //保存数据
            dbManager.save(model);
        } catch (Exception e) {
            Log.e("DATA", "RcmLikeDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 删除点赞对应mid的数据
     *
     * @param dbManager
     * @param mid
     */
    public static void delRcmLike(DbManager dbManager, String mid) {
        try {
            // An empty mid does nothing, so no delete runs with an empty key.
            if (!StringUtils.isEmpty(mid)) {
                dbManager.delete(RcmLikeModel.class, WhereBuilder.b("mid", "=", mid));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 获取点赞数据
     *
     * @param dbManager
     * @param mid
     * @return
     */
    public static RcmLikeModel getRcmLike(DbManager dbManager, String mid) {
        RcmLikeModel rcmLikeModel = null;
        try {
            if (!StringUtils.isEmpty(mid)) {
                // First row for mid; null when mid is empty, no row matches or the query fails.
                rcmLikeModel = dbManager.selector(RcmLikeModel.class).where(WhereBuilder.b("mid", "=", mid)).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return rcmLikeModel;
    }


}
