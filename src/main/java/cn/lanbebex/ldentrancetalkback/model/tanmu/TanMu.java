package cn.lanbebex.ldentrancetalkback.model.tanmu;

import java.io.Serializable;

public class TanMu implements Serializable {
}
