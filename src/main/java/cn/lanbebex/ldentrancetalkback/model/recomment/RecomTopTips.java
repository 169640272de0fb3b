/*
 * Serializable item carrying one txt string, readable but not settable here.
 */
package cn.lanbebex.ldentrancetalkback.model.recomment;

import java.io.Serializable;

public class RecomTopTips implements Serializable {

    private String txt;

    public String getTxt() {
        return txt;
    }
}
