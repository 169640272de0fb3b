/*
 * Static helpers over the xUtils DbManager built from MyApp.daoConfig for TsComment rows: save
 * one, delete all, and reads ordered by iid from highest to lowest. Every method catches any
 * exception and logs it under the DATA tag. Writes then ignore the failure and reads return null,
 * so callers must handle a null list or row.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.TsComment.TsComment;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class TScommentDao {
	
    /**
     * 保存一条评论
     * @param m
     */
    public static void saveTScomment(TsComment m) {
        DbManager db = x.getDb(MyApp.daoConfig);
        try {
        	db.save(m);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }

    }


    /**
     * 清空所有评论
     */
    public static void delAllTScomment() {
        DbManager db = x.getDb(MyApp.daoConfig);
        try {
        	// A null WhereBuilder applies no condition, so every TsComment row is removed.
        	db.delete(TsComment.class, null);

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 获取iid不大于给定值的评论，按iid降序
     */
    public static List<TsComment> getTScomment( long iid) {
        DbManager db = x.getDb(MyApp.daoConfig);
        List<TsComment> ims = null;
        try {
        	// Selects every row whose iid is at most the given value, highest iid first; an
        	// exception yields null.
        	ims = db.selector(TsComment.class)
                    .where("iid", "<=", iid)
                    .orderBy("iid", false)
                    .findAll();
            return ims;
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * 按每页20条获取第page页的评论
     */
    public static List<TsComment> getNextTScomment(long page) {
        DbManager db = x.getDb(MyApp.daoConfig);
        List<TsComment> ims = null;
        try {
        	// Page n covers iids from (n-1)*20+1 to n*20, highest first; for example page 2 gives
        	// iids 21 to 40. A page holds 20 rows only when those iids are all present, and page 0
        	// or below selects only non-positive iids.
        	ims = db.selector(TsComment.class)
                    .where("iid", "<=", page*20)
                    .and("iid", ">", (page-1)*20)
                    .orderBy("iid", false)
                    .findAll();
            return ims;
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
            return null;
        }
    }
    /**
     * Returns the row with the largest iid. It loads all rows sorted by iid from highest to lowest
     * and takes the first one, returning null when there are no rows or the query fails.
     */
    public static TsComment getMinIidGMs(){
        DbManager db = x.getDb(MyApp.daoConfig);
        List<TsComment> ims = null;
        try {
        	ims = db.selector(TsComment.class)
                    .orderBy("iid", false)
                    .findAll();
            if(ims != null && ims.size() > 0){
                return ims.get(0);
            }else{
                return null;
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
            return null;
        }
    }

}
