package cn.lanbebex.ldentrancetalkback.model.group.setting;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class GpInform extends EntityData {
}
