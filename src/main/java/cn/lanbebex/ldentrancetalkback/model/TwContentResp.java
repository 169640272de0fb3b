/*
 * Represents one content item in a feed. It holds ids and company codes, the publisher's name and
 * avatar, text, a video with its size, length and thumbnail, an image list with its switch speed,
 * a countdown, display dimensions, like state, cache settings, promotion fields and an end-time
 * string. Extra data sits in a TwContentExtModel under ext. fromJson builds one item from JSON
 * text through DataGson.getInstance(), and TwContentRespResp holds a list of these items. Values
 * are stored as given; nothing here computes one field from another.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class TwContentResp extends EntityData {

    /*
    oid( String)                          --内容唯一id,
    tm( String)                           --发布时间，如： 17分钟前,
    mid( String)                          --公司分级编号,
    gno( String)                          --公司名称,
    uNm( String)                          --发布者名称,
    uHead( String)                        --发布者头像,
    txt( String)                          --文本内容（如果文本和图片都有，在顶部绘制文本），
    video( String)                        -- 视频url，如果该功能暂时禁用则为""空字符串,
    size( String)                         --视频或者图片的大小，如3M，2.5M
    sec( int)                             --视频时间，单位秒
    imgs( List<String>)                       --图片url的列表，如果数目大于1,则切换显示
    vc( String)                           --视频缩略图，进入播放画面之前显示此图片
    changeSpeed( int)                     --图片切换速度
    countDonwSec( int)                    --倒计时多少秒，即多少秒后有按钮出现。
    w( String)                            --宽度，单位:像素，为空则计算得出
    h( String)                            --高度，单位:像素，为空则计算得出
    ext( TwContentExtModel)                       --扩展参数
    @ lat -- 纬度
    @ lng -- 经度
    @ locateNm -- 位置名
    @ areaTips -- 区域码提示语

     */

    private String oid;
    private String tm;
    private String mid;
    private String gno;
    private String uNm;
    private String uHead;
    private String txt;
    /**
     * The video URL can be an empty string when the feature is off, per the note above, so a null
     * check alone is not enough before playing.
     */
    private String video;
    /**
     * The size is text such as "2.5M", not a byte count, so it is for display and must be parsed
     * before any comparison.
     */
    private String size;
    /**
     * sec, changeSpeed and countDonwSec are primitive ints that read 0 when unset, so a zero
     * countdown cannot be told apart from a missing one.
     */
    private int sec;
    private String vc;
    /**
     * imgs stays null until set, and getImgs() returns the stored list itself, so changes made
     * through that list affect this object.
     */
    private List<String> imgs;
    private int changeSpeed;
    private int countDonwSec;
    private String w;
    private String h;
    private TwContentExtModel ext;
    /**
     * isLiked and likeCnt are strings. Updating a count means parsing and reformatting, e.g. "12"
     * becomes 12, then 13, then "13".
     */
    private String isLiked;
    private String likeCnt;
    /**
     * Each item carries its own cacheMode and cacheSec, the same names TwContentRespResp uses for
     * the whole list. This class does not reconcile the two.
     */
    private String cacheMode;
    private int cacheSec;
    private List<String> uNms ; //部分用户名
    /**
     * showRed is an int here, while TwContentExtModel keeps isShowRed as a string. The two need
     * different checks: an int comparison here and a text comparison with equals there.
     */
    private int showRed;

    private String prodTips1; //产品信息提示语1
    private String prodTips2; //产品信息提示语2
    /**
     * The promotion fields sit beside gno and mid above but are stored separately, so setting one
     * pair leaves the other unchanged.
     */
    private String promotionGno;
    private String promotionMid;
    private List<String> promotionMaquees;

    private String st; //0天5小时，结束时间

    public TwContentExtModel getExt() {
        return ext;
    }

    public void setExt(TwContentExtModel ext) {
        this.ext = ext;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public int getCountDonwSec() {
        return countDonwSec;
    }

    public void setCountDonwSec(int countDonwSec) {
        this.countDonwSec = countDonwSec;
    }

    public int getChangeSpeed() {
        return changeSpeed;
    }

    public void setChangeSpeed(int changeSpeed) {
        this.changeSpeed = changeSpeed;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getuHead() {
        return uHead;
    }

    public void setuHead(String uHead) {
        this.uHead = uHead;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getuNm() {
        return uNm;
    }

    public void setuNm(String uNm) {
        this.uNm = uNm;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getShowRed() {
        return showRed;
    }

    public void setShowRed(int showRed) {
        this.showRed = showRed;
    }

    public String getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(String cacheMode) {
        this.cacheMode = cacheMode;
    }

    public int getCacheSec() {
        return cacheSec;
    }

    public void setCacheSec(int cacheSec) {
        this.cacheSec = cacheSec;
    }

    public List<String> getPromotionMaquees() {
        return promotionMaquees;
    }

    public void setPromotionMaquees(List<String> promotionMaquees) {
        this.promotionMaquees = promotionMaquees;
    }

    public String getPromotionGno() {
        return promotionGno;
    }

    public void setPromotionGno(String promotionGno) {
        this.promotionGno = promotionGno;
    }

    public String getPromotionMid() {
        return promotionMid;
    }

    public void setPromotionMid(String promotionMid) {
        this.promotionMid = promotionMid;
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

    public List<String> getuNms() {
        return uNms;
    }

    public void setuNms(List<String> uNms) {
        this.uNms = uNms;
    }

    public static TwContentResp fromJson(String json){
        return DataGson.getInstance().fromJson(json, TwContentResp.class);
    }
}
