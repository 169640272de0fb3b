/*
 * Static helpers run single xUtils DbManager calls against three tables, all filtered by the group
 * number column gno: door entries (DoorModel), door contacts (DContactModel) and group admins
 * (GpAdminsModel). Every method catches its own exception and logs it under the tag "DATA", so
 * none of them throws. Finders return null when the query fails. Saves only insert. To replace a
 * group's rows, a caller deletes them with the matching delete method first. The two update
 * methods change one column of the door row whose lId matches.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.dopen.DContactModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.dopen.GpAdminsModel;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * DOOR数据库操作
 */

public class DoorDao {
    /**
     * 删除DOOR表所有数据
     *
     * @param db
     */
    public static void delDoorAll(DbManager db) {
        // The delete has no condition, so it empties the whole DoorModel table, for every group.
        try {
            db.delete(DoorModel.class);
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>delDoorAll", e);
        }
    }

    /**
     * 删除DOOR表中指定群组的数据
     *
     * @param db
     * @param gno
     */
    public static void delDoorWithGno(DbManager db, String gno) {
        try {
            // Only rows whose gno equals the argument are removed. Rows of DContactModel and
            // GpAdminsModel for that group stay until their own delete methods run.
            db.delete(DoorModel.class, WhereBuilder.b("gno", "=", gno));
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>delDoorWithGno", e);
        }
    }

    /**
     * 查询DOOR表所有数据
     *
     * @param db
     * @return
     */
    public static List<DoorModel> findDoorList(DbManager db) {
        // Stays null if the selector throws, so callers must handle null as well as an empty
        // result.
        List<DoorModel> doorList = null;
        try {
            doorList = db.selector(DoorModel.class).findAll();
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>findDoorList", e);
        }
        return doorList;
    }


    public static List<DoorModel> findDoorListWithGno(DbManager db, String gno) {
        List<DoorModel> doorList = null;
        try {
            // The true flag makes the lts ordering descending, so the door most recently stamped
            // by updateDoor comes first.
            doorList = db.selector(DoorModel.class).where("gno", "=", gno).orderBy("lts", true).findAll();
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>findDoorList", e);
        }
        return doorList;
    }

    /**
     * 查询关联蓝牙设备的门禁
     *
     * @param db
     * @return
     */
    public static List<DoorModel> findBtDoorList(DbManager db) {
        List<DoorModel> doorList = null;
        try {
            // The bluetooth flag is stored as the text "Y", so any other value, including null,
            // leaves a door out of this list.
            doorList = db.selector(DoorModel.class).where("isBluetooth", "=", "Y").findAll();
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>findBtDoorList", e);
        }
        return doorList;
    }

    /**
     * 保存门禁信息
     *
     * @param db
     * @param doorModel
     */
    public static void saveDoor(DbManager db, DoorModel doorModel) {
        try {
            // This is a plain insert. Nothing here removes an existing row with the same data, so
            // calling it twice can leave two rows.
            db.save(doorModel);
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>saveDoor", e);
        }
    }

    /**
     * 更新门禁信息时间
     *
     * @param db
     * @param lId
     * @param lts
     */
    public static void updateDoor(DbManager db, String lId, long lts) {
        try {
            // An empty lId skips the update, so no row is touched.
            if (!StringUtils.isEmpty(lId)) {
                // Only the lts column of rows matching lId is rewritten. findDoorListWithGno sorts
                // on this value.
                db.update(DoorModel.class, WhereBuilder.b("lId", "=", lId), new KeyValue("lts", lts));
            }
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>updateDoor", e);
        }
    }


    /**
     * 删除门禁资讯-管理员信息
     *
     * @param db
     */
    public static void delDoorContactAll(DbManager db) {
        try {
            // Clears the contact table for every group.
            db.delete(DContactModel.class);
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>delDoorContactAll", e);
        }
    }

    /**
     * 删除指定群组管理员信息
     *
     * @param db
     * @param gno
     */
    public static void delDoorContactWithGno(DbManager db, String gno) {
        try {
            // Removes only the contacts of the given group. Door and admin rows are left as they
            // are.
            db.delete(DContactModel.class, WhereBuilder.b("gno", "=", gno));
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>delDoorContactWithGno", e);
        }
    }

    /**
     * 查询指定群组管理员列表
     *
     * @param db
     * @param gno
     * @return
     */
    public static List<DContactModel> findDoorContactList(DbManager db, String gno) {
        List<DContactModel> list = null;
        try {
            // Returns every contact stored under gno, in no set order, or null if the query
            // throws.
            list = db.selector(DContactModel.class).where("gno", "=", gno).findAll();
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>DContactModel", e);
        }
        return list;
    }

    /**
     * 保存群组中管理员信息
     *
     * @param db
     * @param contactModel
     */
    public static void saveDoorContact(DbManager db, DContactModel contactModel) {
        try {
            // Inserts the contact as a new row. Nothing here checks for an existing row.
            db.save(contactModel);
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>saveDoorContact", e);
        }
    }


    /**
     * 删除门禁-群组管理员表所有数据
     *
     * @param db
     */
    public static void delDoorMgAll(DbManager db) {
        try {
            // Clears the group-admin table for every group.
            db.delete(GpAdminsModel.class);
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>delDoorMgAll", e);
        }
    }

    /**
     * 删除指定群组管理员数据
     *
     * @param db
     * @param gno
     */
    public static void delDoorMgWithGno(DbManager db, String gno) {
        try {
            // Removes only the admin rows whose gno matches.
            db.delete(GpAdminsModel.class, WhereBuilder.b("gno", "=", gno));
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>delDoorMgWithGno", e);
        }
    }

    /**
     * 查询指定群组的管理员数据
     *
     * @param db
     * @param gno
     * @return
     */
    public static List<GpAdminsModel> findDoorMgList(DbManager db, String gno) {
        List<GpAdminsModel> list = null;
        try {
            // Returns the admin rows for gno in no set order, or null if the query throws.
            list = db.selector(GpAdminsModel.class).where("gno", "=", gno).findAll();
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>findDoorMgList", e);
        }
        return list;
    }

    /**
     * 保存群组中管理员信息
     *
     * @param db
     * @param gpAdminsModel
     */
    public static void saveDoorMg(DbManager db, GpAdminsModel gpAdminsModel) {
        try {
            // Inserts without checking for an existing row with the same data.
            db.save(gpAdminsModel);
        } catch (DbException e) {
            Log.e("DATA", "DoorDao=>saveDoorMg", e);
        }
    }

    /**
     * Stores the given JSON text in the preloadVideo column of the door whose lId matches. An
     * empty lId makes it a no-op, the same as updateDoor.
     */
    public static void updateDoorVideo(DbManager db, String lId, String json) {
        try {
            if (!StringUtils.isEmpty(lId)) {
                db.update(DoorModel.class, WhereBuilder.b("lId", "=", lId), new KeyValue("preloadVideo", json));
            }
        } catch (Exception e) {
            Log.e("DATA", "DoorDao=>updateDoor", e);
        }
    }
}
