package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class GoodsOff extends EntityData {
}
