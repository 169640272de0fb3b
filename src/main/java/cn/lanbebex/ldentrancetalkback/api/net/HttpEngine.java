/*
 * Sends a blocking form-encoded POST to the server address plus a method path and turns the UTF-8
 * response body into the requested type with DataGson. joinParams always puts appKey first, then
 * the caller's pairs. postHandle opens the connection, writes the body, checks for 200, reads the
 * whole body and disconnects. Every step can block up to the 15 s timeouts, so callers run it off
 * the Android main thread.
 */
package cn.lanbebex.ldentrancetalkback.api.net;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.api.api.Api;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.DataGson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 HTTP 请求：以表单 POST 到 http_service_url + 接口路径，应答按给定类型用 DataGson 解析。
 */
public class HttpEngine {

    private static final String ENCODE_TYPE = "UTF-8";
    private static final int TIME_OUT = 15000;

    private static HttpEngine instance;

    private HttpEngine() {
    }

    /**
     * Creates the single instance lazily. The class keeps no per-request state, so callers on
     * different threads share it.
     */
    public static synchronized HttpEngine getInstance() {
        if (instance == null) {
            instance = new HttpEngine();
        }
        return instance;
    }

    /**
     * @param paramsMap  表单参数（加上 appKey）
     * @param typeOfT    应答的类型
     * @param methodName 接口路径，如 "/god/vote/199597"
     * @throws IOException 连接失败、超时或应答码不是 200 时
     */
    public <T> T postHandle(Map<String, String> paramsMap, Type typeOfT, String methodName) throws IOException {
        String data = joinParams(paramsMap);
        String url = MyApp.getContext().getString(R.string.http_service_url) + methodName;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        OutputStream os = connection.getOutputStream();
        // The body is the encoded form string as UTF-8 bytes. Closing the stream ends the request
        // body before the response code is read.
        os.write(data.getBytes(ENCODE_TYPE));
        os.flush();
        os.close();
        try {
            // Any status other than 200 becomes an IOException, and the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("response code " + connection.getResponseCode());
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            String result = new String(bos.toByteArray(), ENCODE_TYPE);
            return DataGson.getInstance().fromJson(result, typeOfT);
        } finally {
            connection.disconnect();
        }
    }

    private String joinParams(Map<String, String> paramsMap) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("appKey=").append(URLEncoder.encode(Api.APP_KEY, ENCODE_TYPE));
        if (paramsMap != null) {
            for (Map.Entry<String, String> e : paramsMap.entrySet()) {
                // Pairs with a null key or a null value are skipped, not sent.
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                // Keys and values are URL-encoded in UTF-8: {"id": "7", "q": "a b"} adds
                // &id=7&q=a+b, in the map's iteration order.
                sb.append('&').append(URLEncoder.encode(e.getKey(), ENCODE_TYPE))
                        .append('=').append(URLEncoder.encode(e.getValue(), ENCODE_TYPE));
            }
        }
        return sb.toString();
    }
}
