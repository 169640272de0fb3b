/*
 * Maps tid, name and url onto the xUtils PduBookLink table. Only tid has an accessor, so the other
 * columns are filled when xUtils loads a row.
 */
package cn.lanbebex.ldentrancetalkback.model.pdu;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PduBookLink")
public class PduBookLink extends EntityData {

    @Column(name = "tid")
    private String tid;
    @Column(name = "name")
    private String name;
    @Column(name = "url")
    private String url;

    public String getTid() {
        return tid;
    }
}
