/*
 * Keeps at most one WxProgramModel row: saving deletes the whole table and inserts the new row,
 * and reading returns the first row or null.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.wx.WxProgramModel;

import org.xutils.DbManager;

public class WxProgramDao {

    /**
     * 获取本地保存的数据
     *
     * @param db
     * @return
     */
    public static WxProgramModel getLocalData(DbManager db) {
        try {
            return db.findFirst(WxProgramModel.class);
        } catch (Exception ex) {
            Log.e("DATA", "LoginDao=>" + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * 保存数据，替换已有记录
     *
     * @param db
     * @param wxProgramModel
     */
    public static void saveLoginInfo(DbManager db, WxProgramModel wxProgramModel) {
        try {

            // The delete comes first so that only one row remains; if save then throws, the table
            // stays empty and the error is dropped without a log entry.
            db.delete(WxProgramModel.class);
            db.save(wxProgramModel);

        } catch (Exception ex) {

        }
    }
}
