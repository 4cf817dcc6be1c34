// Stands in for Realm's runtime (io.realm.RealmResults), which no registry serves for the JVM.
// A live, read-only list over a query: it runs the query again whenever the store changed since it
// was last read (and on every read inside a write transaction), so it always shows what the store
// holds. Iterators walk a snapshot, so objects can be deleted while looping. Change listeners are
// called on the thread of the Realm that made the results, after a commit that changed or wrote them.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm mRealm;
    private final RealmQuery<E> mQuery;
    private final String[] mSortFields;
    private final Sort[] mSortOrders;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new CopyOnWriteArrayList<>();
    private List<E> mRows;
    private long mVersion;
    private Object mFingerprint;

    RealmResults(Realm realm, RealmQuery<E> query, String[] sortFields, Sort[] sortOrders) {
        mRealm = realm;
        mQuery = query;
        mSortFields = sortFields;
        mSortOrders = sortOrders;
    }

    private synchronized List<E> rows() {
        RealmStore store = mRealm.store();
        long version = store.version();
        if (mRows == null || mVersion != version || store.isInTransaction()) {
            List<E> rows = mQuery.rows();
            if (mSortFields != null) {
                Collections.sort(rows, new Comparator<E>() {
                    @Override
                    public int compare(E a, E b) {
                        for (int i = 0; i < mSortFields.length; i++) {
                            int c = RealmStore.compare(first(a, mSortFields[i]), first(b, mSortFields[i]));
                            if (c != 0) {
                                return mSortOrders[i] == Sort.DESCENDING ? -c : c;
                            }
                        }
                        return 0;
                    }
                });
            }
            mRows = rows;
            mVersion = version;
        }
        return mRows;
    }

    private static Object first(Object object, String fieldName) {
        List<Object> values = RealmStore.values(object, fieldName);
        return values.isEmpty() ? null : values.get(0);
    }

    // region List

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    public E first() {
        return rows().get(0);
    }

    // endregion

    // region Queries

    public RealmQuery<E> where() {
        return new RealmQuery<>(mRealm, mQuery.getModelClass(), this);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(mRealm, mQuery, fieldNames, sortOrders);
    }

    /** @return the largest value of the field, or null when there are no results. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : rows()) {
            Number value = (Number) first(object, fieldName);
            if (value != null && (max == null || RealmStore.compare(value, max) > 0)) {
                max = value;
            }
        }
        return max;
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<>(rows());
        mRealm.store().remove(rows);
        return !rows.isEmpty();
    }

    // endregion

    // region Change listeners

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (mListeners.isEmpty()) {
            mFingerprint = fingerprint();
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        mRealm.watch(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mRealm.unwatch(this);
        }
    }

    public void removeChangeListeners() {
        mListeners.clear();
        mRealm.unwatch(this);
    }

    void notifyIfChanged() {
        if (mListeners.isEmpty()) {
            return;
        }
        Object fingerprint = fingerprint();
        if (!fingerprint.equals(mFingerprint)) {
            mFingerprint = fingerprint;
            for (RealmChangeListener<RealmResults<E>> listener : mListeners) {
                listener.onChange(this);
            }
        }
    }

    private Object fingerprint() {
        return RealmStore.fingerprint(new ArrayList<Object>(rows()), 2);
    }

    // endregion
}
