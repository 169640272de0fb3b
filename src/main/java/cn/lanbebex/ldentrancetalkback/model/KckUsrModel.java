/*
 * Plain holder for one player's image, name, oid and three int counters; it does not extend
 * EntityData, so it carries no code or error. The ints default to 0 when absent, and there is no
 * fromJson here.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class KckUsrModel {
    private int goalCnt;
    private String img;
    private int score;
    private String nm;
    private int shootCnt;
    private String oid;

    public String getImg() {
        return img;
    }

    public String getNm() {
        return nm;
    }


    public String getOid() {
        return oid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }


    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getShootCnt() {
        return shootCnt;
    }

    public int getGoalCnt() {
        return goalCnt;
    }

    public void setShootCnt(int shootCnt) {
        this.shootCnt = shootCnt;
    }

    public void setGoalCnt(int goalCnt) {
        this.goalCnt = goalCnt;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
