/*
 * Carries the result of a shake as a bean: type, play id, position, tips, a jump flag,
 * surprise-image fields and two nested objects, a KckUsrModel and a GrpModel. An instance is built
 * from JSON text by fromJson through DataGson.getInstance(). No method combines or validates the
 * fields, and a nested object stays null until set.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class ShakeModel extends EntityData{

    private String tp;
    private String playId;
    private String pos;
    private String tips;
    private KckUsrModel kickUsr;
    private GrpModel grp;
    /**
     * The flag is a string, so a check such as "1".equals(getIsJump()) compares text and also
     * stays false when the field is null.
     */
    private String isJump; //1：跳转,0:不跳转
    private String suprisePos; //彩蛋所在的位置
    /**
     * getSuprisePosImg() returns the stored list itself, not a copy, and it is null until set.
     */
    private List<String> suprisePosImg; //部分用户彩蛋图片，显示彩蛋所在位置使用
    private String supriseAllPic;  //全屏彩蛋地址

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTp() {
        return tp;
    }

    public String getPlayId() {
        return playId;
    }

    public String getPos() {
        return pos;
    }

    public String getTips() {
        return tips;
    }

    public KckUsrModel getKickUsr() {
        return kickUsr;
    }

    public void setKickUsr(KckUsrModel kickUsr) {
        this.kickUsr = kickUsr;
    }

    public static ShakeModel fromJson(String json){
        return DataGson.getInstance().fromJson(json, ShakeModel.class);
    }

    public GrpModel getGrp() {
        return grp;
    }

    public void setGrp(GrpModel grp) {
        this.grp = grp;
    }

    public String getIsJump() {
        return isJump;
    }

    public void setIsJump(String isJump) {
        this.isJump = isJump;
    }

    public String getSuprisePos() {
        return suprisePos;
    }

    public List<String> getSuprisePosImg() {
        return suprisePosImg;
    }

    public String getSupriseAllPic() {
        return supriseAllPic;
    }

    public void setSuprisePos(String suprisePos) {
        this.suprisePos = suprisePos;
    }

    public void setSuprisePosImg(List<String> suprisePosImg) {
        this.suprisePosImg = suprisePosImg;
    }

    public void setSupriseAllPic(String supriseAllPic) {
        this.supriseAllPic = supriseAllPic;
    }
}
