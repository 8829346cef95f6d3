// Stand-in for Realm Java (io.realm), which can't run on the JVM: the sort order of results.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
