package com.brareno.android.app.utils.startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v1.MobileProduct;
import com.brareno.android.api.realm.models.v2.User;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.MobileProductsEndPoint;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.sync.SyncManager;
import com.brareno.android.app.utils.CrashlyticsLogger;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.receivers.PurgeApiModelRecords;

import io.realm.Realm;
import io.realm.RealmResults;

import org.joda.time.Duration;

import rx.SingleSubscriber;

/**
 * Class containing any tasks that should be run on application startup.
 * Mostly configuration at present.
 */
public class StartupTasks {

    private final static String TAG = StartupTasks.class.getSimpleName();

    /**
     * Held for the object's lifetime; the constructor expects the Application, not an Activity.
     */
    private final Context mContext;

    /**
     * Constructor for stand up tasks
     *
     * @param context our Application implementation
     */
    public StartupTasks(Context context) {
        // Save the context
        mContext = context;

        // Schedule a daily purge of API models
        setupModelPurge();

        // Check if the app needs to do a data pull to start up
        startupDataRefresh();

        // Do sync adapter setup
        startSyncAdapters();

        // Put some user info in the crash report
        logUserInfo();

        // Load resources for team display utils
        TeamDisplayUtils.loadResources(context);
    }

    /**
     * The first trigger is an absolute elapsed-since-boot time of one day, so a device up longer
     * than that purges right away, then daily.
     */
    private void setupModelPurge() {
        Intent intent = new Intent(mContext, PurgeApiModelRecords.class);
        // Same request code and intent on every start, so setRepeating replaces the earlier alarm
        // rather than adding another.
        PendingIntent pending = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                Duration.standardDays(1).getMillis(), Duration.standardDays(1).getMillis(), pending);
    }

    /**
     * In this method we simply make requests to load data into the realm objects.
     * This data is then used in the consuming activities.
     */
    private void startupDataRefresh() {
        // Check if the user is logged in
        if (Api.getInstance().isAuthenticated()) {
            // Load profiles of all authorized users
            LoginManager.getInstance().getUserProfilesStoreRx();
        }

        // Only white-label builds load the mobile product, and that is the only path that reaches
        // team preloading.
        if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
            loadMobileProduct();
        }
    }

    private void loadMobileProduct() {
        MobileProductsEndPoint endPoint = new MobileProductsEndPoint();
        endPoint.$org_id = BrareNoApplication.sConfigManager.getOrgId();
        endPoint.product_key = BrareNoApplication.sConfigManager.getProductKey();
        RxApi.createSingle(endPoint).subscribe(new SingleSubscriber<MobileProduct>() {
            @Override
            public void onSuccess(MobileProduct product) {
                SNLog.d(TAG, "Received mobile product information");
                // Check if preloading of teams is a good move or not
                if (product != null && product.getPayload() != null) {
                    PreloadTeams.preloadTeamsIfNecessary(product.getPayload());
                }
            }

            @Override
            public void onError(Throwable error) {
                // Failure is only logged; startup goes on without the product.
                SNLog.e(TAG, "Unable to load mobile product information");
            }
        });

    }

    private void startSyncAdapters() {
        // Periodic sync runs only in the flagship build.
        if (BrareNoApplication.sConfigManager.isFlagship()) {
            SyncManager.getInstance().startPeriodicSync(mContext);
        }
    }

    private void logUserInfo() {
        if (Api.getInstance().isAuthenticated()) {
            // Realm instance opened on this thread; user fields must be read before close below.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<User> results = realm.where(User.class).findAll();
            if (!results.isEmpty()) {
                // With several stored users, the one chosen depends on the result order.
                User user = results.first();
                CrashlyticsLogger.setUserIdentifier(String.valueOf(user.getId()));
                CrashlyticsLogger.setUserName(user.getUser_name());
            }
            realm.close();
        }
    }
}
