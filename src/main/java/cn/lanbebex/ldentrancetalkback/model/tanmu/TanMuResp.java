package cn.lanbebex.ldentrancetalkback.model.tanmu;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class TanMuResp extends EntityData {
}
