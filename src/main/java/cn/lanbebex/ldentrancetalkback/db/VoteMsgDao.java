/*
 * Stores VoteMsg rows one at a time or as a list, counts them in two ways, clears them, and pages
 * through them sorted by mid in descending order. Errors are logged; the counters then return 0
 * and the page reader returns null.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.pdu.MyPdu;
import cn.lanbebex.ldentrancetalkback.model.vote.VoteMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 对应类----VoteMsg
 * 功能----提供投票消息保存获取功能
 */

public class VoteMsgDao {

    //目前持有的所有的投票
    public static long getAllVoteMessage(DbManager db) {
        long voteMsgCount = 0;
        try {
            // Counts in SQL without loading rows; a failed count returns 0.
            voteMsgCount = db.selector(VoteMsg.class).count();
        } catch (Exception e) {
            Log.e("DATA", "VoteMsgDao=>" + e.getMessage(), e);
        }


        return voteMsgCount;
    }

    //保存投票列表
    public static void saveMyAllVoteMessage(DbManager db, List<VoteMsg> vlist) {
        try {
            // A null or empty list saves nothing, and each item is saved through saveMyVote.
            if (null != vlist && vlist.size() > 0) {
                for (VoteMsg gpd : vlist) {
                    saveMyVote(db, gpd);
                }
            }
        } catch (Exception e) {
            Log.e("DATA", "VoteMsgDao=>" + e.getMessage(), e);
        }

    }

    public static void saveMyVote(DbManager db, VoteMsg vMsg) {
        try {
            // When gmid is non-empty, rows of MyPdu whose tid equals gmid are deleted before the
            // vote is saved.
            if (!StringUtils.isEmpty(vMsg.getGmid())) {
                db.delete(MyPdu.class, WhereBuilder.b("tid", "=", vMsg.getGmid()));
            }
            db.save(vMsg);
        } catch (Exception e) {
            Log.e("DATA", "VoteMsgDao=>" + e.getMessage(), e);
        }

    }

    public static void deleteMyVote(DbManager db) {
        Log.i("DATA", "deleteMyVote");
        try {
            db.delete(VoteMsg.class);
        } catch (Exception e) {
            Log.e("DATA", "VoteMsgDao=>" + e.getMessage(), e);
        }

    }

    public static long getAllMyVote(DbManager db) {
        List<VoteMsg> myvmsg = null;
        try {
            // Loads every row only to return its size, giving the same number as
            // getAllVoteMessage.
            myvmsg = db.findAll(VoteMsg.class);
        } catch (Exception e) {
            Log.e("DATA", "VoteMsgDao=>" + e.getMessage(), e);
            return 0;
        }
        if (myvmsg != null) {
            return myvmsg.size();
        }
        return 0;
    }


    public static List<VoteMsg> getNewsGMsgvote(DbManager db, int pageSize, int pageNum) {
        try {
            // The first argument is used as the row offset and the second as the row count; with
            // 20 and 10, rows 21 to 30 are returned by descending mid.
            List<VoteMsg> vVote = db.selector(VoteMsg.class).orderBy("mid", true).offset(pageSize).limit(pageNum).findAll();
            return vVote;
        } catch (Exception e) {
            Log.e("DATA", "VoteMsgDao=>" + e.getMessage(), e);
            return null;
        }

    }


}
