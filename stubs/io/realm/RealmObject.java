// Stand-in for Realm Java (io.realm), which can't run on the JVM: the base of stored classes.
// An object is managed (valid) while it sits in an open Realm's store.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public boolean isValid() {
        return realm != null && !realm.isClosed() && realm.store.contains(this);
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.store.remove(this);
        realm = null;
    }
}
