/*
 * Static helpers for the PduBookLink table, used to list, add, edit, delete and fetch the last
 * book link. Each method logs failures under "DATA" and returns null where it has a result.
 * saveBookLink reads the table back through getLastBookLink once it has inserted.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.pdu.PduBookLink;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;

/**
 * 应用市场表操作类
 */

public class MartketDao {
    /**
     * The private constructor blocks instances, since all members are static.
     */
    private MartketDao() {
    }

    public static List<PduBookLink> getBookLinks(DbManager x) {
        try {
            List<PduBookLink> bookLinks = x.selector(PduBookLink.class).findAll();
            return bookLinks;
        } catch (Exception e) {
            Log.e("DATA", "MARKETDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    public static PduBookLink saveBookLink(DbManager x, PduBookLink bookLink) {
        try {
            // A link with a non-empty tid or a positive id is deleted first. Saving it again
            // therefore re-inserts the record instead of adding a second copy of the same entity.
            if (!StringUtils.isEmpty(bookLink.getTid()) || bookLink.getId() > 0) {
                x.delete(bookLink);
            }
            x.save(bookLink);
            // The result is the last element in findAll order, read after the insert, not the
            // bookLink argument itself.
            return getLastBookLink(x);
        } catch (Exception e) {
            Log.e("DATA", "MARKETDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    public static PduBookLink editBookLink(DbManager x, PduBookLink bookLink) {
        try {
            // Only the tid, name and url columns are written. The argument is returned unchanged
            // when the update succeeds.
            x.update(bookLink, "tid", "name", "url");
            return bookLink;
        } catch (Exception e) {
            Log.e("DATA", "MARKETDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    public static void delBookLink(DbManager x, PduBookLink bookLink) {
        try {
            x.delete(bookLink);
        } catch (Exception e) {
            Log.e("DATA", "MARKETDAO=>" + e.getMessage(), e);

        }
    }

    public static PduBookLink getLastBookLink(DbManager x) {
        List<PduBookLink> bookLinks = getBookLinks(x);
        if (bookLinks != null && bookLinks.size() > 0) {
            // Takes the final element of the unordered findAll result, and returns null when the
            // list is empty or the read failed.
            return bookLinks.get(bookLinks.size() - 1);
        }
        return null;
    }
}
