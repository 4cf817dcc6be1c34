// Stands in for Realm's runtime (io.realm.RealmQuery), which no registry serves for the JVM.
// A query over one model class of the in-memory store, or over the rows of a result: conditions
// name fields by the model's field names, dotted paths follow links ("teams.id"), and a list field
// matches when any of its elements does. The conditions are all ANDed, as the app chains them.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private interface Test {
        boolean matches(Object value);
    }

    private final Realm mRealm;
    private final Class<E> mClass;
    private final RealmResults<E> mSource;
    private final List<String> mFields = new ArrayList<>();
    private final List<Test> mTests = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source) {
        mRealm = realm;
        mClass = clazz;
        mSource = source;
    }

    /**
     * Field names are checked only when rows are read, unlike Realm, which throws
     * IllegalArgumentException as soon as a condition names a field the model lacks.
     */
    private RealmQuery<E> add(String fieldName, Test test) {
        mFields.add(fieldName);
        mTests.add(test);
        return this;
    }

    // region Conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, final Object expected) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return RealmStore.same(value, expected);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String expected) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return !RealmStore.same(value, expected);
            }
        });
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, final Date bound) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return value != null && RealmStore.compare(value, bound) >= 0;
            }
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, final Date bound) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return value != null && RealmStore.compare(value, bound) <= 0;
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, final Date bound) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return value != null && RealmStore.compare(value, bound) < 0;
            }
        });
    }

    public RealmQuery<E> between(String fieldName, final Date from, final Date to) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object value) {
                return value != null && RealmStore.compare(value, from) >= 0 && RealmStore.compare(value, to) <= 0;
            }
        });
    }

    // endregion

    // region Running

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, this, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return new RealmResults<>(mRealm, this, new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(mRealm, this, fieldNames, sortOrders);
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return rows().size();
    }

    Class<E> getModelClass() {
        return mClass;
    }

    /** The matching objects as the store holds them now. */
    List<E> rows() {
        // No thread check is made, unlike Realm, which throws IllegalStateException when a query
        // is run on a thread other than its Realm's.
        List<E> rows = new ArrayList<>();
        for (E object : mSource == null ? mRealm.store().rows(mClass) : new ArrayList<>(mSource)) {
            if (matches(object)) {
                rows.add(object);
            }
        }
        return rows;
    }

    private boolean matches(E object) {
        for (int i = 0; i < mTests.size(); i++) {
            boolean any = false;
            for (Object value : RealmStore.values(object, mFields.get(i))) {
                if (mTests.get(i).matches(value)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    // endregion
}
