package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import java.io.Serializable;

public class NewInvite implements Serializable {
}
