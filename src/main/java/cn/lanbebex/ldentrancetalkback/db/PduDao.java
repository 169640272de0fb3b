/*
 * Static helpers for three xUtils tables of works, SharePdu, MyPdu and PublishedPdu, each matched
 * by tid. Single saves delete any row with the same non-empty tid before inserting, and the list
 * saves run that per item, so writing through these helpers keeps one row per tid. SharePdu and
 * MyPdu can be read by tid, counted, cleared and paged in descending tm order, and MyPdu's open
 * column can be updated in place; PublishedPdu only stores a row and returns its json. Each method
 * catches and logs exceptions under "DATA" and returns null, 0 or nothing.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.pdu.MyPdu;
import cn.lanbebex.ldentrancetalkback.model.pdu.PublishedPdu;
import cn.lanbebex.ldentrancetalkback.model.pdu.SharePdu;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 作品的增删改查
 */
public class PduDao {


    /**
     * 根据tid 保存作品 到分享作品表中
     *
     * @param dbManager
     */
    public static void savePduShare(DbManager dbManager, SharePdu pdu) {
        // A null pdu throws at getTid() and is only logged; an empty tid skips the delete, so such
        // a row is added without replacing anything.
        try {
            //根据tid删除已存在的记录
            if (!StringUtils.isEmpty(pdu.getTid())) {
                //删除操作
                WhereBuilder b = WhereBuilder.b("tid", "=", pdu.getTid());
                // Deleting by tid first makes the following save a replace.
                dbManager.delete(SharePdu.class, b);
            }
            //保存
            dbManager.save(pdu);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }


    /**
     * 查询作品Pdu
     *
     * @param dbManager
     * @return
     */
    public static SharePdu getPduShare(DbManager dbManager, String tid) {
        try {
            //查询对应的pdu
            if (!StringUtils.isEmpty(tid)) {
                // First row with this tid, or null when tid is empty, nothing matches or the query
                // fails.
                SharePdu pdu = dbManager.selector(SharePdu.class).where("tid", "=", tid).findFirst();
                return pdu;
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }


    /**
     * 保存分享的作品列表到数据库
     *
     * @param dbManager
     * @param pdus
     */
    public static void savePduShareList(DbManager dbManager, List<SharePdu> pdus) {
        try {
            // A null or empty list does nothing; each item goes through savePduShare, which
            // catches its own errors, so one bad item does not stop the rest.
            if (pdus != null && pdus.size() > 0) {
                for (SharePdu pdu : pdus) {
                    savePduShare(dbManager, pdu);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 查询数据表数据量
     *
     * @param dbManager
     * @return
     */
    public static long getAllPduShareCount(DbManager dbManager) {
        try {
            // Loads every row and takes the list size rather than issuing a COUNT query; 0 on null
            // or failure.
            List<SharePdu> dbPdus = dbManager.findAll(SharePdu.class);
            if (dbPdus != null) {
                return dbPdus.size();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return 0;
    }


    /**
     * 删除分享作品表中的所有数据
     *
     * @param dbManager
     */
    public static void deleteAllPduShare(DbManager dbManager) {
        try {
            // Deletes all rows of the SharePdu table.
            dbManager.delete(SharePdu.class);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 分页查询分享的作品
     *
     * @param dbManager
     * @param pageP
     * @param pageS
     * @return
     */
    public static List<SharePdu> getPduByPage(DbManager dbManager, int pageP, int pageS) {
        // pageP goes straight to offset, so it is a row offset, not a page number: pageP 20 with
        // pageS 10 returns the 21st to 30th rows in descending tm order.
        try {
            //查询数据表中的分页数据
            List<SharePdu> pdus = dbManager.selector(SharePdu.class)
                    .orderBy("tm", true)
                    .offset(pageP)
                    .limit(pageS)
                    .findAll();
            return pdus;
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }


    /**
     * 保存我的作品到数据库
     *
     * @param dbManager
     * @param pdu
     */
    public static void saveMyPdu(DbManager dbManager, MyPdu pdu) {
        // Same replace-by-tid steps as savePduShare, applied to the MyPdu table, with the same
        // behaviour on null or an empty tid.
        try {
            //根据tid删除已存在的记录
            if (!StringUtils.isEmpty(pdu.getTid())) {
                //删除操作
                WhereBuilder b = WhereBuilder.b("tid", "=", pdu.getTid());
                dbManager.delete(MyPdu.class, b);
            }
            //保存
            dbManager.save(pdu);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 根据作品id，查询我的作品
     *
     * @param dbManager
     * @param pid
     * @return
     */
    public static MyPdu getMyPdu(DbManager dbManager, String pid) {
        MyPdu pdu = null;
        try {
            //查询对应的pdu
            if (!StringUtils.isEmpty(pid)) {
                // pid is matched against the tid column; the result is null when pid is empty, no
                // row matches or the query fails.
                pdu = dbManager.selector(MyPdu.class).where("tid", "=", pid).findFirst();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return pdu;
    }

    /**
     * 保存我的作品列表到数据库
     *
     * @param dbManager
     * @param myPdus
     */
    public static void saveMyPduList(DbManager dbManager, List<MyPdu> myPdus) {
        try {
            // Each item goes through saveMyPdu, which logs its own failures, so later items are
            // still saved.
            if (myPdus != null && myPdus.size() > 0) {
                for (MyPdu pdu : myPdus) {
                    saveMyPdu(dbManager, pdu);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 查询表中所有的作品数据数量
     *
     * @param dbManager
     * @return
     */
    public static long getAllMyPduCount(DbManager dbManager) {
        try {
            // Counts by loading all MyPdu rows, as getAllPduShareCount does.
            List<MyPdu> dbPdus = dbManager.findAll(MyPdu.class);
            if (dbPdus != null) {
                return dbPdus.size();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * 删除我的作品表中的所有数据
     *
     * @param dbManager
     */
    public static void deleteMyPdu(DbManager dbManager) {
        try {
            dbManager.delete(MyPdu.class);
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 分页查询我的作品
     *
     * @param dbManager
     * @param pageP
     * @param pageS
     * @return
     */
    public static List<MyPdu> getMyPduByPage(DbManager dbManager, int pageP, int pageS) {
        // Same paging as getPduByPage: pageP is a row offset and rows come in descending tm order.
        try {
            //查询数据表中的分页数据
            List<MyPdu> pdus = dbManager.selector(MyPdu.class)
                    .orderBy("tm", true)
                    .offset(pageP)
                    .limit(pageS)
                    .findAll();
            return pdus;
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 根据作品id，删除我的作品
     *
     * @param dbManager
     * @param pid
     */
    public static void delMyPduByTid(DbManager dbManager, String pid) {
        try {
            if (!StringUtils.isEmpty(pid)) {
                // Removes every MyPdu row whose tid equals pid; an empty pid deletes nothing.
                dbManager.delete(MyPdu.class, WhereBuilder.b("tid", "=", pid));
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 修改我的作品的open字段
     *
     * @param dbManager
     * @param tid
     * @param attr_open
     */
    public static void changeMyPduOpenStateByTid(DbManager dbManager, String tid, String attr_open) {
        try {
            // Both tid and the new value must be non-empty; only the open column of matching rows
            // changes, the rest of each row stays as stored.
            if (!StringUtils.isEmpty(tid) && !StringUtils.isEmpty(attr_open)) {
                dbManager.update(MyPdu.class, WhereBuilder.b("tid", "=", tid), new KeyValue("open", attr_open));
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }


    /**
     * 保存用户发布的作品 到数据库
     *
     * @param dbManager
     * @param pdu
     */
    public static void savePublishedPdu(DbManager dbManager, PublishedPdu pdu) {
        try {
            // Unlike the other two save helpers, a null pdu is checked here and silently ignored.
            if (pdu != null) {
                //根据tid删除已存在的记录
                if (!StringUtils.isEmpty(pdu.getTid())) {
                    //删除操作
                    WhereBuilder b = WhereBuilder.b("tid", "=", pdu.getTid());
                    // Delete-then-save keeps one published row per non-empty tid.
                    dbManager.delete(PublishedPdu.class, b);
                }
                //保存
                dbManager.save(pdu);
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 根据作品id，查询发布作品的json
     *
     * @param dbManager
     * @param pid
     * @return
     */
    public static String getPublishedPduJson(DbManager dbManager, String pid) {
        PublishedPdu pdu = null;
        try {
            //查询对应的pdu
            if (!StringUtils.isEmpty(pid)) {
                // pid is matched against the tid column.
                pdu = dbManager.selector(PublishedPdu.class).where("tid", "=", pid).findFirst();
            }
            //返回获取到的json
            if (pdu != null && !StringUtils.isEmpty(pdu.getJson())) {
                return pdu.getJson();
            }
        } catch (Exception e) {
            Log.e("DATA", "PduDao=>" + e.getMessage(), e);
        }
        return null;
    }
}
