/*
 * Resolves one team for the screens that extend this class and keeps its v1 model, v2 model,
 * permissions and one season's roster in protected fields. onCreate reads the extras, picks the v1
 * team, and fills the rest from a Realm instance that lives from onCreate to onDestroy.
 * onPostCreate starts the network work. The v2 team is fetched only when Realm had none, and its
 * success chains into the roster request. The roster request's success replaces the roster and
 * calls the subclass hook. Subclasses can load another season through getRosterPlayersForSeason,
 * which follows the same stored-then-API order.
 */
package com.brareno.turtleland.android.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.brareno.android.api.Api;
import com.brareno.android.api.models.v1.Team;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.utils.TeamModelUtils;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.RosterPlayersEndPoint;
import com.brareno.android.api.rx.config.v2.Team2EndPoint;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.TurtlelandLaunchManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Base of the Turtleland screens of one team. The team comes in the intent: its id ("team_id", an int
 * from native screens or a string from the web layer), optionally its v1 json ("v1team") and a season
 * ("season_id"). The v1 model is taken from that json, else from Turtleland's launched team, else from
 * the stored v1 team; the v2 team, its permissions and the season's roster come from Realm and are
 * refreshed from the API, after which {@link #onV2RosterReady()} is called.
 */
@SuppressLint("Registered")
public abstract class BaseTeamActivity extends BaseActivity {

    /**
     * Keys read in onCreate; team_id and season_id go through getIntExtra, so an Integer or a
     * digit string both work, and KEY_TEAM_NAME only sets the title when no v1 team is found.
     */
    public static final String KEY_TEAM_ID = "team_id";
    public static final String KEY_TEAM_NAME = "team_name";
    public static final String KEY_SEASON_ID = "season_id";
    public static final String KEY_V1_TEAM = "v1team";

    /**
     * Page size sent with the single roster request made per call.
     */
    private static final int ROSTER_PLAYER_PAGE_SIZE = 250;

    /**
     * 0 when the extras lack a usable id; replaced by the v1 team's id whenever a v1 team is
     * found.
     */
    protected int mTeamId;
    protected Team mV1Team;
    protected Team2 mV2Team;
    /**
     * The json from the intent, or the stored v1 team's json when that stored team is the one
     * used.
     */
    protected String mTeamModelJson;
    /**
     * Either live Realm results from the stored query or the API's list; stays null until one of
     * them supplies players.
     */
    protected List<RosterPlayer> mRosterPlayers;
    /**
     * Never null after onCreate: an empty TeamPermissions stands in when Realm has none for the
     * team.
     */
    protected TeamPermissions mTeamPermissions;
    /**
     * Opened in onCreate and closed in onDestroy; the Realm-backed team and roster results read
     * through it are only usable while it is open.
     */
    protected Realm mRealm;

    /**
     * 0 means the season isn't known yet; it is then derived from whichever team model is
     * available.
     */
    private int mSeasonId;
    private String mTeamName;

    /**
     * Called when the v2 team and the roster players of the season are loaded from the API.
     */
    protected abstract void onV2RosterReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be open before loadV1Team and the queries below, which all read through it.
        mRealm = Realm.getDefaultInstance();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTeamId = getIntExtra(extras, KEY_TEAM_ID);
            mSeasonId = getIntExtra(extras, KEY_SEASON_ID);
            mTeamModelJson = extras.getString(KEY_V1_TEAM);
            mTeamName = extras.getString(KEY_TEAM_NAME);
        }

        // Runs after the extras are read because it uses mTeamId and mTeamModelJson from them. It
        // runs before the Realm queries so they use the resolved team's id.
        mV1Team = loadV1Team();
        if (mV1Team != null) {
            mTeamId = mV1Team.id;
            mTeamName = mV1Team.name;
        }

        // A stored team here makes onPostCreate skip the team fetch and go straight to the roster.
        mV2Team = mRealm.where(Team2.class).equalTo("id", mTeamId).findFirst();
        mTeamPermissions = mRealm.where(TeamPermissions.class).equalTo("team_id", mTeamId).findFirst();
        if (mTeamPermissions == null) {
            mTeamPermissions = new TeamPermissions();
        }

        // A season from the intent wins; otherwise this can still give 0 when no team is stored,
        // and the stored roster query then looks up season 0.
        if (mSeasonId == 0) {
            mSeasonId = getCurrentSeasonId();
        }
        RealmResults<RosterPlayer> storedPlayers = getStoredRosterPlayers(mSeasonId);
        // An empty result leaves mRosterPlayers null rather than an empty list.
        if (!storedPlayers.isEmpty()) {
            mRosterPlayers = storedPlayers;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without a v2 team the roster request waits for the fetch, so the season can be derived
        // from the fetched team.
        if (mV2Team == null) {
            fetchV2Team();
        } else {
            getRosterPlayersForSeason(mSeasonId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Responses that arrive later check isFinishing, and the team response also checks
        // isClosed, before they touch this state.
        mRealm.close();
    }

    @Override
    public void setContentView(int layoutResId, ScreenType screenType) {
        super.setContentView(layoutResId, screenType);
        // A missing name gives an empty title rather than null.
        setTitle(mTeamName == null ? "" : mTeamName);
    }

    @Override
    public int getPrimaryColor() {
        // getTeamColor gives 0 for text it can't parse (see RealmUtilsTest), and 0 or a missing v1
        // team falls back to the base class colour.
        int color = mV1Team == null ? 0 : TeamModelUtils.getTeamColor(mV1Team.primary_color);
        return color == 0 ? super.getPrimaryColor() : color;
    }

    protected void getCurrentSeasonRosterPlayers() {
        getRosterPlayersForSeason(mSeasonId);
    }

    /**
     * Sets the season's stored players at once when there are any, then asks the API for them. A
     * failure is only logged, so stored players stay and onV2RosterReady isn't called. mSeasonId
     * isn't changed, so getCurrentSeasonRosterPlayers still loads the original season.
     */
    protected void getRosterPlayersForSeason(int seasonId) {
        RealmResults<RosterPlayer> storedPlayers = getStoredRosterPlayers(seasonId);
        if (!storedPlayers.isEmpty()) {
            mRosterPlayers = storedPlayers;
        }

        RosterPlayersEndPoint params = new RosterPlayersEndPoint();
        // Ids are sent as text; an unresolved team id sends "0".
        params.team_id = String.valueOf(mTeamId);
        params.season_id = String.valueOf(seasonId);
        params.setPageSize(ROSTER_PLAYER_PAGE_SIZE);
        params.setSportsVersionV1();
        RxApi.createResultListSingle(params).subscribe(new ApiSingle<ResultsModel<RosterPlayer>>() {
            @Override
            public void onSuccess(ResultsModel<RosterPlayer> value) {
                // A response after the screen has begun finishing is dropped.
                if (!isFinishing()) {
                    mRosterPlayers = value.result;
                    onV2RosterReady();
                }
            }

            @Override
            public void onError(Throwable error) {
                SNLog.e(TAG, "Error getting roster players: " + error.getMessage());
            }
        });
    }

    /**
     * Fetches the team by id. On success it stores the team, derives the season if it is still 0,
     * and requests that season's roster; a failure is only logged and nothing follows.
     */
    private void fetchV2Team() {
        Team2EndPoint params = new Team2EndPoint();
        params.$team_id = String.valueOf(mTeamId);
        params.setSportsVersionV1();
        RxApi.createResultSingle(params).subscribe(new ApiSingle<ResultModel<Team2>>() {
            @Override
            public void onSuccess(ResultModel<Team2> value) {
                // isClosed matters because the season lookup and roster request below both query
                // mRealm.
                if (!isFinishing() && !mRealm.isClosed()) {
                    mV2Team = value.result;
                    if (mSeasonId == 0) {
                        mSeasonId = getCurrentSeasonId();
                    }
                    getRosterPlayersForSeason(mSeasonId);
                }
            }

            @Override
            public void onError(Throwable error) {
                SNLog.e(TAG, "Error getting v2 team: " + error.getMessage());
            }
        });
    }

    /**
     * Live results for the current mTeamId and the given season.
     */
    private RealmResults<RosterPlayer> getStoredRosterPlayers(int seasonId) {
        return mRealm.where(RosterPlayer.class)
                .equalTo("team_id", mTeamId)
                .equalTo("season_id", seasonId)
                .findAll();
    }

    /**
     * Prefers the v2 team's current season when its seasons are loaded. A 0 from it falls through
     * to the stored v1 team, and the result is 0 when neither gives a season.
     */
    private int getCurrentSeasonId() {
        int seasonId = 0;
        if (mV2Team != null && mV2Team.getSeasons() != null) {
            seasonId = mV2Team.getCurrentSeasonId();
        }
        if (seasonId == 0) {
            com.brareno.android.api.realm.models.v1.Team storedTeam = getStoredV1Team();
            if (storedTeam != null) {
                seasonId = storedTeam.getCurrentSeasonId();
            }
        }
        return seasonId;
    }

    /**
     * Tries the intent json, then the launched team, then the stored v1 team. The launched team is
     * taken only when no id came in or the ids match: extras id 12 and launched id 12 give that
     * team, while launched id 7 is skipped. The stored fallback also replaces mTeamModelJson, so
     * the json and the model describe the same team.
     */
    private Team loadV1Team() {
        Team team = parseV1Team(mTeamModelJson);

        if (team == null) {
            Team launchedTeam = TurtlelandLaunchManager.getInstance().getV1Team();
            if (launchedTeam != null && (mTeamId == 0 || launchedTeam.id == mTeamId)) {
                team = launchedTeam;
            }
        }

        if (team == null) {
            com.brareno.android.api.realm.models.v1.Team storedTeam = getStoredV1Team();
            if (storedTeam != null) {
                mTeamModelJson = storedTeam.getJson();
                team = parseV1Team(mTeamModelJson);
            }
        }
        return team;
    }

    /**
     * Returns null for null or empty json and for json Gson can't parse; only the parse failure is
     * logged.
     */
    private Team parseV1Team(String json) {
        Team team = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                team = Api.getGson().fromJson(json, Team.class);
            } catch (JsonParseException e) {
                SNLog.e(TAG, "Unable to parse the v1 team json");
            }
        }
        return team;
    }

    private com.brareno.android.api.realm.models.v1.Team getStoredV1Team() {
        return mRealm.where(com.brareno.android.api.realm.models.v1.Team.class)
                .equalTo("id", mTeamId).findFirst();
    }

    /**
     * An Integer is taken as is. A string is parsed only when it is non-empty and all digits: "42"
     * gives 42, while "-3" or "abc" give 0. A missing key or any other type gives 0. A digit
     * string beyond int range makes parseInt throw NumberFormatException.
     */
    private static int getIntExtra(Bundle extras, String key) {
        Object value = extras.get(key);
        int result = 0;
        if (value instanceof Integer) {
            result = (Integer) value;
        } else if (value instanceof String && TextUtils.isDigitsOnly((String) value) && !TextUtils.isEmpty((String) value)) {
            result = Integer.parseInt((String) value);
        }
        return result;
    }
}
