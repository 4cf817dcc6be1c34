/*
 * Runs the login manager and API client against a local Backend listening on the port of the API
 * host. Every test starts signed out with no stored UserProfile rows. The bus subscribers append
 * each ResponseError and UserProfileCollection they receive to mPosted in arrival order. The tests
 * poll for results with await, which keeps the Robolectric main looper running so responses are
 * delivered.
 */
package com.brareno.android.api.loginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.UserProfilesApiParams;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.Login;
import com.brareno.android.api.models.v2.result.UserProfileCollection;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.UserProfilesEndPoint;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.SingleSubscriber;

/** The API client against the back end's stand-in: sign in, token refresh, and GETs stored in Realm and the cache. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private Backend mBackend;
    private final List<Object> mPosted = new ArrayList<>();

    @Before
    public void startBackend() {
        String host = Api.getInstance().getHost();
        // The port is the text after the host's last colon, so a host ending in ":8080" starts the
        // backend on 8080.
        mBackend = Backend.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        // Api is a process singleton, so a previous test's sign-in would otherwise carry over.
        Api.getInstance().setAuthenticated(false);
        Realm realm = Realm.getDefaultInstance();
        // Clears stored profiles so the Realm check in the GET test can only pass from that test's
        // own request.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(UserProfile.class).findAll().deleteAllFromRealm();
            }
        });
        realm.close();
        // Registered before any request so its events reach mPosted. It is unregistered in
        // stopBackend so later tests don't post into this instance's list.
        ApiBusProvider.getInstance().register(this);
    }

    @After
    public void stopBackend() {
        ApiBusProvider.getInstance().unregister(this);
        mBackend.stop();
    }

    @Subscribe
    public void onError(ResponseError error) {
        mPosted.add(error);
    }

    @Subscribe
    public void onProfiles(UserProfileCollection profiles) {
        mPosted.add(profiles);
    }

    @Test
    public void aWrongPasswordReportsTheLoginErrorAndTheRightOneStoresTheToken() throws Exception {
        LoginManager.getInstance().performLogin("jane@example.com", "wrong");
        // The first posted event must be the login failure, since nothing else is requested yet.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !mPosted.isEmpty();
            }
        });
        ResponseError error = (ResponseError) mPosted.get(0);
        assertEquals(Login.class, error.getExpectedResponseClass());
        // The backend answers the wrong password with 401, and the token stays null.
        assertEquals(401, error.getVolleyError().networkResponse.statusCode);
        assertEquals(null, Api.getInstance().getToken());

        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        // Success is detected by the user id becoming 1, which only the second login can set.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Api.getInstance().getUserId() == 1;
            }
        });
        assertTrue(Api.getInstance().isAuthenticated());
        assertNotNull(Api.getInstance().getToken());
    }

    @Test
    public void anApiCallAnswered401RefreshesTheToken() throws Exception {
        signIn();
        final String refresh = Api.getInstance().getRefreshToken();
        // Keeps the real refresh token but swaps in an access token the backend rejects, so the
        // next call is answered 401.
        Api.getInstance().setToken("revoked", refresh, Integer.MAX_VALUE);
        // This request is what triggers the refresh; the test then waits for the token to change.
        new ApiEndPointManager<UserProfilesApiParams>().getIfStale(new UserProfilesApiParams(), 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: the token must have left "revoked" without being
                // cleared to null.
                return !"revoked".equals(Api.getInstance().getToken()) && Api.getInstance().getToken() != null;
            }
        });
        assertTrue(Api.getInstance().isAuthenticated());
        // The refresh also issues a new refresh token.
        assertNotEquals(refresh, Api.getInstance().getRefreshToken());
    }

    @Test
    public void getsThroughTheEndPointManagerAndRxApiLandInTheCacheAndRealm() throws Exception {
        signIn();
        final ApiEndPointManager<UserProfilesApiParams> manager = new ApiEndPointManager<>();
        // The first call goes to the backend and posts a UserProfileCollection on the bus.
        manager.getIfStale(new UserProfilesApiParams(), 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !mPosted.isEmpty();
            }
        });
        assertTrue(mPosted.get(0) instanceof UserProfileCollection);
        // answered from the cache while fresh
        assertNotNull(manager.getIfStale(new UserProfilesApiParams(), 3600));

        final List<ResultsModel<UserProfile>> got = new ArrayList<>();
        // An error here throws; a success that never arrives fails through await's timeout.
        RxApi.createResultListSingle(new UserProfilesEndPoint(1)).subscribe(new SingleSubscriber<ResultsModel<UserProfile>>() {
            @Override
            public void onSuccess(ResultsModel<UserProfile> results) {
                got.add(results);
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        Realm realm = Realm.getDefaultInstance();
        // Id 101 comes from the backend's profile data, so finding it shows RxApi wrote the
        // response to Realm.
        assertNotNull(realm.where(UserProfile.class).equalTo("id", 101).findFirst());
        realm.close();
    }

    private static void signIn() throws Exception {
        LoginManager.getInstance().performLogin("janedoe", "password1");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Api.getInstance().getUserId() == 1;
            }
        });
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper between polls so queued callbacks
     * run. A timeout fails with "timed out". The looper is idled once more after success so work
     * queued alongside the final callback is delivered before the assertions.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
