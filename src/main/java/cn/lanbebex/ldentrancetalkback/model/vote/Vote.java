/*
 * Response carrying a msgs list of VoteMsg entries plus two ints, pn and pt, parsed by fromJson
 * through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.vote;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class Vote extends EntityData {

    private List<VoteMsg> msgs;
    /**
     * pn and pt are primitives, so when they are not filled they read 0, the same as a real zero.
     */
    private int pn;
    private int pt;

    public List<VoteMsg> getMsgs() {
        return msgs;
    }

    public int getPn() {
        return pn;
    }

    public int getPt() {
        return pt;
    }

    public static Vote fromJson(String json) {
        return DataGson.getInstance().fromJson(json, Vote.class);
    }
}
