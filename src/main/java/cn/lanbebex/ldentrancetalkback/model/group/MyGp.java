/*
 * One channel in a list: BaseGroup plus two extra strings, the in-group name cn and the remark
 * trn, parsed from JSON by fromJson through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;

/**
 * 频道列表
 */
public class MyGp extends BaseGroup {
	private static final long serialVersionUID = 498658547605423703L;
	
	/** 群内名称 */
	private String cn;
	/**群备注*/
	private String trn;
	
	public String getTrn() {
		return trn;
	}
	public void setTrn(String trn) {
		this.trn = trn;
	}
	public String getCn() {
		return cn;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}

	public static MyGp fromJson(String src) {
		return DataGson.getInstance().fromJson(src, MyGp.class);
	}
}
