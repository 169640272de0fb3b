package cn.lanbebex.ldentrancetalkback.model.contacts.label;

import java.io.Serializable;

public class FriendLabel implements Serializable {
}
