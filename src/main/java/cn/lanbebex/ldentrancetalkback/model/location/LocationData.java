package cn.lanbebex.ldentrancetalkback.model.location;

import java.io.Serializable;

public class LocationData implements Serializable {
}
