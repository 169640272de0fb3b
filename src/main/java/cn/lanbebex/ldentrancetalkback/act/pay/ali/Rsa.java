/*
 * Verifies a SHA1WithRSA signature over a UTF-8 string, with both the signature and an X.509
 * public key given as Base64 text. doCheck decodes the key, feeds the content bytes to a
 * Signature, and checks them against the decoded signature.
 */
package cn.lanbebex.ldentrancetalkback.act.pay.ali;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

    /**
     * class tag
     */
    public static final String TAG = "Rsa";

    /**
     * 签名算法
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 验证签名
     *
     * @param content   待验证的内容
     * @param sign      签名串
     * @param publicKey 公钥串
     * @return 成功／失败
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(Base64.decode(sign));
            return bverify;

        } catch (Exception e) {
            // Any failure, such as bad key text, a malformed signature or an unavailable
            // algorithm, is logged and returned as false, so callers cannot tell a broken key from
            // a signature that does not match.
            Log.e(TAG, "", e);
        }
        return false;
    }
}
