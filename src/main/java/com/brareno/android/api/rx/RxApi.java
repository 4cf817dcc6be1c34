/*
 * Turns endpoint configs into Rx Singles and Observables and writes the resulting Realm models to
 * the default Realm. Each create method wraps the config in a matching callable from the
 * observables package and hands it to Single.create or Observable.create, so nothing runs until
 * subscription. Storing is gated by the shared mStoreRealm flag and picks a synchronous or
 * asynchronous write from the config. Each write first purges the rows the config marks stale:
 * with staleness zero every row its query matches, otherwise rows whose realmUpdatedAt is older
 * than now minus the staleness in seconds.
 */
package com.brareno.android.api.rx;

import android.os.Handler;
import android.os.Looper;

import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.api.rx.observables.ApiArrayObservable;
import com.brareno.android.api.rx.observables.ApiArraySingle;
import com.brareno.android.api.rx.observables.ApiObservable;
import com.brareno.android.api.rx.observables.ApiResultListObservable;
import com.brareno.android.api.rx.observables.ApiResultListSingle;
import com.brareno.android.api.rx.observables.ApiResultObservable;
import com.brareno.android.api.rx.observables.ApiResultSingle;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Single;

/**
 * Creates Rx singles and observables for API endpoints and stores their models in Realm.
 */
public final class RxApi {
    private static final String TAG = RxApi.class.getSimpleName();
    private static RxApi sInstance;

    /**
     * Starts true and is cleared only by doNotstoreModelsInRealmDb, and nothing here sets it back.
     * After that call storeModel and the list store methods write nothing, while the single-model
     * storeModelAsync and storeModelSync do not read it.
     */
    private boolean mStoreRealm = true;

    private RxApi() {
        // Singleton
    }

    /**
     * The first call creates the instance and later calls return that same one, so the storing
     * flag applies process-wide.
     */
    public static RxApi getInstance() {
        // Singleton
        if (sInstance == null) {
            sInstance = new RxApi();
        }
        return sInstance;
    }

