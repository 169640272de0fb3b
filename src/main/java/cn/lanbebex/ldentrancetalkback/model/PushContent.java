package cn.lanbebex.ldentrancetalkback.model;


public class PushContent extends EntityData {
}
