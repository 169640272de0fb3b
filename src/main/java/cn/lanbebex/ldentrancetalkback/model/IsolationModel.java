package cn.lanbebex.ldentrancetalkback.model;


public class IsolationModel extends EntityData {
}
