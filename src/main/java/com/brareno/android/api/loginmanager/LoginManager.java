/*
 * Runs OAuth sign in, token refresh and sign out against the login host, and reports outcomes as
 * bus events instead of return values. Password and provider sign-ins each post a JSON body
 * holding the client credentials through postToLoginHost, and parse the reply with Api's shared
 * Gson. They then hand the token to signedIn, which stores it and marks the API authenticated.
 * signedIn next fetches the user over Rx to record the user id, and only then posts
 * AuthenticationStateChanged(true). Refresh and revoke build their own requests so that they can
 * treat errors differently. Every login-host request skips Volley's cache and sends
 * Headers(false). The only instance state is mRefreshing, which keeps a single refresh in flight.
 */
package com.brareno.android.api.loginmanager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.brareno.android.api.Api;
import com.brareno.android.api.baserequest.Headers;
import com.brareno.android.api.baserequest.JsonStringRequest;
import com.brareno.android.api.bus.AuthenticationStateChanged;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.UserProfilesApiParams;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.Login;
import com.brareno.android.api.models.v2.ProviderLogin;
import com.brareno.android.api.models.v2.result.UserProfileCollection;
import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.User;
import com.brareno.android.api.realm.models.v2.UserContainer;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.api.rx.config.v2.UserEndPoint;
import com.brareno.android.api.rx.config.v2.UserProfilesEndPoint;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Signs the user in and out against the login host's OAuth routes: e-mail (or user name) and
 * password, Facebook and Google tokens exchanged for our own, token refresh, sign out and password
 * reset; and fetches the signed in user and their profiles.
 *
 * Results go out on the {@link ApiBusProvider}: an {@link AuthenticationStateChanged} once signed in
 * (token stored, user id known) or when a refresh ends, a {@link ResponseError} expecting
 * {@link Login} (password sign in, refresh) or {@link ProviderLogin} (Facebook, Google) when it fails.
 */
public final class LoginManager {

    private static final String TAG = LoginManager.class.getSimpleName();

    private static final String TOKEN_PATH = "/oauth/token";
    /**
     * The provider name fills the %s, so "facebook" gives /oauth/providers/facebook/token.
     */
    private static final String PROVIDER_TOKEN_PATH_FORMAT = "/oauth/providers/%s/token";
    private static final String REVOKE_PATH = "/oauth/revoke";
    private static final String RESET_PASSWORD_PATH = "/users/password.json";

    private static final String PROVIDER_FACEBOOK = "facebook";
    private static final String PROVIDER_GOOGLE = "google";

    /**
     * GRANT_REFRESH_TOKEN and REFRESH_TOKEN hold the same text but do different jobs: the first is
     * the value of grant_type, the second is the key under which the refresh token is sent.
     */
    private static final String GRANT_TYPE = "grant_type";
    private static final String GRANT_PASSWORD = "password";
    private static final String GRANT_REFRESH_TOKEN = "refresh_token";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN = "token";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";

    private static LoginManager sInstance;

    /**
     * True from the moment a refresh is queued until either of its listeners runs;
     * refreshOAuthToken returns early while it is set, so overlapping calls send one request.
     */
    private boolean mRefreshing = false;

    private LoginManager() {
        // Singleton
    }

