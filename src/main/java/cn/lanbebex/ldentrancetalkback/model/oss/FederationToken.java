package cn.lanbebex.ldentrancetalkback.model.oss;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class FederationToken extends EntityData {
}
