/*
 * Pairs an oid string with a lids string and converts the pair to and from JSON through
 * DataGson.getInstance(). fromJson and toJson are static, so the object is passed in rather than
 * being the receiver.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.label;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class UserLabel extends EntityData {

	private static final long serialVersionUID = 1L;

	private String oid;
	/**
	 * lids is held as one String, not a list, so splitting it into parts is left to callers.
	 */
	private String lids;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getLids() {
		return lids;
	}

	public void setLids(String lids) {
		this.lids = lids;
	}

	public static UserLabel fromJson(String json){
		return DataGson.getInstance().fromJson(json, UserLabel.class);
	}

	public static String toJson(UserLabel userLabel){
		return DataGson.getInstance().toJson(userLabel);
	}

}
