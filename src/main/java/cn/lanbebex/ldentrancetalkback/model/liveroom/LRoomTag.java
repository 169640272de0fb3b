/*
 * Stores one live-room tag as a row of the xUtils LRoomTag table: tag text, col, gno and isOffical
 * strings, and a boolean isSelected. isSelected is a real boolean with a setter, so selection
 * state can be toggled and saved. isOffical stays a read-only string. No JSON parser is defined in
 * this class.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 直播间标签
 */
@Table(name = "LRoomTag")
public class LRoomTag extends EntityData {

    @Column(name = "col")
    private String col;
    @Column(name = "gno")
    private String gno;
    @Column(name = "isOffical")
    private String isOffical;
    /**
     * A primitive boolean, so a new tag starts unselected (false) until setSelected is called.
     */
    @Column(name = "isSelected")
    private boolean isSelected;
    @Column(name = "tag")
    private String tag;

    public String getCol() {
        return col;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getIsOffical() {
        return isOffical;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
