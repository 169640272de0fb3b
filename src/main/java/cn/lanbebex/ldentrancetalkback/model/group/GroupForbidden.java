/*
 * Carries a large set of group and live-room settings parsed from JSON: the static fromJson turns
 * text into a new instance through the shared DataGson object. Every getter returns its field and
 * every setter replaces it, with no validation and no field computed from another. Yes/no style
 * flags are strings, counts and durations are int or long, and nested data is held as lists of
 * other model types or of string maps. compareTo returns 0 for any argument, so the type gives no
 * real ordering.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import android.support.annotation.NonNull;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsMap;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;

import java.util.List;
import java.util.Map;

/**
 * Because compareTo returns 0 for every pair, a stable sort such as Collections.sort leaves a list
 * of these in its original order, and a TreeSet or TreeMap treats each further instance as a
 * duplicate of the first one added.
 */
public class GroupForbidden extends EntityData implements Comparable<GroupForbidden>{
    private static final long serialVersionUID = 1L;
    /**
     * banUserIds, adminIds, payMsgTps, prodMapCata and prodCata stay null when nothing sets them,
     * so check for null before iterating; their setters keep the given list reference, so later
     * changes to the caller's list show through the getters.
     */
    private List<String> banUserIds;
    /**
     * An int that defaults to 0 when absent; setBanLevel accepts any value without a range check.
     */
    private int banLevel;
    private String oid;

    private String fav;// 是否收藏
    private String creatorOnly;// 是否仅群主发言
    private List<String> adminIds; //群主管理员id
    private String isVote;
    /**
     * voteSec is an int while voteMsgSec and voteInterval are longs; all three start at 0, and
     * none of the accessors converts between them or checks their units.
     */
    private int voteSec;
    private String voteTips;
    private long voteMsgSec;
    /**发言的间隔时间**/
    private long voteInterval;
    private String addUserStatus;//成员添加控制
    private String cUrl;//素材地址
    private String isShake;//是否开启摇一摇

    /**
     * changeSelected, isYinLiu and the text fields that follow are independent strings; setting
     * one flag never fills or clears its matching text.
     */
    private String changeSelected;//改变群消息聊天显示方式

    private String isYinLiu;
    private String yinLiuTips;
    //是否弹幕文案
    private String tanmuTips;
    private String refreshMsg;//点击刷新消息
    private String viewRelUsrUrl;
    private String searchUsrUrl;
    private String isFromChatNoti;//私聊中的是否直播间
    private String adminMsgsIcon;
    private String adminMsgsTitle;
    private String isShowMoreTemplate;//显示更多模板


    private List<String> payMsgTps; // 收费消息

    private List<String> prodMapCata;//添加时地图区域选择
    private List<String> prodCata;//直播间商品分类
    //点击商圈进网页的地址
    private String shoppingUrl;
    private String tips; //充值功能的提示
    private String igsStr;
    /**
     * gpbs holds LRoom entries, and the ints gpbAdSec and gpbAdStartSec below it start at 0; none
     * of the three is checked against the others.
     */
    private List<LRoom> gpbs;

    private int gpbAdSec;
    private int gpbAdStartSec;

    /**
     * prods is a list of SyGoods kept apart from the string flag isShowProd and the link prodUrl;
     * the flag is not derived from whether prods is empty, and setting one does not change the
     * others.
     */
    private List<SyGoods> prods;//直播间绑定商品
    private String isShowProd;//是否显示商品的list
    private String prodUrl;//商品可点击进入的链接
    private String isRed;//抢红包
    /**
     * A list of LiveAds entries, null unless set or parsed; getAds returns the stored list itself,
     * not a copy.
     */
    private List<LiveAds> ads;//进入圈子/直播间 广告语
    private String trips;
    private String defaultShareImg;//分享到个人的默认图片
    private String isShowMap;
    /**
     * Each element maps string keys to string values; the getter returns the stored list and maps
     * themselves, so edits made through getFuncExt change this object's data.
     */
    private List<Map<String, String>> funcExt;//更多功能
    /**
     * A single SyGoodsMap object, null unless set.
     */
    private SyGoodsMap rmCenter; //地图上显示出商品

    /**
     * prodAdSec and prodAdStartSec are ints starting at 0; isShowProdAd and isShowRed below are
     * string flags that do not depend on them.
     */
    private int prodAdSec;
    private int prodAdStartSec;
    private String isShowProdAd;
    private String isShowRed;
    /**
     * maxRedCnt and defaultRedDistance are longs that start at 0; their setters accept any value,
     * including negatives.
     */
    private long maxRedCnt;

