// Stands in for Realm's runtime (io.realm.RealmModel), which no registry serves for the JVM:
// the marker of classes that the in-memory object store keeps.
package io.realm;

public interface RealmModel {
}
