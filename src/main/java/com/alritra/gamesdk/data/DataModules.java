package com.alritra.gamesdk.data;

import io.realm.annotations.RealmModule;

/**
 * The stored classes of the SDK: all of its Realm classes.
 */
@RealmModule(allClasses = true)
public class DataModules {
}
