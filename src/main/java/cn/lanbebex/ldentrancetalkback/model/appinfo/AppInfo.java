package cn.lanbebex.ldentrancetalkback.model.appinfo;

import java.io.Serializable;

public class AppInfo implements Serializable {
}
