/*
 * Holds the mem list of Contact entries together with the ints pn and pt. fromJson parses all
 * three at once through the shared DataGson instance, and pn and pt read 0 when unset.
 */
package cn.lanbebex.ldentrancetalkback.model.mems;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;

import java.util.List;

public class GpMember extends EntityData {

    private List<Contact> mem;
    private int pn;
    private int pt;

    public List<Contact> getMem() {
        return mem;
    }

    public int getPn() {
        return pn;
    }

    public int getPt() {
        return pt;
    }

    public static GpMember fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GpMember.class);
    }
}
