/*
 * Serializable, so a copy can go into an Intent or Bundle as a Serializable extra.
 */
package com.alritra.gamesdk.data;

import java.io.Serializable;

/**
 * A plain copy of a stored object that can be handed across screens: read fills it from the
 * stored object, write gives a new stored object from it.
 */
public interface RealmObjectWrapper<T> extends Serializable {
    void read(T data);

    T write();
}
