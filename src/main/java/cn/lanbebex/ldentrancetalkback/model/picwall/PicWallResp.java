/*
 * Serializable wrapper for a list of PicWall entries; both accessors pass the list reference
 * itself, not a copy.
 */
package cn.lanbebex.ldentrancetalkback.model.picwall;

import java.io.Serializable;
import java.util.List;

public class PicWallResp implements Serializable {

    private List<PicWall> pics;

    public List<PicWall> getPics() {
        return pics;
    }

    public void setPics(List<PicWall> pics) {
        this.pics = pics;
    }
}
