package cn.lanbebex.ldentrancetalkback.model.recomment;

import java.io.Serializable;

public class RecomTopTips implements Serializable {
}
