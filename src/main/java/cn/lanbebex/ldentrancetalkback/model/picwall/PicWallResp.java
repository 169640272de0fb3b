package cn.lanbebex.ldentrancetalkback.model.picwall;

import java.io.Serializable;

public class PicWallResp implements Serializable {
}
