// Stand-in for Realm Java (io.realm), which can't run on the JVM: the rows a query found.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        // Copies the rows, so these results are a fixed snapshot, unlike Realm's, which update
        // themselves after later commits.
        this.rows = new ArrayList<E>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean load() {
        return true;
    }

    /** Sorts these results in place by the named field; nulls come first in ascending order. */
    public void sort(final String fieldName, Sort sortOrder) {
        final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        Collections.sort(rows, new Comparator<E>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) Store.value(a, fieldName);
                Comparable y = (Comparable) Store.value(b, fieldName);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sign * c;
            }
        });
    }
}
