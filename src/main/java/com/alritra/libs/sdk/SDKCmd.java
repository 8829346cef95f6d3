/*
 * Defines the contract every command class implements, plus the two parameter readers they share,
 * which turn loosely typed request values into the strings and ints the delegates take.
 */
package com.alritra.libs.sdk;

import java.util.Map;

/**
 * A command the game sends through SDKManager.callSDKFunction: run gets the whole request map
 * (cmd and the flat parameters; JSON numbers arrive as Double).
 */
interface SDKCmd {
    /**
     * As an interface field it is implicitly public, static and final, so implementing classes use
     * it unqualified.
     */
    String TAG = "SDKCmd";

    void run(Map<String, Object> data);

    /** a parameter as text ("" when absent); a whole number sent as a JSON number reads without ".0" */
    static String getString(Map<String, Object> data, String key) {
        Object v = data.get(key);
        if (v == null) {
            return "";
        }
        // Whole, finite Doubles print as longs: 6.0 gives "6", not "6.0". 2.5, NaN (never equal to
        // its own rint) and Infinity fall through to toString. A whole value beyond the long range
        // clamps, so 1e20 gives the digits of Long.MAX_VALUE.
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    /** a parameter as int, sent as a number or as text (0 when absent) */
    static int getInt(Map<String, Object> data, String key) {
        Object v = data.get(key);
        if (v instanceof Number) {
            // intValue truncates toward zero, so 3.7 gives 3 and -3.7 gives -3.
            return ((Number) v).intValue();
        }
        // Text is trimmed, parsed as a double and truncated, so " 4.9 " gives 4 and blank gives 0;
        // non-numeric text throws NumberFormatException to the caller.
        return v == null || v.toString().trim().isEmpty() ? 0 : (int) Double.parseDouble(v.toString().trim());
    }
}
