package cn.lanbebex.ldentrancetalkback.model.mine;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class UnHdlerOrderNum extends EntityData {
}
