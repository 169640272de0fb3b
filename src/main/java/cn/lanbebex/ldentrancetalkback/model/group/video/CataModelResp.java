package cn.lanbebex.ldentrancetalkback.model.group.video;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class CataModelResp extends EntityData {
}
