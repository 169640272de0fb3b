package cn.lanbebex.ldentrancetalkback.model.hispositon;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class TripPosition extends EntityData {
}
