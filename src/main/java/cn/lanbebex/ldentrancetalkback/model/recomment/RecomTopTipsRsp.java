package cn.lanbebex.ldentrancetalkback.model.recomment;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class RecomTopTipsRsp extends EntityData {
}
