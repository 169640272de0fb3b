/*
 * Extends LabelBaseData with the labels, platform and rel strings, so an instance also carries the
 * inherited marks.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.label;

import cn.lanbebex.ldentrancetalkback.model.DataGson;

public class LabelData extends LabelBaseData {

	private static final long serialVersionUID = 6331017272609105831L;

	private String labels;
	private String platform;
	private String rel;

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	/**
	 * Static methods are hidden, not overridden: LabelBaseData.fromJson yields an object without
	 * labels, platform or rel, so parse with this method to keep those fields.
	 */
	public static LabelData fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LabelData.class);
	}

	/**
	 * This overloads the parent's toJson; a call with a LabelData argument resolves to this more
	 * specific version.
	 */
	public static String toJson(LabelData labelData) {
		return DataGson.getInstance().toJson(labelData);
	}

}
