/*
 * Plain holder for two string positions, with no code, error or id fields. It appears nested as
 * FootballResult.game and is filled when that reply is parsed.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class FootballGameResultDetail {

    private String shootPos; // Y：射球位置

    private String catchPos; // Y：接球位置

    public String getShootPos() {
        return shootPos;
    }

    public String getCatchPos() {
        return catchPos;
    }

    public void setShootPos(String shootPos) {
        this.shootPos = shootPos;
    }

    public void setCatchPos(String catchPos) {
        this.catchPos = catchPos;
    }
}
