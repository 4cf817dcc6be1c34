/*
 * Holds one process-wide instance that gathers a team's data from the local Realm store and from
 * API calls. It packs that data into a launch JSON object for the Turtleland web fragment and
 * switches the TeamActivity between its Turtleland container, its native fragment container and
 * its plain view container. loadTeamData selects the team and runs setup, which fills the member
 * fields from stored copies first and lets API callbacks overwrite them; every send rebuilds the
 * launch JSON from whatever the fields hold at that moment. preLaunchFragment registers the ready
 * listener and attaches the Turtleland fragment, and page launches then send the JSON, call a
 * JavaScript page switch and crossfade the containers. Other helpers build notification pending
 * intents and turn event or game deep links into intents carrying team extras.
 */
package com.brareno.android.app.team;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v1.StatModule;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v1.Thumbnails;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.realm.utils.TeamModelUtils;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.RealmQueryConfig;
import com.brareno.android.api.rx.config.v1.StatModulesEndPoint;
import com.brareno.android.api.rx.config.v1.TeamsEndPoint;
import com.brareno.android.api.rx.config.v2.RosterPlayersEndPoint;
import com.brareno.android.api.rx.config.v2.TeamMenuItemsEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.schedule.SchedulePageFragment;
import com.brareno.android.app.team.roster.RosterListFragment;
import com.brareno.android.app.utils.managers.UserPreferences;
import com.brareno.android.utils.animations.AnimationUtils;
import com.brareno.android.utils.bitmaps.BitmapUtility;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.brareno.turtleland.android.TurtlelandFragment;
import com.brareno.turtleland.android.TurtlelandLaunchManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

/**
 * Gathers team data and launches Turtleland and native team pages for TeamActivity
 */
public final class TeamLaunchManager {

    /**
     * TODO: Move these to a more central location so both TL and native code can reference them
     */
    // launch data pages
    public static final String POST_PAGE = "post";
    /**
     * Page names below are written into the "page" field of the launch data by setupLaunchData;
     * ROSTER_PAGE is also one of the two names launchNativeFragment accepts.
     */
    public static final String GAME_PAGE = "game";
    public static final String EVENT_PAGE = "event";
    public static final String NEWS_PAGE = "news";
    public static final String VIDEO_PAGE = "video";
    public static final String PHOTO_PAGE = "photo";
    public static final String GALLERY_PAGE = "gallery";
    public static final String ROSTER_PAGE = "roster";

    // normal pages
    public static final String SCHEDULE_PAGE = "schedule";
    public static final String MODERATION_PAGE = "moderation";
    public static final String STANDINGS_PAGE = "standings";
    public static final String STATS_PAGE = "stats";

    // intent keys
    public static final String TEAM_ID_KEY = "team_id";

    /**
     * Page size requested for roster players in fetchRosterPlayers.
     */
    private static final int ROSTER_PLAYER_PAGE_SIZE = 100;



    /**
     * Callback for apiFetchTeamMenuItems, invoked only after a successful response and never on
     * error.
     */
    private interface FetchTeamMenuItemsListener {
        void onSuccess(List<TeamMenuItem> teamMenuItems);
    }

    private static final String TAG = TeamLaunchManager.class.getSimpleName();


    // handling deep links
    private static final String[] TEAM_LAUNCH_KEYS = {
        TeamLaunchManager.TEAM_ID_KEY,
        "gallery_id", "photo_id", "post_id", "game_id",
        "event_id", "article_id", "video_id",
        "event_start_time", "event_end_time"};

    /**
     * Created by getInstance(Context) on its first call and kept for the life of the process,
     * together with that Context and the Realm opened in the constructor; getInstance() returns
     * null until then.
     */
    private static TeamLaunchManager sInstance;

    /**
     * Set by the Turtleland ready callback and reset by preLaunchFragment; the intent-based launch
     * polls it before sending a sub-page.
     */
    private boolean mPrelaunchedFragment = false;
    private Context mContext;
    private Gson mGson;
    private Realm mRealm;
    /**
     * Team model in use. loadTeamData sets it, fetchV1Team replaces it with the API copy, and
     * clear() leaves it in place, so verifyState still passes when the JSON is rebuilt after a
     * clear.
     */
    private Team mV1Team;
    private TeamPermissions mTeamPermissions;
    /**
     * Parsed copy of the team's stored JSON, sent under "v1team".
     */
    private JSONObject mV1TeamJson;
    /**
     * Menu item names sent under "team_menu_items"; clear() does not reset it, so it changes only
     * when fetchTeamMenuItems finds a stored list or the API answers.
     */
    private JSONArray mJsonTeamMenuItems;
    private String mUserIcon;
    private boolean mUserLoggedIn;
    private boolean mPrimaryBright;
    private int mAnimationDuration;
    /**
     * Sub-page description built by setupLaunchData and sent under "launch"; null means no
     * sub-page entry is sent.
     */
    private JSONObject mLaunchData;
    /**
     * Team being launched; createLaunchJson falls back to the last team saved in UserPreferences
     * when this is 0 or less.
     */
    private int mTeamId;
    private int mTeamInstanceId;
    /**
     * Stat module JSON for the team's sport, or null when none are known, in which case
     * stat_modules is left out.
     */
    private JSONArray mStatModules;

    private TeamLaunchManager() {

    }

