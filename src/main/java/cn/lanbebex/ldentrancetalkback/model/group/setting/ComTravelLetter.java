package cn.lanbebex.ldentrancetalkback.model.group.setting;

import java.io.Serializable;

public class ComTravelLetter implements Serializable {
}
