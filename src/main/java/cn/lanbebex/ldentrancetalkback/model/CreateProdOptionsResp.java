/*
 * Reply entity parsed by fromJson through the shared DataGson instance; it inherits code and error
 * fields from EntityData.
 */
package cn.lanbebex.ldentrancetalkback.model;

/**
 * Tips:
 * lev:用户等级
 * pCnt:可创建产品数
 * maxAmt:最高金额
 * maxStore:最多库存数
 *
 */
public class CreateProdOptionsResp extends EntityData {
    /**
     * pCnt is an int and becomes 0 when the JSON lacks it. The three String fields stay null in
     * that case, so callers must check them before parsing amounts or counts.
     */
    private int pCnt;
    private String maxAmt;
    private String lev;
    private String maxStore;


    public int getpCnt() {
        return pCnt;
    }

    public void setpCnt(int pCnt) {
        this.pCnt = pCnt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getMaxStore() {
        return maxStore;
    }

    public void setMaxStore(String maxStore) {
        this.maxStore = maxStore;
    }

    public static CreateProdOptionsResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, CreateProdOptionsResp.class);
    }
}
