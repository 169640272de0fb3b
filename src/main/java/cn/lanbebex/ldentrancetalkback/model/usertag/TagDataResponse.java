package cn.lanbebex.ldentrancetalkback.model.usertag;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class TagDataResponse extends EntityData {
}
