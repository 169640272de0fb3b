package cn.lanbebex.ldentrancetalkback.model.charge;

import java.io.Serializable;

public class ChargeModel implements Serializable {
}
