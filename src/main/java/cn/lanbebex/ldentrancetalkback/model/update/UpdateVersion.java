package cn.lanbebex.ldentrancetalkback.model.update;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class UpdateVersion extends EntityData {
}
