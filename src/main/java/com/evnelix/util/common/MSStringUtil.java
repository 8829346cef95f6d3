/*
 * Formats numbers as short readable strings: div does one-decimal, half-up division through
 * BigDecimal, and freqToString and memToString pick a unit by size and scale with div.
 */
package com.evnelix.util.common;

import java.math.BigDecimal;

public class MSStringUtil {

    public static double div(double d1, double d2) {
        double v = 0;
        try {
            // Double.toString gives the shortest decimal text, so 0.1 is taken as exactly 0.1
            // rather than its binary expansion.
            BigDecimal b1 = new BigDecimal(Double.toString(d1));
            BigDecimal b2 = new BigDecimal(Double.toString(d2));
            // Division by zero throws ArithmeticException, which is caught, giving 0; e.g.
            // div(1536, 1024) = 1.5.
            v = b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
        }
        return v;
    }

    public static String freqToString(String fre) {
        String frequency = "";
        try {
            // Input is read as kHz: "2400000" gives 2.4 and "2.4GHz", "1800" gives "1.8MHz", and
            // values up to 1000 give "".
            long f = Long.parseLong(fre);
            if (f > 1000000) {
                double v = div(f, 1000000);
                frequency = v + "GHz";
            } else if (f > 1000) {
                double v = div(f, 1000);
                frequency = v + "MHz";
            }
        } catch (NumberFormatException e) {
            // Non-numeric input keeps its text with "KHz" appended, e.g. "abc" becomes "abcKHz".
            frequency = fre + "KHz";
        }
        return frequency;
    }

    public static String memToString(long memSize) {
        String memSizeStr = "";
        // The checks are strictly greater, so exactly 1024 gives "1024B" while 1536 gives "1.5KB";
        // 1 << 30L is an int shift because the left operand is an int.
        if (memSize > 1 << 30L) {
            memSizeStr = div(memSize, 1 << 30L) + "GB";
        } else if (memSize > 1 << 20L) {
            memSizeStr = div(memSize, 1 << 20L) + "MB";
        } else if (memSize > 1 << 10L) {
            memSizeStr = div(memSize, 1 << 10L) + "KB";
        } else {
            memSizeStr = memSize + "B";
        }
        return memSizeStr;
    }
}
