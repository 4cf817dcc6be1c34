/*
 * Lets the user change a game's status and both team scores, then sends them as a quick score
 * update. populateViews fills the views from the Game model and records the original status and
 * scores. setupWatchers then hooks the spinner, score fields and buttons so each change runs
 * validate, which enables save only when something differs from those originals. Scores step by
 * one, or by half a point when the team's sport is Basic and the game allows half points, and
 * typed text must be a multiple of that step. Saving PUTs a nested JSON payload, and the bus
 * subscribers close the progress dialog and either exit with success or show an error.
 */
package com.brareno.turtleland.android.crud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.GamesApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v1.Game;
import com.brareno.android.api.models.v2.result.NginGameResponse;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.R;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class GameQuickScoreActivity extends BaseCrudActivity implements View.OnClickListener {

	private static final String BASIC_SPORT_NAME    = "Basic";
	private static final String STATUS_INPROGRESS   = "in_progress";
	private static final String STATUS_FINAL        = "completed";

	Spinner mStatus;
	ImageView mAwayIcon;
	ImageView mHomeIcon;
	TextView mAwayName;
	TextView mHomeName;
	EditText mAwayScore;
	EditText mHomeScore;
	TextInputLayout mComments;
	ImageButton mAwayScoreMinus;
	ImageButton mAwayScorePlus;
	ImageButton mHomeScoreMinus;
	ImageButton mHomeScorePlus;

	/**
	 * Baselines captured in populateViews; validate compares the current values against them to
	 * decide whether save is enabled.
	 */
	private float mOrigAwayScore;
	private float mOrigHomeScore;
	private int mOrigStatus;
	private boolean mValid;
	/**
	 * Step used by the plus/minus buttons and by the modulo check in isScoreValid: 1 by default,
	 * 0.5 when half points are allowed.
	 */
	private float mPointIncrement;
	/**
	 * When true, scores are shown as whole numbers and text ending in "." is rejected.
	 */
	private boolean mIntegerScoring;
	private Game mModel;
	private Toast mToast;        // shows warning when user tries to enter non .5 increments

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game_quick_score);

		mStatus = (Spinner) findViewById(R.id.sp_game_status);
		mAwayIcon = (ImageView) findViewById(R.id.iv_away_icon);
		mHomeIcon = (ImageView) findViewById(R.id.iv_home_icon);
		mAwayName = (TextView) findViewById(R.id.tv_away_team_name);
		mHomeName = (TextView) findViewById(R.id.tv_home_team_name);
		mAwayScore = (EditText) findViewById(R.id.et_away_score);
		mHomeScore = (EditText) findViewById(R.id.et_home_score);
		mComments = (TextInputLayout) findViewById(R.id.til_game_comments);
		mAwayScoreMinus = (ImageButton) findViewById(R.id.btn_away_score_minus);
		mAwayScorePlus = (ImageButton) findViewById(R.id.btn_away_score_plus);
		mHomeScoreMinus = (ImageButton) findViewById(R.id.btn_home_score_minus);
		mHomeScorePlus = (ImageButton) findViewById(R.id.btn_home_score_plus);

		// Set up save (action) button
		setActionButtonIcon(R.drawable.ic_action_save);
		mActionButton.setVisibility(View.VISIBLE);
		setActionBarSubTitle(getString(R.string.quick_score));
		// Stays disabled until validate sees a change from the loaded values.
		setActionButtonEnabled(false);

		// populate views with latest game data
		mModel = getModel(Game.class);

		// Runs before setupWatchers so the initial setText and setSelection calls don't fire the
		// listeners.
		populateViews();
		setupWatchers();

		// initialize toast
		mToast = Toast.makeText(this, R.string.half_point_warning, Toast.LENGTH_SHORT);
	}


	private void populateViews() {
		if (mModel != null) {

			// Status strings map to spinner positions 0 and 1; any other status leaves mOrigStatus
			// unchanged.
			if (STATUS_INPROGRESS.equals(mModel.status)) mOrigStatus = 0;
			if (STATUS_FINAL.equals(mModel.status))      mOrigStatus = 1;

			mStatus.setSelection(mOrigStatus);

			Glide.with(this)
					.load(mModel.away_team_logo_large_square)
					.placeholder(R.drawable.ic_team_default)
					.crossFade()
					.into(mAwayIcon);

			Glide.with(this)
					.load(mModel.home_team_logo_large_square)
					.placeholder(R.drawable.ic_team_default)
					.crossFade()
					.into(mHomeIcon);

			mAwayName.setText(mModel.away_team_name);
			mHomeName.setText(mModel.home_team_name);

			mOrigAwayScore = Float.parseFloat(mModel.away_team_score_api);
			mOrigHomeScore = Float.parseFloat(mModel.home_team_score_api);

			mPointIncrement = 1;
			mIntegerScoring = true;

			// check if half score is allowed
			if (mV1Team != null && BASIC_SPORT_NAME.equals(mV1Team.sport_name)) {
				if (mModel != null && mModel.half_point_scorable) {
					mPointIncrement = .5f;
					mIntegerScoring = false;
				}
			}

			// In integer mode a loaded 7.0 shows as "7"; in half-point mode 7.5 shows "7.5" and 7
			// shows "7.0".
			setScore(mAwayScore, mOrigAwayScore);
			setScore(mHomeScore, mOrigHomeScore);
		}
	}


	// set up all views that need watchers
	private void setupWatchers() {

		mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				validate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) { }
		});

		mAwayScore.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// In half-point mode typing "7.3" fails, because 7.3 % 0.5 leaves about 0.3, so
				// the toast shows and the field becomes "7.". That trim fires this watcher again
				// with "7.", which passes, so validate runs.
				if (isScoreValid(s.toString())) {
					validate();
				} else {
					showHalfPointToast();
					trim(mAwayScore, s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});

		// Same rules as the away field.
		mHomeScore.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isScoreValid(s.toString())) {
					validate();
				} else {
					showHalfPointToast();
					trim(mHomeScore, s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});


		// Save and all four step buttons are routed through onClick.
		mActionButton.setOnClickListener(this);

		mAwayScoreMinus.setOnClickListener(this);
		mAwayScorePlus.setOnClickListener(this);
		mHomeScoreMinus.setOnClickListener(this);
		mHomeScorePlus.setOnClickListener(this);

	}


	/**
	 * Example: loaded 3–2, typing away 4 enables save, and typing 3 again disables it. An empty
	 * field always disables save.
	 */
	private void validate() {
		// scores should be present and status should be present, but not empty
		if (mAwayScore.length() == 0 || mHomeScore.length() == 0 || mModel == null) {
			mValid = false;
		} else {
			// if one of the score values or status/type has changed
			if (mStatus.getSelectedItemPosition() != mOrigStatus
					|| mOrigAwayScore != Float.valueOf(mAwayScore.getText().toString())
					|| mOrigHomeScore != Float.valueOf(mHomeScore.getText().toString())) {

				mValid = true;
			} else {
				mValid = false;
			}
		}
		setActionButtonEnabled(mValid);
	}


	@Override
	public void onClick(View v) {
		// Each button id matches at most one branch.
		int id = v.getId();
		if (id == R.id.btn_action_bar) sendGameScore();
		if (id == R.id.btn_away_score_minus) decrementAwayScore();
		if (id == R.id.btn_home_score_minus) decrementHomeScore();
		if (id == R.id.btn_away_score_plus)  incrementAwayScore();
		if (id == R.id.btn_home_score_plus)  incrementHomeScore();
	}


	/**
	 * Builds {"game": {"status", "quick_score": {"away_team_score", "home_team_score",
	 * "comments"}}}. If building fails, the error is logged and the request still goes out with
	 * whatever was added.
	 */
	private void sendGameScore() {

		JSONObject payload      = new JSONObject();
		JSONObject game         = new JSONObject();
		JSONObject quick_score  = new JSONObject();

		try {
			// STATUS
			if (mStatus.getSelectedItemPosition() == 0) {
				game.put("status", STATUS_INPROGRESS);
			}
			if (mStatus.getSelectedItemPosition() == 1) {
				game.put("status", STATUS_FINAL);
			}

			// SCORES
			quick_score.put("away_team_score", Float.valueOf(mAwayScore.getText().toString()));
			quick_score.put("home_team_score", Float.valueOf(mHomeScore.getText().toString()));

			// COMMENTS
			quick_score.put("comments", mComments.getEditText().getText().toString());

			// put objects together
			game.put("quick_score", quick_score);
			payload.put("game", game);

		} catch (JSONException | NumberFormatException e) {
			SNLog.e(this, "Error creating score game JSON payload", e);
		}

		GamesApiParams params = new GamesApiParams();
		params.setApiVersionV1();
		params.setSportsVersionV1();
		// The game id names the resource that the PUT updates.
		params.$id = String.valueOf(mModel.game_id);

		params.setPayload(payload);

		// The dialog stays up until one of the bus subscribers below hides it.
		showProgressDialog(R.string.sending);
		new ApiEndPointManager<GamesApiParams>().put(params);
	}


	// make sure scores are inputted according to allowed rules
	private boolean isScoreValid(String score) {
		// Empty text is allowed so a field can be cleared. In integer mode a trailing "." is
		// rejected because "7." parses to 7 and would pass the remainder test. Otherwise the value
		// must be an exact multiple of mPointIncrement: with 0.5, "2.5" passes and "2.3" fails;
		// with 1, "2.5" fails. Unparseable text fails.
		boolean valid = false;

		if (score == null) {
			valid = false;
		} else if (score.length() == 0) {
			valid = true;
		} else if (mIntegerScoring && score.endsWith(".")) {
			valid = false;
		} else {
			try {
				float f = Float.parseFloat(score);
				f = f % mPointIncrement;
				if (f == 0) valid = true;
				else valid = false;
			} catch (NumberFormatException e) {
				valid = false;
			}
		}
		return valid;
	}

	private void decrementAwayScore() {

		// An empty field counts as 0 before stepping.
		float score = 0;
		if (mAwayScore.length() > 0) score = Float.parseFloat(mAwayScore.getText().toString());
		score = incrementScore(score, -mPointIncrement);
		setScore(mAwayScore, score);

		validate();
	}

	private void decrementHomeScore() {

		float score = 0;
		if (mHomeScore.length() > 0) score = Float.parseFloat(mHomeScore.getText().toString());
		score = incrementScore(score, -mPointIncrement);
		setScore(mHomeScore, score);

		validate();
	}

	private void incrementAwayScore() {

		float score = 0;
		if (mAwayScore.length() > 0) score = Float.parseFloat(mAwayScore.getText().toString());
		score = incrementScore(score, mPointIncrement);
		setScore(mAwayScore, score);

		validate();
	}

	private void incrementHomeScore() {

		float score = 0;
		if (mHomeScore.length() > 0) score = Float.parseFloat(mHomeScore.getText().toString());
		score = incrementScore(score, mPointIncrement);
		setScore(mHomeScore, score);

		validate();
	}


	/**
	 * Clamps at zero: 0.5 stepped by -1 gives 0, not -0.5.
	 */
	private float incrementScore(float score, float inc) {
		score += inc;
		if (score < 0) score = 0;
		return score;
	}


	private void setScore(EditText scoreText, float score) {
		// Integer mode casts to int, so 4.0 shows "4"; otherwise String.valueOf gives "4.0" or
		// "4.5".
		scoreText.setText(mIntegerScoring ? String.valueOf((int) score) : String.valueOf(score));
		// Moves the cursor to the end so typing continues after the number.
		scoreText.setSelection(scoreText.getText().length());
	}


	// trim input if it doesn't follow guidelines
	private void trim(EditText scoreText, CharSequence score) {
		// Drops the last character of rejected text, e.g. "12.3" becomes "12."; an empty field is
		// left alone.
		if (scoreText.length() != 0) {
			scoreText.setText(score.toString().substring(0, score.length() - 1));
			scoreText.setSelection(scoreText.getText().length());
		}
	}


	// display toast if score value was entered in wrong increment
	private void showHalfPointToast() {
		// In integer mode the rejected character is removed without a toast.
		if (!mIntegerScoring) mToast.show();
	}


	@Subscribe
	public void receiveScoreGameResponse(NginGameResponse response) {
		hideProgressDialog();
		setRefreshData(true);
		showSuccessAndExit(R.string.success_quickscore_game);
	}

	@Subscribe
	public void receiveErrorReponse(ResponseError error) {
		hideProgressDialog();
		// The server message is logged only when present, and the user sees the same generic error
		// either way.
		if (error != null && error.getErrorMessageClass() != null) {
			SNLog.e(this, "Error sending quick score update: "
					+ error.getErrorMessageClass().getErrorMessage());
		}
		mFeedbackDisplay.showError(R.string.error_quickscore_game, this);
	}

}
