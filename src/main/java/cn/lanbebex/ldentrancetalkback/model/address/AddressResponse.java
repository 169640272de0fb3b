package cn.lanbebex.ldentrancetalkback.model.address;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class AddressResponse extends EntityData {
}
