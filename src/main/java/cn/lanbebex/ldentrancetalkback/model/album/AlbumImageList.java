/*
 * Wraps a list of ImageItem entries. Unlike the DataGson-based models, fromJson takes its Gson
 * instance from the caller, so parsing follows that caller's configuration.
 */
package cn.lanbebex.ldentrancetalkback.model.album;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import com.google.gson.Gson;

import java.util.List;

public class AlbumImageList extends EntityData {

    private static final long serialVersionUID = -3046586447378277836L;

    List<ImageItem> imgs;

    public List<ImageItem> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageItem> imgs) {
        this.imgs = imgs;
    }

    public static AlbumImageList fromJson(Gson gson, String json) {
        return gson.fromJson(json, AlbumImageList.class);

    }

}
