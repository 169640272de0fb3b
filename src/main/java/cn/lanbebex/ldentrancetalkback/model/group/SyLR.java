/*
 * Entry record used both for list sync and for local storage. It extends BaseGroup, maps to the
 * local SyLR table through xUtils @Table and @Column, and converts to and from JSON through the
 * shared DataGson instance. Of the fields declared here, only those marked @Column become table
 * columns. admins, teamTitle, lastItem, the red-packet limits, payMsgTps, grpPayAmount, ordId,
 * lastMsg, stOpenIds and isSetOpen live only in memory or JSON. The admins list is carried as text
 * through tempAdmins: getTempAdmins produces JSON and getAdmins parses it back. compareTo orders
 * entries by BaseGroup's rank, highest first.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.dopen.GpAdminsModel;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import java.util.List;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**所有入口的基类 <br>
 */
@Table(name = "SyLR")
public class SyLR extends BaseGroup implements Comparable<SyLR> {
	private static final long serialVersionUID = -283774802804555449L;
	/**管理员-新增*/
	private List<GpAdminsModel> admins;
	@Column(name = "tempAdmins")
	private String tempAdmins;
	/**频道专用文字*/
	private String teamTitle;
	
	/**频道独有的*/
	@Column(name = "gpTp")
	private String gpTp;
	/**是否最后一个条目*/
	private boolean lastItem;
	
	/**入口是否可见*/
	@Column(name = "isShow")
	private String isShow = "Y";
	/**红包距离*/
	private long defaultRedDistance;
	/**香港视频直播 ： 是否是已经被被人房间管理设置*/
	@Column(name = "beMineLive")
	private int beMineLive;
	@Column(name = "isHideNotShow")
	private String isHideNotShow;
	/**最大的红包金额*/
	private long maxRedCnt;
	/**是否都可以@someone*/
	private List<String> payMsgTps;
	/**入口支付金额，手机端使用*/
	private double grpPayAmount;
	@Column(name = "serviceProDate")
	private String serviceProDate;
	@Column(name = "url")
	private String url;
	@Column(name = "otp")
	private String otp;
	@Column(name = "ep")
	private String ep;
	@Column(name = "eBtn")
	private String eBtn;
	@Column(name = "eTips")
	private String eTips;
	@Column(name = "tips")
	private String tips;
	@Column(name = "tipsUrl")
	private String tipsUrl;
	@Column(name = "yxTips")
	private String yxTips;
	private String ordId;
	/**给个我标签，仅作前端控制使用*/
	private GMsg lastMsg;
	@Column(name = "msgOpenId")
	private String msgOpenId;
	@Column(name = "isPassYx")
	//是否是严选里面的群，N： 否
	private String isPassYx;
	private List<String> stOpenIds;
	private String isSetOpen;
	/**未读消息*/
	@Column(name = "unRead")
	private int unRead;
	@Column(name = "ltMsg")
	private String ltMsg;
	@Column(name = "bg")
	private String bg;
	@Column(name = "isTop")
	private String isTop;
	
	@Column(name = "isService")
	private String isService;
	@Column(name = "serviceProId")
	private String serviceProId;
	@Column(name = "area")
	private String area;

	/** 是否是我创建的群 */
	@Column(name = "isAdmin")
	private String isAdmin;
	
	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * Serialises the admins list rather than returning the tempAdmins field, so after
	 * setAdmins(list) this yields that list's JSON even if setTempAdmins was never called.
	 */
	public String getTempAdmins() {
		return DataGson.getInstance().toJson(admins);
	}

	public void setTempAdmins(String tempAdmins) {
		this.tempAdmins = tempAdmins;
	}

	/**
	 * Reads tempAdmins, not admins, and parses it against a raw List, so elements come back as
	 * maps rather than GpAdminsModel objects. Example: setAdmins(list), then
	 * setTempAdmins(getTempAdmins()), then getAdmins() returns those admins as maps. Calling
	 * setAdmins alone leaves this result unchanged.
	 */
	public List<Map<String, String>> getAdmins() {
		return DataGson.getInstance().fromJson(tempAdmins, List.class);
	}

