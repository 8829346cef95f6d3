/*
 * Creates and checks SHA1-with-RSA signatures over a string's UTF-8 bytes, with keys and
 * signatures passed as Base64 text through Base64Util. sign parses a PKCS#8 private key and
 * doCheck an X.509 public key. Both methods catch every failure, print it, and return null or
 * false.
 */
package com.evnelix.util.encrypt;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

    /**
     * 签名算法
     */
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * RSA 加密算法名称
     */
    private static final String ALGORITHM = "RSA";

    /**
     * utf-8编码格式
     */
    private static final String UTF_8 = "utf-8";

    /**
     * RSA签名.
     *
     * @param content   待签名内容
     * @param prikeyPEM Base64 编码的私钥
     * @return 结果
     */
    public static String sign(String content, String prikeyPEM) {
        try {
            // The key must be bare Base64 of PKCS#8 bytes. Text with PEM header lines fails to
            // decode, and the resulting null then fails key parsing, ending at the null return.
            PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(Base64Util.decode(prikeyPEM));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priKeySpec);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // Both methods encode the content as UTF-8, so a signature made here verifies in
            // doCheck whatever the platform charset.
            signature.update(content.getBytes(UTF_8));

            byte[] signed = signature.sign();

            return Base64Util.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when a step above threw, so a null result means no signature was produced.
        return null;
    }

    /**
     * RSA验签.
     *
     * @param content   签名前内容
     * @param sign      签名字符串
     * @param publicKey 公钥
     * @return 结果
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            byte[] pubKeyDecode = Base64Util.decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeyDecode);
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(UTF_8));

            // A mismatched signature returns false. A malformed key or signature throws instead,
            // and the catch turns that into false as well.
            return signature.verify(Base64Util.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A caller cannot tell a wrong signature from a key or decoding error, because both return
        // false.
        return false;
    }
}
