package cn.lanbebex.ldentrancetalkback.model;


public class OpenDoorModel extends EntityData {
}
