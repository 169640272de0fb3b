package cn.lanbebex.ldentrancetalkback.model.logging;

import java.io.Serializable;

public class LogAction implements Serializable {
}
