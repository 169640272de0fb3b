/*
 * Pair of an id and an nm string, fixed at construction and read back through getters, with no
 * setters.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.label;

import java.io.Serializable;

public class FriendLabel implements Serializable {

    private String id;
    private String nm;

    public FriendLabel(String id, String nm) {
        this.id = id;
        this.nm = nm;
    }

    public String getId() {
        return id;
    }

    public String getNm() {
        return nm;
    }
}
