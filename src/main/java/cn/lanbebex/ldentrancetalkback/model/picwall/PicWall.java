package cn.lanbebex.ldentrancetalkback.model.picwall;

import java.io.Serializable;

public class PicWall implements Serializable {
}
