/*
 * Carries an open value held as a string plus three tip strings: tips, tips2 and tips3. All four
 * are read-only and filled only by fromJson through the shared DataGson instance, so callers must
 * compare open as text.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class CheckLiveOn extends EntityData {

    private String open;
    private String tips;
    private String tips2;
    private String tips3;

    public String getOpen() {
        return open;
    }

    public String getTips() {
        return tips;
    }

    public String getTips2() {
        return tips2;
    }

    public String getTips3() {
        return tips3;
    }

    public static CheckLiveOn fromJson(String json) {
        return DataGson.getInstance().fromJson(json, CheckLiveOn.class);
    }
}
