package cn.lanbebex.ldentrancetalkback.model.logging;

import java.io.Serializable;

public class LogStat implements Serializable {
}
