package cn.lanbebex.ldentrancetalkback.model.goods.ad_type;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

/**
 * 商品广告条目 (GoodsAdTypeMsg.ads)
 */
public class GoodsAdMsg extends EntityData {
}
