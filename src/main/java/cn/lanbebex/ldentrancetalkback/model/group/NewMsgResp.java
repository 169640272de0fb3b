/*
 * Carries one list of strings, gnos, for a new-message response, parsed by fromJson through the
 * shared DataGson instance; the list is null until set.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

/**
 * 新消息响应体
 */
public class NewMsgResp extends EntityData {
	private static final long serialVersionUID = 5221633266177113479L;
	private List<String> gnos;
	
	public List<String> getGnos() {
		return gnos;
	}
	public void setGnos(List<String> gnos) {
		this.gnos = gnos;
	}
	public static NewMsgResp fromJson(String newMsgResp) {
		return DataGson.getInstance().fromJson(newMsgResp, NewMsgResp.class);
	}
}
