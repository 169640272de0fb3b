package cn.lanbebex.ldentrancetalkback.model;


public class GpTopModel extends EntityData {
}
