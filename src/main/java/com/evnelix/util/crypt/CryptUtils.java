/*
 * Hybrid encryption of content. A random key encrypts the URL-encoded content through
 * ThreeDESUtils, and that key is itself RSA-encrypted with RsaUtils.rsaKey. decryptContent undoes
 * the ThreeDESUtils step and the URL encoding, given the plain key.
 */
package com.evnelix.util.crypt;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CryptUtils {
	public static String[] encryptContent(String content) throws Exception {
		String randomKey = RandomUtils.getRandomKey(100);
		String value = ThreeDESUtils.encryptBy3DesAndBase64(URLEncoder.encode(content, "UTF-8"), randomKey);
		String key = RsaUtils.rsa_encrypt(randomKey, RsaUtils.rsaKey);
		JSONObject obj = new JSONObject();
		obj.put("content", value);
		obj.put("key", key);
		String base64ValueReplaced = obj.toString();
		// Index 0 is the plain random key, which decryptContent needs. Index 1 is the JSON holding
		// "content" and "key". Index 2 is the RSA-encrypted key alone.
		return new String[]{randomKey, base64ValueReplaced, key};
	}
	
	public static String decryptContent(String value, String key) throws Exception {
		return URLDecoder.decode(ThreeDESUtils.decryptBy3DesAndBase64(value, key), "UTF-8");
	}
}
