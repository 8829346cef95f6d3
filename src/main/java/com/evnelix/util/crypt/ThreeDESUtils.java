/*
 * Encrypts and decrypts text with a DESede key built from the key string. The two public methods
 * are inverses when given the same key. Each call builds its own Cipher, so no cipher state is
 * shared between calls or threads.
 */
package com.evnelix.util.crypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import com.evnelix.util.encrypt.Base64Util;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) over UTF-8 text, Base64 on the wire. The key is the
 * first 24 bytes of the given key string.
 */
public class ThreeDESUtils {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private static Key toKey(String key) throws Exception {
		// DESedeKeySpec reads the first 24 bytes of the UTF-8 key and throws InvalidKeyException
		// if it has fewer. Longer keys are cut without notice.
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}

	public static String encryptBy3DesAndBase64(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		return Base64Util.encode(cipher.doFinal(data.getBytes("UTF-8")));
	}

	public static String decryptBy3DesAndBase64(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		return new String(cipher.doFinal(Base64Util.decode(data)), "UTF-8");
	}
}
