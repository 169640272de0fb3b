package cn.lanbebex.ldentrancetalkback.model;


public class RedpModel extends EntityData {
}
