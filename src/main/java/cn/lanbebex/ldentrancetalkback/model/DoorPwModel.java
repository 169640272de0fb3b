/*
 * Reply entity with two string fields, pwd and sms, filled by fromJson through DataGson; both stay
 * null when absent from the JSON.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class DoorPwModel extends EntityData {
    private String pwd;
    private String sms;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public static DoorPwModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, DoorPwModel.class);
    }

}
