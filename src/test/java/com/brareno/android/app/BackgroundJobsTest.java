/*
 * Exercises the app's background work under Robolectric against a Backend started before each test
 * and stopped after it. The tests cover the daily account sync and one run of it through the bound
 * sync adapter, the refresh that a package-replaced broadcast starts, and the daily alarm that
 * purges old API cache records. They also cover the start-up timing and screen-view hits sent to
 * Google Analytics, and team preloading at start-up for an app whose internal name is changed.
 * Each test triggers work through binder calls, broadcasts, alarms or start-up tasks, then polls
 * Realm, the cache database or the analytics hits with Launcher.await and the query helpers at the
 * end.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import backend.Backend;

import com.brareno.android.api.eventbus.ApiCacheRecord;
import com.brareno.android.api.eventbus.ApiDatabase;
import com.brareno.android.api.eventbus.EventBusApi;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.sync.Authenticator;
import com.brareno.android.app.sync.SyncService;
import com.brareno.android.app.utils.measure.TimingReporter;
import com.brareno.android.app.utils.startup.PreloadTeams;
import com.brareno.android.app.utils.startup.StartupTasks;
import com.brareno.turtleland.android.receivers.PurgeApiModelRecords;
import com.google.android.gms.analytics.GoogleAnalytics;

import io.realm.Realm;
import io.realm.RealmList;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Set before each test and stopped after it, so every test has a back end of its own.
     */
    private Backend mBackend;
    private Application mApp;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
        mApp = RuntimeEnvironment.getApplication();
        // Realm is emptied after the back end starts, so the count and hasEvent checks see only
        // rows the test writes or the app fetches during it.
        PushJobsTest.clearRealm();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /**
     * The account must have exactly one periodic sync, every 86400 seconds (24 × 60 × 60, one
     * day), with automatic sync on. The test then plays the system's part by binding SyncService
     * and calling startSync on its binder, and waits for onFinished and then for at least one
     * Event2 row.
     */
    @Test
    public void startSetsUpTheDailySyncAndASyncRefreshesTheFollowedTeamsSchedule() throws Exception {
        Account account = new Account(Authenticator.ACCOUNT_NAME, Authenticator.ACCOUNT_TYPE);
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, Authenticator.sAuthority);
        assertEquals(1, syncs.size());
        assertEquals(24 * 60 * 60, syncs.get(0).period);
        assertTrue(ContentResolver.getSyncAutomatically(account, Authenticator.sAuthority));

        PushJobsTest.signIn();
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one before the sync starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Android binds the sync service and starts a sync, which runs with a client of the authority's provider
        final SyncResult[] finished = new SyncResult[1];
        IBinder adapter = Robolectric.buildService(SyncService.class).create().get().onBind(new Intent());
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync adapter answers only the system
        ISyncAdapter.Stub.asInterface(adapter).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                // The one-slot array lets the anonymous callback hand the result back to the
                // polling test thread; a null slot means the sync has not finished.
                finished[0] = result;
            }
        }, Authenticator.sAuthority, account, Bundle.EMPTY);
        Launcher.await(() -> finished[0] != null);
        assertFalse(finished[0].hasError());
        Launcher.await(() -> count(Event2.class) > 0);
    }

    /**
     * clearRealm runs after signIn, so any rows written during sign-in are gone before the stale
     * event is planted; the broadcast then plays the part of an app upgrade.
     */
    @Test
    public void anUpgradedAppFetchesTheSignedInUsersFavoritesAndSchedule() {
        PushJobsTest.signIn();
        PushJobsTest.clearRealm();
        // an event cached a day ago that the back end no longer has
        Event2 gone = new Event2();
        // Event 999 is not among the back end's events, and its update time is one day
        // (AlarmManager.INTERVAL_DAY ms) in the past; the wait passes only once the refresh has
        // dropped it.
        gone.id = 999;
        gone.start_date_time = new Date();
        gone.teams = new RealmList<>();
        gone.setRealmUpdatedAt(new Date(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY));
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(gone));
        realm.close();

        // setPackage limits the broadcast to this app's own receivers.
        mApp.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(mApp.getPackageName()));
        // the refreshed schedule replaces the stale event and keeps the back end's ones; the teams' menu items come
        Launcher.await(() -> count(UserFavorite.class) == 2 && count(Event2.class) > 0 && !hasEvent(999));
        Launcher.await(() -> count(TeamMenuItem.class) == 6);   // team 10's five, team 11's one
    }

    /**
     * The three records straddle the purge's cut-off: 15 days old must go, while 13 days and one
     * minute old must stay, so the limit lies between 13 and 15 days for any model name.
     */
    @Test
    public void theDailyPurgeRemovesStaleCacheRecordsAndKeepsFreshOnes() {
        ApiDatabase database = EventBusApi.getInstance().getDatabase();
        database.clearCacheRecords();
        database.createModelCacheRecord(record("Event", 1, Duration.ofDays(15)));
        database.createModelCacheRecord(record("Event", 2, Duration.ofDays(13)));
        database.createModelCacheRecord(record("Game", 3, Duration.ofMinutes(1)));

        // the start-up tasks set a daily alarm that broadcasts to the purge receiver
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // The start-up tasks scheduled this alarm before the test body ran. Its saved Intent is
        // sent by hand instead of waiting a day, and idling the main looper lets the receiver run
        // before the database is checked.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent purge = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PurgeApiModelRecords.class.getName(), purge.getComponent().getClassName());
        mApp.sendBroadcast(purge);
        ShadowLooper.idleMainLooper();

        assertNull(database.getModelCacheRecord("Event", 1));
        assertNotNull(database.getModelCacheRecord("Event", 2));
        assertNotNull(database.getModelCacheRecord("Game", 3));
    }

    @Test
    public void startUpTimingsAndScreenViewsReachTheAnalytics() {
        BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", true);
        // the timings go out once per process, 10 seconds after the first one ends
        ReflectionHelpers.setStaticField(TimingReporter.class, "sHandler", null);
        int before = hits().size();
        Launcher.launch();
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);

        List<Map<String, String>> hits = hits().subList(before, hits().size());
        // A matching hit has type timing, category App Startup and label UI Loaded under the
        // Analytics keys &t, &utc and &utl; the hit list becomes the failure message.
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> "timing".equals(h.get("&t"))
                && "App Startup".equals(h.get("&utc")) && "UI Loaded".equals(h.get("&utl"))));
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> "screenview".equals(h.get("&t"))));
    }

    @Test
    public void aWhiteLabelStartReadsItsOrganisationsProductAndPreloadsItsTeams() {
        // internal_app_name is changed on the configuration object by reflection. Preloading is
        // switched off before StartupTasks runs, and the wait then needs shouldPreloadTeams() true
        // and exactly two Team rows.
        Object config = ReflectionHelpers.getField(BrareNoApplication.sConfigManager, "mAppConfiguration");
        ReflectionHelpers.setField(config, "internal_app_name", "club");   // an app of the organisation's own
        BrareNoApplication.sConfigManager.setPreloadTeams(false);
        try {
            new StartupTasks(mApp);
            // the product's payload names teams 10 and 11: few enough to preload
            Launcher.await(() -> PreloadTeams.shouldPreloadTeams() && count(Team.class) == 2);
        } finally {
            ReflectionHelpers.setField(config, "internal_app_name", "ngin");   // the configuration outlives the test
        }
    }

    /**
     * Backdates the timestamp by age. For example, Duration.ofDays(15) subtracts 1,296,000,000 ms.
     * The JSON is an empty object because the purge test checks only whether the record survives.
     */
    private static ApiCacheRecord record(String model, int hash, Duration age) {
        ApiCacheRecord record = new ApiCacheRecord();
        record.modelName = model;
        record.paramHashCode = hash;
        record.timestamp = System.currentTimeMillis() - age.toMillis();
        record.json = "{}";
        return record;
    }

    /**
     * Hits recorded by the application's GoogleAnalytics instance; callers take a sub-list
     * starting at a count read earlier.
     */
    private static List<Map<String, String>> hits() {
        return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits();
    }

    /**
     * True when the default Realm holds an Event2 with this id.
     */
    private static boolean hasEvent(int id) {
        Realm realm = Realm.getDefaultInstance();
        boolean has = realm.where(Event2.class).equalTo("id", id).count() > 0;
        realm.close();
        return has;
    }

    /**
     * Opens and closes its own default Realm on each call, so it can be polled repeatedly from
     * Launcher.await without leaving instances open.
     */
    private static long count(Class<? extends io.realm.RealmObject> model) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(model).count();
        realm.close();
        return count;
    }
}
