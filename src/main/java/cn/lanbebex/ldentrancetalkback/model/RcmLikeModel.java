package cn.lanbebex.ldentrancetalkback.model;

import java.io.Serializable;

public class RcmLikeModel implements Serializable {
}
