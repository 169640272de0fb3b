/*
 * Parsed offer built around one SyGoods product, with bEnd and mEnd longs, an int lim, and des and
 * msId strings, all read-only after fromJson.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class GoodsOff extends EntityData {

    /**
     * bEnd and mEnd are primitive longs, so an offer whose values were never assigned reports 0
     * for both.
     */
    private long bEnd;
    private String des;
    private int lim;
    private long mEnd;
    private String msId;
    private SyGoods product;

    public long getbEnd() {
        return bEnd;
    }

    public String getDes() {
        return des;
    }

    public int getLim() {
        return lim;
    }

    public long getmEnd() {
        return mEnd;
    }

    public String getMsId() {
        return msId;
    }

    public SyGoods getProduct() {
        return product;
    }

    public static GoodsOff fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GoodsOff.class);
    }
}
