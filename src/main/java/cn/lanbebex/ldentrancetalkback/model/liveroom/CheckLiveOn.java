package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class CheckLiveOn extends EntityData {
}
