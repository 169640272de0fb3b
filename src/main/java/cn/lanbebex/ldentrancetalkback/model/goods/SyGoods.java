/*
 * Goods record that serves both as an xUtils SyGoods row and as a JSON object parsed or written
 * through DataGson. Scalar fields map to columns. The lists imgs, maps, skus and tags and the gMsg
 * object have no Column annotation, so they live only in memory or JSON. goodsIsEmpty is the
 * shared check that blocks buying when a product is missing or out of stock.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品
 */
@Table(name = "SyGoods")
public class SyGoods extends EntityData {

    @Column(name = "con")
    private String con;
    /**
     * Prices are held as double columns, so amounts such as 0.1 plus 0.2 may not sum exactly;
     * round or format them before display or comparison.
     */
    @Column(name = "costPrice")
    private double costPrice;
    @Column(name = "cutStatus")
    private String cutStatus;
    @Column(name = "ext")
    private String ext;
    /**
     * Not a column, so the table keeps no copy of gMsg. A SyGoods read back from the database has
     * it null until setgMsg is called.
     */
    private GMsg gMsg;
    @Column(name = "gno")
    private String gno;
    @Column(name = "img")
    private String img;
    private List<String> imgs;
    @Column(name = "isDiscount")
    private String isDiscount;
    /**
     * isPlay is an int, unlike String flags such as isPublic and isShare, and reads 0 when never
     * assigned.
     */
    @Column(name = "isPlay")
    private int isPlay;
    @Column(name = "isPublic")
    private String isPublic;
    @Column(name = "isShare")
    private String isShare;
    @Column(name = "kinds")
    private String kinds;
    @Column(name = "lm")
    private String lm;
    @Column(name = "ls")
    private String ls;
    @Column(name = "map")
    private String map;
    /**
     * maps, and skus and tags below, are also lists outside the table mapping, and none has a
     * setter, so only JSON parsing fills them.
     */
    private List<SyGoodsMap> maps;
    @Column(name = "nm")
    private String nm;
    @Column(name = "oid")
    private String oid;
    @Column(name = "openStatus")
    private String openStatus;
    @Column(name = "payWay")
    private String payWay;
    @Column(name = "pics")
    private String pics;
    @Column(name = "prodId")
    private String prodId;
    @Column(name = "prodUnit")
    private String prodUnit;
    @Column(name = "prodUrl")
    private String prodUrl;
    @Column(name = "rateImg")
    private String rateImg;
    /**
     * saleCnt, sec and storeCnt are int columns. storeCnt drives goodsIsEmpty, so an unassigned
     * count of 0 makes the goods count as empty.
     */
    @Column(name = "saleCnt")
    private int saleCnt;
    @Column(name = "sec")
    private int sec;
    @Column(name = "sellerNm")
    private String sellerNm;
    @Column(name = "shipping")
    private String shipping;
    /**
     * A boolean column with a setter, so callers can flip it on a loaded product and save it back.
     */
    @Column(name = "showAllText")
    private boolean showAllText;
    @Column(name = "sid")
    private String sid;
    private List<SyGoodsSkuModel> skus;
    @Column(name = "storeCnt")
    private int storeCnt;
    @Column(name = "suggestPrice")
    private double suggestPrice;
    @Column(name = "tag")
    private String tag;
    /**
     * tags is a list kept beside the single tag column; setTag changes only the column value, not
     * this list.
     */
    private List<String> tags;
    @Column(name = "tp")
    private int tp;
    @Column(name = "type")
    private String type;
    @Column(name = "url")
    private String url;
    @Column(name = "vc")
    private String vc;
    /**
     * keyWord, sortLetters and spelling are columns with no accessors in this class.
     */
    @Column(name = "keyWord")
    private String keyWord;
    @Column(name = "sortLetters")
    private String sortLetters;
    @Column(name = "spelling")
    private String spelling;

    /**
     * 商品为空(无库存)时不能购买
     */
    public static boolean goodsIsEmpty(SyGoods goods) {
        // Null is checked first, so the storeCnt read never runs on a null reference. For example,
        // storeCnt 0 or -2 gives true, 5 gives false, and a null goods gives true.
        return goods == null || goods.getStoreCnt() <= 0;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public String getCutStatus() {
        return cutStatus;
    }

    public String getExt() {
        return ext;
    }

    public GMsg getgMsg() {
        return gMsg;
    }

    public void setgMsg(GMsg gMsg) {
        this.gMsg = gMsg;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getLs() {
        return ls;
    }

    public void setLs(String ls) {
        this.ls = ls;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public List<SyGoodsMap> getMaps() {
        return maps;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getOid() {
        return oid;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdUnit() {
        return prodUnit;
    }

    public String getProdUrl() {
        return prodUrl;
    }

    public String getRateImg() {
        return rateImg;
    }

    public int getSaleCnt() {
        return saleCnt;
    }

    public int getSec() {
        return sec;
    }

    public String getSellerNm() {
        return sellerNm;
    }

    public String getShipping() {
        return shipping;
    }

    public boolean isShowAllText() {
        return showAllText;
    }

    public void setShowAllText(boolean showAllText) {
        this.showAllText = showAllText;
    }

    public String getSid() {
        return sid;
    }

    public List<SyGoodsSkuModel> getSkus() {
        return skus;
    }

    public int getStoreCnt() {
        return storeCnt;
    }

    public double getSuggestPrice() {
        return suggestPrice;
    }

    public void setSuggestPrice(double suggestPrice) {
        this.suggestPrice = suggestPrice;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVc() {
        return vc;
    }

    /**
     * Builds a SyGoods from JSON; nothing here stores it in the table, so saving is a separate
     * step.
     */
    public static SyGoods fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SyGoods.class);
    }

    /**
     * Serializes through the same DataGson instance that fromJson reads with.
     */
    public static String toJson(SyGoods entity) {
        return DataGson.getInstance().toJson(entity);
    }
}
