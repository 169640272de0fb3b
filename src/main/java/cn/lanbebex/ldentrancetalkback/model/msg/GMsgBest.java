package cn.lanbebex.ldentrancetalkback.model.msg;

import java.io.Serializable;

public class GMsgBest implements Serializable {
}
