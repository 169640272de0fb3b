/*
 * Wraps a list of RecommendTripLine entries with the integers pn and pt; fromJson parses the whole
 * structure in one call and fills each list element as a RecommendTripLine.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.trip;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class RecommendTrip extends EntityData{
	private static final long serialVersionUID = 1L;

	private int pn;
	private int pt;
	/**
	 * datas is null until it is parsed or set; getDatas hands out this same list, not a copy.
	 */
	private List<RecommendTripLine> datas;

	public List<RecommendTripLine> getDatas() {
		return datas;
	}

	public void setDatas(List<RecommendTripLine> datas) {
		this.datas = datas;
	}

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

	public static RecommendTrip fromJson(String json) {
		return DataGson.getInstance().fromJson(json, RecommendTrip.class);
	}
}
