/*
 * Builds random key strings by drawing decimal digits from one shared SecureRandom and
 * re-expressing that number in Base62.
 */
package com.evnelix.util.crypt;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RandomUtils {
	public static final int DEFAULT = 100;
	private static final SecureRandom RANDOM = new SecureRandom();
	public static String getRandomKey(int defaultLength){
		StringBuffer buffer = new StringBuffer();
		for(int i = 0;i<defaultLength;i++){
			int number = RANDOM.nextInt(10);
			buffer.append(number);
		}
		// BigInteger drops leading zeros, so the key length varies. 100 digits give at most 56
		// characters, and a length of 0 makes BigInteger throw.
		return Base62.toBase62(new BigInteger(buffer.toString()));
	}
	
	 
}
