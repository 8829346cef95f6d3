/*
 * Converts non-negative integers to and from strings over the 62-character alphabet in baseAscII,
 * most significant digit first. Each character's index in that alphabet is its digit value.
 */
package com.evnelix.util.crypt;

import java.math.BigInteger;

public class Base62 {

    public static final String baseAscII = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static final BigInteger baseNum = BigInteger.valueOf(baseAscII.length());

    public static String toBase62(long value) {
    	return toBase62(BigInteger.valueOf(value));
    	
    }                       

    public static String toBase62(BigInteger value)
    {
        StringBuilder string = new StringBuilder();
        BigInteger[] result = new BigInteger[2];
        // Repeated division produces the least significant digit first, so the builder is reversed
        // at the end. For 62 the remainders are 0 then 1, which append "AB" and reverse to "BA".
        // Zero or a negative value skips the loop and gives an empty string.
        while (value.compareTo(BigInteger.ZERO) > 0)
        {
            result = value.divideAndRemainder(baseNum);
            string.append(baseAscII.charAt(result[1].intValue()));
            value = result[0];
        }

        return string.reverse().toString();
    }

    public static BigInteger fromBase62(String string)
    {
        BigInteger value = BigInteger.ZERO;

        for (char c : string.toCharArray())
        {
            int pos = baseAscII.indexOf(c);
            // Each character shifts the running total one base-62 place left before adding its
            // digit. An empty string returns zero.
            value = value.multiply(baseNum).add(BigInteger.valueOf(pos));
        }
        return value;
    }
}
