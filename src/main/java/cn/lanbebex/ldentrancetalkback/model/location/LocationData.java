/*
 * Stores a location as a row of the xUtils LocationData table: lat and lng doubles, an lts Long,
 * and the strings beCn, city, cty, district, prov and street. Every field is a column with a
 * setter, and no fromJson is defined here, so callers fill it piece by piece. district can be set
 * but has no getter, so it is read back only through the table.
 */
package cn.lanbebex.ldentrancetalkback.model.location;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 定位数据
 */
@Table(name = "LocationData")
public class LocationData extends EntityData {

    @Column(name = "beCn")
    private String beCn;
    @Column(name = "city")
    private String city;
    @Column(name = "cty")
    private String cty;
    @Column(name = "district")
    private String district;
    /**
     * lat and lng are primitive doubles defaulting to 0.0, so an unset position cannot be told
     * apart from the point 0,0.
     */
    @Column(name = "lat")
    private double lat;
    @Column(name = "lng")
    private double lng;
    /**
     * Boxed Long, so getLts returns null until it is set. Unboxing that null into a long throws.
     */
    @Column(name = "lts")
    private Long lts;
    @Column(name = "prov")
    private String prov;
    @Column(name = "street")
    private String street;

    public String getBeCn() {
        return beCn;
    }

    public void setBeCn(String beCn) {
        this.beCn = beCn;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCty() {
        return cty;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Long getLts() {
        return lts;
    }

    public void setLts(Long lts) {
        this.lts = lts;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
