package cn.lanbebex.ldentrancetalkback.model.retri;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class RetriPwdModel extends EntityData {
}
