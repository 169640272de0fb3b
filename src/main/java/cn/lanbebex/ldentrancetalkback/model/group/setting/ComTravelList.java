/*
 * Carries the tacLs list of ComTravel entries parsed from a JSON response.
 */
package cn.lanbebex.ldentrancetalkback.model.group.setting;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import com.google.gson.Gson;

import java.util.List;

public class ComTravelList extends EntityData {

    private List<ComTravel> tacLs;

    public List<ComTravel> getTacLs() {
        return tacLs;
    }

    /**
     * Uses the Gson passed in, not the shared DataGson instance. With Gson, a null or empty json
     * string yields null rather than an object.
     */
    public static ComTravelList fromJson(Gson gson, String json) {
        return gson.fromJson(json, ComTravelList.class);
    }
}
