package cn.lanbebex.ldentrancetalkback.model.redpaper;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class RedpaperOpen extends EntityData {
}
