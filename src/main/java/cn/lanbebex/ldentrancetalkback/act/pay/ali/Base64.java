/*
 * Decodes Base64 text with the platform decoder's default flags, turning a null argument or
 * malformed input into a null result that callers must check.
 */
package cn.lanbebex.ldentrancetalkback.act.pay.ali;

/**
 * 支付宝验签用的 Base64 解码。
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * 解码 Base64 文本；null 或格式不对时返回 null。
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
