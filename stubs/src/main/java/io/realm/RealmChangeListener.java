// Stands in for Realm's runtime (io.realm.RealmChangeListener): called on the listener's thread
// after a commit changed what it watches.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
