package cn.lanbebex.ldentrancetalkback.model.vote;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class Vote extends EntityData {
}
