package cn.lanbebex.ldentrancetalkback.model;

import java.io.Serializable;

public class UrlExtModel implements Serializable {
}
