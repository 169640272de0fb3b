/*
 * Describes one album image with two paths, an id, a bucket, an added date and a selection flag.
 * It has no JSON helper of its own; lists of it are parsed inside AlbumImageList.
 */
package cn.lanbebex.ldentrancetalkback.model.album;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class ImageItem extends EntityData {

    private static final long serialVersionUID = -1609415565450209607L;
    private String oPath;

    private String tPath;

    private int imgId;

    /**
     * Starts false, so every new item begins unselected until setSelected changes it.
     */
    private boolean isSelected = false;

    private String bucket;

    private long dateAdd;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    /**
     * Accessor names keep the lowercase letter after get and set (gettPath, setoPath), matching
     * the field names oPath and tPath.
     */
    public String gettPath() {
        return tPath;
    }

    public void settPath(String tPath) {
        this.tPath = tPath;
    }

    public String getoPath() {
        return oPath;
    }

    public void setoPath(String oPath) {
        this.oPath = oPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(long dateAdd) {
        this.dateAdd = dateAdd;
    }

}
