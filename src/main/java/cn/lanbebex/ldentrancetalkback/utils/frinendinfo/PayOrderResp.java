/*
 * Response model that adds one string field, oc, to EntityData and converts to and from JSON
 * through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.utils.frinendinfo;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class PayOrderResp extends EntityData
{
	private String oc;

	public void setOc(String oc)
	{
		this.oc = oc;
	}

	public String getOc()
	{
		return oc;
	}

	/**
	 * Returns whatever DataGson produces for the string; callers in FriendinfoUtils treat a null
	 * result as a server error.
	 */
	public static PayOrderResp fromJson(String json)
	{
		return DataGson.getInstance().fromJson(json, PayOrderResp.class);
	}

	public static String toJson(PayOrderResp bean)
	{
		return DataGson.getInstance().toJson(bean);
	}
}
