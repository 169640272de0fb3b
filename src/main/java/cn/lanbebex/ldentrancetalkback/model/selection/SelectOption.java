/*
 * Serializable option holding one val string, with a getter and no setter.
 */
package cn.lanbebex.ldentrancetalkback.model.selection;

import java.io.Serializable;

public class SelectOption implements Serializable {

    private String val;

    public String getVal() {
        return val;
    }
}
