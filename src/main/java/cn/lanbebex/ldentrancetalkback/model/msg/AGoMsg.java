package cn.lanbebex.ldentrancetalkback.model.msg;

import java.io.Serializable;

public class AGoMsg implements Serializable {
}
