package cn.lanbebex.ldentrancetalkback.model.wx;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class WxReaqCode extends EntityData {
}
