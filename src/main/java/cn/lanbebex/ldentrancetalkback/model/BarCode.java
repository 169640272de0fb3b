/*
 * Reply entity parsed from JSON by fromJson through DataGson; success is kept as a String rather
 * than a boolean, so callers compare its text.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class BarCode extends EntityData {

    private static final long serialVersionUID = 8967814689537240777L;

    private String success;

    private String gno;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public static BarCode fromJson(String json) {
        return DataGson.getInstance().fromJson(json, BarCode.class);
    }

}
