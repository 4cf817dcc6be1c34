// Stands in for Realm's runtime (io.realm.RealmList), which no registry serves for the JVM:
// the list type of models' to-many fields, a plain java.util list.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {

    private final List<E> mItems = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return mItems.get(location);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public E set(int location, E object) {
        return mItems.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        mItems.add(location, object);
    }

    @Override
    public E remove(int location) {
        return mItems.remove(location);
    }

    public E first() {
        return mItems.get(0);
    }
}
