package cn.lanbebex.ldentrancetalkback.model.contacts;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class Contact extends EntityData {
}