    //// Single /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Single<M> createSingle(T endPointConfig) {
        // Fully qualified because this package's own ApiSingle, a no-op SingleSubscriber, has the
        // same simple name.
        com.brareno.android.api.rx.observables.ApiSingle<M, T> callable = new com.brareno.android.api.rx.observables.ApiSingle<>(endPointConfig);
        return Single.create(callable);
    }

    //// Observable /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Observable<M> createObservable(T endPointConfig) {
        ApiObservable<M, T> callable = new ApiObservable<>(endPointConfig);
        return Observable.create(callable);
    }

    //// Result Single /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Single<ResultModel<M>> createResultSingle(T endPointConfig) {
        ApiResultSingle<M, T> callable = new ApiResultSingle<>(endPointConfig);
        return Single.create(callable);
    }

    //// Result Observable /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Observable<ResultModel<M>> createResultObservable(T endPointConfig) {
        ApiResultObservable<M, T> callable = new ApiResultObservable<>(endPointConfig);
        return Observable.create(callable);
    }

    //// ResultModel List Single /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Single<ResultsModel<M>> createResultListSingle(T endPointConfig) {
        ApiResultListSingle<M, T> callable = new ApiResultListSingle<>(endPointConfig);
        return Single.create(callable);
    }

    //// ResultModel List Observable /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Observable<ResultsModel<M>> createResultListObservable(T endPointConfig) {
        ApiResultListObservable<M, T> callable = new ApiResultListObservable<>(endPointConfig);
        return Observable.create(callable);
    }

    //// Array Single /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Single<List<M>> createArraySingle(T endPointConfig) {
        ApiArraySingle<M, T> callable = new ApiArraySingle<>(endPointConfig);
        return Single.create(callable);
    }

    //// Array List Observable /////

    public static <M extends RealmObject, T extends EndPointConfig<M>> Observable<List<M>> createArrayObservable(T endPointConfig) {
        ApiArrayObservable<M, T> callable = new ApiArrayObservable<>(endPointConfig);
        return Observable.create(callable);
    }



    ////////////////////////////////////
    // Store model
    ////////////////////////////////////

    public void doNotstoreModelsInRealmDb() {
        mStoreRealm = false;
    }

    /**
     * Does nothing when storing is off or the model is null; the config's isStoreModelASync flag
     * picks which writer runs.
     */
    final public <M extends RealmObject, T extends EndPointConfig> void storeModel(final M model, final T apiConfig) {
        if (mStoreRealm) {
            if (model != null) {
                if (apiConfig.isStoreModelASync()) {
                    storeModelAsync(model, apiConfig);
                } else {
                    storeModelSync(model, apiConfig);
                }
            }
        }
    }

    final public <M extends RealmObject, T extends EndPointConfig> void storeModelAsync(final M model,  final T apiConfig) {
        if (model != null) {
            SNLog.v(this, "storing 1 model " + model.getClass().getSimpleName() + " to realm db async");
            // This instance is closed from the OnSuccess or OnError callback because the
            // transaction finishes after the method returns. The execute body gets its own
            // background Realm as its parameter, which shadows this one.
            final Realm realm = Realm.getDefaultInstance();

            try {
                realm.executeTransactionAsync(
                        new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // With a query config the purge builds its query on this
                                // transaction's Realm, so purge and copy commit together. Purging
                                // first means a zero-staleness purge cannot delete the models
                                // copied next. Without a query config, purgeStaleDbRecords(T)
                                // handles the purge on the main thread instead.
                                if (apiConfig.getQueryConfig() != null) {
                                    purgeStaleDbRecords(apiConfig, realm);
                                } else {
                                    purgeStaleDbRecords(apiConfig);
                                }
                                // copyToRealmOrUpdate inserts or overwrites by primary key, so the
                                // model type needs one.
                                realm.copyToRealmOrUpdate(model);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                realm.close();
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                realm.close();
                                SNLog.e("RxApi", "Error storing model async: " + error.getMessage());
                            }
                        }
                );
            } catch (Exception e) {
                // Closes the Realm if scheduling the async transaction throws, since neither
                // callback will then run.
                realm.close();
                SNLog.e(TAG, "Error storeModelAsync", e);
            }
        }
    }

    final public <M extends RealmObject, T extends EndPointConfig> void storeModelSync(final M model, final T apiConfig) {
        if (model != null) {
            SNLog.v(this, "storing 1 model " + model.getClass().getSimpleName() + " to realm db sync");
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(
                    new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Same purge-then-copy order as the async path, but all of it
                            // completes before executeTransaction returns, so the Realm can be
                            // closed right after.
                            if (apiConfig.getQueryConfig() != null) {
                                purgeStaleDbRecords(apiConfig, realm);
                            } else {
                                purgeStaleDbRecords(apiConfig);
                            }
                            realm.copyToRealmOrUpdate(model);
                        }
                    }
            );
            realm.close();
        }
    }


    /**
     * nothingToStore runs first and also purges for an empty list; then the call is dispatched
     * like the single-model overload.
     */
    final public <M extends RealmObject, T extends EndPointConfig> void storeModel(final List<M> models, final T apiConfig) {
        if (!nothingToStore(models, apiConfig)) {
            if (apiConfig.isStoreModelASync()) {
                storeModelAsync(models, apiConfig);
            } else {
                storeModelSync(models, apiConfig);
            }
        }
    }


    final public synchronized <M extends RealmObject, T extends EndPointConfig> void storeModelAsync(final List<M> models, final T apiConfig) {
        if (!nothingToStore(models, apiConfig)) {
            // get(0) is reached only for a non-empty list, because nothingToStore returns false in
            // no other case.
            SNLog.v(this, "storing " + models.size() + " models " + models.get(0).getClass().getSimpleName() + " to realm db async");
            final Realm realm = Realm.getDefaultInstance();

            try {
                realm.executeTransactionAsync(
                        new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                if (apiConfig.getQueryConfig() != null) {
                                    purgeStaleDbRecords(apiConfig, realm);
                                } else {
                                    purgeStaleDbRecords(apiConfig);
                                }
                                // The whole list is written in one transaction after the purge, so
                                // the purge and the new rows commit together.
                                realm.copyToRealmOrUpdate(models);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                realm.close();
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                realm.close();
                                SNLog.e("RxApi", "Error storing model async: " + error.getMessage());
                            }
                        }
                );
            } catch (Exception e) {
                realm.close();
                SNLog.e(TAG, "Error storeModelAsync", e);
            }
        }
    }


    final public <M extends RealmObject, T extends EndPointConfig> void storeModelSync(final List<M> models, final T apiConfig) {
        if (!nothingToStore(models, apiConfig)) {
            SNLog.v(this, "storing " + models.size() + " models " + models.get(0).getClass().getSimpleName() + " to realm db sync");
            final Realm realm = Realm.getDefaultInstance();

            realm.executeTransaction(
                    new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            if (apiConfig.getQueryConfig() != null) {
                                purgeStaleDbRecords(apiConfig, realm);
                            } else {
                                purgeStaleDbRecords(apiConfig);
                            }
                            realm.copyToRealmOrUpdate(models);
                        }
                    }
            );
            realm.close();
        }
    }



    ////////////////////////////////////
    // Purge Stale records
    ////////////////////////////////////

    public void purgeStaleDbRecords() {

    }

    /**
     * Used when the config has no query config. isStalenessSet gates everything, so an unset
     * staleness means no purge at all.
     */
    synchronized <M extends RealmObject,T extends EndPointConfig> void purgeStaleDbRecords(final T endPointConfig) {
        if (endPointConfig.isStalenessSet()) {
            // The cutoff is fixed here, at call time, even when the purge itself is posted to run
            // later.
            final Date staleDate = new Date();
            final int staleness = endPointConfig.getStaleness();
            // For example, staleness 3600 gives a cutoff one hour before now. The 1000L multiplier
            // keeps the seconds-to-milliseconds product in long arithmetic.
            staleDate.setTime(staleDate.getTime() - (staleness * 1000L));
            final Handler mainLooperHandler;

            // On the main thread the purge runs at once using the config's own RealmQuery. From
            // any other thread it is posted to the main looper and runs later in its own
            // transaction on a freshly opened default Realm, closed afterwards, so it is not part
            // of the caller's write.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Zero staleness deletes every row the query matches, not only old ones.
                if (staleness == 0) {
                    purgeStaleDbRecords(endPointConfig.getRealmQuery());
                } else {
                    purgeStaleDbRecords(endPointConfig.getRealmQuery(), staleDate);
                }
            } else {
                mainLooperHandler = new Handler(Looper.getMainLooper());
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Realm realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override public void execute(Realm realm) {
                                if (staleness == 0) {
                                    purgeStaleDbRecords(endPointConfig.getRealmQuery());
                                } else {
                                    purgeStaleDbRecords(endPointConfig.getRealmQuery(), staleDate);
                                }
                            }
                        });
                        realm.close();
                    }
                });
            }
        }
    }

    /**
     * Builds the query from the caller's Realm through the query config, so the delete joins the
     * caller's transaction and runs on its thread.
     */
    synchronized <M extends RealmObject,T extends EndPointConfig> void purgeStaleDbRecords(final T endPointConfig, final Realm realm) {
        if (endPointConfig.isStalenessSet()) {
            final Date staleDate = new Date();
            final int staleness = endPointConfig.getStaleness();
            staleDate.setTime(staleDate.getTime() - (staleness * 1000L));

            if (staleness == 0) {
                purgeStaleDbRecords(endPointConfig.getQueryConfig().getQuery(realm));
            } else {
                purgeStaleDbRecords(endPointConfig.getQueryConfig().getQuery(realm), staleDate);
            }
        }
    }

    /**
     * A null query is logged and skipped rather than thrown.
     */
    private synchronized <M extends RealmObject> void purgeStaleDbRecords(RealmQuery<M> realmQuery, Date staleDate) {
        if (realmQuery == null) {
            SNLog.e(this, "Realm Query is null, can't purge records.  Did you intend to use RealmQueryConfig?");
            return;
        }
        // Runs the query, then narrows it to rows whose realmUpdatedAt is strictly before
        // staleDate. A row updated exactly at the cutoff is kept, and each purged model type needs
        // that date field.
        final RealmResults<M> stales = realmQuery.findAll().where().lessThan("realmUpdatedAt", staleDate).findAll();
        if (stales.size() > 0) {
            SNLog.v(this, "purging " + stales.size() + " records from table " + stales.get(0).getClass().getSimpleName());
            // deleteAllFromRealm needs an active write transaction on the query's Realm.
            stales.deleteAllFromRealm();
        }
    }


    /**
     * Deletes every row the query matches; reached only when staleness is zero.
     */
    private synchronized <M extends RealmObject> void purgeStaleDbRecords(RealmQuery<M> realmQuery) {
        final RealmResults<M> stales = realmQuery.findAll();
        if (stales.size() > 0) {
            SNLog.v(this, "purging " + stales.size() + " records from table " + stales.get(0).getClass().getSimpleName());
            stales.deleteAllFromRealm();
        }
    }

    // Returns true when storing is disabled, models is null, or the list is empty (after purging stale records)
    private <M extends RealmObject, T extends EndPointConfig> boolean nothingToStore(List<M> models, final T apiConfig) {
        boolean returnVal = true;

        if ((mStoreRealm) && (models != null)) {
            // An empty response still purges, so stale rows for the endpoint are cleared even
            // though nothing new is written. The method then returns true, and in the async branch
            // it returns before that purge has finished.
            if (models.size() == 0) {
                final Realm realm = Realm.getDefaultInstance();
                // The async branch closes its Realm from the callbacks; the sync branch closes it
                // right after the transaction.
                if (apiConfig.isStoreModelASync()) {
                    realm.executeTransactionAsync(
                            new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    if (apiConfig.getQueryConfig() != null) {
                                        purgeStaleDbRecords(apiConfig, realm);
                                    } else {
                                        purgeStaleDbRecords(apiConfig);
                                    }
                                }
                            },
                        new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                realm.close();
                            }
                        },
                        new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                realm.close();
                            }
                        }

                    );
                } else {
                    realm.executeTransaction(
                        new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                if (apiConfig.getQueryConfig() != null) {
                                    purgeStaleDbRecords(apiConfig, realm);
                                } else {
                                    purgeStaleDbRecords(apiConfig);
                                }
                            }
                        }
                    );
                    realm.close();

                }
            } else {
                // The only path that returns false: storing is on and the list is non-null and
                // non-empty, and no purge has run yet.
                returnVal = false;
            }
        }
        return returnVal;
    }
}
