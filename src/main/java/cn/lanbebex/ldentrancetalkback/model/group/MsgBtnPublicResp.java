/*
 * Response wrapper around one list of MsgBtnStateResp entries, filled from a JSON string by
 * fromJson through the shared DataGson instance; the list stays null until set.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

/**频道列表:入口数据工厂 <br>
 */
public class MsgBtnPublicResp extends EntityData {
	private static final long serialVersionUID = -8513993775080608675L;
	List<MsgBtnStateResp> gcd;
	public List<MsgBtnStateResp> getGcd() {
		return gcd;
	}
	public void setGcd(List<MsgBtnStateResp> gcd) {
		this.gcd = gcd;
	}
	
	public static MsgBtnPublicResp fromJson(String src) {
		return DataGson.getInstance().fromJson(src, MsgBtnPublicResp.class);
	}
}
