/*
 * One serializable item of LiveRoomNewAd's lrg list, with aType, cnt, cont, pic, station and title
 * strings. The getter getaType keeps the lower-case a that follows from the field name aType.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import java.io.Serializable;

public class NewAdLrg implements Serializable {

    private String aType;
    private String cnt;
    private String cont;
    private String pic;
    private String station;
    private String title;

    public String getaType() {
        return aType;
    }

    public String getCnt() {
        return cnt;
    }

    public String getCont() {
        return cont;
    }

    public String getPic() {
        return pic;
    }

    public String getStation() {
        return station;
    }

    public String getTitle() {
        return title;
    }
}
