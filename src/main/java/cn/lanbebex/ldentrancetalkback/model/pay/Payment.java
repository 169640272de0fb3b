package cn.lanbebex.ldentrancetalkback.model.pay;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class Payment extends EntityData {
}
