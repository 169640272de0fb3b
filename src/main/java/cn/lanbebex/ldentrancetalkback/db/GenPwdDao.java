/*
 * Keeps one saved password record per group in GenPwdModel. save deletes any row for the same gno
 * and then inserts the new one. getPwModel reads it back. Exceptions in the save and delete
 * methods are dropped without logging.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.GenPwdModel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * PWD 保存密码
 */

public class GenPwdDao {
    //保存数据
    public static void save(DbManager db, GenPwdModel model) {
        try {
            // With a null model or null gno no delete happens. A null model then fails in save and
            // the failure is ignored.
            if (model != null && model.getGno() != null)
                deleteWithGno(db, model.getGno()); // 删除之前存储的相同群组的密码信息
            db.save(model);
        } catch (Exception e) {
        }
    }

    //删除指定群组保存的密码信息
    public static void deleteWithGno(DbManager db, String gno) {
        try {
            // An empty gno skips the delete, so an unfiltered delete never runs from here.
            if(!StringUtils.isEmpty(gno))
                db.delete(GenPwdModel.class, WhereBuilder.b("gno", "=", gno));
        } catch (Exception e) {
        }
    }

    //删除所有保存的密码信息
    public static void deleteAll(DbManager db) {
        try {
            db.delete(GenPwdModel.class);
        } catch (Exception e) {
        }
    }

    //获取指定群组的密码信息
    public static GenPwdModel getPwModel(DbManager db, String gno) {
        try {
            // Returns the first row for gno, or null when there is none or the query throws.
            GenPwdModel model = db.selector(GenPwdModel.class).where("gno", "=", gno).findFirst();
            return model;
        } catch (Exception e) {
            Log.e("DATA", "GroupDao=>" + gno, e);
            return null;
        }
    }
}
