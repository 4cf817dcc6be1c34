package com.brareno.android.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.brareno.android.api.Api;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.gcm.GcmManager;
import com.brareno.android.app.utils.CrashlyticsLogger;
import com.brareno.android.app.utils.managers.ConfigurationManager;
import com.brareno.android.app.utils.managers.GoogleAnalyticsManager;
import com.brareno.android.app.utils.managers.ThemeManager;
import com.brareno.android.app.utils.measure.TimingReporter;
import com.brareno.android.app.utils.startup.StartupTasks;
import com.brareno.android.utils.logging.LogLevel;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.brareno.turtleland.android.utils.TurtlelandConfigurationManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets up the configuration, the API client, Realm and the managers that the
 * screens use, then runs the start-up tasks.
 */
public class BrareNoApplication extends Application {

    private static final String TAG = BrareNoApplication.class.getSimpleName();

    public static Context sContext;
    public static ConfigurationManager sConfigManager;
    public static GcmManager sGcmManager;
    public static boolean sIsDebugBuild;

    private RefWatcher mRefWatcher;

    @Override
    public void onCreate() {
        super.onCreate();

        TimingReporter.startPhases(TimingReporter.APP_ONCREATE, TimingReporter.CACHED_DATA_LOADED,
                TimingReporter.FRESH_CONTENT_LOADED, TimingReporter.FIRST_LAYOUT_LOADED);

        sContext = getApplicationContext();
        sIsDebugBuild = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        if (sIsDebugBuild) {
            SNLog.setLocalLogLevel(LogLevel.VERBOSE);
        }

        // Leak watching only in debug builds, like a release build's no-op LeakCanary
        mRefWatcher = sIsDebugBuild ? LeakCanary.install(this) : RefWatcher.DISABLED;

        CrashlyticsLogger.init(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build());

        Api.getInstance().setContext(this);

        // Configuration from assets/app_config.json (or the stored copy)
        sConfigManager = ConfigurationManager.getInstance();
        ThemeManager.setUp(this);

        // The Turtleland part shows its messages and reads the app's name through its own configuration
        TurtlelandConfigurationManager.getInstance().setFeedbackDisplay(FeedbackDisplay.getInstance(this));
        TurtlelandConfigurationManager.getInstance().setInternalAppName(sConfigManager.getInternalAppName());

        FacebookSdk.sdkInitialize(this);

        sGcmManager = GcmManager.getInstance(this);

        // Analytics listen on the bus for screen views, button presses and timings
        GoogleAnalyticsManager.setUp();

        // Signed out users keep their favorites on the device
        FavoritesManager.getInstance(this).init();

        new StartupTasks(this);

        TimingReporter.stopPhase(TimingReporter.APP_ONCREATE);
        SNLog.v(TAG, "Application created");
    }

    /**
     * Called once a user has signed in or created an account: moves the favorites kept on the
     * device to the account, then fetches the account's favorites and registers them for push.
     */
    public static void afterSignIn() {
        FavoritesManager.getInstance(sContext).mergeLocalFavorites();
    }

    public static RefWatcher getRefWatcher(Context context) {
        BrareNoApplication application = (BrareNoApplication) context.getApplicationContext();
        return application.mRefWatcher;
    }

    public static String getAppVersion() {
        String version = "";
        try {
            version = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SNLog.e(TAG, "Unable to read the app version", e);
        }
        return version;
    }

    public static String getAppId() {
        return sContext.getPackageName();
    }
}
