/*
 * Records VoteInterval rows and returns the vTime of the newest one for a group, where newest
 * means the highest id.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.vote.VoteInterval;

import org.xutils.DbManager;

public class VoteIntervalDao {

    public static void save(DbManager db, VoteInterval voteInterval) {
        try {
            db.save(voteInterval);
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static long findLastestVote(DbManager db, String gno) {
        long vTime = 0;
        try {
            VoteInterval voteInterval = db.selector(VoteInterval.class)
                    .where("gno", "=", gno)
                    .orderBy("id", true)
                    .findFirst();
            if (voteInterval != null) {
                vTime = voteInterval.getvTime();
            }
        } catch (Exception ex) {
            Log.e("DATA", "", ex);
        }

        // Stays 0 when no row matches or the query fails, so callers cannot tell those cases from
        // a stored time of 0.
        return vTime;
    }
}
