/*
 * write returns the Reader so calls can chain; the values reach storage only on commit.
 */
package com.alritra.gamesdk.data;

/**
 * A named key-value store: get picks the store, write changes the cache, commit saves it.
 */
public interface Reader {
    Reader get(String name);

    String read(String key);

    Reader write(String key, String value);

    void commit();

    void refresh();
}
