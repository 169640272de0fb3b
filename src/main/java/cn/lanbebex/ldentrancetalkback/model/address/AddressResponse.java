/*
 * Wraps the addrs list of Address entries parsed together from one JSON response. getAddrs hands
 * back that list itself, so changes to it are seen by every holder.
 */
package cn.lanbebex.ldentrancetalkback.model.address;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class AddressResponse extends EntityData {

    private List<Address> addrs;

    public List<Address> getAddrs() {
        return addrs;
    }

    public static AddressResponse fromJson(String json) {
        return DataGson.getInstance().fromJson(json, AddressResponse.class);
    }
}
