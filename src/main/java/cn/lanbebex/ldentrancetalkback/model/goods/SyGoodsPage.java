/*
 * One page of goods: fromJson fills the prods list, and getProds returns that same list, not a
 * copy.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class SyGoodsPage extends EntityData {

    private List<SyGoods> prods;

    public List<SyGoods> getProds() {
        return prods;
    }

    public static SyGoodsPage fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SyGoodsPage.class);
    }
}
