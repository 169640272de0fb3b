package cn.lanbebex.ldentrancetalkback.model.logging;

import java.io.Serializable;

public class LogLiving implements Serializable {
}
