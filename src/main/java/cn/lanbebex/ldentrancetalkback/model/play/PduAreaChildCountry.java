/*
 * Serializable holder for a single aid string, exposed only through a getter.
 */
package cn.lanbebex.ldentrancetalkback.model.play;

import java.io.Serializable;

public class PduAreaChildCountry implements Serializable {

    private String aid;

    public String getAid() {
        return aid;
    }
}
