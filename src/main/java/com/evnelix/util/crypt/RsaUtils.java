/*
 * Encrypts a short string with an RSA public key supplied as Base64 X.509 bytes and returns Base64
 * ciphertext. CryptUtils uses it with rsaKey to wrap its random ThreeDESUtils key.
 */
package com.evnelix.util.crypt;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.evnelix.util.encrypt.Base64Util;

public class RsaUtils {
	public static final String rsaKey="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyBjylAT5hvyhEWqt7/duTNOuHOtY5M0BZ5+UleI/A6zWVu2C9825wYrQDuNBFw35o2THUOsp/AcCIXICygW3GDU7pmPtr1WdThiIWwROS6VBau+2fLdKgPDBVI6+6uYyMFcCqTKIMxry3VdINz9qPCJPdp7bqQlaZSn+rJVW2IwIDAQAB";

	
	public static String rsa_encrypt(String content,String key) throws Exception {
	    byte[] publicKeyBytes = Base64Util.decode(key);

	    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);

	    KeyFactory keyFactory = KeyFactory.getInstance("RSA");

	    PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		// PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11. The padding
		// is random, so the same input encrypts differently on each call.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// getBytes() uses the platform charset, but Base62 keys are ASCII and encode to the same
		// bytes in common charsets.
		byte[] encryptedData = cipher.doFinal(content.getBytes());
		return  Base64Util.encode(encryptedData);

	}
}
