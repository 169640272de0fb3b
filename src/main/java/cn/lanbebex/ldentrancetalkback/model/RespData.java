package cn.lanbebex.ldentrancetalkback.model;


public class RespData extends EntityData {
}
