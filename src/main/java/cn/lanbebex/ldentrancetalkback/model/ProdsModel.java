/*
 * Describes one product entry as a bean with no logic: strings for ids, names, pictures, prices
 * and tips, two int counters, a selection flag and two string lists. It has no fromJson of its
 * own. ProdsResp declares a List<ProdsModel>, so entries arrive as elements of that list.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class ProdsModel extends EntityData {


    //1:优惠券,  2:充值,3:失物/出租等信息分享,4:兑换码,5:实物,6:实物配送

    private String prodId;
    /**
     * The code listed above is stored as a string, so it must be compared with text such as "5",
     * not with an int.
     */
    private String tp;
    private String prodPic;
    private String nm;
    private String gnm;
    private String gno;
    /**
     * The flag starts false. Its accessors are isChoose() and setChoose(), so bean-style tools see
     * a property named "choose" while the field itself is isChoose.
     */
    private boolean isChoose;
    /**
     * Prices here and in price below are strings, so arithmetic needs parsing first. For example,
     * "10" minus "8" gives 2 only after both are converted to numbers.
     */
    private String oPrice;
    private String prodTips1; //产品信息提示语1
    private String prodTips2; //产品信息提示语2
    private String price; //兑换后的价格
    private String redeemRule; //兑换规则
    /**
     * cnt and saleCnt are primitive ints, so they read 0 until set and cannot signal a missing
     * value.
     */
    private int cnt;
    /**
     * The list fields stay null until set. Each getter returns the stored list itself, not a copy,
     * so a caller's changes to it show up in this object.
     */
    private List<String> maquees;
    private List<String> types;
    private int saleCnt;
    private String st; //0天5小时

    public int getSaleCnt() {
        return saleCnt;
    }

    public void setSaleCnt(int saleCnt) {
        this.saleCnt = saleCnt;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRedeemRule() {
        return redeemRule;
    }

    public void setRedeemRule(String redeemRule) {
        this.redeemRule = redeemRule;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getProdPic() {
        return prodPic;
    }

    public void setProdPic(String prodPic) {
        this.prodPic = prodPic;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public List<String> getMaquees() {
        return maquees;
    }

    public void setMaquees(List<String> maquees) {
        this.maquees = maquees;
    }

    public String getGnm() {
        return gnm;
    }

    public void setGnm(String gnm) {
        this.gnm = gnm;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getoPrice() {
        return oPrice;
    }

    public void setoPrice(String oPrice) {
        this.oPrice = oPrice;
    }

    public String getProdTips1() {
        return prodTips1;
    }

    public void setProdTips1(String prodTips1) {
        this.prodTips1 = prodTips1;
    }

    public String getProdTips2() {
        return prodTips2;
    }

    public void setProdTips2(String prodTips2) {
        this.prodTips2 = prodTips2;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

}