    /**
     * rnk and rnkPcs are strings, so a caller has to parse them before doing any arithmetic.
     */
    private String rnk; //排名
    private String rnkPcs; //排名百分比

    private String isValid;

    private long defaultRedDistance;

    public long getMaxRedCnt() {
        return maxRedCnt;
    }

    public void setMaxRedCnt(long maxRedCnt) {
        this.maxRedCnt = maxRedCnt;
    }

    public void setDefaultRedDistance(long defaultRedDistance) {
        this.defaultRedDistance = defaultRedDistance;
    }

    public long getDefaultRedDistance() {
        return defaultRedDistance;
    }

    public List<String> getPayMsgTps() {
        return payMsgTps;
    }

    public void setPayMsgTps(List<String> payMsgTps) {
        this.payMsgTps = payMsgTps;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getDefaultShareImg() {
        return defaultShareImg;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setDefaultShareImg(String defaultShareImg) {
        this.defaultShareImg = defaultShareImg;
    }

    public String getIgsStr() {
        return igsStr;
    }

    public void setIgsStr(String igsStr) {
        this.igsStr = igsStr;
    }

    public String getRnk() {
        return rnk;
    }

    public String getRnkPcs() {
        return rnkPcs;
    }

    public void setRnk(String rnk) {
        this.rnk = rnk;
    }

    public void setRnkPcs(String rnkPcs) {
        this.rnkPcs = rnkPcs;
    }

    public List<LRoom> getGpbs() {
        return gpbs;
    }

    public int getGpbAdSec() {
        return gpbAdSec;
    }

    public int getGpbAdStartSec() {
        return gpbAdStartSec;
    }

    public void setGpbs(List<LRoom> gpbs) {
        this.gpbs = gpbs;
    }

    public void setGpbAdSec(int gpbAdSec) {
        this.gpbAdSec = gpbAdSec;
    }

    public void setGpbAdStartSec(int gpbAdStartSec) {
        this.gpbAdStartSec = gpbAdStartSec;
    }

    public List<Map<String, String>> getFuncExt() {
        return funcExt;
    }

    public void setFuncExt(List<Map<String, String>> funcExt) {
        this.funcExt = funcExt;
    }

    public String getShoppingUrl() {
        return shoppingUrl;
    }

    public void setShoppingUrl(String shoppingUrl) {
        this.shoppingUrl = shoppingUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getProdCata() {
        return prodCata;
    }

    public void setProdCata(List<String> prodCata) {
        this.prodCata = prodCata;
    }

    public List<String> getProdMapCata() {
        return prodMapCata;
    }

    public void setProdMapCata(List<String> prodMapCata) {
        this.prodMapCata = prodMapCata;
    }

    public String getIsShowMap() {
        return isShowMap;
    }

    public void setIsShowMap(String isShowMap) {
        this.isShowMap = isShowMap;
    }

    public SyGoodsMap getRmCenter() {
        return rmCenter;
    }

    public void setRmCenter(SyGoodsMap rmCenter) {
        this.rmCenter = rmCenter;
    }

    public String getIsShowProdAd() {
        return isShowProdAd;
    }

    public void setIsShowProdAd(String isShowProdAd) {
        this.isShowProdAd = isShowProdAd;
    }

    public String getIsShowRed() {
        return isShowRed;
    }

    public void setIsShowRed(String isShowRed) {
        this.isShowRed = isShowRed;
    }

    public int getProdAdStartSec() {
        return prodAdStartSec;
    }

    public void setProdAdStartSec(int prodAdStartSec) {
        this.prodAdStartSec = prodAdStartSec;
    }

    public int getProdAdSec() {
        return prodAdSec;
    }

    public void setProdAdSec(int prodAdSec) {
        this.prodAdSec = prodAdSec;
    }

    public List<SyGoods> getProds() {
        return prods;
    }

    public void setProds(List<SyGoods> prods) {
        this.prods = prods;
    }

    public String getIsShowProd() {
        return isShowProd;
    }

    public void setIsShowProd(String isShowProd) {
        this.isShowProd = isShowProd;
    }

    public String getProdUrl() {
        return prodUrl;
    }

    public void setProdUrl(String prodUrl) {
        this.prodUrl = prodUrl;
    }

    public String getIsRed() {
        return isRed;
    }

    public void setIsRed(String isRed) {
        this.isRed = isRed;
    }

    public List<LiveAds> getAds() {
        return ads;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public void setAds(List<LiveAds> ads) {
        this.ads = ads;
    }

    public List<String> getBanUserIds() {
        return banUserIds;
    }

    public void setBanUserIds(List<String> banUserIds) {
        this.banUserIds = banUserIds;
    }

    public int getBanLevel() {
        return banLevel;
    }

    public void setBanLevel(int banLevel) {
        this.banLevel = banLevel;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getCreatorOnly() {
        return creatorOnly;
    }

    public List<String> getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    public void setCreatorOnly(String creatorOnly) {
        this.creatorOnly = creatorOnly;
    }

    public String getIsVote() {
        return isVote;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }

    public int getVoteSec() {
        return voteSec;
    }

    public void setVoteSec(int voteSec) {
        this.voteSec = voteSec;
    }

    public String getVoteTips() {
        return voteTips;
    }

    public void setVoteTips(String voteTips) {
        this.voteTips = voteTips;
    }

    public long getVoteMsgSec() {
        return voteMsgSec;
    }

    public void setVoteMsgSec(long voteMsgSec) {
        this.voteMsgSec = voteMsgSec;
    }

    public long getVoteInterval() {
        return voteInterval;
    }

    public void setVoteInterval(long voteInterval) {
        this.voteInterval = voteInterval;
    }

    public String getAddUserStatus() {
        return addUserStatus;
    }

    public void setAddUserStatus(String addUserStatus) {
        this.addUserStatus = addUserStatus;
    }

    public String getcUrl() {
        return cUrl;
    }

    public void setcUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public String getIsShake() {
        return isShake;
    }

    public void setIsShake(String isShake) {
        this.isShake = isShake;
    }

    /**
     * Returns a new instance parsed from arg through DataGson; fields the input does not fill keep
     * their Java defaults, null for objects and 0 for numbers.
     */
    public static GroupForbidden fromJson(String arg) {
        return DataGson.getInstance().fromJson(arg, GroupForbidden.class);
    }

    public String getChangeSelected() {
        return changeSelected;
    }

    public void setChangeSelected(String changeSelected) {
        this.changeSelected = changeSelected;
    }

    public String getIsYinLiu() {
        return isYinLiu;
    }

    public String getYinLiuTips() {
        return yinLiuTips;
    }

    public void setIsYinLiu(String isYinLiu) {
        this.isYinLiu = isYinLiu;
    }

    public void setYinLiuTips(String yinLiuTips) {
        this.yinLiuTips = yinLiuTips;
    }

    public String getTanmuTips() {
        return tanmuTips;
    }

    public void setTanmuTips(String tanmuTips) {
        this.tanmuTips = tanmuTips;
    }

    public String getRefreshMsg() {
        return refreshMsg;
    }

    public void setRefreshMsg(String refreshMsg) {
        this.refreshMsg = refreshMsg;
    }

    public String getViewRelUsrUrl() {
        return viewRelUsrUrl;
    }

    public void setViewRelUsrUrl(String viewRelUsrUrl) {
        this.viewRelUsrUrl = viewRelUsrUrl;
    }

    public String getSearchUsrUrl() {
        return searchUsrUrl;
    }

    public void setSearchUsrUrl(String searchUsrUrl) {
        this.searchUsrUrl = searchUsrUrl;
    }

    public String getIsFromChatNoti() {
        return isFromChatNoti;
    }

    public void setIsFromChatNoti(String isFromChatNoti) {
        this.isFromChatNoti = isFromChatNoti;
    }

    public String getAdminMsgsTitle() {
        return adminMsgsTitle;
    }

    public void setAdminMsgsTitle(String adminMsgsTitle) {
        this.adminMsgsTitle = adminMsgsTitle;
    }

    public String getAdminMsgsIcon() {
        return adminMsgsIcon;
    }

    public void setAdminMsgsIcon(String adminMsgsIcon) {
        this.adminMsgsIcon = adminMsgsIcon;
    }

    public String getIsShowMoreTemplate() {
        return isShowMoreTemplate;
    }

    public void setIsShowMoreTemplate(String isShowMoreTemplate) {
        this.isShowMoreTemplate = isShowMoreTemplate;
    }

    /**
     * Reads neither the argument nor any field, so every pair of instances compares as equal.
     */
    @Override
    public int compareTo(@NonNull GroupForbidden forbidden) {
        return 0;
    }
}
