/*
 * Wraps a single FriendShareArea under the msgs field; fromJson parses a JSON string into this
 * wrapper through the shared DataGson instance, and callers then reach the nested object with
 * getMsgs.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts.area;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class FriendArea extends EntityData {

	private static final long serialVersionUID = 1L;

	private FriendShareArea msgs;

	public FriendShareArea getMsgs() {
		return msgs;
	}

	public void setMsgs(FriendShareArea msgs) {
		this.msgs = msgs;
	}

	public static FriendArea fromJson(String json) {
		return DataGson.getInstance().fromJson(json, FriendArea.class);
	}
}
