/*
 * Stores a tid with a raw json string in the xUtils PublishedPdu table. Nothing here decodes json,
 * so the caller must parse it.
 */
package cn.lanbebex.ldentrancetalkback.model.pdu;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PublishedPdu")
public class PublishedPdu extends EntityData {

    @Column(name = "json")
    private String json;
    @Column(name = "tid")
    private String tid;

    public String getJson() {
        return json;
    }

    public String getTid() {
        return tid;
    }
}
