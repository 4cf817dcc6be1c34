// Stands in for Realm's runtime (io.realm.RealmObject), which no registry serves for the JVM.
// A model object is "managed" once the in-memory store (RealmStore) holds it; the store's
// references are transient so that Gson and the store's own copying leave them alone.
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient RealmStore mStore;
    transient boolean mDeleted;
    // Counts the store's writes of this object, so results notify after a write of their rows even
    // when the values stay the same, as Realm does.
    transient long mWrites;

    /**
     * @return false once this managed object was deleted from its Realm; unmanaged objects are valid.
     */
    public final boolean isValid() {
        return mStore == null || !mDeleted;
    }

    public final void deleteFromRealm() {
        if (mStore != null) {
            mStore.remove(java.util.Collections.singletonList(this));
        }
    }
}
