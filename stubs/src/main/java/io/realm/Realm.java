// Stands in for Realm's runtime (io.realm.Realm), which no registry serves for the JVM.
// A Realm instance opens the in-memory store (RealmStore) named by its configuration, on the thread
// that asked for it. Write transactions take the store's lock; after a commit every open instance
// checks its watched results on its own thread's looper (or at once on a thread without one).
// Asynchronous transactions run one at a time on a background thread; their callbacks come back
// on the calling thread's looper.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {

    private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmConfiguration mConfiguration;
    private final RealmStore mStore;
    private final Handler mHandler;
    private final List<RealmResults<?>> mWatchedResults = new CopyOnWriteArrayList<>();
    private volatile boolean mClosed;

    private Realm(RealmConfiguration configuration) {
        mConfiguration = configuration;
        mStore = RealmStore.get(configuration.getName());
        Looper looper = Looper.myLooper();
        mHandler = looper == null ? null : new Handler(looper);
        mStore.open(this);
    }

    /**
     * The context is ignored here; Realm uses it to find the app's files directory, where its
     * database files live.
     */
    public static synchronized void init(Context context) {
        if (sDefaultConfiguration == null) {
            sDefaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /**
     * A new instance comes back on each call, and a default configuration is built when none is
     * set. Realm instead hands out one reference-counted instance per thread. Realm also throws
     * when init was never called.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (sDefaultConfiguration == null) {
                sDefaultConfiguration = new RealmConfiguration.Builder().build();
            }
            configuration = sDefaultConfiguration;
        }
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    // region Transactions

    public void executeTransaction(Transaction transaction) {
        mStore.beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            mStore.cancelTransaction();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RealmException("Error during transaction.", e);
        }
        mStore.commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        final Handler handler = mHandler;
        sAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm(mConfiguration);
                Throwable failure = null;
                try {
                    realm.executeTransaction(transaction);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    realm.close();
                }
                final Throwable error = failure;
                Runnable callback = null;
                if (error == null && onSuccess != null) {
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    };
                } else if (error != null) {
                    callback = new Runnable() {
                        @Override
                        public void run() {
                            if (onError == null) {
                                throw new RealmException("Async transaction failed", error);
                            }
                            onError.onError(error);
                        }
                    };
                }
                if (callback != null) {
                    if (handler != null) {
                        handler.post(callback);
                    } else {
                        // On a calling thread without a looper, the callback runs here on the
                        // background thread. Realm rejects success or error callbacks from such a
                        // thread.
                        callback.run();
                    }
                }
            }
        });
    }

    // endregion

    // region Writing

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return (E) mStore.copyOrUpdate(object, new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Map<Object, Object> copied = new IdentityHashMap<>();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            checkHasPrimaryKey(object);
            managed.add((E) mStore.copyOrUpdate(object, copied));
        }
        return managed;
    }

    // As Realm does: only an object with a primary key can be found again to be updated.
    private static void checkHasPrimaryKey(RealmModel object) {
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getSimpleName());
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        mStore.clear(clazz);
    }

    public void deleteAll() {
        mStore.clearAll();
    }

    // endregion

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> copied = new IdentityHashMap<>();
        List<E> unmanaged = new ArrayList<>();
        for (E object : objects) {
            unmanaged.add((E) RealmStore.copyFromRealm(object, copied));
        }
        return unmanaged;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        return (E) RealmStore.copyFromRealm(object, new IdentityHashMap<>());
    }

    /**
     * Listeners are only ever added to results (which remove their own), never to the Realm itself,
     * so there are no Realm listeners to remove.
     */
    public void removeAllChangeListeners() {
    }

    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public void close() {
        mClosed = true;
        mWatchedResults.clear();
        mStore.close(this);
    }

    // region For results and queries

    RealmStore store() {
        return mStore;
    }

    void watch(RealmResults<?> results) {
        unwatch(results);
        mWatchedResults.add(results);
    }

    // By identity: results are lists, and equal lists are not the same results.
    void unwatch(final RealmResults<?> results) {
        mWatchedResults.removeIf(watched -> watched == results);
    }

    void notifyCommit() {
        if (mHandler == null) {
            notifyWatchedResults();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyWatchedResults();
                }
            });
        }
    }

    private void notifyWatchedResults() {
        if (mClosed) {
            return;
        }
        for (RealmResults<?> results : mWatchedResults) {
            results.notifyIfChanged();
        }
    }

    // endregion

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
