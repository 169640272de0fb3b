/*
 * Read-only payload built from a JSON string by fromJson, exposing eight strings, including oid,
 * tel and isPublic, through getters only. isPublic is a string rather than a boolean, so callers
 * compare its text. Any field missing from the JSON stays null.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class PersonNameCard extends EntityData {

    private String gno;
    private String ico;
    private String img;
    private String isPublic;
    private String nm;
    private String no;
    private String oid;
    private String tel;

    public String getGno() {
        return gno;
    }

    public String getIco() {
        return ico;
    }

    public String getImg() {
        return img;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getNm() {
        return nm;
    }

    public String getNo() {
        return no;
    }

    public String getOid() {
        return oid;
    }

    public String getTel() {
        return tel;
    }

    public static PersonNameCard fromJson(String json) {
        return DataGson.getInstance().fromJson(json, PersonNameCard.class);
    }
}
