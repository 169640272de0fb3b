/*
 * Serializable holder of a cc string and an igs string list, with getters only.
 */
package cn.lanbebex.ldentrancetalkback.model.pdu;

import java.io.Serializable;
import java.util.List;

public class Cmt implements Serializable {

    private String cc;
    private List<String> igs;

    public String getCc() {
        return cc;
    }

    public List<String> getIgs() {
        return igs;
    }
}
