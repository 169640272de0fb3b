/*
 * Static helpers that save, list and delete OpenDTmModel records through an xUtils DbManager, with
 * lts as the column used for deletion. Saves do not remove earlier rows, so get returns every
 * stored record in the database's own order, and del removes all rows whose lts equals the given
 * string.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.OpenDTmModel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class OpenDTmDao {


    /**
     * 保存打开消息的记录
     *
     * @param dbManager
     * @param model
     */
    public static void save(DbManager dbManager, OpenDTmModel model) {
        try {
            // Plain insert; a failure is logged and dropped.
            dbManager.save(model);
        } catch (Exception e) {
            Log.e("DATA", "OpenDTmDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 获取所有打开消息的记录
     *
     * @param dbManager
     */
    public static List<OpenDTmModel> get(DbManager dbManager) {
        List<OpenDTmModel> lists = null;
        try {
            // No filter or order is applied; lists stays null if the query throws.
            lists = dbManager.selector(OpenDTmModel.class).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return lists;
    }

    /**
     * 删除打开消息的记录
     *
     * @param dbManager
     */
    public static void del(DbManager dbManager, String lts) {
        try {
            // An empty lts skips the delete entirely.
            if (!StringUtils.isEmpty(lts)) {
                dbManager.delete(OpenDTmModel.class, WhereBuilder.b("lts", "=", lts));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }


}
