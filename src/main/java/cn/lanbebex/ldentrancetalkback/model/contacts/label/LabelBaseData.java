/*
 * Holds a single marks string and converts it to and from JSON with DataGson; LabelData extends it
 * and adds its own fields.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.label;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class LabelBaseData extends EntityData {

	private static final long serialVersionUID = 4237789222970254226L;

	private String marks;

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public static LabelBaseData fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LabelBaseData.class);
	}

	/**
	 * toJson is static and takes the object as an argument, so the instance is passed in rather
	 * than being the receiver.
	 */
	public static String toJson(LabelBaseData labelBaseData) {
		return DataGson.getInstance().toJson(labelBaseData);
	}
}
