/*
 * Bundles the parts of one JSON response: DoorModel keys, DContactModel contacts, GpAdminsModel
 * admins, a showGenPwd string, a BpModel and two lists of DoorBpAdModel. fromJson parses all of it
 * in one call through DataGson.getInstance(). The nested DoorModel entries have no parser of their
 * own and are built here.
 */
package cn.lanbebex.ldentrancetalkback.model.dopen;

import cn.lanbebex.ldentrancetalkback.model.BpModel;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.DoorBpAdModel;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class DoorsModel extends EntityData {

    /**
     * Each list field stays null when it is not set, so iterate only after a null check; the
     * getters return the stored list itself.
     */
    private List<DoorModel> keys;
    private List<DContactModel> contact;
    private List<GpAdminsModel> admins;
    /**
     * showGenPwd is a String rather than a boolean, so callers read its value as text.
     */
    private String showGenPwd;

    /**
     * defMsgs and msgsAfterOpen share the element type DoorBpAdModel and differ only by field
     * name, so the JSON key decides which list an item lands in.
     */
    private List<DoorBpAdModel> defMsgs;

    private BpModel bp;

    /**
     * 开门后广告信息
     */
    private List<DoorBpAdModel> msgsAfterOpen;

    public List<DoorModel> getKeys() {
        return keys;
    }

    public void setKeys(List<DoorModel> keys) {
        this.keys = keys;
    }

    public List<DContactModel> getContact() {
        return contact;
    }

    public void setContact(List<DContactModel> contact) {
        this.contact = contact;
    }

    public List<GpAdminsModel> getAdmins() {
        return admins;
    }

    public void setAdmins(List<GpAdminsModel> admins) {
        this.admins = admins;
    }

    public String getShowGenPwd() {
        return showGenPwd;
    }

    public void setShowGenPwd(String showGenPwd) {
        this.showGenPwd = showGenPwd;
    }

    public List<DoorBpAdModel> getDefMsgs() {
        return defMsgs;
    }

    public void setDefMsgs(List<DoorBpAdModel> defMsgs) {
        this.defMsgs = defMsgs;
    }

    public BpModel getBp() {
        return bp;
    }

    public void setBp(BpModel bp) {
        this.bp = bp;
    }

    public List<DoorBpAdModel> getMsgsAfterOpen() {
        return msgsAfterOpen;
    }

    public void setMsgsAfterOpen(List<DoorBpAdModel> msgsAfterOpen) {
        this.msgsAfterOpen = msgsAfterOpen;
    }

    public static DoorsModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, DoorsModel.class);
    }
}
