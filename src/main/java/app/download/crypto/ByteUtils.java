/*
 * Array sizing helper; e.g. 3 bytes resized to 5 gain two trailing zeros.
 */
package app.download.crypto;

import java.util.Arrays;

public class ByteUtils {

    /** Cuts or zero-pads the bytes to the given length. */
    public static byte[] resize(byte[] bytes, int length) {
        return Arrays.copyOf(bytes, length);
    }
}
