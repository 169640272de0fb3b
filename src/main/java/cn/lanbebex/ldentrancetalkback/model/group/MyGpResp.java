/*
 * One page of MyGp entries with the page number pn and a second int pt, parsed by fromJson through
 * DataGson; both ints are primitives, so they read 0 when never set.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class MyGpResp extends EntityData {
	private static final long serialVersionUID = -4041425948194623474L;
	List<MyGp> lgs;
	/**
	 * 页码<br/>
	 * 也是翻页标志, default 0
	 */
	private int pn;
	private int pt;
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

	public List<MyGp> getLgs() {
		return lgs;
	}
	public void setLgs(List<MyGp> lgs) {
		this.lgs = lgs;
	}
	
	public static MyGpResp fromJson(String src) {
		return DataGson.getInstance().fromJson(src, MyGpResp.class);
	}
	
}
