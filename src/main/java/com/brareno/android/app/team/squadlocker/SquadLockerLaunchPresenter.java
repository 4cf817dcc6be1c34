/*
 * Loads the team's store record and turns it into the screen's explanation text and launch link.
 * The constructor reads the team id from the view, shows a progress indicator, fills in
 * placeholder text using today's date and starts the request. The response handler then replaces
 * the text and keeps the URL, or shows an error. launchButtonClicked opens the kept URL only after
 * a qualifying store has arrived, and onDestroy cancels the request and drops the view.
 */
package com.brareno.android.app.team.squadlocker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.SquadLockerStore;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.SquadLockerStoresEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ButtonPress;
import com.brareno.android.utils.logging.SNLog;

import java.util.Date;

import org.joda.time.DateTime;

import rx.SingleSubscriber;
import rx.Subscription;

class SquadLockerLaunchPresenter implements SquadLockerLaunchContract.Presenter  {

    private static final String TAG = SquadLockerLaunchPresenter.class.getSimpleName();

    private static final String SL_DELETED_STATUS = "deleted";

    private static final String SL_GA_BUTTON_PRESS = "Opening SquadLocker Store";

    private SquadLockerLaunchContract.View mView;

    private int mTeamId;

    /**
     * Stays empty until a qualifying store is received; both the click handler and the
     * missing-store check treat empty as having no store.
     */
    private String mStoreUrl = "";

    private Subscription mStoreSubscription;

    SquadLockerLaunchPresenter(SquadLockerLaunchContract.View view) {
        mView = view;
        mTeamId = view.getTeamId();
        mView.setPageSubtitle(R.string.squadlocker);
        mView.showProgressIndicator(R.string.sl_getting_store);
        // Uses the current date so the explanation is filled before the response arrives; a store
        // that is found later replaces it with its own close date.
        setupCloseDate(new Date());
        fetchSquadLockerStore();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (mStoreSubscription != null) {
            mStoreSubscription.unsubscribe();
        }
        // Unsubscribing above stops a late response from reaching the callbacks, which would
        // otherwise use this now-null view.
        mView = null;
    }

    @Override
    public void launchButtonClicked() {
        // Ignores clicks made before a store URL is known, or when none was found.
        if (TextUtils.isEmpty(mStoreUrl)) {
            return;
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(mStoreUrl));
        mView.launchStore(web);
        // Posts a ButtonPress event with a fixed label on the shared bus after the store has been
        // opened.
        BusProvider.getInstance().post(new ButtonPress(SL_GA_BUTTON_PRESS));
    }

    private void fetchSquadLockerStore() {
        SquadLockerStoresEndPoint endPoint = new SquadLockerStoresEndPoint();
        // Scopes the request to stores whose resource is a team with this screen's team id.
        endPoint.resource_type = "Team";
        endPoint.resource_id = String.valueOf(mTeamId);
        mStoreSubscription = RxApi.createResultListSingle(endPoint)
                .subscribe(new SingleSubscriber<ResultsModel<SquadLockerStore>>() {
                    @Override
                    public void onSuccess(ResultsModel<SquadLockerStore> value) {
                        mView.hideProgressIndicator();
                        if (value.result != null) {
                            // Every store that is not marked deleted and has a positive id
                            // overwrites the date and the URL, so the last such store in the list
                            // wins. For example, with a deleted store followed by two active ones,
                            // the second active one is used.
                            for (SquadLockerStore sls : value.result) {
                                // Check for active, non-deleted store
                                if (!SL_DELETED_STATUS.equals(sls.realmGet$status()) && sls.realmGet$squad_locker_store_id() > 0) {
                                    setupCloseDate(sls.realmGet$close_date());
                                    mStoreUrl = sls.realmGet$squad_locker_store_url();
                                }
                            }
                        }
                        // Should have a closing date and url at this point
                        if (TextUtils.isEmpty(mStoreUrl)) {
                            SNLog.e(TAG, "No squad locker stores in list!");
                            mView.showError(R.string.sl_error_title, R.string.sl_error_missing_message);
                        }
                    }
                    @Override
                    public void onError(Throwable error) {
                        mView.hideProgressIndicator();
                        SNLog.e(TAG, "Unable to pull squad locker store!");
                        mView.showError(R.string.sl_error_title, R.string.sl_error_network);
                    }
                });
    }

    private void setupCloseDate(Date date) {
        // Formats the date with Joda's pattern for the full month name followed by the day of the
        // month, with no year, and inserts it into the explanation string resource.
        String explainText = BrareNoApplication.sContext.getString(R.string.sl_explanation,new DateTime(date).toString("MMMM d"));
        mView.setExplainText(explainText);
    }

}
