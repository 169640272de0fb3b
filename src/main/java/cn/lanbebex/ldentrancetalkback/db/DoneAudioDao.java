/*
 * Records DoneAudio rows by gmid and counts how many exist for a given gmid.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.audio.DoneAudio;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class DoneAudioDao {

    //查询录音
    public static long getRecorder(DbManager dbManager, String gmid) {
        try {
            // Returns the number of rows for this gmid, and 0 when there are none or the query
            // throws, so any non-zero value means a row exists.
            return dbManager.selector(DoneAudio.class).where(WhereBuilder.b("gmid", "=", gmid)).count();
        } catch (Exception e) {
            Log.e("DATA","DoneAudioDao=>" + e.getMessage(), e);
        }
        return 0;
    }

    public static void saveRecorder(DbManager dbManager, String gmid) {
        try {
            // Each call inserts a new row without looking for an existing one, so saving the same
            // gmid twice makes getRecorder return 2.
            DoneAudio audio = new DoneAudio();
            audio.setGmid(gmid);
            dbManager.save(audio);
        } catch (Exception e) {
            Log.e("DATA","DoneAudioDao=>" + e.getMessage(), e);
        }
    }

}
