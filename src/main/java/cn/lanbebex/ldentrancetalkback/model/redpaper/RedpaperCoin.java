/*
 * Read-only response with two Strings, coin and coinStr, filled by fromJson through the shared
 * DataGson instance; both are text, so any numeric use needs parsing by the caller.
 */
package cn.lanbebex.ldentrancetalkback.model.redpaper;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class RedpaperCoin extends EntityData {

    private String coin;
    private String coinStr;

    public String getCoin() {
        return coin;
    }

    public String getCoinStr() {
        return coinStr;
    }

    public static RedpaperCoin fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedpaperCoin.class);
    }
}
