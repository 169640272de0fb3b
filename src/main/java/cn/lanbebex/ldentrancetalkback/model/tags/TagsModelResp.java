/*
 * Response wrapping a tags list of TagModel rows, filled by fromJson through the shared DataGson
 * instance and returned by reference from getTags.
 */
package cn.lanbebex.ldentrancetalkback.model.tags;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class TagsModelResp extends EntityData {

    private List<TagModel> tags;

    public List<TagModel> getTags() {
        return tags;
    }

    public static TagsModelResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TagsModelResp.class);
    }
}
