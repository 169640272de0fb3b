package cn.lanbebex.ldentrancetalkback.model.liveroom;

import java.io.Serializable;

public class LRoomTag implements Serializable {
}
