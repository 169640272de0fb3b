/*
 * Describes one door entry, mapped to the DoorModel table through xUtils annotations so it can be
 * stored and read with the xUtils database layer. Each stored field has a @Column whose name
 * matches the field name exactly. Instances also arrive as elements of DoorsModel.keys, since this
 * class has no fromJson of its own. Flags such as isNetwork, isBluetooth and btFirst are strings,
 * not booleans.
 */
package cn.lanbebex.ldentrancetalkback.model.dopen;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DoorModel")
public class DoorModel extends EntityData {

    /**
     * Column names repeat the field names; changing a name value changes the table schema that
     * rows already stored were written with.
     */
    @Column(name = "lId")
    private String lId;

    /**
     * 蓝牙密码
     */
    @Column(name = "btPwd")
    private String btPwd;

    /**
     * 蓝牙名称
     */
    @Column(name = "btName")
    private String btName;

    /**
     * macCode is the plain address column; macCodeSpp below is a separate column, so the two
     * values are stored and read independently.
     */
    @Column(name = "macCode")
    private String macCode;
    @Column(name = "isNetwork")
    private String isNetwork;
    @Column(name = "isBluetooth")
    private String isBluetooth;
    @Column(name = "nm")
    private String nm;
    @Column(name = "icon")
    private String icon;

    private String isPwLock;

    @Column(name = "btFirst")
    private String btFirst;

    /**
     * 播放预加载广告视频
     */
    @Column(name = "preloadVideo")
    private String preloadVideo;

    /**
     * MacCode of Bluetooth to Spp(ONLY for Spp connect!!!)
     */
    @Column(name = "macCodeSpp")
    private String macCodeSpp;
    @Column(name = "gno")
    private String gno;
    /**
     * lts is a long column, so it starts at 0 and is never null, unlike the String columns.
     */
    @Column(name = "lts")
    private long lts;

    /**
     * The getter and setter keep the field's lowercase l, giving getlId and setlId.
     */
    public String getlId() {
        return lId;
    }

    public void setlId(String lId) {
        this.lId = lId;
    }

    public String getBtPwd() {
        return btPwd;
    }

    public void setBtPwd(String btPwd) {
        this.btPwd = btPwd;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getMacCode() {
        return macCode;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

    public String getIsNetwork() {
        return isNetwork;
    }

    public void setIsNetwork(String isNetwork) {
        this.isNetwork = isNetwork;
    }

    public String getIsBluetooth() {
        return isBluetooth;
    }

    public void setIsBluetooth(String isBluetooth) {
        this.isBluetooth = isBluetooth;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMacCodeSpp() {
        return macCodeSpp;
    }

    public void setMacCodeSpp(String macCodeSpp) {
        this.macCodeSpp = macCodeSpp;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public long getLts() {
        return lts;
    }

    public void setLts(long lts) {
        this.lts = lts;
    }

    public String getBtFirst() {
        return btFirst;
    }

    public void setBtFirst(String btFirst) {
        this.btFirst = btFirst;
    }

    public String getPreloadVideo() {
        return preloadVideo;
    }

    public void setPreloadVideo(String preloadVideo) {
        this.preloadVideo = preloadVideo;
    }

    /**
     * These accessors work on the in-memory value only, because the field they serve is left out
     * of the table mapping.
     */
    public String getIsPwLock() {
        return isPwLock;
    }

    public void setIsPwLock(String isPwLock) {
        this.isPwLock = isPwLock;
    }
}
