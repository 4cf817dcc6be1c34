// Stands in for Realm's runtime (its native storage core), which no registry serves for the JVM:
// the in-memory object store behind one RealmConfiguration. It keeps one table of managed objects
// per model class, reads and writes their persisted fields by reflection (every non-static,
// non-transient field without @Ignore, up to RealmObject), upserts by @PrimaryKey, serialises
// write transactions with a lock, and tells the open Realm instances about each commit.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> sStores = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> sFields = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
    private final ReentrantLock mWriteLock = new ReentrantLock();
    private final List<Realm> mOpenRealms = new CopyOnWriteArrayList<>();
    private volatile long mVersion;

    static synchronized RealmStore get(String name) {
        RealmStore store = sStores.get(name);
        if (store == null) {
            store = new RealmStore();
            sStores.put(name, store);
        }
        return store;
    }

    // region Realm instances and transactions

    void open(Realm realm) {
        mOpenRealms.add(realm);
    }

    void close(Realm realm) {
        mOpenRealms.remove(realm);
    }

    long version() {
        return mVersion;
    }

    boolean isInTransaction() {
        // True while any thread holds the write lock, unlike Realm, where a Realm instance reports
        // only a transaction begun on it.
        return mWriteLock.isLocked();
    }

    void beginTransaction() {
        // The lock is reentrant, so the same thread can begin a second transaction inside the
        // first, unlike Realm, which throws IllegalStateException for nested transactions.
        mWriteLock.lock();
    }

    void commitTransaction() {
        mVersion++;
        // Without an open transaction on this thread this throws IllegalMonitorStateException
        // (after the version was bumped), where Realm throws IllegalStateException.
        mWriteLock.unlock();
        for (Realm realm : mOpenRealms) {
            realm.notifyCommit();
        }
    }

    void cancelTransaction() {
        // Writes made during the transaction stay in the store, unlike Realm, which rolls them
        // back on cancel.
        mVersion++;
        mWriteLock.unlock();
    }

    // endregion

    // region Tables

    synchronized <E> List<E> rows(Class<E> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        List<E> rows = new ArrayList<>();
        if (table != null) {
            for (RealmObject object : table) {
                rows.add(clazz.cast(object));
            }
        }
        return rows;
    }

    synchronized void remove(Collection<?> objects) {
        // Neither this nor clear or copyOrUpdate checks for an open write transaction, unlike
        // Realm, which throws IllegalStateException when objects are deleted or copied in outside
        // one.
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        doomed.addAll(objects);
        for (Object object : objects) {
            List<RealmObject> table = mTables.get(object.getClass());
            if (table != null) {
                table.removeIf(doomed::contains);
            }
            ((RealmObject) object).mDeleted = true;
        }
        mVersion++;
    }

    synchronized void clear(Class<?> clazz) {
        List<RealmObject> table = mTables.remove(clazz);
        if (table != null) {
            for (RealmObject object : table) {
                object.mDeleted = true;
            }
        }
        mVersion++;
    }

    synchronized void clearAll() {
        for (Class<?> clazz : new ArrayList<>(mTables.keySet())) {
            clear(clazz);
        }
    }

    // endregion

    // region Copying in and out

    /**
     * Copies an unmanaged object graph into the store. An object whose @PrimaryKey value is already
     * stored updates that stored object in place; other objects are added. Managed objects of this
     * store are returned as they are.
     */
    synchronized Object copyOrUpdate(Object source, Map<Object, Object> copied) {
        if (!(source instanceof RealmObject)) {
            return source;
        }
        RealmObject object = (RealmObject) source;
        if (object.mStore == this && !object.mDeleted) {
            return object;
        }
        Object done = copied.get(source);
        if (done != null) {
            return done;
        }
        Class<?> clazz = source.getClass();
        RealmObject target = null;
        Field primaryKey = primaryKey(clazz);
        if (primaryKey != null) {
            Object key = read(primaryKey, source);
            List<RealmObject> table = mTables.get(clazz);
            for (RealmObject row : table == null ? Collections.<RealmObject>emptyList() : table) {
                if (same(key, read(primaryKey, row))) {
                    target = row;
                    break;
                }
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = (RealmObject) newInstance(clazz);
        }
        copied.put(source, target);
        target.mWrites++;
        for (Field field : fields(clazz).values()) {
            Object value = read(field, source);
            if (value instanceof RealmList) {
                RealmList<RealmModel> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add((RealmModel) copyOrUpdate(item, copied));
                }
                value = list;
            } else {
                value = copyOrUpdate(value, copied);
            }
            write(field, target, value);
        }
        if (isNew) {
            target.mStore = this;
            List<RealmObject> table = mTables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                mTables.put(clazz, table);
            }
            table.add(target);
        }
        mVersion++;
        return target;
    }

    /** Deep copy of managed objects into new unmanaged ones. */
    static Object copyFromRealm(Object source, Map<Object, Object> copied) {
        // No check is made that the source is managed and still valid, unlike Realm's
        // copyFromRealm, which throws IllegalArgumentException for unmanaged or deleted objects.
        if (!(source instanceof RealmObject)) {
            return source;
        }
        Object done = copied.get(source);
        if (done != null) {
            return done;
        }
        Object target = newInstance(source.getClass());
        copied.put(source, target);
        for (Field field : fields(source.getClass()).values()) {
            Object value = read(field, source);
            if (value instanceof RealmList) {
                RealmList<RealmModel> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add((RealmModel) copyFromRealm(item, copied));
                }
                value = list;
            } else {
                value = copyFromRealm(value, copied);
            }
            write(field, target, value);
        }
        return target;
    }

    // endregion

    // region Fields

    static synchronized Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> fields = sFields.get(clazz);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Ignore.class) || fields.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            sFields.put(clazz, fields);
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        Field field = fields(clazz).get(name);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
        }
        return field;
    }

    /**
     * The values found at a field path such as "id" or "teams.id": links are followed, lists
     * contribute each of their elements, and null links contribute nothing.
     */
    static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                if (item == null) {
                    continue;
                }
                Object value = read(field(item.getClass(), name), item);
                if (value instanceof List) {
                    next.addAll((List<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    // endregion

    // region Comparing

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable) a).compareTo(b);
    }

    /**
     * What an object looks like now: its identity, how often it was written and its field values,
     * and those of the objects it links to (one level down). Results compare these to tell whether
     * a commit changed or wrote them.
     */
    static Object fingerprint(Object value, int depth) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(fingerprint(item, depth));
            }
            return items;
        }
        if (!(value instanceof RealmObject)) {
            return value;
        }
        List<Object> print = new ArrayList<>();
        print.add(new Identity(value));
        print.add(((RealmObject) value).mDeleted);
        print.add(((RealmObject) value).mWrites);
        if (depth > 0) {
            for (Field field : fields(value.getClass()).values()) {
                print.add(fingerprint(read(field, value), depth - 1));
            }
        }
        return print;
    }

    private static final class Identity {
        private final Object mObject;

        Identity(Object object) {
            mObject = object;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Identity && ((Identity) other).mObject == mObject;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(mObject);
        }
    }

    // endregion
}
