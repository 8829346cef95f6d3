// Stand-in for Realm Java (io.realm), which can't run on the JVM: a query over one stored class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<String[]>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<E>();
        for (E row : realm.store.all(clazz)) {
            boolean match = true;
            for (String[] c : conditions) {
                Object v = Store.value(row, c[0]);
                if (v == null ? c[1] != null : !v.equals(c[1])) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        // The matches are collected once, when findAll runs; Realm's own results update live as
        // the store changes.
        return new RealmResults<E>(found);
    }

    /** The first match, or null. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
