package cn.lanbebex.ldentrancetalkback.model.dopen;

import java.io.Serializable;

public class DContactModel implements Serializable {
}
