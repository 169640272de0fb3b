package cn.lanbebex.ldentrancetalkback.model.reward;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class SendReward extends EntityData {
}
