/*
 * Static data access for contacts and friends over an xUtils DbManager. Contact rows are keyed by
 * oid and read only when their st column is "Y". They come back whole, as a page of PAGE_SIZE rows
 * or from a substring search, with lists sorted ascending by sortLetters. A MyFriend row holds its
 * columns plus an sJson serialisation of the whole object; saves, note edits and profile edits
 * rewrite that snapshot, and reads rebuild the friend from it. Failures are logged and surface as
 * null, 0 or no change rather than exceptions.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

public class ContactDao {

    /**
     * Rows per page for contact paging in getPageContacts.
     */
    public static final int PAGE_SIZE = 50;

    //只保存单个
    public static void saveSingleContact(DbManager dbManager, Contact contact) {
        try {
            // Deleting any row with the same oid first makes this an insert-or-replace keyed by
            // oid. An empty oid skips the delete and only inserts.
            if (!StringUtils.isEmpty(contact.getOid())) {
                dbManager.delete(Contact.class, WhereBuilder.b("oid", "=", contact.getOid()));
            }
            dbManager.save(contact);
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
    }

    public static void saveContacts(DbManager dbManager, List<Contact> contacts, boolean isDelAll) {
        try {
            // 先看看是否要删除所有联系人
            if (isDelAll)
                dbManager.delete(Contact.class);

            // Only contacts whose st is "Y" are written, each through saveSingleContact so it
            // replaces the stored row with its oid. Entries with any other st leave their stored
            // row as it was.
            for (Contact contact : contacts) {
                if ("Y".equals(contact.getSt()))
                    saveSingleContact(dbManager, contact);
            }

        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
    }

    public static List<Contact> getAllContacts(DbManager dbManager) {
        try {
            // orderBy with false sorts ascending by sortLetters, and the st filter hides rows not
            // marked "Y".
            return dbManager.selector(Contact.class).where("st", "=", "Y").orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }

    public static void deleteContact(DbManager dbManager) {
        try {
            dbManager.delete(Contact.class);
        } catch (Exception e) {}
    }

    public static Contact getContactByGno(DbManager dbManager, String gno) {
        try {
            // Returns the first active contact with this gno, or null when none matches or the
            // query throws.
            return dbManager.selector(Contact.class).where("st", "=", "Y").and("gno", "=", gno).findFirst();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }

    public static Contact getContactByOid(DbManager dbManager, String oid) {
        try {
            return dbManager.selector(Contact.class).where("st", "=", "Y").and("oid", "=", oid).findFirst();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }


    //
    // 分页
    //

    //取得所有联系人数量
    public static long getAllContactsCount(DbManager dbManager) {
        try {
            // Counts the same active rows that getPageContacts pages through, so a caller can work
            // out the number of pages; returns 0 on failure.
            return dbManager.selector(Contact.class).where("st", "=", "Y").count();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return 0;
        }
    }

    //用于分页取联系人
    public static List<Contact> getPageContacts(DbManager dbManager, int page) {
        try {
            // Pages are numbered from 1. Page 1 gives offset 0; page 3 gives offset (3-1)*50 =
            // 100, which returns the 101st to the 150th active contact in sortLetters order.
            return dbManager.selector(Contact.class).where("st", "=", "Y")
                    .offset((page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                    .orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }


    //----------  以下实现联系人搜索
    public static List<Contact> getContactsByChar(DbManager dbManager, String char_str) {
        try {
            // char_str can match anywhere in nm, tel or note, but only as the start of spelling,
            // after being lowercased. For example, "Li" matches a spelling of "lixiao" but not one
            // of "xiaoli".
            return dbManager.selector(Contact.class).where("st", "=", "Y")
                    .and(WhereBuilder.b("nm", "LIKE", "%" + char_str + "%").or("tel", "LIKE", "%" + char_str + "%").or("note", "LIKE", "%" + char_str + "%").or("spelling", "LIKE", char_str.toLowerCase() + "%"))
                    .orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }

    //取得所有未公开联系人
    public static List<Contact> getAllContactsNotPublic(DbManager dbManager) {
        try {
            // In SQL a comparison with NULL is never true, so isPublic <> "Y" also leaves out rows
            // whose isPublic is NULL.
            return dbManager.selector(Contact.class).where("st", "=", "Y").and("isPublic", "<>", "Y").orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }

    // 联系人搜索
    // -- str 搜索字符串
    public static List<Contact> getContactsByCharNotIncludePublic(DbManager dbManager, String char_str) {
        try {
            // Same search as getContactsByChar without the note column, further limited to
            // contacts whose isPublic is not "Y".
            return dbManager.selector(Contact.class).where("st", "=", "Y")
                    .and(WhereBuilder.b("nm", "LIKE", "%" + char_str + "%").or("tel", "LIKE", "%" + char_str + "%").or("spelling", "LIKE", char_str.toLowerCase() + "%"))
                    .and("isPublic", "<>", "Y")
                    .orderBy("sortLetters", false).findAll();
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
            return null;
        }
    }


    //
    // 好友
    //

    //
    // 保存好友
    //
    public static void saveMyFriend(DbManager dbManager, MyFriend friend) {
        try {
            // A null friend or an empty oid makes this do nothing. Otherwise the old row for the
            // oid is deleted and replaced.
            if (friend != null && !StringUtils.isEmpty(friend.getOid())) {
                dbManager.delete(MyFriend.class, WhereBuilder.b("oid", "=", friend.getOid()));
                // sJson is filled from the friend just before the save, so the snapshot matches
                // the saved columns, and getFriend later rebuilds the object from it.
                friend.setsJson(DataGson.getInstance().toJson(friend));
                dbManager.save(friend);
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
    }

    //
    // 保存好友的备注信息
    //
    public static void saveMyFriendNote(DbManager dbManager, String oid, String note) {
        try {
            if (!StringUtils.isEmpty(oid)) {
                MyFriend model = dbManager.selector(MyFriend.class).where(WhereBuilder.b("oid", "=", oid)).findFirst();
                // A missing row, or one without an sJson snapshot, is left untouched, so no note
                // is recorded for it.
                if (model != null && !StringUtils.isEmpty(model.getsJson())) {
                    model.setNote(note);// 备注赋值
                    model.setsJson(DataGson.getInstance().toJson(model));
                    // Only the note and sJson columns are written, so the note column and the
                    // snapshot stay consistent.
                    dbManager.update(model, "note", "sJson");
                }
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
    }

    //
    // 查询好友
    //
    public static MyFriend getFriend(DbManager dbManager, String oid) {
        MyFriend friend = null;
        try {
            if (!StringUtils.isEmpty(oid)) {
                friend = dbManager.selector(MyFriend.class).where(WhereBuilder.b("oid", "=", oid)).findFirst();
                // When a snapshot exists, the returned friend is rebuilt from sJson rather than
                // from the columns. Otherwise the raw row, or null, is returned.
                if (friend != null && !StringUtils.isEmpty(friend.getsJson())) {
                    friend = MyFriend.fromJson(friend.getsJson());
                }
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
        return friend;
    }

    //
    // 获取好友备注信息
    //
    public static String getFriendNote(DbManager dbManager, String oid) {
        try {
            if (!StringUtils.isEmpty(oid)) {
                MyFriend friend = dbManager.selector(MyFriend.class).where(WhereBuilder.b("oid", "=", oid)).findFirst();


                // The note is read from the sJson snapshot, not from the note column. A missing
                // snapshot or an empty note gives null.
                if (friend != null && !StringUtils.isEmpty(friend.getsJson())) {
                    MyFriend model = MyFriend.fromJson(friend.getsJson());
                    if (model != null && !StringUtils.isEmpty(model.getNote())) {
                        return model.getNote();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

    //
    // 修改联系人、好友、消息 等 有关用户的头像 姓名
    //
    public static void setUserHeadImgAndName(DbManager dbManager, String oid, String img, String name) {
        try {
            if (!StringUtils.isEmpty(oid)) {
                // With both values present, both columns change in the MyFriend, Contact and GMsg
                // rows for this oid. With one present, only that column changes. With both empty,
                // nothing is updated.
                if (!StringUtils.isEmpty(img) && !StringUtils.isEmpty(name)) {
                    // 修改姓名 头像
                    dbManager.update(MyFriend.class, WhereBuilder.b("oid", "=", oid), new KeyValue("nm", name), new KeyValue("img", img));
                    dbManager.update(Contact.class, WhereBuilder.b("oid", "=", oid), new KeyValue("nm", name), new KeyValue("img", img));
                    dbManager.update(GMsg.class, WhereBuilder.b("oid", "=", oid), new KeyValue("nm", name), new KeyValue("img", img));
                } else if (!StringUtils.isEmpty(img)) {
                    // 修改头像
                    dbManager.update(MyFriend.class, WhereBuilder.b("oid", "=", oid), new KeyValue("img", img));
                    dbManager.update(Contact.class, WhereBuilder.b("oid", "=", oid), new KeyValue("img", img));
                    dbManager.update(GMsg.class, WhereBuilder.b("oid", "=", oid), new KeyValue("img", img));
                } else if (!StringUtils.isEmpty(name)) {
                    // 修改姓名
                    dbManager.update(MyFriend.class, WhereBuilder.b("oid", "=", oid), new KeyValue("nm", name));
                    dbManager.update(Contact.class, WhereBuilder.b("oid", "=", oid), new KeyValue("nm", name));
                    dbManager.update(GMsg.class, WhereBuilder.b("oid", "=", oid), new KeyValue("nm", name));
                }
                if (!StringUtils.isEmpty(img) || !StringUtils.isEmpty(name)) {
                    // Keep the friend's sJson snapshot in step with the updated columns
                    // (rebuilt from the snapshot itself, which also holds fields that have no column)
                    MyFriend row = dbManager.selector(MyFriend.class).where(WhereBuilder.b("oid", "=", oid)).findFirst();
                    // If no friend row or no snapshot exists, only the columns updated above
                    // change.
                    if (row != null && !StringUtils.isEmpty(row.getsJson())) {
                        MyFriend model = MyFriend.fromJson(row.getsJson());
                        if (!StringUtils.isEmpty(img))
                            model.setImg(img);
                        if (!StringUtils.isEmpty(name))
                            model.setNm(name);
                        row.setsJson(DataGson.getInstance().toJson(model));
                        dbManager.update(row, "sJson");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
    }

    //
    // 保存联系人的备注信息
    //
    public static void saveContactFriendNote(DbManager dbManager, Contact contact) {
        try {
            // Replaces the stored contact for this oid as a whole, so every column, not just note,
            // takes the passed object's values. A null contact or an empty oid does nothing.
            if (contact != null && !StringUtils.isEmpty(contact.getOid())) {
                dbManager.delete(Contact.class, WhereBuilder.b("oid", "=", contact.getOid()));
                dbManager.save(contact);
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
    }


    //
    // 获取联系人备注信息
    //
    public static String getContactNoteByOid(DbManager dbManager,String oid) {
        try {
            // Reads the note column of the active contact directly. Returns null when no active
            // contact has this oid, when its note is null or when the query throws.
            Contact model = dbManager.selector(Contact.class)
                    .where("st", "=", "Y")
                    .and("oid", "=", oid).findFirst();
            if (model != null) {
                return model.getNote();
            }
        } catch (Exception e) {
            Log.e("DATA","ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

}
