/*
 * Keeps chat message rows (GMsg) in the app's local SQLite database through the xUtils DbManager
 * that each caller passes in, with static methods to save, count, page, look up, update and delete
 * them. Rows are grouped by gno, ordered and paged by the lts timestamp, and most reads keep only
 * rows whose st is "Y". A row with a tmpid is a local temporary message and a row with a gmid
 * comes from the server. The two save methods first delete any row with the same key, so saving
 * again replaces the old row. Paging combines a timestamp bound with an offset and page size, and
 * each count method uses the same filters as its page method so callers can size their lists; the
 * class keeps no mutable state between calls.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Every method is static, catches any Exception and logs it under the tag "DATA", so no failure
 * reaches the caller. What comes back after a failure varies: 0 for counts, null for most single
 * rows and lists, and an empty list from the four ByMsgTypeAndPage methods.
 */
public class MsgDao {

    public static final String MSG_LTS_TAG = "MSG_LTS_TAG";

    /**
     * 保存消息到本地数据表
     *
     * @param msg
     */
    public static void saveGmsg(DbManager db, GMsg msg) {
        try {
            /*replace an existing msg with the same gmid*/
            if (msg != null && !StringUtils.isEmpty(msg.getGmid())) {
                // Deleting first means saving the same server message twice leaves one row. A
                // message whose gmid is empty skips the delete and is inserted without removing
                // anything.
                db.delete(GMsg.class, WhereBuilder.b("gmid", "=", msg.getGmid()));
            }
            // group timestamps into 5-minute buckets
            if (msg.getLts() > 0) {
                // Integer division drops the remainder, so lts 899999 gives glts 2 and lts 900000
                // gives 3. An lts of 0 or below leaves glts as the caller set it.
                msg.setGlts(msg.getLts() / 300000);
            }
            db.save(msg);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void saveTempGmsg(DbManager db, GMsg msg) {
        try {
            /*replace an existing msg with the same tmpid*/
            if (msg != null && !StringUtils.isEmpty(msg.getTmpid())) {
                // Same delete-then-save pattern as saveGmsg, but keyed on tmpid so a local unsent
                // message replaces its earlier copy; gmid is not checked here.
                db.delete(GMsg.class, WhereBuilder.b("tmpid", "=", msg.getTmpid()));
            }
            // group timestamps into 5-minute buckets
            if (msg.getLts() > 0) {
                msg.setGlts(msg.getLts() / 300000);
            }
            db.save(msg);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * Counts the group's st "Y" rows. A positive lts is an inclusive cap (lts <= bound), 0 or less
     * counts the whole group, and a failed query also gives 0.
     */
    public static int getGMsgCnt(DbManager db, String gno, final long lts) {
        try {
            if (lts > 0) {
                return (int) db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("lts", "<=", lts).count();
            } else {
                return (int) db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").count();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Returns 0 without querying when lts is 0 or negative. st, the strict lts bound and msgType
     * filter the rows; msgType "gp" (the chat lists) takes rows of every type, "gp" and "sq" mixed.
     */
    public static int getGMsgCntThanSmall(DbManager db, String gno, String msgType, String st, final long lts,
                                          boolean isOrderDesc) {
        try {
            if (lts > 0) {
                // The lts bound is strict, so the row at exactly lts is not counted. This matches
                // getGMsgByMsgTypeAndPage, where the message at lts serves as the paging cursor.
                Selector<GMsg> sel = db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("lts", "<", lts);
                if (!"gp".equals(msgType)) sel.and("msgType", "=", msgType);
                return (int) sel.orderBy("lts", isOrderDesc).count();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Like getGMsgCntThanSmall, but msgType is always applied with no "gp" exception, and rows
     * whose isShow is "N" are left out. Under SQL comparison rules, a row whose isShow is NULL
     * fails <> as well.
     */
    public static int getShowGMsgCntThanSmall(DbManager db, String gno, String msgType, String st, final long lts,
                                              boolean isOrderDesc) {
        try {
            if (lts > 0) {
                return (int) db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("msgType", "=", msgType).and("lts", "<", lts).and("isShow", "<>", "N").orderBy("lts", isOrderDesc).count();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Counts rows strictly newer than lts, the mirror of getGMsgCntThanSmall, with msgType always
     * applied. An lts of 0 or below returns 0 rather than counting everything.
     */
    public static int getGMsgCntThanBig(DbManager db, String gno, String msgType, String st, final long lts,
                                        boolean isOrderDesc) {
        try {
            if (lts > 0) {
                return (int) db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("msgType", "=", msgType).and("lts", ">", lts).orderBy("lts", isOrderDesc).count();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Same count as getGMsgCntThanBig, plus the isShow <> "N" filter used by the Show variants.
     */
    public static int getShowGMsgCntThanBig(DbManager db, String gno, String msgType, String st, final long lts,
                                            boolean isOrderDesc) {
        try {
            if (lts > 0) {
                return (int) db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("msgType", "=", msgType).and("lts", ">", lts).and("isShow", "<>", "N").orderBy("lts", isOrderDesc).count();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Pages st "Y" rows at or before lts (inclusive), unlike the ByMsgType pages, which use a
     * strict bound. There is no guard on lts, and a failed query returns null rather than an empty
     * list.
     */
    public static List<GMsg> getGMsgByPage(DbManager db, String gno, final int offset,
                                           final int pageSize, final long lts, boolean isOrderDesc) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("lts", "<=", lts).orderBy("lts", isOrderDesc).offset(offset).limit(pageSize).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Rows strictly before lts are returned. An exception leaves the initial empty list, not null.
     * msgType filters the rows, except "gp" (the chat lists), which takes rows of every type.
     */
    public static List<GMsg> getGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, final long lts, final int offset,
                                                     final int pageSize, boolean isOrderDesc) {
        List<GMsg> list = new ArrayList<>();
        try {
            Selector<GMsg> sel = db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("lts", "<", lts);
            if (!"gp".equals(msgType)) sel.and("msgType", "=", msgType);
            // offset counts rows after filtering and ordering: with pageSize 20, offset 40 returns
            // rows 41 to 60 of the filtered, ordered set.
            list = sel.orderBy("lts", isOrderDesc).offset(offset).limit(pageSize).findAll();
            return list;
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * Same page as getGMsgByMsgTypeAndPage, but msgType is always matched and isShow "N" rows are
     * excluded. Offsets from this method and the non-Show one therefore count different row sets
     * and must not be mixed.
     */
    public static List<GMsg> getShowGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, final long lts, final int offset,
                                                         final int pageSize, boolean isOrderDesc) {
        List<GMsg> list = new ArrayList<>();
        try {
            list = db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("msgType", "=", msgType).and("lts", "<", lts).and("isShow", "<>", "N").orderBy("lts", isOrderDesc).offset(offset).limit(pageSize).findAll();
            return list;
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * Pages rows strictly newer than lts, for loading the messages after the one at lts. An
     * exception returns the empty list created first.
     */
    public static List<GMsg> getNewGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, final long lts, final int offset,
                                                        final int pageSize, boolean isOrderDesc) {
        List<GMsg> list = new ArrayList<>();
        try {
            list = db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("msgType", "=", msgType).and("lts", ">", lts).orderBy("lts", isOrderDesc).offset(offset).limit(pageSize).findAll();
            return list;
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * orderBy with false sorts lts ascending, so findFirst returns the st "Y" row of this type
     * with the smallest lts. Returns null when there is none or the query fails.
     */
    public static GMsg getLastestMsgByType(DbManager db, String gno, String msgType) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("msgType", "=", msgType).orderBy("lts", false).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Newer-than-lts page like getNewGMsgByMsgTypeAndPage, restricted to rows whose isShow is not
     * "N".
     */
    public static List<GMsg> getNewShowGMsgByMsgTypeAndPage(DbManager db, String gno, String msgType, String st, final long lts, final int offset,
                                                            final int pageSize, boolean isOrderDesc) {
        List<GMsg> list = new ArrayList<>();
        try {
            list = db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", st).and("msgType", "=", msgType).and("lts", ">", lts).and("isShow", "<>", "N").orderBy("lts", isOrderDesc).offset(offset).limit(pageSize).findAll();
            return list;
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return list;
    }

    /**
     * Returns every st "Y" row newer than lts, with no limit. An lts of 0 or less drops the bound
     * and returns the whole group; isOrder true sorts descending.
     */
    public static List<GMsg> getLastestMsgByPage(DbManager db, String gno, final long lts, boolean isOrder) {
        try {
            if (lts > 0) {
                return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("lts", ">", lts).orderBy("lts", isOrder).findAll();
            } else {
                return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").orderBy("lts", isOrder).findAll();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same query as getLastestMsgByPage for a positive lts, but an lts of 0 or less returns null
     * instead of the whole group. Callers must handle null both for that case and for a failed
     * query.
     */
    public static List<GMsg> getLastestMsgByLt(DbManager db, String gno, final long lts, boolean isOrder) {
        try {
            if (lts > 0) {
                return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("lts", ">", lts).orderBy("lts", isOrder).findAll();
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 根据id获取最近一条消息
     */
    public static GMsg getLastestMsg(DbManager db, String gno) {
        GMsg msg = null;
        try {
            // Descending lts with no st filter, so the newest row is returned whatever its status;
            // getLastestMsgWithSt adds the st "Y" filter.
            msg = db.selector(GMsg.class).where("gno", "=", gno).orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return msg;
    }

    /**
     * Newest st "Y" row of the group; getLastestStMsg runs the identical query.
     */
    public static GMsg getLastestMsgWithSt(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }


    /**
     * Ascending lts, so this is the group's earliest row of any status; getMinMsg runs the same
     * query.
     */
    public static GMsg getOldestMsg(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).orderBy("lts", false).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static GMsg getLastestStMsg(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static GMsg getMinMsg(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).orderBy("lts", false).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * All st "Y" rows of the group, newest first, with no limit; returns null on failure.
     */
    public static List<GMsg> getAllMsg(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").orderBy("lts", true).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Newest st "Y" row that is not marked isShow "N".
     */
    public static GMsg getLastGMsgWithShow(DbManager db, String gno) {
        try {
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("isShow", "<>", "N").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 根据id和时间戳，获取最近一条消息
     */
    public static GMsg getLastestMsg(DbManager db, String gno, long lts) {
        try {
            // Strict lts bound: returns the newest st "Y" row older than lts, so passing a
            // message's own lts returns the message before it.
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("lts", "<", lts).orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static GMsg getLastestMsgExceptVir(DbManager db, String gno, String id) {
        try {
            // Limited to one sender through oid, and rows carrying either placeholder gmid are
            // skipped. Under SQL <> rules, a row whose gmid is NULL is skipped too.
            return db.selector(GMsg.class).where("gno", "=", gno).and("st", "=", "Y").and("oid", "=", id).and("gmid", "<>", "virtual_id").and("gmid", "<>", "virtual_lr_id").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }


    //获取当前消息的时间
    public static Long findLastestTimeStamp(DbManager db, String gno) {

        try {
            // An empty group and an exception both yield 0L.
            GMsg msg = db.selector(GMsg.class).where("st", "=", "Y").and("gno", "=", gno).orderBy("lts", true).findFirst();
            if (msg == null)
                return 0L;
            return msg.getLts();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>findLastestTimeStamp", e);
        }

        return 0L;
    }

    /**
     * 删除临时消息
     */
    public static void delTempMsg(DbManager db, String tmpid) {
        try {
            // Without this check, an empty tmpid would delete every row whose tmpid is the empty
            // string.
            if (!StringUtils.isEmpty(tmpid)) {
                db.delete(GMsg.class, WhereBuilder.b("tmpid", "=", tmpid));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void delAllTempMsg(DbManager db, String gno) {
        try {
            if (!StringUtils.isEmpty(gno)) {
                // tmpid <> "" selects rows that still carry a local temporary id. Under SQL
                // comparison rules, rows whose tmpid is NULL are not deleted.
                db.delete(GMsg.class, WhereBuilder.b("tmpid", "<>", "").and("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void delAllMsgByGno(DbManager db, String gno) {
        try {
            // An empty gno returns without deleting. Otherwise every row of the group is removed,
            // whatever its st, tmpid or gmid.
            if (!StringUtils.isEmpty(gno)) {
                db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }


    public static void delShareMsg(DbManager db, String gno, String mid) {
        try {
            // Only mid is checked for emptiness; gno is used as given.
            if (!StringUtils.isEmpty(mid)) {
                db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno).and("mid", "=", mid));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 更新消息最后回应时间
     */
    public static void updateMsgLastRpLst(DbManager db, String mid, long rlts) {
        try {
            // Updates rlts on every row with this mid across all groups. A non-positive rlts or an
            // empty mid leaves the table untouched.
            if (!StringUtils.isEmpty(mid) && rlts > 0) {
                db.update(GMsg.class, WhereBuilder.b("mid", "=", mid), new KeyValue("rlts", rlts));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 获取某个时间点以前的倒序10条动态
     *
     * @param lts
     */
    public static List<GMsg> getNewsGMsgDesc(DbManager db, String gno, String oid, long lts, int pageNum) {
        try {
            // pageNum goes straight into offset while limit stays 10, so it counts rows: pageNum
            // 10 skips the first ten rows and returns the next ten. Only tp "10" rows from one oid
            // at or before lts are read.
            return db.selector(GMsg.class)
                    .where("gno", "=", gno).and("lts", "<=", lts).and("oid", "=", oid).and("st", "=", "Y").and("tp", "=", "10")
                    .orderBy("lts", true)
                    .offset(pageNum)
                    .limit(10)
                    .findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static Long findLastestMessageTime(DbManager db, String gno, String oid) {
        try {
            // Same as findLastestTimeStamp but limited to one oid; the log line reuses that
            // method's tag text.
            GMsg msg = db.selector(GMsg.class).where("st", "=", "Y").and("gno", "=", gno).and("oid", "=", oid).orderBy("lts", true).findFirst();
            if (msg == null)
                return 0L;
            return msg.getLts();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>findLastestTimeStamp", e);
        }

        return 0L;
    }

    /**
     * 删除某条动态
     *
     * @param db
     * @param id
     */
    public static void delNewsMsg(DbManager db, String id, String gno) {
        try {
            if (!StringUtils.isEmpty(id)) {
                // Deletes by gmid within gno. An empty id is skipped, but gno is not checked.
                db.delete(GMsg.class, WhereBuilder.b("gmid", "=", id).and("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 删除我的旅行摘要msg
     *
     * @param db
     * @param msg
     */
    public static void delMyTsMsg(DbManager db, GMsg msg) {
        try {
            // Both mid and oid must be non-empty. The delete is not limited to a group, so
            // matching rows are removed from every gno.
            if (msg != null && !StringUtils.isEmpty(msg.getMid()) && !StringUtils.isEmpty(msg.getOid())) {
                db.delete(GMsg.class, WhereBuilder.b("mid", "=", msg.getMid()).and("oid", "=", msg.getOid()));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }


    public static void delShareMsgByMid(DbManager db, String mid) {
        try {
            if (!StringUtils.isEmpty(mid)) {
                // The group is fixed to this literal gno, so only that list loses the row for mid.
                db.delete(GMsg.class, WhereBuilder.b("gno", "=", "LOC_MY_TRIPSHARE").and("mid", "=", mid));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }


    public static void delAllCommitedMsgByGno(DbManager db, String gno) {
        try {
            // gmid <> "" keeps rows whose gmid is empty (and, by SQL rules, NULL), so rows without
            // a server id survive while the others in the group are removed.
            if (!StringUtils.isEmpty(gno))
                db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno).and("gmid", "<>", ""));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 删除所有系统消息
     *
     * @param db
     * @param gno
     * @param tp
     */
    public static void delAllSysMsg(DbManager db, String gno, String tp, long lts) {
        try {
            if (!StringUtils.isEmpty(gno) && !StringUtils.isEmpty(tp) && lts > 0) {
                // All three guards must pass. lts is an inclusive upper bound, so a row at exactly
                // lts is deleted too.
                db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno).and("tp", "=", tp).and("lts", "<=", lts));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void delAllSelfMsg(DbManager db, String gno, String gmid) {
        try {
            // The gmid argument is compared with the oid column, so this removes every row in gno
            // whose oid equals it.
            if (!StringUtils.isEmpty(gno) && !StringUtils.isEmpty(gmid)) {
                db.delete(GMsg.class, WhereBuilder.b("oid", "=", gmid).and("gno", "=", gno));
            }
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * 更新消息状态
     */
    public static void setGMsgSt(DbManager db, String gmid, String st) {
        try {
            // gmid is not checked for emptiness, so an empty value updates every row whose gmid is
            // empty.
            db.update(GMsg.class, WhereBuilder.b("gmid", "=", gmid), new KeyValue("st", st));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    /**
     * find the to-top msg, if any
     */
    public static GMsg isExistToTopMsg(DbManager db) {
        GMsg msg = null;
        try {
            // Looks in one fixed group for the st "Y" row with rank 1; returns null when there is
            // none or on failure.
            msg = db.selector(GMsg.class).where("gno", "=", "S1000009").and("rank", "=", 1).and("st", "=", "Y").findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return msg;
    }

    public static long findMsgByLts(DbManager db, String gno, List<String> oids, long ltsStart) {

        try {
            // start from an always-false condition so each oid is OR-ed in
            WhereBuilder builder = WhereBuilder.b("1", "=", "2");

            // With a null or empty oids list, the builder stays at its false start and the count
            // is 0 whatever else matches. With oids [a, b] it reads false OR oid=a OR oid=b.
            if (oids != null && oids.size() > 0) {
                for (String oid : oids) {
                    builder.or("oid", "=", oid);
                }

            }

            // tp is limited to three values, grouped so its ORs stay inside the surrounding ANDs;
            // lts >= ltsStart is inclusive.
            return db.selector(GMsg.class).where("st", "=", "Y")
                    .and("gno", "=", gno).and("lts", ">=", ltsStart)
                    .and(WhereBuilder.b("tp", "=", "230").or("tp", "=", "10").or("tp", "=", "30")).and(builder)
                    .count();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>findMsgByLts", e);
        }

        return 0L;
    }

    public static List<GMsg> getUnCommitMsgs(DbManager db, String gno, String tp) {
        try {
            // An empty gno widens the search to temporary rows of this tp in every group; results
            // are oldest first.
            if (!StringUtils.isEmpty(gno))
                return db.selector(GMsg.class).where("tmpid", "<>", "").and("tp", "=", tp).and("gno", "=", gno).orderBy("lts", false).findAll();
            else
                return db.selector(GMsg.class).where("tmpid", "<>", "").and("tp", "=", tp).orderBy("lts", false).findAll();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static List<GMsg> getUnCommitMsgs(DbManager db, String gno) {
        try {
            // Unlike the tp overload, an empty gno returns null here instead of querying every
            // group.
            if (!StringUtils.isEmpty(gno))
                return db.selector(GMsg.class).where("tmpid", "<>", "").and("gno", "=", gno).orderBy("lts", false).findAll();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static List<GMsg> getUnCommitMsgsWithTempId(DbManager db, String tp, String tempId) {
        try {
            // A non-empty tempId selects the rows with that tmpid. An empty one falls back to
            // every temporary row of tp.
            if (!StringUtils.isEmpty(tempId))
                return db.selector(GMsg.class).where("tmpid", "=", tempId).and("tp", "=", tp).orderBy("lts", false).findAll();
            else
                return db.selector(GMsg.class).where("tmpid", "<>", "").and("tp", "=", tp).orderBy("lts", false).findAll();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static void updateSelectedStatus(DbManager db, String gmid) {
        try {
            // Only ever writes "N", and gmid is not checked for emptiness.
            db.update(GMsg.class, WhereBuilder.b("gmid", "=", gmid), new KeyValue("isSelected", "N"));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void updateShowAllStateByMid(DbManager db, String gno, String mid, int showAllState) {
        try {
            // Matches by mid within gno and stores the int state on every matching row.
            db.update(GMsg.class, WhereBuilder.b("mid", "=", mid).and("gno", "=", gno), new KeyValue("showAllState", showAllState));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }


    public static void saveMsgShareLive(DbManager db, GMsg msg) {
        try {
            // A missing st defaults to "Y" so that queries filtering on st "Y" match the row. gno
            // is then overwritten with the fixed live-share group whatever the caller set.
            if (StringUtils.isEmpty(msg.getSt()))
                msg.setSt("Y");

            msg.setGno("S1000001");

            // No prior delete is made here, unlike saveGmsg.
            db.save(msg);
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }


    public static long getMsgShareLiveCount(DbManager db, long rank) {
        try {
            // Strict rank bound: counts the rows that getMsgShareLive(db, rank) can still page
            // through.
            return db.selector(GMsg.class).where("gno", "=", "S1000001").and("rank", "<", rank).count();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0L;
    }

    public static List<GMsg> getMsgShareLive(DbManager db, long rank) {
        try {
            // Pages by rank: returns ten rows below rank, highest first. Passing the smallest rank
            // of one page as the next call's rank gives the following page; a page ending at rank
            // 41 continues with rank 41 and starts below it.
            return db.selector(GMsg.class).where("gno", "=", "S1000001").and("rank", "<", rank).orderBy("rank", true).limit(10).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static List<GMsg> getMsgShareLive(DbManager db) {
        try {
            // Returns the 100 highest ranks of the group, with no lower bound.
            return db.selector(GMsg.class).where("gno", "=", "S1000001").orderBy("rank", true).limit(100).findAll();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }


    public static int getMsgShareLiveMaxRank(DbManager db) {
        try {
            // Descending order makes the first row the highest rank; returns 0 when the group is
            // empty or the query fails.
            GMsg msg = db.selector(GMsg.class).where("gno", "=", "S1000001").orderBy("rank", true).findFirst();
            if (msg != null)
                return msg.getRank();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    public static int getMsgShareLiveMinRank(DbManager db) {
        try {
            // Ascending order makes the first row the lowest rank, with the same 0 fallback.
            GMsg msg = db.selector(GMsg.class).where("gno", "=", "S1000001").orderBy("rank", false).findFirst();
            if (msg != null)
                return msg.getRank();

        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    public static void delMsgShareLive(DbManager db, String gno, String mid) {
        try {
            // The mid argument is matched against the gmid column here, while findMsgShareLive
            // matches its gmid argument against mid.
            db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno).and("gmid", "=", mid));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static long findMsgShareLive(DbManager db, String gno, String gmid) {
        try {
            return db.selector(GMsg.class).where(WhereBuilder.b("gno", "=", gno).and("mid", "=", gmid)).count();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return 0L;
    }

    public static void delAllMsgShareLive(DbManager db, String gno) {
        try {
            // There is no emptiness check on gno here, unlike delAllMsgByGno.
            db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static void delRecordMsg(DbManager db, String tp, String gno) {
        try {
            // Both tp and gno must be non-empty. Every row of that tp in the group is removed,
            // regardless of st or lts.
            if (!StringUtils.isEmpty(tp) && !StringUtils.isEmpty(gno))
                db.delete(GMsg.class, WhereBuilder.b("gno", "=", gno).and("tp", "=", tp));
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
    }

    public static GMsg getMsgWithMid(DbManager db, String gno, String mid) {
        try {
            // Newest st "Y" row with this mid in one group. getMsgMid drops the group filter, and
            // getMsgGmid searches by gmid instead.
            return db.selector(GMsg.class).where("gno", "=", gno).and("mid", "=", mid).and("st", "=", "Y").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static GMsg getMsgMid(DbManager db, String mid) {
        try {
            return db.selector(GMsg.class).where("mid", "=", mid).and("st", "=", "Y").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }

        return null;
    }

    public static GMsg getMsgGmid(DbManager db, String gmid) {
        try {
            return db.selector(GMsg.class).where("gmid", "=", gmid).and("st", "=", "Y").orderBy("lts", true).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "MsgDao=>" + e.getMessage(), e);
        }

        return null;
    }


}
