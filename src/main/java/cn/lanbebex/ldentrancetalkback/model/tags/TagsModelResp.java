package cn.lanbebex.ldentrancetalkback.model.tags;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class TagsModelResp extends EntityData {
}
