/*
 * Serializable item with content and nm strings, both read-only and null until filled.
 */
package cn.lanbebex.ldentrancetalkback.model.tanmu;

import java.io.Serializable;

public class TanMu implements Serializable {

    private String content;
    private String nm;

    public String getContent() {
        return content;
    }

    public String getNm() {
        return nm;
    }
}
