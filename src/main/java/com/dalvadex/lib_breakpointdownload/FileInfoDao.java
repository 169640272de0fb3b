/*
 * Static helpers that read and write FileInfo rows through an xUtils DbManager, always selecting
 * by the gmid column. Database exceptions are logged, printed or silently dropped rather than
 * thrown. A null gmid makes delete and both updates do nothing and makes isExits return false.
 */
package com.dalvadex.lib_breakpointdownload;

import android.util.Log;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class FileInfoDao {

    //插入下载记录
    public static void insert(DbManager db, FileInfo tagChat) {
        try {
            // Saves without checking for an existing gmid; run() calls isExits first.
            db.save(tagChat);
        } catch (DbException e) {
            Log.e("DATA", "GroupDao=>saveGpTag", e);
        }
    }

    /**
     * 删除下载记录
     */
    public static void delete(DbManager db, String gpId) {
        if (gpId != null) {
            try {
                // Removes every row with this gmid, not just the first.
                db.delete(FileInfo.class, WhereBuilder.b("gmid", "=", gpId));
            } catch (DbException e) {
                Log.e("DATA", "GroupDao=>modTagSelectSta", e);
            }
        }
    }

    /**
     * 修改当前字节
     */
    public static void updateNow(DbManager db, String gpId,int now) {
        if (gpId != null) {
            try {
                // A failed update is ignored without logging.
                db.update(FileInfo.class, WhereBuilder.b("gmid", "=", gpId), new KeyValue("now", now));

            } catch (Exception e) {
            }
        }
    }

    /**
     * 修改是否完成状态
     */
    public static void updateFinished(DbManager db, String gpId,String finished) {
        if (gpId != null) {
            try {
                db.update(FileInfo.class, WhereBuilder.b("gmid", "=", gpId), new KeyValue("finished", finished));

            } catch (Exception e) {
            }
        }
    }

    //查询下载记录列表
    public static List<FileInfo> get(DbManager db, String gpId) {
        List<FileInfo> res = null;
        try {
            // Returns null rather than an empty list when the query throws, so callers check for
            // both.
            res = db.selector(FileInfo.class).where("gmid", "=", gpId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }



    //查询是否存在某条下载记录
    public static boolean isExits(DbManager db, String gpId){
        FileInfo fileInfo = null;
        try {
            if (gpId != null) {
                // Only the first match is needed to answer whether a record exists.
                fileInfo = db.selector(FileInfo.class).where("gmid", "=", gpId).findFirst();
            }
            if (fileInfo != null) {
                return true;
            }
        } catch (Exception e) {
            Log.e("DATA", "GroupDao=>isExistGp", e);
        }
        return false;
    }
}
