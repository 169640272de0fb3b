package cn.lanbebex.ldentrancetalkback.model;


public class GetNewsModel extends EntityData {
}
