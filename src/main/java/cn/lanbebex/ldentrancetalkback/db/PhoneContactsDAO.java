/*
 * Static helpers over the PhoneContact table in an xUtils DbManager, plus cleanup of the MyFriend
 * and Contact tables. savePhoneContact matches on tel, inserting a new tel or updating selected
 * columns of an existing one; other lookups, deletes and search work on tel, oid, dType and text
 * fields. Two paged queries use page numbers starting at 1 with PAGE_SIZE rows each, one over
 * dType 2 and one over rows that have an oid but are not yet friends. delFriendInfo unlinks an oid
 * across all three tables. Errors are caught and mostly logged, returning null, 0 or nothing.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

public class PhoneContactsDAO {

    /**
     * Rows per page for getPageContacts and getNewFriends.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 获取dType为2的联系人总数
     */
    public static long getAllContactsCount(DbManager dbManager) {
        try {
            // Counts only rows whose dType is 2; 0 on failure.
            return dbManager.selector(PhoneContact.class).
                    where(WhereBuilder.b("dType", "=", 2))
                    .count();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 分页获取dType为2的联系人列表
     *
     * @param p 页码
     */
    public static List<PhoneContact> getPageContacts(DbManager dbManager, int p) {
        try {
            // p starts at 1: p 1 gives offset 0, p 3 gives offset 40 and so the 41st to 60th rows,
            // ascending by sortLetters; p 0 would give offset -20.
            List<PhoneContact> pcList = dbManager.selector(PhoneContact.class).
                    where(WhereBuilder.b("dType", "=", 2)).
                    offset((p - 1) * PAGE_SIZE).limit(PAGE_SIZE).
                    orderBy("sortLetters", false).
                    findAll();
            return pcList;
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取新朋友数量(有oid且还不是好友)
     *
     * @param dbManager
     * @return
     */
    public static long getNewFriendsCount(DbManager dbManager) {
        try {
            // A row counts when its oid is non-null and non-empty and its isFriend is not "Y"; 0
            // on failure.
            return dbManager.selector(PhoneContact.class).
                    where(WhereBuilder.b("oid", "<>", null).and("oid", "<>", "").
                            and("isFriend", "<>", "Y")).
                    count();
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 分页获取新朋友(有oid且还不是好友)
     *
     * @param dbManager
     * @return
     */
    public static List<PhoneContact> getNewFriends(DbManager dbManager, int p) {
        try {
            // Same filter as getNewFriendsCount, paged like getPageContacts with p from 1, ordered
            // by dType ascending.
            List<PhoneContact> pcList = dbManager.selector(PhoneContact.class).
                    where(WhereBuilder.b("oid", "<>", null).and("oid", "<>", "").
                            and("isFriend", "<>", "Y")).
                    offset((p - 1) * PAGE_SIZE).limit(PAGE_SIZE).
                    orderBy("dType", false).
                    findAll();
            return pcList;
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 保存联系人，按tel已存在时更新
     *
     * @param phoneContact
     * @return
     */
    public static PhoneContact savePhoneContact(DbManager dbManager, PhoneContact phoneContact) {
        try {

            // tel is the match key: no row with this tel means an insert, otherwise an update of
            // the existing rows.
            long count = dbManager.selector(PhoneContact.class)
                    .where(WhereBuilder.b("tel", "=", phoneContact.getTel()))
                    .count();
            if (count == 0) {
                dbManager.save(phoneContact);
            } else {
                // Only the listed columns are overwritten, each with the incoming value; columns
                // not listed, such as dType, keep their stored values.
                dbManager.update(PhoneContact.class, WhereBuilder.b("tel", "=", phoneContact.getTel()),
                        new KeyValue("img", phoneContact.getImg()),
                        new KeyValue("nm", phoneContact.getNm()),
                        new KeyValue("no", phoneContact.getNo()),
                        new KeyValue("oid", phoneContact.getOid()),
                        new KeyValue("tag", phoneContact.getTag()),
                        new KeyValue("tagImg", phoneContact.getTagImg()),
                        new KeyValue("isFriend", phoneContact.getIsFriend())
                );
            }
        } catch (Exception e) {
        }
        // The same object is returned whether the insert, the update or neither succeeded, since
        // failures are swallowed without logging.
        return phoneContact;
    }

    /**
     * 查询当前通讯录的最新的联系人id
     */
    public static long findMaxPhoneContact(DbManager dbManager) {
        try {
            // Sorting by id descending picks the newest row, but its contactId is what is
            // returned; 0 when the table is empty, that contactId is not positive, or the query
            // fails.
            PhoneContact phoneContact = dbManager.selector(PhoneContact.class).orderBy("id", true).findFirst();
            if (phoneContact != null && phoneContact.getContactId() > 0) {
                return phoneContact.getContactId();
            }
            return 0;
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 获取未匹配的通讯录联系人列表
     */
    public static List<PhoneContact> getUnMatchContacts(DbManager dbManager) {
        try {
            // Rows whose oid is NULL; a row with an empty-string oid is not returned here.
            List<PhoneContact> unMatchContacts = dbManager.selector(PhoneContact.class).where(WhereBuilder.b("oid", "=", null)).findAll();
            return unMatchContacts;
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 获取本地所有通讯录用户
     */
    public static List<PhoneContact> getAllmContacts(DbManager dbManager) {
        Log.i("DATA", "getAllmContacts");
        try {
            // All rows ascending by tel; null on failure.
            List<PhoneContact> allContacts = dbManager.selector(PhoneContact.class).orderBy("tel", false).findAll();
            return allContacts;
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 根据汉字筛选联系人(名字、电话中包含传入的文字的联系人)，拼音的检索
     */
    public static List<PhoneContact> getContactsByChar(DbManager dbManager, String _char) {
        try {
            // name and tel match the text anywhere, spelling only as a prefix of the lower-cased
            // text; a null _char throws at toLowerCase and the catch returns null.
            List<PhoneContact> contactsList = dbManager.selector(PhoneContact.class).
                    where(WhereBuilder.b("name", "LIKE", "%" + _char + "%").
                            or("tel", "LIKE", "%" + _char + "%").
                            or("spelling", "LIKE", _char.toLowerCase() + "%")).
                    findAll();
            return contactsList;
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 删除联系人里面相关用户数据(删除好友数据)
     *
     * @param dbManager
     * @param oid
     */
    public static void delFriendInfo(DbManager dbManager, String oid) {
        try {
            // The friend and contact rows are deleted, while the phone-book row is kept and reset
            // to isFriend "N" with no oid, which makes it match getUnMatchContacts again. The
            // steps run one after another, so if one throws the later ones are skipped.
            if (!StringUtils.isEmpty(oid)) {
                //删除好友表数据
                dbManager.delete(MyFriend.class, WhereBuilder.b("oid", "=", oid));
                //删除联系人表数据
                dbManager.delete(Contact.class, WhereBuilder.b("oid", "=", oid));
                //重置电话簿表
                dbManager.update(PhoneContact.class, WhereBuilder.b("oid", "=", oid),
                        new KeyValue("isFriend", "N"),
                        new KeyValue("oid", null)
                );
            }
        } catch (Exception e) {
            Log.e("DATA", "NewFriendDAO=>" + e.getMessage(), e);
        }
    }

    //根据电话号码查询联系人
    public static PhoneContact getPhoneContact(DbManager dbManager, String tel) {
        PhoneContact pi = null;
        try {
            // An empty tel returns null without querying.
            if (!StringUtils.isEmpty(tel)) {
                pi = dbManager.selector(PhoneContact.class)
                        .where(WhereBuilder.b("tel", "=", tel))
                        .findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
        return pi;
    }

    //删除电话簿数据(dType为3的记录)
    public static void deletePhoneContact(DbManager dbManager, String tel) {
        try {
            // Only rows with this tel and dType 3 are removed; rows with the same tel and another
            // dType stay.
            dbManager.delete(PhoneContact.class, WhereBuilder.b("tel", "=", tel).and("dType", "=", 3));
        } catch (Exception e) {
            Log.e("DATA", "PhoneContactsDAO=>" + e.getMessage(), e);
        }
    }

    /**
     * Deletes every PhoneContact row; errors are swallowed without logging.
     */
    public static void deleteContact(DbManager dbManager) {
        try {
            dbManager.delete(PhoneContact.class);
        } catch (Exception e) {

        }
    }
}
