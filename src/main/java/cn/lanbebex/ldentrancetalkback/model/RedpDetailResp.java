/*
 * Carries a total count, an opened count and an id for one red-packet response, parsed from JSON
 * text through DataGson.getInstance().
 */
package cn.lanbebex.ldentrancetalkback.model;

public class RedpDetailResp extends EntityData{

    /**
     * totalCnt : 6
     * openCnt : 0
     * rpId : 129
     */

    private int totalCnt;
    /**
     * Nothing here derives or checks the unopened count. A caller computes totalCnt - openCnt,
     * e.g. 6 - 0 = 6 for the sample values above. Both ints read 0 when unset.
     */
    private int openCnt;
    private String rpId;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getOpenCnt() {
        return openCnt;
    }

    public void setOpenCnt(int openCnt) {
        this.openCnt = openCnt;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }


    public static RedpDetailResp fromJson(String json){
        return DataGson.getInstance().fromJson(json, RedpDetailResp.class);
    }
}