	public void setAdmins(List<GpAdminsModel> admins) {
		this.admins = admins;
	}

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public String getGpTp() {
		return gpTp;
	}

	public void setGpTp(String gpTp) {
		this.gpTp = gpTp;
	}

	public String getTeamTitle() {
		return teamTitle;
	}

	public void setTeamTitle(String teamTitle) {
		this.teamTitle = teamTitle;
	}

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

	/**
	 * isShow starts as "Y" on construction and keeps that value until setIsShow replaces it.
	 */
	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	
	public String getIsHideNotShow() {
		return isHideNotShow;
	}

	public void setIsHideNotShow(String isHideNotShow) {
		this.isHideNotShow = isHideNotShow;
	}

	public double getGrpPayAmount() {
		return grpPayAmount;
	}

	public void setGrpPayAmount(double grpPayAmount) {
		this.grpPayAmount = grpPayAmount;
	}

	public List<String> getStOpenIds() {
		return stOpenIds;
	}

	public String getIsSetOpen() {
		return isSetOpen;
	}

	public void setStOpenIds(List<String> stOpenIds) {
		this.stOpenIds = stOpenIds;
	}

	public void setIsSetOpen(String isSetOpen) {
		this.isSetOpen = isSetOpen;
	}

	public void setIsPassYx(String isPassYx) {
		this.isPassYx = isPassYx;
	}

	public void setYxTips(String yxTips) {
		this.yxTips = yxTips;
	}

	public String getIsPassYx() {
		return isPassYx;
	}

	public String getYxTips() {
		return yxTips;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}	
	
	public String getTipsUrl() {
		return tipsUrl;
	}

	public void setTipsUrl(String tipsUrl) {
		this.tipsUrl = tipsUrl;
	}

	public String geteTips() {
		return eTips;
	}

	public void seteTips(String eTips) {
		this.eTips = eTips;
	}

	public GMsg getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(GMsg lastMsg) {
		this.lastMsg = lastMsg;
	}
	
	public String getOrdId() {
		return ordId;
	}

	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getLtMsg() {
		return ltMsg;
	}

	public void setLtMsg(String ltMsg) {
		this.ltMsg = ltMsg;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getMsgOpenId() {
		return msgOpenId;
	}

	public void setMsgOpenId(String msgOpenId) {
		this.msgOpenId = msgOpenId;
	}

	public static SyLR fromJson(String src) {
		return DataGson.getInstance().fromJson(src, SyLR.class);
	}
	public static String toJson(SyLR lr) {
    	return DataGson.getInstance().toJson(lr);
    }

    /**
     * Subtracts this rank from the other's, so higher ranks sort first. Example: with this rank 3
     * and l1 rank 5 the result is 2, placing this entry after l1. Equal ranks return 0, leaving
     * their relative order to the sort.
     */
    @Override
    public int compareTo(SyLR l1) {
        return l1.getRank() - getRank();
    }

	/**
	 * beMineLive is a primitive int column, so an unset value stores and reads as 0.
	 */
	public int getBeMineLive() {
		return beMineLive;
	}

	public void setBeMineLive(int beMineLive) {
		this.beMineLive = beMineLive;
	}

	public String getIsService() {
		return isService;
	}

	public void setIsService(String isService) {
		this.isService = isService;
	}

	public String getServiceProId() {
		return serviceProId;
	}

	public void setServiceProId(String serviceProId) {
		this.serviceProId = serviceProId;
	}

	public String getServiceProDate() {
		return serviceProDate;
	}

	public void setServiceProDate(String serviceProDate) {
		this.serviceProDate = serviceProDate;
	}

    public String geteBtn() {
        return eBtn;
    }

    public void seteBtn(String eBtn) {
        this.eBtn = eBtn;
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * Static accessor for the class's serialization constant; it needs no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
