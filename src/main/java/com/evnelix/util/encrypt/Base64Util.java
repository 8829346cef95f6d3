/*
 * Wraps android.util.Base64 so that a coding failure prints a stack trace and returns null instead
 * of throwing. Encoding uses NO_WRAP, so the output has no line breaks, while decoding uses
 * DEFAULT flags.
 */
package com.evnelix.util.encrypt;

public class Base64Util {
    
    public static byte[] decode(String key) {
        byte[] base64Byte = null;
        try {
            base64Byte = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return base64Byte;
    }
    
    public static String encode(byte[] key) {
        String base64Str = null;
        try {
            base64Str = android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return base64Str;
    }
}
