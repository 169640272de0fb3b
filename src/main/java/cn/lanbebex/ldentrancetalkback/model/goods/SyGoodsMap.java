/*
 * Serializable list entry exposing one nm string, read-only here.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import java.io.Serializable;

public class SyGoodsMap implements Serializable {

    private String nm;

    public String getNm() {
        return nm;
    }
}
