/*
 * Makes one blocking HTTP GET. The URL is built from ServerConfig.baseUrl, the stored username and
 * the encoded prize name. The body is parsed as JSON when the status is 200; any other status or
 * any exception gives null. Android forbids network calls on the main thread, so callers must run
 * this in the background.
 */
package cn.lanbebex.prize;

import android.content.Context;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ServerConfig;

/**
 * 开门抽奖：领取奖品
 */
public class PrizeHelper {
	private static final String TAG = "PrizeHelper";

	/**
	 * 领取奖品，返回服务器的 JSON（{ret,msg}），连接失败返回 null
	 */
	public JSONObject receivePrize(Context context, String name) {
		try {
			String url = ServerConfig.baseUrl + "/intercom/servlet/mcServlet?method=receivePrize&userId="
					+ BackstageProperty.Creat().getValueStrPreferences(context, "username") + "&name="
					+ URLEncoder.encode(name == null ? "" : name, "utf-8");
			Logger.i(TAG, url);
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Logger.i(TAG, "receivePrize返回：" + strResult);
				// A body that is not a JSON object throws JSONException, which the catch turns
				// into the null return.
				return new JSONObject(strResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
