package cn.lanbebex.ldentrancetalkback.model.scanresult;

import cn.lanbebex.ldentrancetalkback.model.EntityData;


public class BlankQrResult extends EntityData {
}
