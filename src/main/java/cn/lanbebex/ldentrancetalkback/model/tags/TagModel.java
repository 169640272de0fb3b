package cn.lanbebex.ldentrancetalkback.model.tags;

import java.io.Serializable;

public class TagModel implements Serializable {
}
