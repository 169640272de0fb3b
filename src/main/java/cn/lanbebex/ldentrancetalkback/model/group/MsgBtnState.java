/*
 * Serializable holder of ic, ost, tname and tp strings, with getters and no setters, so values
 * arrive through deserialization or reflection.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import java.io.Serializable;

public class MsgBtnState implements Serializable {

    private String ic;
    private String ost;
    private String tname;
    private String tp;

    public String getIc() {
        return ic;
    }

    public String getOst() {
        return ost;
    }

    public String getTname() {
        return tname;
    }

    public String getTp() {
        return tp;
    }
}
