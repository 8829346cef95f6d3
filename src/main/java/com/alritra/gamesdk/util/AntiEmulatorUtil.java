/*
 * Holds a Context and a single string map inside a lazily created singleton. init stores the
 * context and empties the map; getAntiMap returns that same live map, so anything a caller puts in
 * it is seen by later callers.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import java.util.HashMap;

public class AntiEmulatorUtil {

    private Context context = null;

    private static AntiEmulatorUtil instance = null;

    private AntiEmulatorUtil() {

    }

    private HashMap<String, String> antiMap = null;

    /**
     * An existing map is cleared, not replaced, so references handed out earlier see it emptied.
     */
    private void createMap() {

        if (antiMap == null) {
            antiMap = new HashMap<>();
        } else {
            antiMap.clear();
        }
    }

    public static AntiEmulatorUtil getInstance() {
        if (instance == null) {
            instance = new AntiEmulatorUtil();
        }
        return instance;
    }

    public HashMap<String, String> getAntiMap() {
        // An empty map is just cleared again; the same instance is returned.
        if (antiMap == null || antiMap.size() <= 0) {
            createMap();
        }
        return antiMap;
    }

    public void init(Context context) {
        this.context = context;
        createMap();
    }
}
