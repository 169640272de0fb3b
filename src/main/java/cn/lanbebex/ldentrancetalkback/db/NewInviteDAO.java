/*
 * Static helpers keeping NewInvite rows through an xUtils DbManager. saveNewInvite deletes any row
 * with the same oid before saving, so writes through it keep one row per oid. The stored invites
 * can be listed in descending desId order, counted, or removed by oid, and all errors are caught
 * and logged with a neutral return.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewInvite;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class NewInviteDAO {

    /**
     * 保存等待验证的邀请（先删除同oid的旧记录）
     *
     * @param newInvite
     * @return
     */
    public static NewInvite saveNewInvite(DbManager dbManager, NewInvite newInvite) {

        try {
            // A null invite or empty oid skips both the delete and the save, yet the same object
            // is still returned.
            if (newInvite != null && !StringUtils.isEmpty(newInvite.getOid())) {
                dbManager.delete(NewInvite.class, WhereBuilder.b("oid", "=", newInvite.getOid()));
                // Saving right after the delete makes this a replace by oid.
                dbManager.save(newInvite);
            }
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
        }
        return newInvite;
    }

    /**
     * 获取全部等待验证的邀请列表
     */
    public static List<NewInvite> getNewInviteList(DbManager dbManager) {
        try {
            // Descending desId; null if the query fails.
            List<NewInvite> ni = dbManager.selector(NewInvite.class).orderBy("desId", true).findAll();
            return ni;
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取全部等待验证的邀请条数
     */
    public static long getNewInviteCount(DbManager dbManager) {
        try {
            long ni = dbManager.selector(NewInvite.class).count();
            return ni;
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 删除一笔验证的邀请通知（根据oid）
     */
    public static NewInvite delNewInvite(DbManager dbManager, String oid) {
        try {
            // Deletes every row with this oid; the method returns null in every case.
            dbManager.delete(NewInvite.class, WhereBuilder.b("oid", "=", oid));
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
        }
        return null;
    }
}
