/*
 * Packs the text's UTF-8 bytes into 32-bit little-endian words and appends the byte length as a
 * final word. It then runs the XXTEA mixing rounds over the whole array in place and
 * Base64-encodes the result. Decryption reverses each step and checks the stored length before
 * rebuilding the text. toIntArray and toByteArray do the packing, encrypt and decrypt share mx and
 * the same round count, and the class holds no state.
 */
package com.evnelix.util.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA block cipher (corrected block TEA) over UTF-8 text, Base64 on the wire. The key string's
 * UTF-8 bytes are cut or zero-padded to 16 bytes; the plain text length is stored in the last
 * word, so any length round-trips. A body that does not decrypt gives null.
 */
public final class XXTEA {
    private static final int DELTA = 0x9E3779B9;

    private XXTEA() {
    }

    public static String encryptToBase64(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // Empty text gives the single word [0], which encrypt returns unchanged. On the way back,
        // toByteArray reads length 0 with n = 0 and yields the empty string, so "" still
        // round-trips.
        int[] v = toIntArray(bytes, true);
        return Base64Util.encode(toByteArray(encrypt(v, toKey(key)), false));
    }

    public static String decryptFromBase64(String base64, String key) {
        if (base64 == null || key == null) {
            return null;
        }
        byte[] bytes = Base64Util.decode(base64.trim());
        // Ciphertext is always whole words, so a length that is not a multiple of 4 cannot come
        // from encryptToBase64 and is refused before decrypting.
        if (bytes == null || bytes.length == 0 || bytes.length % 4 != 0) {
            return null;
        }
        byte[] plain = toByteArray(decrypt(toIntArray(bytes, false), toKey(key)), true);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    private static int[] toKey(String key) {
        byte[] k = new byte[16];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        // Keys shorter than 16 bytes keep trailing zero bytes, and longer ones are cut, so only
        // the first 16 UTF-8 bytes matter.
        System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
        return toIntArray(k, false);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // Mixes one word from its neighbours y (next) and z (previous), the round sum, and one of
        // the four key words picked by (p & 3) ^ e. encrypt adds this value and decrypt subtracts
        // it, so both must pass identical arguments.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // The round count falls as the array grows: 2 words give 6 + 52/2 = 32 rounds, and 14
        // words give 6 + 3 = 9. All int sums wrap modulo 2^32, and both directions rely on that.
        int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // After the loop p equals n, so the last word is mixed with v[0] as its next
            // neighbour, closing the ring.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z, y = v[0], e, p, q = 6 + 52 / (n + 1);
        // Starts from the sum encryption ended with (q * DELTA, wrapped) and subtracts DELTA each
        // round. Because DELTA is odd, the sum first reaches zero after exactly q rounds.
        int sum = q * DELTA;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            // Undoes the words in the reverse order of encryption. After the loop p is 0, matching
            // the p that encryption used for v[0].
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds up to whole words: 5 bytes give 2 words, plus one more for the length when
        // includeLength is set.
        int n = (data.length & 3) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i/4 at bit offset 8*(i%4), which is little-endian packing.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must fall within the last data word's 4 bytes. With 3 data words
            // (n = 12) it must be 9..12; any other value comes from a wrong key or a damaged body
            // and gives null.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
