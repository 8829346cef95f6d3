// Stand-in for Realm Java (io.realm), which can't run on the JVM. Transactions here run at once, so
// the task is already done when it is returned.
package io.realm;

/**
 * Has no cancel(), unlike Realm's task.
 */
public class RealmAsyncTask {
}
