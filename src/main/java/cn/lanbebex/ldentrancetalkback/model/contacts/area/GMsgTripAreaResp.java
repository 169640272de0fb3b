/*
 * Carries a list of GMsg objects together with the integers pn and pt. The static fromJson turns a
 * JSON response into an instance through DataGson.getInstance().
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.area;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import java.util.List;

public class GMsgTripAreaResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private int pn;
	private int pt;
	/**
	 * msgs stays null until it is set or parsed; getMsgs returns this same list reference, so
	 * changing that list changes this object.
	 */
	private List<GMsg> msgs;

	public int getPn() {
		return pn;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public int getPt() {
		return pt;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public List<GMsg> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<GMsg> msgs) {
		this.msgs = msgs;
	}

	public static GMsgTripAreaResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GMsgTripAreaResp.class);
	}
}
