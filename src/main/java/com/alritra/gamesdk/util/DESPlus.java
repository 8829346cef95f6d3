/*
 * Encrypts and decrypts text with DES under one key, writing the cipher bytes as hex. The
 * constructor builds both ciphers once, so one instance serves many calls. Cipher objects keep
 * state, so an instance should not be used from two threads at once.
 */
package com.alritra.gamesdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over UTF-8 text; the cipher text is written as lower-case hex.
 * The key is the first 8 bytes of the given string, zero-padded when shorter.
 */
public class DESPlus {
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public DESPlus(String key) throws Exception {
        byte[] k = new byte[8];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        // Example: "abc" gives the key bytes a, b, c and five zeros. A key longer than 8 bytes is
        // cut to its first 8.
        System.arraycopy(src, 0, k, 0, Math.min(src.length, k.length));
        javax.crypto.SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
        decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, secret);
    }

    public String encrypt(String str) throws Exception {
        // PKCS5 padding always adds 1 to 8 bytes. So 5 bytes of text give 8 cipher bytes (16 hex
        // chars), and exactly 8 bytes give 16.
        byte[] out = encryptCipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String decrypt(String hex) throws Exception {
        // Two hex chars make one byte, and an odd last char is ignored. Non-hex text throws
        // NumberFormatException, and a wrong key or a cut text fails in doFinal on the padding.
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(decryptCipher.doFinal(in), StandardCharsets.UTF_8);
    }
}
