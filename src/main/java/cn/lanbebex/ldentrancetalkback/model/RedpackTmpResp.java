package cn.lanbebex.ldentrancetalkback.model;


public class RedpackTmpResp extends EntityData {
}
