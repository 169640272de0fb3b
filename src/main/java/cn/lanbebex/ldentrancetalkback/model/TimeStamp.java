package cn.lanbebex.ldentrancetalkback.model;

import java.io.Serializable;

public class TimeStamp implements Serializable {
}
