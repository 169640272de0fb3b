/*
 * Holds one expression entry, a character string and an id string, both read-only and filled only
 * when a catalog is parsed.
 */
package cn.lanbebex.ldentrancetalkback.model.group.expression;

import java.io.Serializable;

public class Expression implements Serializable {

    private String character;
    private String id;

    public String getCharacter() {
        return character;
    }

    public String getId() {
        return id;
    }
}
