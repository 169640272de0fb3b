package cn.lanbebex.ldentrancetalkback.model.hispositon;

import java.io.Serializable;

public class TripHisPosition implements Serializable {
}
