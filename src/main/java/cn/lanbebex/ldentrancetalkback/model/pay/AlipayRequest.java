package cn.lanbebex.ldentrancetalkback.model.pay;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class AlipayRequest extends EntityData {
}
