/*
 * Plain holder for ban display data: a live ban time and three tip strings, one for an owner
 * opening and one each for owner and user bans. It extends nothing and has no fromJson or
 * serialVersionUID, so values reach it only through its setters or a direct parse of this class.
 * The ban time is kept as text, and nothing here parses or range-checks it.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

/**
 * 入口被封
 */
public class SyGpBan {

    private String liveBanTime;
    private String groupOwnerOpenTips;
    private String groupOwnerBanTips;
    private String groupUserBanTips;

    public String getLiveBanTime() {

        return liveBanTime;
    }

    public void setLiveBanTime(String liveBanTime) {
        this.liveBanTime = liveBanTime;
    }

    public String getGroupOwnerOpenTips() {
        return groupOwnerOpenTips;
    }

    public void setGroupOwnerOpenTips(String groupOwnerOpenTips) {
        this.groupOwnerOpenTips = groupOwnerOpenTips;
    }

    public String getGroupOwnerBanTips() {
        return groupOwnerBanTips;
    }

    public void setGroupOwnerBanTips(String groupOwnerBanTips) {
        this.groupOwnerBanTips = groupOwnerBanTips;
    }

    public String getGroupUserBanTips() {
        return groupUserBanTips;
    }

    public void setGroupUserBanTips(String groupUserBanTips) {
        this.groupUserBanTips = groupUserBanTips;
    }
}
