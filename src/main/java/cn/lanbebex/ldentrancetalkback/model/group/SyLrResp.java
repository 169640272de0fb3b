/*
 * Sync response for the entry list, parsed in one step by fromJson through the shared DataGson
 * instance. It carries new SyLR entries in groups, DeleteSystemMsg items to remove, a ban time and
 * unban tips, several id collections for pinning, visitor and service handling, and image
 * references the client should replace. noDelGnos and defaultJumpGno are single strings, while
 * topGrps, topGnos and kfTipsGnos are lists, so callers must read them differently. No method
 * checks or links the fields, and any list not set stays null.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.msg.DeleteSystemMsg;

import java.util.List;

/**同步入口数据，包括被封信息 <br>
 */
public class SyLrResp extends EntityData {
	private static final long serialVersionUID = -144426849921561052L;

	/**与频道内聊天的offset一致
	 * 均为当前的系统时间*/
	private String lts;
	/** 被封内容 */
	private String liveBanTime;
	/** 解封提醒 */
	private List<String> liveRmTips;
	/**入口数据：新增*/
	private List<SyLR> groups;
	/**频道历史订阅信息：删除*/
	private List<DeleteSystemMsg> msgsToDelete;
	/**游客依然可以滑动时置顶内容*/
	private List<String> topGrps;
	/**游客可用看到列表*/
	private String noDelGnos;
	private String defaultJumpGno;
	/**异常聊天*/
	private List<String> topGnos;
	/**客服 聊天*/
	private List<String> kfTipsGnos;
	/**
	 * Starts as "N" and keeps that value until setIsNewUsr replaces it.
	 */
	private String isNewUsr = "N";
	
	/**客户端需要使用新的图片覆盖旧的图片*/
	private List<String> imgRes;
	
	
	public List<String> getTopGrps() {
		return topGrps;
	}

	public void setTopGrps(List<String> topGrps) {
		this.topGrps = topGrps;
	}

	public List<String> getImgRes() {
		return imgRes;
	}

	public void setImgRes(List<String> imgRes) {
		this.imgRes = imgRes;
	}

	public List<String> getLiveRmTips() {
		return liveRmTips;
	}

	public void setLiveRmTips(List<String> liveRmTips) {
		this.liveRmTips = liveRmTips;
	}

	public List<DeleteSystemMsg> getMsgsToDelete() {
		return msgsToDelete;
	}

	public void setMsgsToDelete(List<DeleteSystemMsg> msgsToDelete) {
		this.msgsToDelete = msgsToDelete;
	}

	public String getLiveBanTime() {
		return liveBanTime;
	}

	public void setLiveBanTime(String liveBanTime) {
		this.liveBanTime = liveBanTime;
	}

	public String getLts() {
		return lts;
	}

	public void setLts(String lts) {
		this.lts = lts;
	}

	public List<SyLR> getGroups() {
		return groups;
	}

	public void setGroups(List<SyLR> groups) {
		this.groups = groups;
	}

	public String getIsNewUsr() {
		return isNewUsr;
	}

	public void setIsNewUsr(String isNewUsr) {
		this.isNewUsr = isNewUsr;
	}

	/**
	 * Builds the whole response from one JSON string; the nested SyLR entries come out of this
	 * same parse, not through SyLR.fromJson.
	 */
	public static SyLrResp fromJson(String src) {
		return DataGson.getInstance().fromJson(src, SyLrResp.class);
	}

	public List<String> getTopGnos() {
		return topGnos;
	}

	public List<String> getKfTipsGnos() {
		return kfTipsGnos;
	}

	public String getDefaultJumpGno() {
		return defaultJumpGno;
	}

	public void setTopGnos(List<String> topGnos) {
		this.topGnos = topGnos;
	}

	public void setKfTipsGnos(List<String> kfTipsGnos) {
		this.kfTipsGnos = kfTipsGnos;
	}

	public void setDefaultJumpGno(String defaultJumpGno) {
		this.defaultJumpGno = defaultJumpGno;
	}

	public String getNoDelGnos() {
		return noDelGnos;
	}

	public void setNoDelGnos(String noDelGnos) {
		this.noDelGnos = noDelGnos;
	}

}
