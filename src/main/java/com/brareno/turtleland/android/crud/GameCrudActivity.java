/*
 * Creates or edits a single game event. The screen builds a form, checks it after each change, and
 * sends the game as JSON to the games endpoint. In create mode it offers home/away, an opponent
 * (typed, or picked from the teams listed for the chosen subseason) and a subseason list. In edit
 * mode it first fetches the full game record, fills in the date, time, location and status, and
 * locks the subseason. Replies arrive as Otto bus events. mGettingV2Game tells the fetched game
 * apart from a save result, and invitation replies then close the screen through their own
 * handlers.
 */
package com.brareno.turtleland.android.crud;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.EventInvitationsBatchApiParams;
import com.brareno.android.api.eventbus.apiparams.EventInvitationsResendApiParams;
import com.brareno.android.api.eventbus.apiparams.GamesApiParams;
import com.brareno.android.api.eventbus.apiparams.OpponentsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v1.GameEvent;
import com.brareno.android.api.models.v2.NginGame;
import com.brareno.android.api.models.v2.Team;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.EventInvitationBatchResponse;
import com.brareno.android.api.models.v2.result.NginGameResponse;
import com.brareno.android.api.models.v2.result.TeamCollection;
import com.brareno.android.api.models.v2.result.TimeZoneCollection;
import com.brareno.android.api.realm.models.v2.Season2;
import com.brareno.android.api.realm.models.v2.Subseason2;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.brareno.android.views.iconstring.GlyphishIconTextView;
import com.brareno.android.views.iconstring.IconString;
import com.brareno.android.views.spinner.SpinnerWithHint;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseActivity;
import com.brareno.turtleland.android.utils.TurtlelandConfigurationManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCrudActivity extends BaseCrudActivity implements View.OnClickListener {

    /**
     * Full game record fetched by getV2Game in edit mode. constructEditGame uses it as the base of
     * the PUT body and stays with an empty object while it is null.
     */
    private NginGame mGame;

    /**
     * Passed to getIfStale as the allowed age of a cached opponent list before it counts as stale.
     */
    private static final int TEAMS_STALENESS = 60;

    // Views
    BezelImageView mTeamLogo;
    TextView mTeamName;
    EditText mDateEdit, mTimeEdit, mLocation;
    CheckBox mCheckBox;
    SpinnerWithHint mHomeAway, mOpponentSpinner, mSubseason, mGameStatus;
    EditText mOpponent;
    RadioGroup mNewExisting;
    GlyphishIconTextView mDateIcon, mTimeIcon, mMapIcon;
    LinearLayout mOpponentContainer;
    EditText mTimezoneEditText;
    View mTimezoneInput;

    // Model
    GameEvent mModel;

    // Teams stale data
    private TeamCollection mTeams;

    /**
     * Status keys sent to the server. Each index matches the display label at the same index of
     * the game_status array shown in mGameStatus.
     */
    private String[] mGameStatusKeys;
    /**
     * Subseason ids in the order their labels were added to mSubseason, without the hint entry.
     * onV2RosterReady uses an empty list as its signal to build the spinner.
     */
    private ArrayList<Integer> mSubseasonIds = new ArrayList<>();
    /**
     * Last result of validate. The action button is only re-enabled or disabled when a new result
     * differs from this.
     */
    private boolean mValid;
    /**
     * Teams shown in the opponent spinner, in display order, excluding the user's own team.
     * getSelectedOpponent reads from it.
     */
    private ArrayList<Team> mOpponentsSpinnerTeams;
    /**
     * True between issuing the game fetch and receiving its reply, so that reply is stored instead
     * of being treated as a finished save.
     */
    private boolean mGettingV2Game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_crud, BaseActivity.ScreenType.Modal);

        // views
        mTeamLogo = (BezelImageView) findViewById(R.id.biv_team_logo);
        mTeamName = (TextView) findViewById(R.id.tv_team_name);
        mDateEdit = (EditText) findViewById(R.id.et_event_date);
        mTimeEdit = (EditText) findViewById(R.id.et_event_start_time);
        mLocation = (EditText) findViewById(R.id.et_event_location);
        mCheckBox = (CheckBox) findViewById(R.id.cb_invite_all);
        mHomeAway = (SpinnerWithHint) findViewById(R.id.sp_home_away);
        mOpponentSpinner = (SpinnerWithHint) findViewById(R.id.sp_opponent);
        mOpponent = (EditText) findViewById(R.id.et_opponent_name);
        mNewExisting = (RadioGroup) findViewById(R.id.rg_new_existing);
        mDateIcon = (GlyphishIconTextView) findViewById(R.id.git_date_icon);
        mTimeIcon = (GlyphishIconTextView) findViewById(R.id.git_start_time_icon);
        mOpponentContainer = (LinearLayout) findViewById(R.id.ll_opponent_container);
        mGameStatus = (SpinnerWithHint) findViewById(R.id.sp_game_status);
        mSubseason = (SpinnerWithHint) findViewById(R.id.sp_subseason);
        mMapIcon = (GlyphishIconTextView) findViewById(R.id.git_map_icon);
        mTimezoneEditText = (EditText) findViewById(R.id.et_event_tz);
        mTimezoneInput = findViewById(R.id.ll_tz);

        setActionButtonIcon(R.drawable.ic_action_save);
        mActionButton.setVisibility(View.VISIBLE);

        // Order matters here. setupViews loads mModel, and setupSpinners reads mModel.game in edit
        // mode. Both must run before validate below.
        setupViews();
        setupSpinners();
        setupWatchers();
        setupDatePicker(mDateEdit, PickerEditType.START, mOpponent);
        setupTimePicker(mTimeEdit, PickerEditType.START, mOpponent);
        setupTimeZonePicker(mTimezoneEditText);

        mDateIcon.setIcon(IconString.CALENDAR);
        mDateIcon.setTextColor(getPrimaryColor());

        mTimeIcon.setIcon(IconString.TIME);
        mTimeIcon.setTextColor(getPrimaryColor());

        mMapIcon.setIcon(IconString.MAPLOCATION);
        mMapIcon.setTextColor(getPrimaryColor());

        if (mV1Team != null) {
            if (!TextUtils.isEmpty(mV1Team.team_logo)) {
                Glide.with(this)
                        .load(mV1Team.team_logo)
                        .placeholder(R.drawable.ic_team_default)
                        .into(mTeamLogo);
            }
            mTeamName.setText(mV1Team.name);
        }

        // validate only touches the button when validity changes from the default false. The
        // explicit call on the next line makes sure the button state is always set once.
        mValid = validate();
        setActionButtonEnabled(mValid);

        mActionButton.setOnClickListener(this);

        // Invite-all is offered only when creating with a known team. receiveGameResponse sends
        // invitations only when this box is visible and checked.
        if (mV1Team != null && mActionCreate) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else mCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void onV2RosterReady() {
        if (mSubseasonIds.isEmpty()) { // built once: selecting a subseason reloads the roster, which lands here again
            setupSubseasonSpinner();
        }
    }

    private void setupViews() {
        mModel = getModel(GameEvent.class);
        // The event's time zone is resolved first, so mTimeZoneId is ready for the display name
        // here and for the date conversion in prepopulateFields.
        setEventTimezone(mModel);
        if (mShowTimeZone) {
            mTimezoneInput.setVisibility(View.VISIBLE);
            mTimezoneEditText.setText(TimeZone.getTimeZone(mTimeZoneId).getDisplayName());
        }

        // Create mode starts with the free-text opponent field. For a team that is not a solo
        // team, the new/existing toggle is hidden and only the spinner of existing teams is shown.
        if (mActionCreate) {
            setActionBarSubTitle(getString(R.string.new_game));
            mHomeAway.setVisibility(View.VISIBLE);
            mOpponentContainer.setVisibility(View.VISIBLE);
            mOpponent.setVisibility(View.VISIBLE);
            mOpponentSpinner.setVisibility(View.GONE);
            mGameStatus.setVisibility(View.GONE);
            mSubseason.setEnabled(true);

            if (mV1Team != null && !mV1Team.isSoloTeam()) {
                mOpponentContainer.setVisibility(View.GONE);
                mOpponentSpinner.setVisibility(View.VISIBLE);
                mOpponent.setVisibility(View.GONE);
            }
        }
        // Edit mode never changes the teams or home/away. Those controls are hidden, and the
        // status spinner is shown instead.
        if (mActionEdit) {
            setActionBarSubTitle(getString(R.string.edit_game));
            SNLog.v(this, "model: " + mModelJson);

            getV2Game();

            mHomeAway.setVisibility(View.GONE);
            mOpponentContainer.setVisibility(View.GONE);
            mOpponent.setVisibility(View.GONE);
            mOpponentSpinner.setVisibility(View.GONE);
            mGameStatus.setVisibility(View.VISIBLE);
            prepopulateFields();
        }
    }

    /**
     * Requests the full game for mModel.game_id and sets mGettingV2Game, so receiveGameResponse
     * keeps the reply as mGame. Nothing is requested while mModel is null.
     */
    private void getV2Game() {
        GamesApiParams params = new GamesApiParams();
        if (mModel != null) {
            params.$id = String.valueOf(mModel.game_id);
            params.setSportsVersionV1();
            new ApiEndPointManager<>().get(params);
            mGettingV2Game = true;
        }
    }

    private void prepopulateFields() {
        if (mModel != null) {
            if (mModel.start_date_time != null) {
                // The stored start is shifted into the event's time zone before it is printed. The
                // shifted value is also kept in mDate and mStartTime, not only in the text fields.
                DateTime tz_adjusted_start_date_time = DateUtils.convertTZ(mModel.start_date_time, mTimeZoneId);
                mDateEdit.setText(sDateFormatter.print(tz_adjusted_start_date_time));
                mDate = tz_adjusted_start_date_time;
                mTimeEdit.setText(sTimeFormatter.print(tz_adjusted_start_date_time));
                mStartTime = tz_adjusted_start_date_time;
            }
            if (!TextUtils.isEmpty(mModel.location)) {
                mLocation.setText(mModel.location);
            }

            mGameStatusKeys = getResources().getStringArray(R.array.game_status_keys);
            String[] gameStatusValues = getResources().getStringArray(R.array.game_status);
            // i is declared outside the loop so it keeps the index of the first key equal to the
            // game's status, and that index becomes the spinner selection.
            int i;
            for (i = 0; i < mGameStatusKeys.length; i++) {
                String key = mGameStatusKeys[i];
                if (key.equals(mModel.game.status)) {
                    break;
                }
            }

            mGameStatus.setObjects(gameStatusValues);
            mGameStatus.setSelection(i);
        }
    }


    private void setupSpinners() {
        mHomeAway.setObjects(getResources().getStringArray(R.array.game_home_away));
        setupSubseasonSpinner();
    }

    /**
     * Loads the opponents and the roster for the selected subseason. It runs each time a subseason
     * item is selected.
     */
    private void setupOpponentSpinner() {
        if (mV1Team == null) {
            SNLog.e(this, "mV1Team is null, the team json is " + mTeamModelJson);
        } else {
            OpponentsApiParams params = new OpponentsApiParams();
            params.setSportsVersionV1();
            params.useCollectionModel();
            params.setPageSize(250);
            params.team_id = String.valueOf(mV1Team.id);

            int subseasonid = getSelectedSubseasonId();
            // A selected id of 0 means none could be resolved, so the team's current subseason is
            // used. For example, no entry in mSubseasonIds gives 0, which falls back to
            // getCurrentSubseason.
            params.subseason_id = String.valueOf(subseasonid == 0 ? mV1Team.getCurrentSubseason() : subseasonid);
            // this app only lists opponents from the team's division
            if ("pgajuniorgolf".equals(TurtlelandConfigurationManager.getInstance().getInternalAppName())) {
                params.division_only = "1";
            }

            // When a cached list is returned, the spinner is filled at once. Otherwise it is
            // filled when a TeamCollection reaches receiveTeams.
            mTeams = (TeamCollection) new ApiEndPointManager<>().getIfStale(params, TEAMS_STALENESS);
            if (mTeams != null) {
                populateOpponentSpinner();
            }

            //get player ids for user v2 teams
            if (mV2Team != null) {
                // The season is derived from the selected subseason id so that roster players for
                // invitations come from the matching season.
                int selectedSeasonId = mV2Team.getSeasonFromSubSeason(subseasonid);
                getRosterPlayersForSeason(selectedSeasonId);
            }
        }
    }

    /**
     * Rebuilds the opponent spinner from mTeams, skipping the user's own team. Labels and
     * mOpponentsSpinnerTeams are appended in step, so position n in one matches position n in the
     * other.
     */
    private void populateOpponentSpinner() {
        if (mTeams != null && mTeams.result != null && mTeams.result.size() > 0) {
            ArrayList<String> opponents = new ArrayList<>();
            mOpponentSpinner.clear();

            mOpponentsSpinnerTeams = new ArrayList<>();
            for (Team team : mTeams.result) {
                if (team.id != mV1Team.id) {
                    opponents.add(team.name);
                    mOpponentsSpinnerTeams.add(team);
                }
            }

            // The hint is added only when there is a real choice. With exactly one opponent there
            // is no hint, and that single team is selected so validation can pass without any user
            // action.
            if (opponents.size() > 1) {
                opponents.add(0, getString(R.string.hint_opponent));
            }
            mOpponentSpinner.setObjects(opponents);

            //if only one team available, pre select it
            if (opponents.size() == 1) {
                mOpponentSpinner.setSelection(0);
            }
        }
    }

    /**
     * In create mode it lists every subseason of every season as "season - subseason". In edit
     * mode it lists only the game's own subseason. Ids are appended to mSubseasonIds in the same
     * order as the labels.
     */
    private void setupSubseasonSpinner() {
        if (mSubseason != null) {
            mSubseason.clear();

            if (mV2Team != null) {
                ArrayList<String> seasons = new ArrayList<>();

                for (Season2 season : mV2Team.getSeasons()) {
                    for (Subseason2 ss : season.getSubseasons()) {
                        if (mActionCreate) {
                            String label = String.format(Locale.US, "%s - %s", season.getName(), ss.getName());
                            seasons.add(label);
                            mSubseasonIds.add(ss.getId());
                        }
                        // The break only leaves the inner loop over subseasons, so later seasons
                        // are still scanned for the same id.
                        if (mActionEdit && mModel.game.subseason_id == ss.getId()) {
                            String label = String.format(Locale.US, "%s - %s", season.getName(), ss.getName());
                            seasons.add(label);
                            mSubseasonIds.add(ss.getId());
                            break;
                        }
                    }
                }
                // Same hint rule as the opponent spinner: a hint appears only for two or more
                // entries, and a single entry is selected automatically.
                if (seasons.size() > 1) {
                    seasons.add(0, getString(R.string.hint_subseason));
                }

                mSubseason.setObjects(seasons);
                if (seasons.size() == 1) {
                    mSubseason.setSelection(0);
                }
                // An edited game keeps its subseason. constructEditGame sends
                // mModel.game.subseason_id and ignores this spinner.
                if (mActionEdit) {
                    mSubseason.setEnabled(false);
                }
            }

            // A new subseason changes which opponents and roster apply, so both are reloaded
            // before validity is checked again.
            mSubseason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
                    setupOpponentSpinner();
                    validate();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }


    private void setupWatchers() {

        //Existing/New opponent toggle
        mNewExisting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_new_team) {
                    mOpponent.setVisibility(View.VISIBLE);
                    mOpponentSpinner.setVisibility(View.GONE);
                    showKeyboard(mOpponent);
                }
                if (checkedId == R.id.rb_existing_team) {
                    mOpponentSpinner.setVisibility(View.VISIBLE);
                    mOpponent.setVisibility(View.GONE);
                    hideKeyboard(mOpponent);
                }
            }
        });

        // Date Watcher
        mDateEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Spinner selected items
        mHomeAway.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
                validate();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mOpponentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
                validate();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Validation. Enables or disables the action button when the validity changes.
     *
     * @return whether the form is valid
     */
    private boolean validate() {
        // TODO: validate by creating new game model
        boolean valid = true;

        // Create mode needs a home/away choice, an opponent (selected or typed), a date and a
        // subseason. Edit mode needs only a date and a subseason. Any other mode is never valid.
        if (mActionCreate) {
            if (!mHomeAway.isItemSelected() ||
                    !(mOpponentSpinner.isItemSelected() || mOpponent.getText().length() > 0) ||
                    mDateEdit.getText().length() <= 0 ||
                    !mSubseason.isItemSelected()) {
                valid = false;
            }
        } else if (mActionEdit) {
            //for edits, date and subseason are required
            if (!(mDateEdit.getText().length() > 0 && mSubseason.isItemSelected())) {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (valid != mValid) {
            mValid = valid;
            setActionButtonEnabled(mValid);
        }
        // Returns the stored result, which always equals the freshly computed value because it was
        // updated just above.
        return mValid;
    }

    @Override
    public void onClick(View v) {

        if (mActionCreate) {
            sendNewGamePost();
        }
        if (mActionEdit) {
            sendEditGamePut();
        }
    }


    /**
     * Builds the create body and POSTs it. The reply comes back as NginGameResponse while
     * mGettingV2Game is false, so it takes the save path.
     */
    private void sendNewGamePost() {

        JSONObject json = constructNewGame();

        GamesApiParams params = new GamesApiParams();
        params.setPayload(json);
        params.setSportsVersionV1();
        ApiEndPointManager<GamesApiParams> epm = new ApiEndPointManager<>();
        showProgressDialog(R.string.sending);

        epm.post(params);
    }

    private void sendEditGamePut() {

        JSONObject json = constructEditGame();

        GamesApiParams params = new GamesApiParams();
        // When constructEditGame failed and returned null, the PUT is sent with no payload set.
        if (json != null) {
            params.setPayload(json);
        }
        params.$id = String.valueOf(mModel.game_id);
        params.setSportsVersionV1();
        ApiEndPointManager<GamesApiParams> epm = new ApiEndPointManager<>();
        showProgressDialog(R.string.sending);
        epm.put(params);
    }

    private JSONObject constructCommonPayload() {
        JSONObject json = new JSONObject();
        populateCommonPayload(json);
        return json;
    }

    /**
     * Fills the fields shared by create and edit. A JSONException is logged, and the keys after
     * the failing one are left out.
     */
    private void populateCommonPayload(JSONObject json) {
        try {
            json.put("start_date_time", sDateTimeFormatter.print(getStartDateTime()));
            if (mTimeZoneId != null) {
                json.put("local_timezone", mTimeZoneId);
            }
            // On create, location is sent only when something was typed. On edit it is always
            // sent, so an emptied field goes out as an empty string.
            if ((mActionCreate && mLocation.length() > 0) || (mActionEdit)) {
                json.put("location", mLocation.getText().toString());
            }
        } catch (JSONException je) {
            SNLog.e(this, "Exception building game payload", je);
        }
    }

    private JSONObject constructNewGame() {
        JSONObject json = constructCommonPayload();

        try {
            json.put("subseason_id", getSelectedSubseasonId());

            JSONObject team_1 = new JSONObject();
            team_1.put("id", mV1Team.id);
            // Position 0 of the home/away spinner means the user's team is home, and team_2 always
            // gets the opposite flag. For example, position 1 gives team_1 away and team_2 home.
            boolean isHomeTeam = mHomeAway.getSelectedItemPosition() == 0;
            team_1.put("is_home_team", isHomeTeam);
            json.put("team_1", team_1);

            JSONObject team_2 = new JSONObject();
            team_2.put("is_home_team", !isHomeTeam);
            // A visible, non-empty typed name is sent as team id 0 plus team_2_name. Otherwise the
            // spinner's team id is used. When no opponent resolves, team_2 carries only
            // is_home_team.
            if (mOpponent.getVisibility() == View.VISIBLE && mOpponent.length() > 0) {
                team_2.put("id", 0);
                team_2.put("team_2_name", mOpponent.getText().toString());
            } else {
                Team opponent = getSelectedOpponent();
                if (opponent != null) {
                    team_2.put("id", opponent.id);
                }
            }
            json.put("team_2", team_2);

        } catch (JSONException je) {
            SNLog.e(this, "Exception building game payload", je);
        }
        return json;
    }

    /**
     * Starts from the fetched game serialized with Gson, so fields the form does not touch are
     * sent back unchanged. Form values then overwrite the shared keys. Returns null on a
     * JSONException.
     */
    private JSONObject constructEditGame() {

        JSONObject json = null;
        try {
            json = mGame != null ? new JSONObject(Api.getGson().toJson(mGame)) : new JSONObject();
            populateCommonPayload(json);
            json.put("subseason_id", mModel.game.subseason_id);

            if (mGame != null) {
                // The team objects copied from the serialized game are replaced with objects that
                // hold only their ids.
                JSONObject team_1 = new JSONObject();
                team_1.put("id", mGame.team_1.id);
                json.put("team_1", team_1);

                JSONObject team_2 = new JSONObject();
                team_2.put("id", mGame.team_2.id);
                json.put("team_2", team_2);
            }

            // The end time is set equal to the start just written by populateCommonPayload.
            json.put("end_date_time", json.get("start_date_time"));
            json.put("status", getStatus());
        } catch (JSONException je) {
            SNLog.e(this, "Exception building game payload", je);
            json = null;
        }
        return json;
    }


    /**
     * Maps the spinner position onto mOpponentsSpinnerTeams. A negative or out-of-range position,
     * or an empty mTeams, gives null.
     */
    private Team getSelectedOpponent() {
        Team team = null;

        if (mTeams != null && mTeams.result != null && mTeams.result.size() > 0) {
            int i = mOpponentSpinner.getSelectedItemPosition();

            if (mOpponentsSpinnerTeams != null && i >= 0 && i < mOpponentsSpinnerTeams.size()) {
                team = mOpponentsSpinnerTeams.get(i);
            }
        }
        return team;
    }

    /**
     * Returns 0 when no ids are known or the spinner's selected id does not index into
     * mSubseasonIds. Callers treat 0 as "no subseason".
     */
    private int getSelectedSubseasonId() {
        int i = 0;
        if (mSubseasonIds != null && mSubseasonIds.size() != 0) {
            int index = (int) mSubseason.getSelectedItemId();
            try {
                i = mSubseasonIds.get(index);
            } catch (IndexOutOfBoundsException ioobe) {
            }
        }
        return i;
    }

    /**
     * Reads mGameStatusKeys, which only prepopulateFields fills. That method runs in edit mode,
     * the only path that sends a status.
     */
    private String getStatus() {

        int index = (int) mGameStatus.getSelectedItemId();
        return mGameStatusKeys[index];
    }

    /**
     * Posts one batch of invitations for the roster players loaded for the selected season,
     * addressed to the newly created event. The reply ends the screen in
     * receiveBatchInviteResponse.
     */
    private void sendInvites(NginGameResponse response) {

        EventInvitationsBatchApiParams.EventInvitationsBatchParamsBuilder builder = new EventInvitationsBatchApiParams.EventInvitationsBatchParamsBuilder();
        EventInvitationsBatchApiParams params = builder.setRosterPlayers(mRosterPlayers)
                .setEventId(response.result.event.id)
                .setTeamId(mV1Team.id)
                .setUserId(Api.getInstance().getUserId())
                .build();
        params.setSportsVersionV1();
        new ApiEndPointManager<EventInvitationsBatchApiParams>().post(params);
    }

    private void resendInvites(NginGameResponse response) {
        // resend the invitations so recipients are notified of the edit
        EventInvitationsResendApiParams params = new EventInvitationsResendApiParams(
                mV1Team.id, response.result.event.id);
        params.setSportsVersionV1();
        showProgressDialog(R.string.sending);
        // Its reply arrives as EmptyResponse, which receiveEmptyResponse or receiveError handles.
        new ApiEndPointManager<EventInvitationsResendApiParams>().put(params);
    }

    @Subscribe
    public void receiveGameResponse(final NginGameResponse nginGameResponse) {

        // The first NginGameResponse after getV2Game is the fetched record, not a save result. It
        // is only stored for constructEditGame.
        if (mGettingV2Game) {
            mGettingV2Game = false;
            mGame = nginGameResponse.result;
        } else {

            try {
                // The caller gets back the saved game's id, whether it was created or edited, and
                // its start time formatted like the request.
                JSONObject json = new JSONObject();
                json.put("id", nginGameResponse.result.id);
                json.put("action", (mActionCreate ? "create" : "edit"));
                json.put("start_date_time", nginGameResponse.result.start_date_time.toString(sDateTimeFormatter));
                setReturnJson(json);
            } catch (JSONException e) {
                SNLog.e(TAG, "Unable to create game return json");
            }

            // The progress dialog stays up while invitations are sent. receiveBatchInviteResponse
            // or receiveError closes it.
            if (mCheckBox.getVisibility() == View.VISIBLE && mCheckBox.isChecked()) {
                sendInvites(nginGameResponse);
            } else if (mActionEdit) {
                // ask whether invitations should be resent after the edit

                removeCachedRealmRecord();

                hideProgressDialog();
                EventEditRsvpDialog.showEventEditRsvpDialog(GameCrudActivity.this, new EventEditRsvpDialog.EventEditRsvpDialogListener() {
                    @Override
                    public void onEventEditRsvpDialogYes() {
                        resendInvites(nginGameResponse);
                    }

                    @Override
                    public void onEventEditRsvpDialogNo() {
                        showSuccessAndExit(R.string.success_edit_game);
                    }
                });
            } else {
                // Reached when no invitations are being sent and the screen is not in edit mode.
                int success = 0;
                if (mActionCreate) {
                    success = R.string.success_create_game;
                }
                if (mActionEdit) {
                    success = R.string.success_edit_game;

                    removeCachedRealmRecord();
                }

                hideProgressDialog();

                showSuccessAndExit(success);
            }
        }
    }

    @Subscribe
    public void receiveTeams(TeamCollection teamCollection) {
        // Delivered opponent lists replace mTeams and rebuild the spinner, whether or not the
        // cache returned one first.
        mTeams = teamCollection;
        populateOpponentSpinner();
    }

    @Subscribe
    public void receiveTimeZones(TimeZoneCollection timeZones) {
        setTimeZones(timeZones);
    }

    @Subscribe
    public void receiveBatchInviteResponse(EventInvitationBatchResponse response) {
        // Invitations were the last step after a create, so success closes the screen.
        hideProgressDialog();
        showSuccessAndExit(R.string.success_create_game);
    }

    @Subscribe
    public void receiveEmptyResponse(EmptyResponse emptyResponse) {
        // An empty reply here follows the invitation resend after an edit.
        hideProgressDialog();
        showSuccessAndExit(R.string.success_edit_game);
    }

    /**
     * Handles errors by the response type that was expected. Each branch restores the action
     * button from a fresh validate so the user can retry or exit.
     */
    @Subscribe
    public void receiveError(ResponseError responseError) {
        hideProgressDialog();
        if (responseError.getExpectedResponseClass() == NginGameResponse.class) {
            // Clears the fetch flag so a later save reply is not mistaken for the fetched game.
            mGettingV2Game = false;
            int error = 0;
            if (mActionCreate) {
                error = R.string.error_create_game;
            }
            if (mActionEdit) {
                error = R.string.error_edit_game;
            }

            mFeedbackDisplay.showError(error, this);
            setActionButtonEnabled(validate());
        }
        // The game was already created, and only the invitations failed, so the screen warns and
        // exits instead of offering a retry.
        if (responseError.getExpectedResponseClass() == EventInvitationBatchResponse.class) {
            setActionButtonEnabled(validate());
            showWarningAndExit(R.string.error_game_create_send_invites);
        }

        if (responseError.getExpectedResponseClass() == EmptyResponse.class) {
            setActionButtonEnabled(validate());
            showWarningAndExit(R.string.error_game_edit_send_invites);
        }
    }

    /**
     * The cache key is the event id followed directly by the original start time in milliseconds.
     * For example, event id 42 with start 900 gives "42900".
     */
    private void removeCachedRealmRecord() {
        String eventId = String.valueOf(mModel.game.event_id) + mModel.start_date_time.getMillis();
        removeCachedEventRecord(eventId);
    }
}
