package cn.lanbebex.ldentrancetalkback.model.voipower;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class VoicePower extends EntityData {
}
