package cn.lanbebex.ldentrancetalkback.model.ad;

import java.io.Serializable;

public class AdData implements Serializable {
}
