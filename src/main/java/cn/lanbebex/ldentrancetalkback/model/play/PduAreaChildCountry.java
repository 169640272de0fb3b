package cn.lanbebex.ldentrancetalkback.model.play;

import java.io.Serializable;

public class PduAreaChildCountry implements Serializable {
}
