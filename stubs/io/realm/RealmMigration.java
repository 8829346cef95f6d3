// Stand-in for Realm Java (io.realm), which can't run on the JVM: moves a store to a new schema version.
package io.realm;

public interface RealmMigration {
    /** Returns the version the store is at afterwards. */
    long execute(Realm realm, long version);
}
