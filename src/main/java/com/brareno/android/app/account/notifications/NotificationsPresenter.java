/*
 * Drives the push notification settings screen. The constructor reads the global push flag and
 * sets the master switch. onStart fetches subscriptions through the push manager and then tells
 * the view its data is ready, and the view pulls a flat list of favorite teams, each followed by
 * its stored subscriptions, from Realm. Toggling a single setting writes it to Realm and marks a
 * pending change, which onStop sends once. The Realm instance opened in the constructor is closed
 * in onDestroy, so list and setting calls only work between those two points.
 */
package com.brareno.android.app.account.notifications;

import com.brareno.android.api.realm.models.v1.PushSubscription;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.rx.GenericSubscriber;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NotificationsPresenter implements NotificationsContract.Presenter {
    /**
     * Opened at construction and held until onDestroy; every Realm query and write in this class
     * goes through it.
     */
    private Realm mRealm;
    private JSONObject mSubscriptionTypes;
    /**
     * mHasChangesToSave is set by notificationSettingChanged and cleared in onStart and after
     * sending. mPushNotificationsEnabled is read once in the constructor and is not updated by
     * notificationSwitchChanged.
     */
    private boolean mHasChangesToSave, mPushNotificationsEnabled;

    private final NotificationsContract.View mView;

    public static final int ACTIVITY_SEARCH = 732;

    public NotificationsPresenter(final NotificationsContract.View view) {
        mView = view;
        mRealm = Realm.getDefaultInstance();
        mPushNotificationsEnabled = BrareNoApplication.sConfigManager.isPushNotificationsEnabled();
        mView.setAllSwitch(mPushNotificationsEnabled);
    }

    @Override public void onStart() {
        // Each visible period starts with no pending changes, because onStop has already sent and
        // cleared any earlier ones.
        mHasChangesToSave = false;
        getPushSubscriptionsApi();
    }

    @Override public void onStop() {
        sendNotificationChanges();
    }

    @Override public void onDestroy() {
        mRealm.close();
    }

    private void getPushSubscriptionsApi() {
        // The subscription types are read from the push manager only after the fetch completes, so
        // getPushSubTypes returns null until the first fetch finishes.
        BrareNoApplication.sGcmManager.getPushSubscriptions(new GenericSubscriber<Void>() {
            @Override public void onCompleted() {
                mSubscriptionTypes = BrareNoApplication.sGcmManager.getSubscriptionTypes();
                if (mView != null) {
                    mView.dataReady(mPushNotificationsEnabled);
                }
            }

            @Override public void onError(Throwable e) {
                SNLog.e(this, "Error getting push subscriptions");
                if(mView != null) {
                    // The error message appears only when push is enabled, so with push off a
                    // failed fetch is silent. dataReady is called on both outcomes.
                    if (mPushNotificationsEnabled) {
                        mView.showError(R.string.error_pulling_notifications);
                    }
                    mView.dataReady(mPushNotificationsEnabled);
                }
            }
        });
    }

    @Override
    public void notificationSwitchChanged(boolean value) {
        // Enabling stores the flag before registering all teams. Disabling unregisters before
        // clearing the flag.
        if (value) {
            BrareNoApplication.sConfigManager.enablePushNotifications();
            BrareNoApplication.sGcmManager.registerAllTeams(null);
        } else {
            BrareNoApplication.sGcmManager.unregisterForPush();
            BrareNoApplication.sConfigManager.disablePushNotifications();
        }
        mView.showHideNotifications(value);
    }

    @Override
    public JSONObject getPushSubTypes() {
        return mSubscriptionTypes;
    }

    @Override
    public ArrayList<SectionedItem> getPushSubscriptions() {
        // Favorites are sorted by "order", and only "Team" favorites contribute: each adds a
        // header and then its subscriptions matched by team_id. For example, favorites [Team 5, a
        // non-team, Team 9], with two subscriptions for team 5, give [team 5, sub, sub, team 9].
        RealmResults<UserFavorite> userFavorites = mRealm.where(UserFavorite.class).findAllSorted("order");
        ArrayList<SectionedItem> items = new ArrayList<>();

        for (UserFavorite userFavorite : userFavorites) {
            if (userFavorite.realmGet$resource_type().equals("Team")) {
                items.add(new SectionedItem(userFavorite));
                RealmResults<PushSubscription> teamSubscriptions = mRealm.where(PushSubscription.class).equalTo("team_id", userFavorite.realmGet$resource_id()).findAll();
                for (PushSubscription subscription : teamSubscriptions) {
                    try {
                        items.add(new SectionedItem(subscription));
                    } catch (Exception e) {
                        // Items that can't be sectioned are skipped
                    }
                }
            }
        }
        return items;
    }

    @Override
    public void notificationSettingChanged(final int teamId, final String type, final boolean on) {
        // The subscription id is the team id followed by the type, e.g. team 12 and "score" give
        // "12score".
        final String id = teamId + type;
        final RealmResults<PushSubscription> results = mRealm.where(PushSubscription.class).equalTo("id", id).findAll();
        if (results.size() > 0) {
            // The change is written inside a Realm transaction, and only the first matching record
            // is updated.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    PushSubscription stream = results.first();
                    stream.setOn(on);
                }
            });
            // The change is only marked here; it is sent in one batch at onStop rather than once
            // per toggle.
            mHasChangesToSave = true;
        } else {
            // No stored subscription matches this setting
            mView.showError(R.string.error_push_setting_save);
        }
    }

    private void sendNotificationChanges() {
        // Nothing is sent when no setting changed. The flag is cleared right after the send call,
        // whatever that call's outcome.
        if (mHasChangesToSave) {
            BrareNoApplication.sGcmManager.sendPushSubscriptions();
            mHasChangesToSave = false;
        }
    }

}
