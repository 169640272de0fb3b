/*
 * Holds one category entry (id, name and two icon strings) plus a selection flag, with accessors
 * that only read or replace fields and an instance-level fromJson.
 */
package cn.lanbebex.ldentrancetalkback.model.goods.ad_type;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class GoodsTypeMsg extends EntityData {

    private static final long serialVersionUID = 8058986824068766106L;
    /**商品分类id**/
    public String clId;
    /**分类名称**/
    public String cName;
    /**icon**/
    public String icon;
    /**cIcon**/
    public String cIcon;
    /**
     * false until something sets it; setSelete and isSelete read and write this same public field.
     */
    public boolean isSelete;

    public String getClId() {
        return clId;
    }

    public void setClId(String clId) {
        this.clId = clId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getcIcon() {
        return cIcon;
    }

    public void setcIcon(String cIcon) {
        this.cIcon = cIcon;
    }

    public boolean isSelete() {
        return isSelete;
    }

    public void setSelete(boolean isSelete) {
        this.isSelete = isSelete;
    }

    /**
     * An instance method that ignores this object's fields and returns a separate object parsed
     * from arg through DataGson, leaving the receiver unchanged, so a caller needs some existing
     * instance just to call it.
     */
    public GoodsTypeMsg fromJson(String arg) {
        return DataGson.getInstance().fromJson(arg, GoodsTypeMsg.class);
    }

}
