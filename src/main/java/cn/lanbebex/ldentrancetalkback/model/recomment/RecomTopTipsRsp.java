/*
 * Response wrapping the datas list of RecomTopTips items; fromJson builds it from a JSON string
 * with the shared DataGson instance, and getDatas returns that list directly.
 */
package cn.lanbebex.ldentrancetalkback.model.recomment;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class RecomTopTipsRsp extends EntityData {

    private List<RecomTopTips> datas;

    public List<RecomTopTips> getDatas() {
        return datas;
    }

    public static RecomTopTipsRsp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RecomTopTipsRsp.class);
    }
}
