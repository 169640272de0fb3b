/*
 * Wraps the catagory list of CataModel entries taken from a JSON response. fromJson parses the
 * response with the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.group.video;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.group.CataModel;

import java.util.List;

public class CataModelResp extends EntityData {

    private List<CataModel> catagory;

    public List<CataModel> getCatagory() {
        return catagory;
    }

    public static CataModelResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, CataModelResp.class);
    }
}
