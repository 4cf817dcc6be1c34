/*
 * Keeps the account page in step with the sign-in state. onStart shows or hides the signed-in
 * layout, registers on the API bus, and watches every stored UserProfile in Realm so that any
 * profile change re-renders that layout. onStop undoes all three, so each onStop must follow an
 * onStart that opened the Realm. Sign-out first unregisters all teams from push messaging and only
 * then logs out locally. The shared Api state is wiped later, when the view reports that its
 * logout animation has finished.
 */
package com.brareno.android.app.account.accountpage;

import com.brareno.android.api.Api;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.gcm.GcmManager;
import com.brareno.android.utils.rx.GenericSubscriber;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Locale;

public class AccountPagePresenter implements AccountPageContract.Presenter {

    private AccountPageContract.View mView;
    private Realm mRealm;
    /**
     * Created once and kept in a field so that onStop can remove the exact instance that onStart
     * added; each change to the watched profiles re-runs the layout update.
     */
    private final RealmChangeListener<RealmResults<UserProfile>> mRealmChangeListener;
    private RealmResults<UserProfile> mUserProfileResults;

    public AccountPagePresenter(AccountPageContract.View view) {
        this.mView = view;
        this.mRealmChangeListener = new RealmChangeListener<RealmResults<UserProfile>>() {
            @Override
            public void onChange(RealmResults<UserProfile> element) {
                setAccountUILayoutVisibility();
            }
        };
    }

    /**
     * Sign-in state comes from Api, not from the Realm results, so the Realm change only triggers
     * a refresh and its contents are never read here.
     */
    private void setAccountUILayoutVisibility() {
        final boolean isSignedIn = Api.getInstance().isAuthenticated();
        mView.setAccountUILayoutVisibility(isSignedIn);
        if (isSignedIn) {
            // User details are shown only when signed in; when signed out the view is told to hide
            // the layout and is not given stale profile data.
            mView.showUserInfo(UserProfile.getDefaultUserFullName(), UserProfile.getDefaultSquareProfileImage());
        }
    }

    @Override
    public void onStart() {
        setAccountUILayoutVisibility();
        ApiBusProvider.getInstance().register(this);

        mRealm = Realm.getDefaultInstance();
        // Kept in a field so the same result set can have its listener removed in onStop.
        mUserProfileResults = mRealm.where(UserProfile.class).findAll();
        mUserProfileResults.addChangeListener(mRealmChangeListener);

        if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
            mView.hideShareButton();
        }
    }

    @Override
    public void onStop() {
        ApiBusProvider.getInstance().unregister(this);

        // The listener is removed before the Realm that owns these results is closed.
        mUserProfileResults.removeChangeListener(mRealmChangeListener);
        mRealm.close();
    }

    @Override
    public void signOut() {
        mView.showProgressView();
        GcmManager.getInstance().unregisterAllTeams(new GenericSubscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.hideProgressView();
                localLogout();
            }

            @Override
            public void onError(Throwable e) {
                mView.hideProgressView();
                // An auth error means the server already treats the session as invalid, so the
                // local logout goes ahead; any other failure, including a null throwable, leaves
                // the user signed in and shows an error.
                if (e != null && e instanceof ApiErrorException && ((ApiErrorException) e).getResponseError().isAuthError()) {
                    localLogout();
                } else {
                    mView.showError(R.string.error_logout);
                }
            }
        });
    }

    /**
     * Logs out locally even after receiving an api error
     */
    private void localLogout() {
        LoginManager.getInstance().performLogout();
        mView.animateSignInStateChange();
        // Only the flag is reset here; the full Api.clear() waits for logoutAnimationCompleted so
        // the animation can finish first.
        Api.getInstance().setAuthenticated(false);
    }

    @Override
    public String getCopyrightString() {
        // Locale.US keeps the year in Western digits whatever the device locale; %d takes the
        // current calendar year.
        return String.format(Locale.US, "© %d SportsEngine. ", Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public void logoutAnimationCompleted() {
        Api.getInstance().clear();
    }
}
