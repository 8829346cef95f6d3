// Stand-in for Realm Java (io.realm), which can't run on the JVM (it needs its native library).
// It keeps the rows in memory and in a JSON file under the configured folder, so they survive a
// restart of the app. Transactions run at once on the calling thread.
package io.realm;

import java.util.List;

public class Realm {
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = Store.open(configuration);
        if (store.version != configuration.schemaVersion && configuration.migration != null) {
            store.version = configuration.migration.execute(this, store.version);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface Callback {
            void onSuccess();

            void onError(Exception e);
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        // Each call builds a new Realm here, whereas the library hands back the thread's cached
        // instance and counts references to it.
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<E>(this, clazz);
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return where(clazz).findAll();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        // No write transaction is required here; the library throws IllegalStateException when
        // copyToRealm runs outside one.
        return store.put(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        return store.put(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new java.util.ArrayList<E>();
        for (E o : objects) {
            managed.add(copyToRealmOrUpdate(o));
        }
        return managed;
    }

    public void beginTransaction() {
        checkOpen();
    }

    public void commitTransaction() {
        checkOpen();
        store.write();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public RealmAsyncTask executeTransaction(Transaction transaction, Transaction.Callback callback) {
        try {
            executeTransaction(transaction);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return new RealmAsyncTask();
        }
        if (callback != null) {
            callback.onSuccess();
        }
        return new RealmAsyncTask();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            closed = true;
            store.release();
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
