/*
 * One serializable trip-history point: lat and lng as doubles beside ct, des, dist and sta
 * strings. Every field is read-only, and dist is kept as text rather than a number.
 */
package cn.lanbebex.ldentrancetalkback.model.hispositon;

import java.io.Serializable;

public class TripHisPosition implements Serializable {

    private String ct;
    private String des;
    private String dist;
    private double lat;
    private double lng;
    private String sta;

    public String getCt() {
        return ct;
    }

    public String getDes() {
        return des;
    }

    public String getDist() {
        return dist;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getSta() {
        return sta;
    }
}
