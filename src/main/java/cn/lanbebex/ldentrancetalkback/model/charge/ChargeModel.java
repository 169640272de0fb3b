/*
 * Serializable option entry with disp, disp2 and optId strings, read-only here and filled when a
 * Charges list is parsed.
 */
package cn.lanbebex.ldentrancetalkback.model.charge;

import java.io.Serializable;

public class ChargeModel implements Serializable {

    private String disp;
    private String disp2;
    private String optId;

    public String getDisp() {
        return disp;
    }

    public String getDisp2() {
        return disp2;
    }

    public String getOptId() {
        return optId;
    }
}
