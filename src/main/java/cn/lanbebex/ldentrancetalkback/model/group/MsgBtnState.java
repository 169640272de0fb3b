package cn.lanbebex.ldentrancetalkback.model.group;

import java.io.Serializable;

public class MsgBtnState implements Serializable {
}
