/*
 * Holds a list of DoorBpAdModel entries plus maxRandomRange. It has no fromJson of its own, and
 * maxRandomRange stays 0 when absent.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class BpModel extends EntityData {

    private List<DoorBpAdModel> datas;

    private int maxRandomRange;

    public List<DoorBpAdModel> getDatas() {
        return datas;
    }

    public void setDatas(List<DoorBpAdModel> datas) {
        this.datas = datas;
    }

    public int getMaxRandomRange() {
        return maxRandomRange;
    }

    public void setMaxRandomRange(int maxRandomRange) {
        this.maxRandomRange = maxRandomRange;
    }
}
