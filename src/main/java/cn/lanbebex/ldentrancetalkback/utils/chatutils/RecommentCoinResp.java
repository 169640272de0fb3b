/*
 * Response model for one request, made only through fromJson. DataGson does the parsing, and the
 * fields come from EntityData.
 */
package cn.lanbebex.ldentrancetalkback.utils.chatutils;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

/**
 * 推荐赚币刷新（/god/groupMsg/656338）的应答，只用到 error。
 */
public class RecommentCoinResp extends EntityData {

    private static final long serialVersionUID = 1L;

    /**
     * Parses a whole response body into this type through DataGson.
     */
    public static RecommentCoinResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RecommentCoinResp.class);
    }
}
