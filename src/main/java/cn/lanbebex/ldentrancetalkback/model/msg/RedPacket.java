package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class RedPacket extends EntityData {
}
