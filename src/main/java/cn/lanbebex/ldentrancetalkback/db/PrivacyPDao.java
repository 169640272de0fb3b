/*
 * Keeps the privacy settings as one PrivacyPModel row: savePrivacyP clears the table and then
 * saves the new model, and getConfig reads the first row back, or null when none is stored or the
 * read fails.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.PrivacyPModel;

import org.xutils.DbManager;

public class PrivacyPDao {

    /**
     * 保存我的隐私设置内容到数据库
     *
     * @param dbManager
     * @param model
     */
    public static void savePrivacyP(DbManager dbManager, PrivacyPModel model) {
        // If the save fails after the delete, the table is left empty and the error is swallowed,
        // so getConfig then returns null.
        try {
            //清空记录重置
            dbManager.delete(PrivacyPModel.class);
            //保存表的对象数据
            dbManager.save(model);
        } catch (Exception e) {

        }
    }

    /**
     * 获取隐私设置
     *
     * @param dbManager
     * @return
     */
    public static PrivacyPModel getConfig(DbManager dbManager) {
        try {
            // findFirst applies no ordering; savePrivacyP leaves at most one row, so there is only
            // one to pick.
            PrivacyPModel first = dbManager.findFirst(PrivacyPModel.class);
            return first;
        } catch (Exception e) {
            Log.e("DATA", "PrivacyPModel=>" + e.getMessage(), e);
        }
        return null;
    }
}
