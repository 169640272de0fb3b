package cn.lanbebex.ldentrancetalkback.model.mems;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class GpMember extends EntityData {
}
