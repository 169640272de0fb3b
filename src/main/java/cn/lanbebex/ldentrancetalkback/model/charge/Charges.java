package cn.lanbebex.ldentrancetalkback.model.charge;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class Charges extends EntityData {
}
