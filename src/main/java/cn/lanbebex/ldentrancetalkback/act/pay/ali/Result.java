/*
 * Splits the raw pay result on semicolons into its status, memo and result fields, then checks the
 * signature embedded in the result part. The constructor parses nothing, so parseResult must run
 * before isSuccessSign, isSuccessStatus or getResult report anything but their defaults. The
 * status table only supplies fallback text for getResult when no memo came back.
 */
package cn.lanbebex.ldentrancetalkback.act.pay.ali;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝 PayTask.pay 返回串的解析，形如
 * resultStatus={9000};memo={...};result={...&amp;sign_type="RSA"&amp;sign="..."}。
 */
public class Result {

    private static final String TAG = "Result";

    private static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("8000", "正在处理中");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("5000", "重复请求");
        sResultStatus.put("6001", "用户中途取消");
        sResultStatus.put("6002", "网络连接出错");
        sResultStatus.put("6004", "支付结果未知");
    }

    private final String mResult;
    private String resultStatus;
    private String memo;
    private String result;
    /**
     * Stays false unless parseResult runs and checkSign accepts the result part.
     */
    private boolean isSignOk = false;

    public Result(String rawResult) {
        this.mResult = rawResult;
    }

    public void parseResult() {
        if (TextUtils.isEmpty(mResult)) {
            return;
        }
        for (String part : mResult.split(";")) {
            // resultStatus is tested before result because both names start with "result";
            // reversed, the status part would be stored as the result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
        isSignOk = checkSign(result);
    }

    /**
     * 用支付宝公钥验 result 中的签名。
     */
    private boolean checkSign(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // Everything before "&sign_type=" is the signed content:
            // a=1&sign_type="RSA"&sign="xyz" gives content a=1, type RSA and sign xyz.
            int pos = content.indexOf("&sign_type=");
            if (pos < 0) {
                return false;
            }
            String signContent = content.substring(0, pos);
            String signType = field(content, "sign_type");
            String sign = field(content, "sign");
            // Only RSA is accepted; any other type or a missing sign value fails without calling
            // Rsa.doCheck.
            if (!"RSA".equalsIgnoreCase(signType) || sign == null) {
                return false;
            }
            return Rsa.doCheck(signContent, sign, Keys.PUBLIC);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    private static String field(String content, String name) {
        for (String kv : content.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && name.equals(kv.substring(0, eq))) {
                // Quotes are stripped, so sign="ab" yields ab.
                return kv.substring(eq + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static String getValue(String part, String key) {
        // memo={abc} gives abc through the braced form; a part like resultStatus=9000 without
        // braces falls back to everything after the first '='; a part with no '=' gives null.
        String prefix = key + "={";
        if (part.startsWith(prefix) && part.endsWith("}")) {
            return part.substring(prefix.length(), part.length() - 1);
        }
        int eq = part.indexOf('=');
        return eq < 0 ? null : part.substring(eq + 1);
    }

    public boolean isSuccessSign() {
        return isSignOk;
    }

    public boolean isSuccessStatus() {
        return "9000".equals(resultStatus);
    }

    /** 支付宝返回的原始串 */
    public String getmResult() {
        return mResult;
    }

    /**
     * 给用户看的结果说明：支付宝的 memo，没有时按状态码说明。
     */
    public String getResult() {
        if (!TextUtils.isEmpty(memo)) {
            return memo;
        }
        String status = sResultStatus.get(resultStatus);
        // An unknown code such as 1234 gives 支付未完成(1234); if no status was parsed the text shows
        // null.
        return status != null ? status : "支付未完成(" + resultStatus + ")";
    }
}
