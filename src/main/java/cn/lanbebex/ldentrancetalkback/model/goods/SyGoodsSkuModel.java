/*
 * Serializable SKU entry carrying only a double suggestPrice, read-only here.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import java.io.Serializable;

public class SyGoodsSkuModel implements Serializable {

    private double suggestPrice;

    public double getSuggestPrice() {
        return suggestPrice;
    }
}
