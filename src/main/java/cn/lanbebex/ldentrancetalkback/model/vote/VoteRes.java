package cn.lanbebex.ldentrancetalkback.model.vote;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class VoteRes extends EntityData {
}
