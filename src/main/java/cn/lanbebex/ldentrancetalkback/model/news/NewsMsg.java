package cn.lanbebex.ldentrancetalkback.model.news;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class NewsMsg extends EntityData {
}
