/*
 * Returns the given version unchanged and touches no data, whatever the old version is.
 */
package com.alritra.gamesdk.data;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Schema version 0 is the only one, so there is nothing to migrate.
 */
public class DataMigration implements RealmMigration {
    @Override
    public long execute(Realm realm, long version) {
        return version;
    }
}
