/*
 * Holds one shared item's fields as plain strings and numbers, with a getter and setter for each
 * field. The static fromJson builds an instance from JSON through DataGson.getInstance(). An
 * instance can also arrive nested inside FriendArea.msgs.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.area;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class FriendShareArea extends EntityData {

	/**
	 * If instances go through Java serialization, this fixed value must stay the same or
	 * previously serialized forms no longer load.
	 */
	private static final long serialVersionUID = 1L;

	private String tp,gno;

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	private int ver;
	private String mid;
	private String gmid;
	private String msg;
	private String img;

	private String nm;
	private String oid;
	/**
	 * lts and ults are primitive longs, so they can never be null: an instance starts with 0 here,
	 * and a zero does not show whether a value was ever set.
	 */
	private long lts;
	private long ults;

	/**
	 * Like the longs, fvr starts at 0 and cannot hold null.
	 */
	private int fvr;
	private String bf;

	private String st;
	/**
	 * isVl is a String, not a boolean, so any test of its value has to compare text.
	 */
	private String isVl;

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getGmid() {
		return gmid;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public void setOid(String oid) {
		this.oid = oid;
	}

	public long getLts() {
		return lts;
	}

	public void setLts(long lts) {
		this.lts = lts;
	}

	public long getUlts() {
		return ults;
	}

	public void setUlts(long ults) {
		this.ults = ults;
	}

	public int getFvr() {
		return fvr;
	}

	public void setFvr(int fvr) {
		this.fvr = fvr;
	}

	public String getBf() {
		return bf;
	}

	public void setBf(String bf) {
		this.bf = bf;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getIsVl() {
		return isVl;
	}

	public void setIsVl(String isVl) {
		this.isVl = isVl;
	}

	/**
	 * Returns a new FriendShareArea on each call; what happens on null or malformed input is
	 * decided by the DataGson instance.
	 */
	public static FriendShareArea fromJson(String json) {
		return DataGson.getInstance().fromJson(json, FriendShareArea.class);
	}
}
