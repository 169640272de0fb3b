package cn.lanbebex.ldentrancetalkback.model.pdu;

import java.io.Serializable;

public class Cmt implements Serializable {
}