    /**
     * Reads the platform short animation time once; returnFromTurtleland halves it when only the
     * Turtleland layer fades over a visible native layer.
     */
    private TeamLaunchManager(Context context) {
        mContext = context;
        mGson = Api.getGson();
        mRealm = Realm.getDefaultInstance();

        mAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public static TeamLaunchManager getInstance() {
        return sInstance;
    }

    /**
     * Later calls ignore their context, so the stored context is whichever was passed first.
     */
    public static TeamLaunchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TeamLaunchManager(context);
        }
        return sInstance;
    }




    /**
     * Load the data for a team, using the given Team object or the stored one if none is given
     */
    public void loadTeamData(TeamActivity activity, int teamId, int teamInstanceId, Team team) {
        // The ids are stored before validation, so even a rejected load changes what
        // getLaunchedTeam and getTeamInstanceId return.
        mTeamId = teamId;
        mTeamInstanceId = teamInstanceId;
        if (team != null) {
            mV1Team = team;
        } else {
            // With no team given, only the local store is searched; a team that was never stored
            // leaves mV1Team null and the load fails below.
            mV1Team = mRealm.where(Team.class).equalTo("id", mTeamId).findFirst();
        }

        // Make sure there's a team to launch
        if (teamId > 0 && teamInstanceId > 0 && mV1Team != null) {
            // Clear any stale launch json
            TurtlelandLaunchManager.getInstance().setLaunchJson(null);
            // setup clears the previous launch fields, refills them and sends a first launch JSON.
            // Saving the id afterwards lets createLaunchJson restore this team later when mTeamId
            // is 0 or less.
            setup();

            UserPreferences.getInstance(activity).setLastTeamLoaded(teamId);
        } else {
            FeedbackDisplay.getInstance(BrareNoApplication.sContext).showError(R.string.error_launch_team, activity);
        }
    }

    /**
     * If a turtleland fragment is visible, fade it out
     * @param activity: TeamActivity
     * @return: true if TL was returned from
     */
    public boolean returnFromTurtleland(TeamActivity activity) {
        boolean returned = false;
        int fragmentViewContainerId = activity.getTurtlelandFragmentViewContainerId();
        View fragmentView = activity.findViewById(fragmentViewContainerId);
        // Acts only when the Turtleland container is showing; otherwise false tells the caller
        // that nothing was closed.
        if (fragmentView != null && fragmentView.getVisibility() == View.VISIBLE) {

            // if navigating from TL to native fragment, fade smoother
            // TODO: would be better to crossfade but that would require restructuring the layout
            int nativeFragmentLayoutContainerId = activity.getNativeFragmentLayoutId();
            View nativeFragmentView = activity.findViewById(nativeFragmentLayoutContainerId);
            // When a native fragment sits beneath, only the Turtleland layer fades, over half the
            // usual duration, and the native layer stays showing; otherwise the view crossfades
            // back to the non-fragment views.
            if (nativeFragmentView != null && nativeFragmentView.getVisibility() == View.VISIBLE) {
                AnimationUtils.fadeView(fragmentView, mAnimationDuration / 2);
            } else {
                AnimationUtils.crossfadeViews(fragmentView,
                    activity.findViewById(activity.getNonFragmentViewContainerId()),
                    mAnimationDuration);
            }

            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(fragmentViewContainerId);
            if (fragment != null) {
                // The fragment is stopped, not removed, so it stays in this container where launch
                // and callTurtlelandMethod find it again.
                fragment.onStop();
                activity.onReturnFromTurtleland();
            }

            returned = true;
        }
        return returned;
    }

    /**
     * If a native fragment is visible, fade it out
     * @param activity
     * @return true if activity was returned from
     */
    public boolean returnFromNativeFragment(TeamActivity activity) {
        boolean returned = false;
        int fragmentLayoutContainerId = activity.getNativeFragmentLayoutId();
        View fragmentView = activity.findViewById(fragmentLayoutContainerId);
        // Visibility is tested on the outer native layout, but the fragment is looked up in the
        // inner view container.
        if (fragmentView != null && fragmentView.getVisibility() == View.VISIBLE) {
            AnimationUtils.crossfadeViews(fragmentView,
                activity.findViewById(activity.getNonFragmentViewContainerId()),
                mAnimationDuration);

            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(activity.
                getNativeFragmentViewContainerId());
            if (fragment != null) {
                // Plain commit() throws IllegalStateException if it runs after the activity has
                // saved its state.
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            activity.onReturnFromNativeFragment();

            returned = true;
        }
        return returned;
    }

    public Fragment getVisibleNativeFragment(TeamActivity activity) {
        int fragmentLayoutContainerId = activity.getNativeFragmentLayoutId();
        View fragmentView = activity.findViewById(fragmentLayoutContainerId);
        // Returns null when the native layout is missing or hidden, even if a fragment is still
        // attached.
        return fragmentView != null && fragmentView.getVisibility() == View.VISIBLE ?
            activity.getSupportFragmentManager().findFragmentById(activity.
                getNativeFragmentViewContainerId()) :
            null;
    }

    /**
     * Must call loadTeamData before this method can be successfully used.
     * Launch the fragment to a specific page.
     */
    public void launchTurtlelandPage(TeamActivity activity, String pageName) {
        // Clearing the sub-page data means the rebuilt JSON has no "launch" entry, and
        // jumpedToPage returns false afterwards.
        mLaunchData = null;
        launch(activity, pageName);
        UserPreferences.getInstance(activity).setLastTeamLoaded(mTeamId);
    }

    /**
     * Must call loadTeamData before this method can be successfully used.
     * Launch a native fragment in a specific page
     * @param pageName
     */
    public void launchNativeFragment(TeamActivity activity, String pageName) {
        int fragmentViewContainerId = activity.getNativeFragmentViewContainerId();

        Fragment fragment;
        // Only schedule and roster map to native fragments. Schedule shows the second header and
        // roster hides it; any other name logs and returns before any transaction or animation.
        switch (pageName) {
            case TeamLaunchManager.SCHEDULE_PAGE:
                activity.setSecondHeaderVisibility(true);
                fragment = new SchedulePageFragment();
                break;
            case TeamLaunchManager.ROSTER_PAGE:
                activity.setSecondHeaderVisibility(false);
                fragment = new RosterListFragment();
                break;
            default:
                SNLog.e(TAG, "Provided page name doesn't match any native pages");
                return;
        }

        // The new fragment reads the team id from its arguments under TEAM_ID_KEY.
        Bundle bundle = new Bundle();
        bundle.putInt(TEAM_ID_KEY, mTeamId);
        fragment.setArguments(bundle);

        // commitAllowingStateLoss lets this run even after the activity's state is saved, at the
        // cost that the add may be lost on restore.
        activity.getSupportFragmentManager().beginTransaction()
            .add(fragmentViewContainerId, fragment).commitAllowingStateLoss();
        activity.onLoadingNativeFragment(pageName);

        AnimationUtils.crossfadeViews(activity.findViewById(activity.getNonFragmentViewContainerId()),
            activity.findViewById(activity.getNativeFragmentLayoutId()),
            mAnimationDuration);
    }

    /**
     * Launches team page into a sub-page (e.g. photo gallery, game, etc)
     * @param data: launch data specifying munbers of page
     */
    public void launchTurtlelandPage(TeamActivity activity, JSONObject data) {
        int teamId;
        try {
            // team_id is required. Android's getInt also accepts a numeric string, such as values
            // copied from intent extras, but a missing or non-numeric value, or null data, ends
            // here with an error message and no launch.
            teamId = data.getInt(TEAM_ID_KEY);
            mTeamId = teamId;
            setupLaunchData(data);
        } catch (JSONException | NullPointerException e) {
            FeedbackDisplay.getInstance(activity)
                .showError(R.string.error_launch_team_subpage, activity);
            return;
        }
        launch(activity, null);
        UserPreferences.getInstance(activity).setLastTeamLoaded(teamId);
    }

    /**
     * Load a sub-page based on an intent
     * @param activity: TeamActivity. Can't come from UI context b/c when called from Activity
     *                  initialization the fragment may not have been attached yet so can't use
     *                  mTeamActivity.getApplicationContext()
     * @param intent: Intent with relevant deep link data
     */
    public void launchTurtlelandPage(final TeamActivity activity, Intent intent) {

        // build json launch data
        final JSONObject json = new JSONObject();
        try {
            // Only keys listed in TEAM_LAUNCH_KEYS are copied, as strings. The roster keys are not
            // among them, so an intent cannot reach the roster branch of setupLaunchData.
            for (String key : TEAM_LAUNCH_KEYS) {
                String extra = intent.getStringExtra(key);
                if (extra != null) {
                    json.put(key, extra);
                }
            }

            // Delay launch until turtleland reports ready
            final Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPrelaunchedFragment) {
                        TurtlelandLaunchManager.getInstance().getTurtlelandFragment().
                            hideProgressDialog();
                        launchTurtlelandPage(activity, json);
                    } else {
                        handler.postDelayed(this, 500);
                    }
                }
            }, 0);
        } catch (JSONException e) {
            SNLog.e(this, "Unable to assemble json object from intent data", e);
        }
    }

    /**
     * Assumes the fragment in the Turtleland container is a TurtlelandFragment; with any other
     * type the cast throws ClassCastException.
     */
    public void callTurtlelandMethod(TeamActivity activity, String method) {
        Fragment fragment = activity.getSupportFragmentManager().
            findFragmentById(activity.getTurtlelandFragmentViewContainerId());

        if (fragment == null) {
            SNLog.e(TAG, "something's wrong, TL fragment not found");
        } else {
            TurtlelandFragment fragTurtleland = (TurtlelandFragment) fragment;
            fragTurtleland.runJavascriptMethod(method);
        }
    }

    /**
     * Builds a notification intent whose task stack starts with the target activity's parent
     * stack, so back navigation goes through it. Extras come from the bundle and, if the team is
     * stored, from its model.
     */
    public PendingIntent getLaunchPendingIntent(int pendingIntentId, Context context, Bundle bundle, Class<?> activity) {

        Intent startIntent = new Intent(context, activity);

        // Build a synthetic back stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(startIntent);

        try {
            startIntent.putExtra("push", "push");
            // team_id must be a numeric string. A missing one makes Integer.valueOf(null) throw
            // NumberFormatException, and, like any exception in this block, that makes the method
            // return null.
            String teamId = bundle.getString("team_id");
            startIntent.putExtra("team_id", teamId);
            Team team = mRealm.where(Team.class).equalTo("id", Integer.valueOf(teamId)).findFirst();
            if (team != null) {
                // Instance id, logo, color and name are added only when the team is in the local
                // store.
                startIntent.putExtra("team_instance_id", String.valueOf(team.getCurrentTeamInstanceId()));
                Thumbnails thumbnails = team.getThumbnails();
                if (thumbnails != null) {
                    startIntent.putExtra("team_logo_url", thumbnails.getLarge_square());
                }
                startIntent.putExtra("team_color", team.getPrimary_color());
                startIntent.putExtra("team_name", team.getName());
            }

            // Sub-page ids are copied even when absent. A null value becomes a null extra, which
            // getStringExtra reads back as null, so the intent-based launch skips it.
            startIntent.putExtra("gallery_id", bundle.getString("gallery_id"));
            startIntent.putExtra("photo_id", bundle.getString("photo_id"));
            startIntent.putExtra("post_id", bundle.getString("post_id"));
            startIntent.putExtra("game_id", bundle.getString("game_id"));
            startIntent.putExtra("event_id", bundle.getString("event_id"));
            startIntent.putExtra("article_id", bundle.getString("article_id"));
            startIntent.putExtra("video_id", bundle.getString("video_id"));

        } catch (Exception  e) {
            Log.e(TAG, "Caught exception filling extra bundle");
            return null;
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request id.
        return stackBuilder.getPendingIntent(pendingIntentId, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fetches a team instance's menu items with zero staleness. Automatic storage is turned off;
     * on success each item's realm id is set to the team id and the list is stored by hand, so
     * fetchTeamMenuItems can later find it locally by team_id.
     */
    public static void apiFetchTeamMenuItems(final int teamId, int teamInstanceId, final FetchTeamMenuItemsListener listener) {
        final TeamMenuItemsEndPoint teamMenuItemsEndPoint = new TeamMenuItemsEndPoint();

        teamMenuItemsEndPoint.object_type = "team_instance";
        teamMenuItemsEndPoint.object_id = String.valueOf(teamInstanceId);
        teamMenuItemsEndPoint.setStaleness(0);

        // store team tool with team ID for retreival with V1 team model. e.g. launching TL
        RealmQueryConfig queryConfig = new RealmQueryConfig(TeamMenuItem.class);
        queryConfig.addEqualityInt("team_id", teamId);
        teamMenuItemsEndPoint.setRealmQuery(queryConfig);
        teamMenuItemsEndPoint.doNotStoreModel();

        RxApi.createResultListSingle(teamMenuItemsEndPoint).subscribe(new ApiSingle<ResultsModel<TeamMenuItem>>() {
            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the listener is not called.
                SNLog.e(TAG, "Error in team tools api: " + e.getMessage());
            }

            @Override
            public void onSuccess(ResultsModel<TeamMenuItem> teamMenuItem) {
                SNLog.v(TAG, "Received team tools from api");
                for (TeamMenuItem tmi : teamMenuItem.result) {
                    tmi.setRealmId(teamId);
                }
                RxApi.getInstance().storeModelAsync(teamMenuItem.result, teamMenuItemsEndPoint);
                if (listener != null) {
                    listener.onSuccess(teamMenuItem.result);
                }
            }
        });
    }

    /**
     * Builds the sub-page description. gallery_id is recorded first, then the first key present in
     * the order photo, post, game, event, article, video, roster sets page and content_id. For
     * example {gallery_id: 5, photo_id: 9} gives {page: photo, gallery_id: 5, content_id: 9}. When
     * none of those later keys is present, the result is null.
     */
    private void setupLaunchData(JSONObject data) throws JSONException {
        JSONObject launchData = new JSONObject();
        if (data.has("gallery_id")) {
            launchData.put("page", GALLERY_PAGE);
            launchData.put("gallery_id", data.getInt("gallery_id"));
        }

        if (data.has("photo_id")) {
            launchData.put("page", PHOTO_PAGE);
            launchData.put("content_id", data.getInt("photo_id"));
        } else if (data.has("post_id")) {
            launchData.put("page", POST_PAGE);
            launchData.put("content_id", data.getInt("post_id"));
        } else if (data.has("game_id")) {
            launchData.put("page", GAME_PAGE);
            launchData.put("content_id", data.getInt("game_id"));
        } else if (data.has("event_id")) {
            launchData.put("page", EVENT_PAGE);
            launchData.put("content_id", data.getInt("event_id"));
            // Event times are passed through as strings, without parsing.
            if (data.has("event_start_time")) {
                launchData.put("event_start_time", data.getString("event_start_time"));
            }
            if (data.has("event_end_time")) {
                launchData.put("event_end_time", data.getString("event_end_time"));
            }
        } else if (data.has("article_id")) {
            launchData.put("page", NEWS_PAGE);
            launchData.put("content_id", data.getInt("article_id"));
        } else if (data.has("video_id")) {
            launchData.put("page", VIDEO_PAGE);
            launchData.put("content_id", data.getInt("video_id"));
        } else if (data.has("roster_id")) {
            // This branch also requires index and roster_list; if either is missing, a
            // JSONException propagates to the caller.
            launchData.put("page", ROSTER_PAGE);
            launchData.put("content_id", data.getInt("roster_id"));
            launchData.put("index", data.getInt("index"));
            launchData.put("roster_list", data.getJSONArray("roster_list"));
        } else {
            launchData = null;
        }
        mLaunchData = launchData;
    }

    /**
     * Must run before a Turtleland page launch. It resets the ready flag, registers the listener
     * and then attaches a newly created Turtleland fragment to the given container.
     */
    public void preLaunchFragment(final TeamActivity activity, int fragmentViewContainerId) {
        mPrelaunchedFragment = false;

        // Set turtleland listener prior to launch so it doesn't get missed
        TurtlelandLaunchManager.getInstance().setTurtlelandReadyListener(new TurtlelandLaunchManager.TurtlelandReadyListener() {

            // At 500 ms per retry, 20 attempts give the ten seconds. numAttempts is shared with
            // needStartupJson, so those calls also use up the waiting budget.
            static final int LAUNCH_WAIT_ATTEMPTS = 20;  // 10 seconds
            int numAttempts = 0;
            @Override
            public void onTurtlelandReady() {
                SNLog.v(TAG, "Turtleland is ready for business");
                // Any ready callback marks the fragment as prelaunched, which ends the polling in
                // the intent-based launch.
                mPrelaunchedFragment = true;
                if (mLaunchJson == null) {
                    // Without a launch JSON yet, the JSON is resent and this callback repeats
                    // after 500 ms. Once 20 attempts are counted, the activity is told readiness
                    // with false.
                    numAttempts++;

                    // Wait if not enough time has passed
                    if (numAttempts < LAUNCH_WAIT_ATTEMPTS) {
                        sendLaunchJsonToTurtleland();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onTurtlelandReady();
                            }
                        }, 500);
                        return;
                    }
                }

                // If we have the data it should have been sent via needStartupJson() before this
                activity.turtlelandReady(mLaunchJson != null);
            }

            @Override
            public void needStartupJson() {
                SNLog.v(TAG, "Turtleland needs json data");

                // Rebuilds and sends the JSON on every request. If it is still null after the
                // fragment is ready and the attempts are used up, the activity is told Turtleland
                // cannot start.
                sendLaunchJsonToTurtleland();

                // quit if too much time has passed
                numAttempts++;
                if (mLaunchJson == null && mPrelaunchedFragment && numAttempts >= LAUNCH_WAIT_ATTEMPTS) {
                    SNLog.v(TAG, "mLaunchJson is null, can't go into turtleland");
                    activity.turtlelandReady(false);
                }
            }
        });
        // If the activity has already saved its state, the IllegalStateException is swallowed and
        // no fragment is attached.
        try {
            activity.getSupportFragmentManager().beginTransaction().
                add(fragmentViewContainerId, TurtlelandLaunchManager.getInstance().createTurtlelandFragment()).
                commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // TODO Rethrow this probably
            // java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
        }
        SNLog.i(TAG, "Turtleland fragment is being attached");
    }

    /**
     * Resets the per-launch values; mV1Team, mJsonTeamMenuItems and the team ids are kept.
     */
    private void clear() {
        mV1TeamJson = null;
        mTeamPermissions = null;
        mUserIcon = null;
        mUserLoggedIn = false;
        mPrimaryBright = false;
        mLaunchData = null;
        mLaunchJson = null;
        mStatModules = null;
    }

    /**
     * Populate members, fetching data, then send to Turtleland
     */
    private void setup() {
        // Stored copies and synchronous values are read first, and the final send uses them.
        // Values set by API callbacks after that send reach Turtleland only when a later send
        // rebuilds the JSON. The stat, roster and color steps read mV1Team, which loadTeamData has
        // already set.
        clear();
        fetchV1Team();
        fetchTeamMenuItems();
        fetchTeamPermissions();
        fetchUserInfo();
        fetchStatModules();
        fetchRosterPlayers();
        calculatePrimaryBright();

        sendLaunchJsonToTurtleland();
    }

    /**
     * Sends the json to load the Turtleland Fragment view, then sends
     * the page name
     */
    private void launch(TeamActivity activity, String pageName) {

        // The Turtleland fragment is fetched before the container check, so it must already have
        // been created by preLaunchFragment.
        TurtlelandLaunchManager.getInstance().getTurtlelandFragment().showProgressDialog();
        sendLaunchJsonToTurtleland();

        int fragmentViewContainerId = activity.getTurtlelandFragmentViewContainerId();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(fragmentViewContainerId);
        if (fragment == null) {
            SNLog.e(TAG, "something's wrong, TL fragment not found");
        } else {
            // Locale.US keeps the command text independent of the device locale; for the page name
            // schedule it loads javascript:BrareNo.MainController.goToPage("schedule");.
            String cmd = String.format(Locale.US, "javascript:BrareNo.MainController.goToPage(\"%s\");", pageName);
            TurtlelandFragment fragTurtleland = TurtlelandLaunchManager.getInstance().getTurtlelandFragment();
            fragTurtleland.loadUrl(cmd);

            activity.onLoadingTurtleland();

            AnimationUtils.crossfadeViews(activity.findViewById(activity.getNonFragmentViewContainerId()),
                activity.findViewById(fragmentViewContainerId),
                mAnimationDuration);
        }
    }

    /**
     * Tells the Turtleland side it is being left and drops the per-launch data, so the next launch
     * has to rebuild it.
     */
    public void unLaunch() {
        TurtlelandLaunchManager.getInstance().onLeavingTurtleland();
        clear();
    }

    /**
     * Uses the stored team if there is one and answers synchronously; otherwise it asks the API
     * and reports a null result as an error. In both cases the Turtleland team JSON and
     * mV1TeamJson are updated before the listener is told of success.
     */
    void fetchV1Team(final int teamId, final ApiSingle<Team> listener) {

        // Try to get team model from DB
        Team team = mRealm.where(Team.class).equalTo("id", teamId).findFirst();
        if (team != null) {
            mV1Team = team;
            // A stored team without JSON still succeeds but leaves the previous mV1TeamJson in
            // place.
            String json = mV1Team.getJson();
            if (json != null) {
                TurtlelandLaunchManager.getInstance().setV1Team(json);

                // Get V1 json obj
                try {
                    mV1TeamJson = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listener.onSuccess(mV1Team);
        } else {
            // fetch v1 team from api

            TeamsEndPoint teamsEndPoint = new TeamsEndPoint(teamId);
            RxApi.createSingle(teamsEndPoint).subscribe(new ApiSingle<Team>() {
                @Override
                public void onSuccess(Team team) {
                    if (team == null) {
                        listener.onError(new NullPointerException("Team model is null"));
                    } else {
                        mV1Team = team;
                        String json = mV1Team.getJson();
                        if (json != null) {
                            TurtlelandLaunchManager.getInstance().setV1Team(json);
                        }

                        // Get V1 json obj
                        try {
                            mV1TeamJson = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onSuccess(mV1Team);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    SNLog.e(TAG, "Error getting v1 Team:" + e.getMessage());
                    listener.onError(e);
                }
            });
        }

    }

    /**
     * Always requests the team for mTeamId from the API and replaces the model set by loadTeamData
     * when it arrives; errors are only logged.
     */
    private void fetchV1Team() {
        TeamsEndPoint teamsEndPoint = new TeamsEndPoint(mTeamId);
        RxApi.createObservable(teamsEndPoint).subscribe(new ApiSubscriber<Team>() {
            @Override
            public void onNext(Team team) {
                mV1Team = team;
                String json = mV1Team.getJson();
                if (json != null) {
                    TurtlelandLaunchManager.getInstance().setV1Team(json);
                }

                // Get V1 json obj
                try {
                    mV1TeamJson = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                SNLog.e(TAG, "Error getting v1 Team:" + e.getMessage());
            }
        });

    }

    private void fetchTeamMenuItems() {
        // Look for stored copy
        // TODO This if statement needs to come after the api call for all the missing images and info
        RealmResults<TeamMenuItem> results = mRealm.where(TeamMenuItem.class)
            .equalTo("team_id", mTeamId).findAll();
        // A stored list is used at once and the API result replaces it on arrival; with nothing
        // stored, the previous value stays until then.
        if (results != null && !results.isEmpty()) {
            mJsonTeamMenuItems = createTeamMenuItemsJson(results);
        }

        // Update results from api
        apiFetchTeamMenuItems(mTeamId, mTeamInstanceId, new FetchTeamMenuItemsListener() {
            @Override
            public void onSuccess(List<TeamMenuItem> teamMenuItem) {
                mJsonTeamMenuItems = createTeamMenuItemsJson(teamMenuItem);
            }
        });
    }

    private void fetchTeamPermissions() {
        // start with the data from local DB
        mTeamPermissions = TeamPermissionsManager.getInstance().getStoredPermissions(mTeamId);
        TeamPermissionsManager.getInstance().determinePermissions(mTeamId, new SingleSubscriber<TeamPermissions>
            () {
            @Override
            public void onSuccess(TeamPermissions value) {

                // Store results to be used when called from Turtleland side
                mTeamPermissions = value;
            }

            @Override
            public void onError(Throwable error) {
                SNLog.w(TAG, "Unable to get team permissions from API calls");
            }
        });
    }

    private void fetchUserInfo() {

        // mUserIcon is set only when the user is authenticated; clear() has already nulled it, so
        // a logged-out user sends no user_icon.
        mUserLoggedIn = Api.getInstance().isAuthenticated();
        if (mUserLoggedIn) {
            mUserIcon = UserProfile.getDefaultSquareProfileImage();
        }
    }

    private void fetchStatModules() {
        // Local storage for stat modules
        if (mV1Team != null) {
            int sportId = mV1Team.getSport_id();
            RealmResults<StatModule> results = mRealm.where(StatModule.class)
                .equalTo("ngin_sport_id", sportId).findAll();
            mStatModules = createStatModulesJson(results);

            // Update stat modules
            StatModulesEndPoint endPoint = new StatModulesEndPoint();
            endPoint.sport_id = String.valueOf(sportId);

            RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<StatModule>>() {
                @Override
                public void onSuccess(List<StatModule> value) {
                    mStatModules = createStatModulesJson(value);
                }

                @Override
                public void onError(Throwable error) {

                    // Since we already have locally stored data, just log error
                    SNLog.e(TAG, "Error getting stat modules from API");
                }
            });
        }
    }

    private void fetchRosterPlayers() {
        // Only starts the roster players request for the team's current season, at
        // ROSTER_PLAYER_PAGE_SIZE per page; the empty subscriber does not read the result here.
        if (mV1Team != null) {
            int seasonId = mV1Team.getCurrentSeasonId();
            RosterPlayersEndPoint params = new RosterPlayersEndPoint();
            params.team_id = String.valueOf(mTeamId);
            params.season_id = String.valueOf(seasonId);
            params.setPageSize(ROSTER_PLAYER_PAGE_SIZE);
            params.setSportsVersionV1();
            RxApi.createResultListSingle(params).subscribe(new ApiSingle<ResultsModel<RosterPlayer>>() {});
            //TODO: rethink rosters not using ListFragments as an object, time to give object
            // models a try?

        }
    }

    /**
     * Returns null for an empty list, so stat_modules is left out of the launch JSON. Entries
     * whose JSON fails to parse are dropped, so three modules with one malformed give a
     * two-element array.
     */
    private JSONArray createStatModulesJson(List<StatModule> results) {
        JSONArray array;
        if (!results.isEmpty()) {
            array = new JSONArray();
            for (int i = 0; i < results.size(); i++) {
                JSONObject json;
                try {
                    json = new JSONObject(results.get(i).getJson());
                    array.put(json);
                } catch (JSONException e) {
                    // Ignore
                }
            }
        } else {
            array = null;
        }
        return array;
    }

    /**
     * Leaves mPrimaryBright at the false set by clear() when there is no team or no primary color.
     */
    private void calculatePrimaryBright() {
        if (mV1Team != null) {
            String primary = mV1Team.getPrimary_color();
            if (!TextUtils.isEmpty(primary)) {
                int primaryColor = TeamModelUtils.getTeamColor(primary);
                mPrimaryBright = BitmapUtility.isBright(primaryColor);
            }
        }
    }

    /**
     * Verify any non-optional data points are set
     */
    private boolean verifyState() {
        // Only the team model is required; permissions are refilled from the store, but missing
        // permissions do not fail the check.
        boolean valid = true;
        if (mV1Team == null) {
            valid = false;
            SNLog.v(TAG, "verifyState: don't have v1 team model");
        }

        if (mTeamPermissions == null) {
            mTeamPermissions = TeamPermissionsManager.getInstance().getStoredPermissions(mTeamId);
        }

        return valid;
    }

    private JSONObject mLaunchJson;

    private void createLaunchJson() {
        SNLog.v(this, "getting launch json for team " + mTeamId);
        // With no team id, it recovers the last loaded team and posts setup to the main thread,
        // which calls back in here with the id set. Nothing is built on this pass, so mLaunchJson
        // keeps its current value.
        if (mTeamId <= 0) {
            mTeamId = UserPreferences.getInstance(mContext).getLastTeamLoaded();
            if (mTeamId > 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setup();
                    }
                });
            }
        } else if (verifyState()) {
            try {
                mLaunchJson = new JSONObject();
                // Android's JSONObject.put removes a key given a null value, so a missing team
                // JSON or menu list leaves v1team or team_menu_items out.
                mLaunchJson.put(TEAM_ID_KEY, mTeamId);
                mLaunchJson.put("v1team", mV1TeamJson);
                mLaunchJson.put("build_settings", getBuildSettings());
                mLaunchJson.put("primary_color_bright", mPrimaryBright);
                mLaunchJson.put("team_menu_items", mJsonTeamMenuItems);
                // verifyState has confirmed that mV1Team is not null on this path.
                mLaunchJson.put("favorite", FavoritesManager.getInstance()
                    .isFavorite("Team", mV1Team.getId()));
                // Permissions go through Gson and are parsed back, so all five flags are always
                // present.
                String permJson = serializeTeamPermissions();
                if (!TextUtils.isEmpty(permJson)) {
                    mLaunchJson.put("team_permissions", new JSONObject(permJson));
                }
                if (mUserIcon != null) {
                    mLaunchJson.put("user_icon", mUserIcon);
                }
                mLaunchJson.put("logged_in", mUserLoggedIn);
                if (mLaunchData != null) {
                    mLaunchJson.put("launch", mLaunchData);
                }

                // A null object gets serialized with "null":null on turtleland side
                if (mStatModules != null) {
                    mLaunchJson.put("stat_modules", mStatModules);
                }

            } catch ( JSONException | NullPointerException e) {
                SNLog.e(TAG, "Error creating launch json", e);
            }
        }
    }

    private void sendLaunchJsonToTurtleland() {
        createLaunchJson();

        // Set TL main.js to initiate with provided values
        if (mLaunchJson != null) {
            // setLaunchJson is called only with a built object; otherwise the launch manager keeps
            // what it had, which loadTeamData resets to null.
            TurtlelandLaunchManager.getInstance().setLaunchJson(mLaunchJson);
        }
    }

    /**
     * True while sub-page data from setupLaunchData is pending; clear() and launching a named page
     * reset it.
     */
    public boolean jumpedToPage() {
        return mLaunchData != null;
    }

    public boolean getIsPrimaryColorBright() {
        return mPrimaryBright;
    }

    /**
     * Returns null if a put fails, which leaves build_settings out of the launch JSON.
     */
    private JSONObject getBuildSettings() {
        JSONObject json = new JSONObject();
        try {
            json.put("server", Api.getInstance().getBaseUrl());
            json.put("build_type", mContext.getString(R.string.build_type));
        } catch (JSONException e) {
            SNLog.e(TAG, "Error creating build settings json");
            json = null;
        }
        return json;
    }

    /**
     * A null list gives null and an empty list gives an empty array, unlike createStatModulesJson.
     * Only each item's display name is sent, and any put failure discards the whole array.
     */
    private JSONArray createTeamMenuItemsJson(List<TeamMenuItem> results) {
        JSONArray array;
        if (results == null) {
            array = null;
        } else {
            array = new JSONArray();
            try {
                for (TeamMenuItem tmi : results) {
                    JSONObject tool = new JSONObject();
                    tool.put("display_name", tmi.realmGet$display_name());
                    array.put(tool);
                }
            } catch (JSONException e) {
                SNLog.e(TAG, "Error serializing team tools: " + e.getMessage());
                array = null;
            }
        }
        return array;
    }

    /**
     * Custom model to guarantee json contains all the parameters Turtleland expects
     */
    public static class TurtlelandTeamPermissions {
        /**
         * Fields default to false, and Gson writes them under these field names, which become the
         * keys in team_permissions.
         */
        public boolean hasStats;
        public boolean isAdmin;
        public boolean isRosterMember;
        public boolean hasRosteringOptions;
        public boolean hasRosterRestrictedReg;
    }

    /**
     * With no permissions loaded, every flag is false. If a Realm accessor throws
     * IllegalStateException, the flags read so far are kept and the rest stay false.
     */
    private String serializeTeamPermissions() {

        // Keys and creation
        TurtlelandTeamPermissions permissions = new TurtlelandTeamPermissions();

        String s;
        if (mTeamPermissions == null)
        {
            s = mGson.toJson(permissions, TurtlelandTeamPermissions.class);
        }
        else
        {
            try {
                permissions.hasStats = mTeamPermissions.realmGet$stats();
                permissions.isAdmin = mTeamPermissions.realmGet$admin();
                permissions.isRosterMember = mTeamPermissions.realmGet$rosterMember();
                permissions.hasRosteringOptions = mTeamPermissions.realmGet$rosteringOptions();
                permissions.hasRosterRestrictedReg = mTeamPermissions.realmGet$rosterRestrictReg();
            } catch (IllegalStateException e) {

            }
            s = mGson.toJson(permissions, TurtlelandTeamPermissions.class);
        }

        return s;
    }

    public int getLaunchedTeam() {
        return mTeamId;
    }

    /**
     * Returns 0 when no team model is loaded; getLaunchedTeamSportId behaves the same way.
     */
    public int getCurrentSeasonId() {
        return mV1Team == null ? 0 : mV1Team.getCurrentSeasonId();
    }

    public int getTeamInstanceId() {
        return mTeamInstanceId;
    }

    public int getLaunchedTeamSportId() {
        return mV1Team == null ? 0 : mV1Team.getSport_id();
    }

    /**
     * Falls back to the accent color. A primary color such as ff0000 is prefixed to #ff0000 before
     * parsing; an unparseable value logs a warning and keeps the accent color.
     */
    public int getLaunchedTeamColor() {
        int defaultColor = ResourcesCompat.getColor(mContext.getResources(), R.color.colorAccent, null);
        if (mV1Team != null && !TextUtils.isEmpty(mV1Team.getPrimary_color())) {
            String teamColor = mV1Team.getPrimary_color();
            if (!teamColor.startsWith("#")) {
                teamColor = "#" + teamColor;
            }

            try {
                defaultColor = Color.parseColor(teamColor);
            } catch (IllegalArgumentException e) {
                SNLog.w(this, "Can't parse team primary color");
            }
        }
        return defaultColor;
    }

    /**
     * Receives the intent built from a team deep link, or an error if the link can't be parsed
     */
    interface OnParseTeamDeepLinkListener {
        void onLinkParsed(Intent intent);
        void onError();
    }

    void getDeepLinkIntent(final Intent intent, final String link, final OnParseTeamDeepLinkListener listener) {
        try {
            // Replaces all extras with values parsed from the link. The authority chooses the id
            // key and the last path segment supplies the id; for authority game, a path ending in
            // 123 and query team_ids[]=45, it puts game_id 123 and team_id 45. Any other
            // authority, a null authority or a bad team id ends in onError.
            intent.replaceExtras(new Bundle());

            // Parse deep link into potential pages
            Uri uri = Uri.parse(link);
            final String id = uri.getLastPathSegment();
            switch (uri.getAuthority()) {
                case "event":
                    intent.putExtra("event_id", id);
                    break;
                case "game":
                    intent.putExtra("game_id", id);
                    break;
                default:
                    SNLog.w(TAG, "Unable to parse deep link " + link);
                    listener.onError();
                    return;
            }

            // Other params that are checked
            intent.putExtra("push", "push");
            // A missing team_ids[] gives null, which parseInt rejects with NumberFormatException,
            // caught below.
            String teamId = uri.getQueryParameter("team_ids[]");
            final int teamIdInt = Integer.parseInt(teamId);

            // Re-stringifying the parsed number normalizes the id, so a value like 045 is stored
            // as 45.
            intent.putExtra("team_id", String.valueOf(teamIdInt));
            String eventStartTime = uri.getQueryParameter("event_start_time");
            intent.putExtra("event_start_time", eventStartTime);

            // The team extras need a model; when none is stored, one is fetched first, so the
            // listener may be answered later from the API callback.
            Team team = mRealm.where(Team.class).equalTo("id", teamIdInt).findFirst();
            if (team == null) {
                // Load V1 team before launching TL
                TeamsEndPoint teamsEndPoint = new TeamsEndPoint(teamIdInt);
                RxApi.createObservable(teamsEndPoint).subscribe(new ApiSubscriber<Team>() {

                    @Override
                    public void onNext(Team team) {
                        respondToDeepLinkListener(intent, listener, team);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SNLog.e(TAG, "Error getting v1 Team:" + e.getMessage());
                        listener.onError();
                    }
                });
            } else {
                respondToDeepLinkListener(intent, listener, team);
            }
        } catch (Exception e) {
            SNLog.w(TAG, "Unable to parse deep link " + link);
            listener.onError();
        }
    }

    private void respondToDeepLinkListener(Intent intent, OnParseTeamDeepLinkListener listener, Team team) {
        // Adds the same team extras as getLaunchPendingIntent, then hands the same intent object
        // to the listener.
        intent.putExtra("team_instance_id", String.valueOf(team.getCurrentTeamInstanceId()));

        Thumbnails thumbnails = team.getThumbnails();
        if (thumbnails != null) {
            intent.putExtra("team_logo_url", thumbnails.getLarge_square());
        }
        intent.putExtra("team_color", team.getPrimary_color());
        intent.putExtra("team_name", team.getName());

        if (listener != null) {
            listener.onLinkParsed(intent);
        }
    }

    public TeamPermissions getTeamPermissions() {
        return mTeamPermissions;
    }

    /**
     * Checks only the local store, without any API call.
     */
    boolean haveV1TeamModel(int teamId) {
        return mRealm.where(Team.class).equalTo("id", teamId).findFirst() != null;
    }

}
