/*
 * Reply entity holding winCnt and a nested FootballGameResultDetail, parsed by fromJson through
 * DataGson. winCnt is a String, so callers parse it before doing arithmetic.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class FootballResult extends EntityData {

    private String winCnt; // Y_Integer：连赢次数

    private FootballGameResultDetail game; // Y_game：这次游戏的结果详情



    public String getWinCnt() {
        return winCnt;
    }

    public FootballGameResultDetail getGame() {
        return game;
    }

    public void setWinCnt(String winCnt) {
        this.winCnt = winCnt;
    }

    public void setGame(FootballGameResultDetail game) {
        this.game = game;
    }

    public static FootballResult fromJson(String json) {
        return DataGson.getInstance().fromJson(json, FootballResult.class);
    }
}
