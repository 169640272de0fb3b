/*
 * Records one user action as a row of the xUtils LogAction table. It holds act, remark, gno and
 * gmid text, the times sTm and eTm, a position (lat, lng, city, cty) and a from position (fromLat,
 * fromLng, fromCity, fromCty, fromProv). Every field has a setter but only sTm has a getter. The
 * rows are collected into LogActionReq's txt list to be serialized as a batch.
 */
package cn.lanbebex.ldentrancetalkback.model.logging;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户操作日志
 */
@Table(name = "LogAction")
public class LogAction extends EntityData {

    @Column(name = "act")
    private String act;
    @Column(name = "city")
    private String city;
    @Column(name = "cty")
    private String cty;
    /**
     * eTm and sTm are primitive longs, so an unset time reads 0. Nothing here keeps eTm at or
     * after sTm.
     */
    @Column(name = "eTm")
    private long eTm;
    @Column(name = "fromCity")
    private String fromCity;
    @Column(name = "fromCty")
    private String fromCty;
    /**
     * fromLat and fromLng are primitive doubles, so an unset from position reads as 0.0, 0.0, the
     * same as a real point there.
     */
    @Column(name = "fromLat")
    private double fromLat;
    @Column(name = "fromLng")
    private double fromLng;
    @Column(name = "fromProv")
    private String fromProv;
    @Column(name = "gmid")
    private String gmid;
    @Column(name = "gno")
    private String gno;
    @Column(name = "lat")
    private double lat;
    @Column(name = "lng")
    private double lng;
    @Column(name = "oid")
    private String oid;
    @Column(name = "remark")
    private String remark;
    @Column(name = "sTm")
    private long sTm;

    public void setAct(String act) {
        this.act = act;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public void seteTm(long eTm) {
        this.eTm = eTm;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setFromCty(String fromCty) {
        this.fromCty = fromCty;
    }

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public void setFromLng(double fromLng) {
        this.fromLng = fromLng;
    }

    public void setFromProv(String fromProv) {
        this.fromProv = fromProv;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The only getter. It keeps the lower-case s after get to match the field sTm, as do setsTm
     * and seteTm.
     */
    public long getsTm() {
        return sTm;
    }

    public void setsTm(long sTm) {
        this.sTm = sTm;
    }
}
