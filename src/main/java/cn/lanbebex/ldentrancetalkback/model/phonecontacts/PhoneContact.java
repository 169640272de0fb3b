package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import java.io.Serializable;

public class PhoneContact implements Serializable {
}