    /**
     * Created lazily on first use; every caller then shares this instance and its mRefreshing
     * flag.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    //--------------- Sign in --------------- //

    public void performLogin(String username, String password) {
        // The body starts with client_id and client_secret, and the grant fields are added to it.
        JSONObject body = newClientBody();
        try {
            body.put(GRANT_TYPE, GRANT_PASSWORD);
            body.put(USERNAME, username);
            body.put(PASSWORD, password);
        } catch (JSONException e) {
            // Only logged; the request is still sent with whichever fields were added.
            SNLog.e(TAG, "Error creating login payload", e);
        }

        postToLoginHost(TOKEN_PATH, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Login login = parse(response, Login.class);
                // A reply that parses to null (parse returns null for malformed JSON, and Gson
                // returns null for empty text) or that has no access_token is reported as a failed
                // request expecting Login.
                if (login == null || login.access_token == null) {
                    postError(new VolleyError("No token in login response"), Login.class);
                } else {
                    signedIn(login, Login.class);
                }
            }
        }, Login.class);
    }

    public void performFacebookLogin(String token) {
        performProviderLogin(PROVIDER_FACEBOOK, token);
    }

    public void performGoogleLogin(String token) {
        performProviderLogin(PROVIDER_GOOGLE, token);
    }

    /**
     * Facebook and Google differ only in the provider name placed in the path; the body carries
     * the provider's token next to the client credentials.
     */
    private void performProviderLogin(String provider, String token) {
        JSONObject body = newClientBody();
        try {
            body.put(TOKEN, token);
        } catch (JSONException e) {
            SNLog.e(TAG, "Error creating provider login payload", e);
        }

        postToLoginHost(String.format(PROVIDER_TOKEN_PATH_FORMAT, provider), body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProviderLogin providerLogin = parse(response, ProviderLogin.class);
                // The token sits three levels deep, under result.token_response, so each level is
                // checked before access_token is read.
                if (providerLogin == null || providerLogin.result == null
                        || providerLogin.result.token_response == null
                        || providerLogin.result.token_response.access_token == null) {
                    postError(new VolleyError("No token in provider login response"), ProviderLogin.class);
                } else {
                    // token_response has the same Login shape as a password sign-in, so both paths
                    // share signedIn. Only the class used to type any error event differs.
                    signedIn(providerLogin.result.token_response, ProviderLogin.class);
                }
            }
        }, ProviderLogin.class);
    }

    /**
     * Stores the token, then fetches the user (their id is the app's user id) and announces the sign in.
     */
    private void signedIn(Login login, final Class<?> expectedResponseClass) {
        final Api api = Api.getInstance();
        // The token and the flag are written before the user fetch, and onError reverses them if
        // that fetch fails.
        api.setToken(login.access_token, login.refresh_token, login.expires_at);
        api.setAuthenticated(true);

        RxApi.createSingle(new UserEndPoint()).subscribe(new SingleSubscriber<UserContainer>() {
            @Override
            public void onSuccess(UserContainer userContainer) {
                // With no user in the reply, the stored user id is left as it was (0 after a sign
                // out), yet the sign in is still announced.
                if (userContainer.getUser() != null) {
                    api.setUserId(userContainer.getUser().getId());
                }
                ApiBusProvider.getInstance().post(new AuthenticationStateChanged(true));
            }

            @Override
            public void onError(Throwable error) {
                SNLog.w(TAG, "Unable to get the signed in user");
                // Besides clearing the flag, this removes the token, refresh token, expiry and
                // user id that were just stored.
                api.setAuthenticated(false);
                VolleyError volleyError = null;
                // The VolleyError inside an ApiErrorException is preferred so that listeners get
                // the HTTP response. Any other throwable is wrapped in a new VolleyError.
                if (error instanceof ApiErrorException && ((ApiErrorException) error).getResponseError() != null) {
                    volleyError = ((ApiErrorException) error).getResponseError().getVolleyError();
                }
                postError(volleyError != null ? volleyError : new VolleyError(error), expectedResponseClass);
            }
        });
    }

    //--------------- Token refresh --------------- //

    /**
     * Trades the refresh token for a new access token. Ends with an {@link AuthenticationStateChanged}:
     * true with the new token, false when the refresh token was refused (the user is signed out).
     */
    public void refreshOAuthToken() {
        final Api api = Api.getInstance();
        String refreshToken = api.getRefreshToken();
        // With no refresh token (never signed in, or signed out) or a refresh already running,
        // nothing is sent and no event is posted.
        if (mRefreshing || refreshToken == null) {
            return;
        }
        mRefreshing = true;

        JSONObject body = newClientBody();
        try {
            body.put(GRANT_TYPE, GRANT_REFRESH_TOKEN);
            body.put(REFRESH_TOKEN, refreshToken);
        } catch (JSONException e) {
            SNLog.e(TAG, "Error creating refresh payload", e);
        }

        // Built here instead of through postToLoginHost because a refused refresh must sign the
        // user out instead of only posting an error.
        JsonStringRequest request = new JsonStringRequest(Request.Method.POST, loginUrl(TOKEN_PATH), body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first in both listeners, so a later call can refresh again
                        // whatever the outcome.
                        mRefreshing = false;
                        Login login = parse(response, Login.class);
                        if (login != null && login.access_token != null) {
                            // If the server sends no new refresh token, the current one is kept.
                            // Storing null would make later refresh calls return early.
                            api.setToken(login.access_token,
                                    login.refresh_token != null ? login.refresh_token : api.getRefreshToken(),
                                    login.expires_at);
                            // The flag is set again, since the stored token is now valid.
                            api.setAuthenticated(true);
                            ApiBusProvider.getInstance().post(new AuthenticationStateChanged(true));
                        } else {
                            postError(new VolleyError("No token in refresh response"), Login.class);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRefreshing = false;
                        // -1 stands for no HTTP response, such as a timeout or no network. For
                        // example, a 401 signs the user out, while a 503 or -1 only posts an error
                        // and keeps the tokens.
                        int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                        if (status == 400 || status == 401) {
                            SNLog.w(TAG, "Refresh token refused, signing out");
                            api.setAuthenticated(false);
                            ApiBusProvider.getInstance().post(new AuthenticationStateChanged(false));
                        } else {
                            postError(error, Login.class);
                        }
                    }
                });
        request.setHeaders(new Headers(false).getHeaders());
        // Sent with skipCache true, so the refresh always reaches the server.
        api.addRequestToQueue(request, true);
    }

    //--------------- Sign out --------------- //

    /**
     * Revokes the token on the server and forgets the user's records (user, profiles) locally.
     * The caller then marks the API signed out.
     */
    public void performLogout() {
        Api api = Api.getInstance();
        String token = api.getToken();
        // Revocation is only attempted when a token is stored. Its result is only logged, and the
        // local deletion below does not wait for it.
        if (token != null) {
            JSONObject body = newClientBody();
            try {
                body.put(TOKEN, token);
            } catch (JSONException e) {
                SNLog.e(TAG, "Error creating logout payload", e);
            }
            JsonStringRequest request = new JsonStringRequest(Request.Method.POST, loginUrl(REVOKE_PATH), body,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            SNLog.d(TAG, "Token revoked");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SNLog.w(TAG, "Unable to revoke the token");
                        }
                    });
            request.setHeaders(new Headers(false).getHeaders());
            api.addRequestToQueue(request, true);
        }

        // Opened on the calling thread and closed after the transaction. executeTransaction runs
        // synchronously and rolls back if an exception is thrown inside it.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Every stored profile, user container and user row is deleted, not only those of
                // the current user id.
                realm.where(UserProfile.class).findAll().deleteAllFromRealm();
                realm.where(UserContainer.class).findAll().deleteAllFromRealm();
                realm.where(User.class).findAll().deleteAllFromRealm();
            }
        });
        realm.close();
    }

    //--------------- Password reset --------------- //

    /**
     * Asks the server to e-mail a password reset link. The subscriber completes when it is sent;
     * an unknown e-mail comes back as an error with status 422.
     */
    public void performResetPassword(String email, Subscriber<EmptyResponse> subscriber) {
        // The body is nested as {"user":{"email":...}} and, unlike the OAuth calls, carries no
        // client credentials.
        JSONObject body = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("email", email);
            body.put("user", user);
        } catch (JSONException e) {
            SNLog.e(TAG, "Error creating reset password payload", e);
        }

        // A one-off endpoint config pointing the reset path at the login host instead of the main
        // API host.
        EndPointConfig<EmptyResponse> endPoint = new EndPointConfig<EmptyResponse>(EmptyResponse.class) {
            @Override
            public String getPath() {
                return RESET_PASSWORD_PATH;
            }

            @Override
            public String getHost() {
                // Returns the bare host (authority), not the base URL; getHost in BaseApiParams is
                // documented as the host to call.
                return Api.getInstance().getLoginHost();
            }
        };
        endPoint.setMethod(EndPointConfig.POST);
        endPoint.setPayload(body);
        // The reply has no content worth keeping, so it is not stored.
        endPoint.doNotStoreModel();
        // the reset screen reads the status of the VolleyError
        RxApi.createObservable(endPoint).onErrorResumeNext(new Func1<Throwable, Observable<EmptyResponse>>() {
            @Override
            public Observable<EmptyResponse> call(Throwable error) {
                // Unwraps the VolleyError so that its status, such as 422 for an unknown e-mail,
                // reaches the subscriber. Any other error passes through unchanged.
                if (error instanceof ApiErrorException && ((ApiErrorException) error).getResponseError() != null
                        && ((ApiErrorException) error).getResponseError().getVolleyError() != null) {
                    return Observable.error(((ApiErrorException) error).getResponseError().getVolleyError());
                }
                return Observable.error(error);
            }
            // not subscribe(): its safe wrapper would unsubscribe the screen's one subscriber after the first try
        }).unsafeSubscribe(subscriber);
    }

    //--------------- The user --------------- //

    /**
     * @return the signed in user as stored after sign in, or null
     */
    public User getMe() {
        User me = null;
        Realm realm = Realm.getDefaultInstance();
        // The lookup uses the stored user id, so after a sign out (id 0) or before the user fetch
        // after sign in has stored an id, it usually finds nothing and returns null.
        User user = realm.where(User.class).equalTo("id", Api.getInstance().getUserId()).findFirst();
        if (user != null) {
            // The fields are copied into a new, unmanaged User because managed Realm objects can
            // no longer be read once the Realm is closed below. Only these five fields are copied;
            // the rest keep their defaults.
            me = new User();
            me.setId(user.getId());
            me.setUser_name(user.getUser_name());
            me.setFirst_name(user.getFirst_name());
            me.setLast_name(user.getLast_name());
            me.setUuid(user.getUuid());
        }
        // Closed on every path, matching the getDefaultInstance above.
        realm.close();
        return me;
    }

    /**
     * @return the user's profiles from the cache; fetched again (and posted on the ApiBusProvider)
     * when older than the staleness, in which case this returns null.
     */
    public UserProfileCollection getUserProfiles(int stalenessInSeconds) {
        ApiEndPointManager<UserProfilesApiParams> endPointManager = new ApiEndPointManager<>();
        // The event-bus endpoint manager either answers from its cache or refetches and posts on
        // the bus, as documented above.
        return (UserProfileCollection) endPointManager.getIfStale(new UserProfilesApiParams(), stalenessInSeconds);
    }

    /**
     * Fetches the signed in user's profiles and stores them in Realm.
     */
    public void getUserProfilesStoreRx() {
        // Uses the stored user id, which is 0 if no user has been recorded.
        UserProfilesEndPoint endPoint = new UserProfilesEndPoint(Api.getInstance().getUserId());
        // The callbacks only log; callers read the stored profiles from Realm afterwards.
        RxApi.createResultListSingle(endPoint).subscribe(new SingleSubscriber<ResultsModel<UserProfile>>() {
            @Override
            public void onSuccess(ResultsModel<UserProfile> results) {
                SNLog.d(TAG, "Stored " + (results.result == null ? 0 : results.result.size()) + " user profiles");
            }

            @Override
            public void onError(Throwable error) {
                SNLog.w(TAG, "Unable to get the user profiles");
            }
        });
    }

    //--------------- Helpers --------------- //

    private String loginUrl(String path) {
        return Api.getInstance().getLoginBaseUrl() + path;
    }

    private JSONObject newClientBody() {
        JSONObject body = new JSONObject();
        try {
            body.put(CLIENT_ID, Api.getInstance().getClientId());
            body.put(CLIENT_SECRET, Api.getInstance().getClientSecret());
        } catch (JSONException e) {
            SNLog.e(TAG, "Error creating client payload", e);
        }
        return body;
    }

    /**
     * This is the shared path for sign-in requests: any failure becomes a ResponseError typed with
     * the expected class. Each request is sent with Headers(false) and skips the cache.
     */
    private void postToLoginHost(String path, JSONObject body, Response.Listener<String> listener,
                                 final Class<?> expectedResponseClass) {
        JsonStringRequest request = new JsonStringRequest(Request.Method.POST, loginUrl(path), body, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        postError(error, expectedResponseClass);
                    }
                });
        request.setHeaders(new Headers(false).getHeaders());
        Api.getInstance().addRequestToQueue(request, true);
    }

    /**
     * Returns null instead of throwing on malformed JSON, so callers check for null. Only
     * JsonSyntaxException is caught.
     */
    private <T> T parse(String json, Class<T> clazz) {
        try {
            return Api.getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            SNLog.e(TAG, "Unable to parse " + clazz.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Every failure goes out as a bus event; callers find out which flow failed through
     * expectedResponseClass.
     */
    private void postError(VolleyError error, Class<?> expectedResponseClass) {
        ApiBusProvider.getInstance().post(new ResponseError(error, expectedResponseClass));
    }
}
