// Stand-in for Realm Java (io.realm), which can't run on the JVM: the base of stored classes.
// An object is managed (valid) while it sits in a store that an open Realm uses.
package io.realm;

public abstract class RealmObject {
    transient Store store;

    public boolean isValid() {
        return store != null && store.refs > 0 && store.contains(this);
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public void removeFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
        store = null;
    }
}
