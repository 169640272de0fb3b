/*
 * Mutable, serializable pair of name and nt strings. It is the element type of both
 * ComTravelList's tacLs and ComTravelLetter's ctLetter lists.
 */
package cn.lanbebex.ldentrancetalkback.model.group.setting;

import java.io.Serializable;

public class ComTravel implements Serializable {

    private String name;
    private String nt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }
}
