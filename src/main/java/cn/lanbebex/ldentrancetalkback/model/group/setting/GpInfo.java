/*
 * Holds one group's settings both as JSON, parsed by fromJson through the shared DataGson
 * instance, and as a row of the xUtils table GpInfo. Only fields carrying @Column become table
 * columns. The list fields and the nested notice exist only on the in-memory object, so a row
 * loaded back from the table lacks them. Setters exist only for addUserStatus, gno, mem, nk and
 * notice, so these are the only fields callers can change after parsing.
 */
package cn.lanbebex.ldentrancetalkback.model.group.setting;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;

import java.util.List;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群资料
 */
@Table(name = "GpInfo")
public class GpInfo extends EntityData {

    @Column(name = "addUserStatus")
    private String addUserStatus;
    private List<Contact> admins;
    /**
     * ePrice is a boxed Integer, so getePrice can return null, and unboxing that null into an int
     * throws. minCoin is a primitive int and reads 0 instead.
     */
    @Column(name = "ePrice")
    private Integer ePrice;
    @Column(name = "gno")
    private String gno;
    @Column(name = "ico")
    private String ico;
    private List<String> igs;
    @Column(name = "isEditName")
    private String isEditName;
    private List<Contact> mem;
    /**
     * Each menu entry is a plain string-to-string map, so whatever keys arrive are kept without a
     * fixed type.
     */
    private List<Map<String, String>> menus;
    @Column(name = "minCoin")
    private int minCoin;
    @Column(name = "nk")
    private String nk;
    @Column(name = "nm")
    private String nm;
    /**
     * A nested GpInform object; setNotice swaps the whole reference rather than editing its
     * fields.
     */
    private GpInform notice;
    @Column(name = "oid")
    private String oid;
    @Column(name = "pushStatus")
    private String pushStatus;
    private List<String> tags;
    @Column(name = "tipsUrl")
    private String tipsUrl;
    @Column(name = "groupNotice")
    private String groupNotice;

    public String getAddUserStatus() {
        return addUserStatus;
    }

    public void setAddUserStatus(String addUserStatus) {
        this.addUserStatus = addUserStatus;
    }

    public List<Contact> getAdmins() {
        return admins;
    }

    public Integer getePrice() {
        return ePrice;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getIco() {
        return ico;
    }

    public List<String> getIgs() {
        return igs;
    }

    public String getIsEditName() {
        return isEditName;
    }

    public List<Contact> getMem() {
        return mem;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through
     * getMem.
     */
    public void setMem(List<Contact> mem) {
        this.mem = mem;
    }

    public List<Map<String, String>> getMenus() {
        return menus;
    }

    public int getMinCoin() {
        return minCoin;
    }

    public String getNk() {
        return nk;
    }

    public void setNk(String nk) {
        this.nk = nk;
    }

    public String getNm() {
        return nm;
    }

    public GpInform getNotice() {
        return notice;
    }

    public void setNotice(GpInform notice) {
        this.notice = notice;
    }

    public String getOid() {
        return oid;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    /**
     * Returns a new object that is not yet saved to the GpInfo table.
     */
    public static GpInfo fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GpInfo.class);
    }
}
