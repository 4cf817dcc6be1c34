/*
 * Lets a user create or edit one roster entry, either a player or a staff member, through a form
 * with names, jersey, positions, title, team-defined extra fields, a photo and extra contacts.
 * onCreate reads the entry type and season from the launching intent, picks create or edit mode
 * from the base class flags, builds the form, and requests positions and, in edit mode, the stored
 * roster player. Requests go out through ApiEndPointManager, and their answers arrive on the Otto
 * bus at the @Subscribe methods near the end. Those methods share mUpdating, mUserBitmap and
 * mCreatingExtraContacts to decide the next step. Saving sends the player record first, and only
 * its response starts the invite, photo upload or delete, and contact posts that lead to
 * showSuccessAndExit.
 */
package com.brareno.turtleland.android.crud;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.OrphanInviteParams;
import com.brareno.android.api.eventbus.apiparams.PositionsApiParams;
import com.brareno.android.api.eventbus.apiparams.RosterPlayerImagesApiParams;
import com.brareno.android.api.eventbus.apiparams.RosterPlayersApiParams;
import com.brareno.android.api.eventbus.apiparams.RosterPlayersContactsApiParams;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.Position;
import com.brareno.android.api.models.v2.RosterPlayerContact;
import com.brareno.android.api.models.v2.RosterPlayerImages;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.OrphanInviteResponse;
import com.brareno.android.api.models.v2.result.PositionCollection;
import com.brareno.android.api.models.v2.result.RosterPlayerContactCollection;
import com.brareno.android.api.models.v2.result.RosterPlayerContactResponse;
import com.brareno.android.api.models.v2.result.RosterPlayerResponse;
import com.brareno.android.api.realm.models.RealmString;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.realm.models.v2.Variable;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.brareno.android.views.bottomsheet.BottomSheetMenu;
import com.brareno.android.views.spinner.MultiSelectSpinner;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.brareno.turtleland.android.base.BaseActivity;
import com.brareno.turtleland.android.base.BottomSheetMenuAdapter;
import com.brareno.turtleland.android.plugin.GoogleAnalyticsPlugin;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: onClick dispatches on the view id for the photo area, the remove-photo
 * label, the save button and the add-contact label.
 */
public class RosterCrudActivity extends BaseCrudActivity implements View.OnClickListener{
	public static final String KEY_TYPE = "type";
	public static final String KEY_SEASON_ID = "season_id";

	/**
	 * The two mode values are only compared for equality against mMode, so any two distinct ints
	 * would behave the same.
	 */
	private static final int MODE_CREATE = 0x1B;
	private static final int MODE_EDIT   = 0x45;
	/**
	 * Request codes that onActivityResult matches to tell a camera capture apart from a gallery
	 * pick.
	 */
	private static final int OPEN_CAMERA_REQUEST = 2;
	private static final int PICK_IMAGE_REQUEST = 1;

	BezelImageView		mPlayerImage;
	EditText          mFirstName;
	EditText          mLastName;
	TextInputLayout   mEmail;
	TextInputLayout   mJersey;
	MultiSelectSpinner mPosition;
	RelativeLayout mPlayerImageContainer;
	TextView          mPlayerImageRemove;
	LinearLayout     	mExtrasContainer;
	View 							mCoachTitleSpacer;
	TextInputLayout   mCoachTitle;
	TextView          mRosterDetails;
	LinearLayout      mExtraContactsContainer;
	View 							mEmailSpacer;
	TextView          mAddExtraContact;
	TextView          mExtraContactsHeader;
	ScrollView        mScrollView;

	private static final String GA_CREATE_PLAYER_SCREEN = "Create Player Page";
	private static final String GA_CREATE_STAFF_SCREEN = "Create Staff Page";
	private static final String GA_EDIT_PLAYER_SCREEN = "Edit Player Page";
	private static final String GA_EDIT_STAFF_SCREEN = "Edit Staff Page";

	/**
	 * Set once in onCreate to MODE_CREATE or MODE_EDIT; stays 0 if neither base flag is set, in
	 * which case the mode checks below match nothing.
	 */
	private int mMode;
	/**
	 * Last result of validate(), used to call setActionButtonEnabled only when validity actually
	 * changes.
	 */
	private boolean mValid;
	private Drawable mDefaultUser;

	/**
	 * Maps each team variable name to the EditText built for it; constructRosterPlayer reads it
	 * into metadata_attrs, and populateRosterPlayerAttrs fills it from the server.
	 */
	private HashMap<String, EditText> mExtrasEditText = new HashMap<>();

	private ArrayList<String> mPositionList;
	private PositionCollection mPositions;
	private RosterPlayer mModel;
	/**
	 * The roster player as loaded from the server in edit mode; its id and invite state drive the
	 * contact requests.
	 */
	private RosterPlayerResponse mRosterPlayer;
	private RosterPlayerContactCollection mRosterContacts;

	private String mSeasonId;
	private boolean mTypePlayer;
	private boolean mTypeStaff;
	/**
	 * Set just before a create or update request is sent, so that receiveRosterPlayer treats the
	 * next RosterPlayerResponse as the answer to a save rather than as the initial load.
	 */
	private boolean mUpdating;

	private BottomSheetMenu mBottomSheetMenu;

	/**
	 * Picked images wider than this many pixels are scaled down to it before upload, keeping the
	 * aspect ratio.
	 */
	private static final int MAX_IMAGE_WIDTH = 800;
	/**
	 * Non-null while a picked photo waits to be uploaded after the save; the image success and
	 * error handlers reset it to null.
	 */
	private Bitmap mUserBitmap;
	/**
	 * Path of the temp file handed to the camera, read back in onActivityResult once the capture
	 * returns.
	 */
	String mCurrentPhotoPath;

	private static final int PERM_REQUEST_CODE = 89;
	private static final int CAMERA_ID = 92;
	private static final int PICK_IMAGE_ID = 93;

	/**
	 * True after the user taps remove-photo with no new photo chosen; picking an image resets it,
	 * so a save then uploads instead of deleting.
	 */
	private boolean mPlayerImageDelete;

	// Roster Contact add
	private ArrayList<Pair<String,String>> mNewRosterContacts = new ArrayList<>();

	/**
	 * True once at least one contact post has been sent; receiveRosterPlayerContact then shows
	 * success when a contact answer arrives.
	 */
	private boolean mCreatingExtraContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roster_crud, BaseActivity.ScreenType.Modal);
		mPlayerImage = (BezelImageView) findViewById(R.id.biv_roster_player);
		mFirstName = (EditText) findViewById(R.id.et_player_first_name);
		mLastName = (EditText) findViewById(R.id.et_player_last_name);
		mEmail = (TextInputLayout) findViewById(R.id.til_player_email);
		mJersey = (TextInputLayout) findViewById(R.id.til_player_jersey);
		mPosition = (MultiSelectSpinner) findViewById(R.id.mss_position);
		mPlayerImageContainer = (RelativeLayout) findViewById(R.id.rl_player_image);
		mPlayerImageRemove = (TextView) findViewById(R.id.tv_player_image);
		mExtrasContainer = (LinearLayout) findViewById(R.id.ll_extra_variables);
		mCoachTitleSpacer = findViewById(R.id.v_spacer_coach_title);
		mCoachTitle = (TextInputLayout) findViewById(R.id.til_coach_title);
		mRosterDetails = (TextView) findViewById(R.id.tv_roster_player_details);
		mEmailSpacer = findViewById(R.id.v_email_spacer);
		mAddExtraContact = (TextView) findViewById(R.id.tv_add_extra_contact);
		mExtraContactsContainer = (LinearLayout) findViewById(R.id.ll_extra_contacts);
		mScrollView = (ScrollView) findViewById(R.id.sv_roster_scroll);
		mExtraContactsHeader = (TextView) findViewById(R.id.tv_extra_contacts);

		setActionButtonIcon(R.drawable.ic_action_save);
		mActionButton.setVisibility(View.VISIBLE);

		// Any type other than "player", including a missing key read as "", selects staff; if
		// there are no extras at all, neither type flag is set.
		Bundle b = getIntent().getExtras();

		if (b != null) {
			mSeasonId = b.getString(KEY_SEASON_ID, "");
			String type = b.getString(KEY_TYPE, "");
			if ("player".equals(type)) {
				mTypePlayer = true;
			} else {
				mTypeStaff = true;
			}
		}

		if (mActionCreate) {
			if (mTypePlayer) {
				setActionBarSubTitle(getString(R.string.new_roster_player));
			}
			if (mTypeStaff) {
				setActionBarSubTitle(getString(R.string.new_roster_staff));
			}
			mMode = MODE_CREATE;
		}

		if (mActionEdit) {
			if (mTypePlayer) {
				setActionBarSubTitle(getString(R.string.edit_roster_player));
			}
			if (mTypeStaff) {
				setActionBarSubTitle(getString(R.string.edit_roster_staff));
			}

			// Edit mode hides the email field, so the invite branch in receiveRosterPlayer, which
			// needs typed email, runs only for creates.
			mMode = MODE_EDIT;
			mModel = getModel(RosterPlayer.class);
			mEmail.setVisibility(View.GONE);
			mEmailSpacer.setVisibility(View.GONE);
			// populateViews runs before setupViews and setupImageUpload because both read mModel,
			// for the coach title and the thumbnail.
			populateViews();
		}

		setupViews();
		setupWatchers();

		// The button starts disabled, and validate() only changes it when validity flips: in
		// create mode with empty names validate returns false, matching mValid, so the button
		// stays off; in edit mode with stored names it returns true and enables it.
		setActionButtonEnabled(false);
		validate();

		setupImageUpload();
		mPlayerImageContainer.setOnClickListener(this);
		mPlayerImageRemove.setOnClickListener(this);
		mActionButton.setOnClickListener(this);
		mAddExtraContact.setOnClickListener(this);

		// Also called from onV2RosterReady, so the extra fields and positions are built whenever
		// the team data becomes available.
		populateV2TeamInfo();
		// Loads the full server record; its answer arrives in receiveRosterPlayer while mUpdating
		// is still false.
		if (mMode == MODE_EDIT) {
			getRosterPlayer();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled camera or picker leaves the current photo and mUserBitmap unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;

			switch (requestCode) {
				case PICK_IMAGE_REQUEST:
					if (data != null) {
						uri = data.getData();
					}
					break;

				case OPEN_CAMERA_REQUEST:
					// Uses the path saved when the camera was launched, because the capture writes
					// into that file instead of returning data in the intent.
					if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
						uri = Uri.fromFile(new File(mCurrentPhotoPath));
					}
					break;

				default:
					break;
			}

			if (uri == null) {
				return;
			}

			try {
				Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

				int width = selectedImage.getWidth();
				double ratio = 1.0;
				// Only downscales: for a 1600x1200 image the ratio is 800/1600 = 0.5, giving
				// 800x600; a 640x480 image keeps ratio 1.0 and its size.
				if (width > MAX_IMAGE_WIDTH) {
					ratio = MAX_IMAGE_WIDTH / (double) width;
					width = MAX_IMAGE_WIDTH;
				}

				// This scaled bitmap is what later gets compressed and uploaded, while Glide shows
				// the preview from the original uri.
				mUserBitmap = Bitmap.createScaledBitmap(selectedImage, width, (int) (selectedImage.getHeight() * ratio), false);
				mPlayerImageRemove.setVisibility(View.VISIBLE);
				mPlayerImageDelete = false;

				Glide.with(this)
						.load(uri)
						.thumbnail(0.1f)
						.placeholder(mDefaultUser)
						.crossFade()
						.into(mPlayerImage);
			}
			catch (Exception e) {
				// Any failure while decoding or scaling leaves mUserBitmap as it was, so no new
				// photo is uploaded.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mMode == MODE_CREATE) {
			if (mTypePlayer) {
				GoogleAnalyticsPlugin.sendViewVisible(GA_CREATE_PLAYER_SCREEN);
			}
			if (mTypeStaff) {
				GoogleAnalyticsPlugin.sendViewVisible(GA_CREATE_STAFF_SCREEN);
			}
		}
		if (mMode == MODE_EDIT) {
			if (mTypePlayer) {
				GoogleAnalyticsPlugin.sendViewVisible(GA_EDIT_PLAYER_SCREEN);
			}
			if (mTypeStaff) {
				GoogleAnalyticsPlugin.sendViewVisible(GA_EDIT_STAFF_SCREEN);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After a save has started with a photo pending, registers this activity on the bus so the
		// image and error handlers below can still receive the upload's answer; the handlers
		// unregister when the activity is finishing.
		if (mUserBitmap != null && mUpdating){
			ApiBusProvider.getInstance().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mExtrasEditText.clear();
		mExtrasEditText = null;
	}

	@Override
	protected void onV2RosterReady() {
		populateV2TeamInfo();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Called after the request made when both permissions were missing; if the first result,
		// the camera, is granted, the photo click is replayed so the sheet shows whatever options
		// are now allowed.
		switch (requestCode) {
			case PERM_REQUEST_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onClick(mPlayerImageContainer);
				}
				break;
		}
	}

	private void setupViews() {
		// Players get jersey and positions and staff get a coach title; every non-player,
		// including an entry with neither flag set, takes the staff layout.
		if (mTypePlayer) {
			mPosition.setVisibility(View.VISIBLE);
			mJersey.setVisibility(View.VISIBLE);
			mCoachTitle.setVisibility(View.GONE);
			mCoachTitleSpacer.setVisibility(View.GONE);
		} else {
			mPosition.setVisibility(View.GONE);
			mJersey.setVisibility(View.GONE);
			mCoachTitle.setVisibility(View.VISIBLE);
			mCoachTitleSpacer.setVisibility(View.VISIBLE);
			// The title is prefilled only from an edit model; in create mode mModel is null.
			if (mModel != null && !TextUtils.isEmpty(mModel.getTitle())) {
				mCoachTitle.getEditText().setText(mModel.getTitle());
			}
		}
	}

	private void populateV2TeamInfo() {
		// Without team data neither the extra fields nor the positions can be built;
		// onV2RosterReady calls this again once the team arrives.
		if (mV2Team != null) {
			populatePlayerVariables();
			getPositions();
		}
	}

	private void populateViews() {
		ViewUtils.setText(mFirstName, mModel.getFirst_name());
		ViewUtils.setText(mLastName, mModel.getLast_name());
		ViewUtils.setText(mJersey.getEditText(), mModel.getJersey_number());
	}

	/**
	 * Rebuilds the extra-field views from scratch on each call, because this runs both from
	 * onCreate and from onV2RosterReady.
	 */
	private void populatePlayerVariables() {
		if (mExtrasContainer != null) {
			mExtrasContainer.removeAllViews();

			if (mTypeStaff) {
				// Staff use the team's coach variables and players its player variables; with none
				// defined, the details header is hidden and no fields are added.
				if (mV2Team.getCoach_variables() == null || mV2Team.getCoach_variables().size() == 0) {
					mRosterDetails.setVisibility(View.GONE);
					return;
				} else {
					mRosterDetails.setVisibility(View.VISIBLE);
				}

				for (Variable v: mV2Team.getCoach_variables()) {
					addPlayerVariable(v);
				}
			}
			if (mTypePlayer) {
				if (mV2Team.getPlayer_variables() == null || mV2Team.getPlayer_variables().size() == 0) {
					mRosterDetails.setVisibility(View.GONE);
					return;
				} else {
					mRosterDetails.setVisibility(View.VISIBLE);
				}
				for (Variable v : mV2Team.getPlayer_variables()) {
					addPlayerVariable(v);
				}
			}
		}
	}

	/**
	 * Copies server metadata into the matching extra fields by variable name; keys with no field
	 * on this form are ignored.
	 */
	private void populateRosterPlayerAttrs() {
		if (mRosterPlayer != null && mRosterPlayer.result != null && mRosterPlayer.result.metadata_attrs != null) {

			Map<String, String> attrs = mRosterPlayer.result.metadata_attrs;
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				if (mExtrasEditText.containsKey(entry.getKey())) {
					mExtrasEditText.get(entry.getKey()).setText(entry.getValue());
				}
			}
		}
	}

	private void populateRosterPlayerContactsAttrs() {
		if (mRosterPlayer != null && mRosterPlayer.result != null) {

			// First remove all -- from orphan section
			mExtraContactsContainer.removeAllViews();

			//Unhide section and allow adding new contacts
			mExtraContactsHeader.setVisibility(View.VISIBLE);
			mAddExtraContact.setVisibility(View.VISIBLE);

			if (mRosterContacts != null && mRosterContacts.result != null) {

				// Contacts are shown only for a player whose invite is still pending, and the
				// contact whose address equals the invite email is skipped. For example, a contact
				// with label "Mom" shows as "Mom: address", while a null label shows the bare
				// address.
				for (final RosterPlayerContact rpc: mRosterContacts.result) {
					// make sure this is not the original
					// This will verify it inst the original invite
					if (rpc.address != null &&
							rpc.address.equals(mRosterPlayer.result.invite_email)) {
						continue;
					}

					// if rosterplayer is not an orphan DO NOT SHOW THESE
					if (!mRosterPlayer.result.isInvitePending()) {
						continue;
					}

					// Create the current contact
					final RelativeLayout rl =(RelativeLayout) View.inflate(this, R.layout.view_roster_contact, null);
					TextView tv = (TextView) rl.findViewById(R.id.tv_extra_contact);
					String s = (rpc.label == null ? "": rpc.label + ": ") + rpc.address;
					tv.setText(s);

					ImageView iv = (ImageView) rl.findViewById(R.id.iv_extra_contact_remove);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removing a stored contact deletes its view at once and sends the
							// delete without waiting for the server.
							mExtraContactsContainer.removeView(rl);
							deleteContact(rpc);
						}
					});

					mExtraContactsContainer.addView(rl);
				}
			}
		}
	}

	private void populatePositions() {
		mPositionList = new ArrayList<>();
		// The spinner lists position abbreviations, and those same strings are what
		// constructRosterPlayer sends back as positions.
		for (Position p : mPositions.result) {
			mPositionList.add(p.abbrev);
		}

		setupPositionSpinner();
	}

	/**
	 * Each team variable becomes a hinted text field plus a spacer. The field is keyed by the
	 * variable name, so two variables with the same name share one map entry, and only the last
	 * field's text is sent.
	 */
	private void addPlayerVariable(Variable var) {
		TextInputLayout til = (TextInputLayout) View.inflate(this, R.layout.view_et_roster_variable, null);

		EditText et = til.getEditText();
		View spacer = View.inflate(this, R.layout.view_roster_spacer, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.crud_spacer_height));

		spacer.setLayoutParams(lp);

		til.setHint(var.getName());
		mExtrasEditText.put(var.getName(), et);

		mExtrasContainer.addView(til);
		mExtrasContainer.addView(spacer);
	}

	/**
	 * Queues the pair for sendExtraContacts and shows it in the list; the remove button drops the
	 * pair from the queue, so nothing is sent for it.
	 */
	private void addRosterContact(String label, String email) {

		final Pair<String,String> tuple = new Pair<String,String>(label, email);
		mNewRosterContacts.add(tuple);

		final RelativeLayout rl =(RelativeLayout) View.inflate(this, R.layout.view_roster_contact, null);
		TextView tv = (TextView) rl.findViewById(R.id.tv_extra_contact);
		String s = (label == null ? "": label + ": ") + email;
		tv.setText(s);

		ImageView iv = (ImageView) rl.findViewById(R.id.iv_extra_contact_remove);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExtraContactsContainer.removeView(rl);
				// Pair.remove matches by equal label and address, so among duplicate entries the
				// first equal pair is removed, which carries the same payload.
				mNewRosterContacts.remove(tuple);
			}
		});


		mExtraContactsContainer.addView(rl);

		// scrollview hack to properly scroll to bottom
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, mScrollView.getBottom());
			}
		}, 500);
	}

	private void setupWatchers() {
		mFirstName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// validate() runs only when this field crosses between empty and non-empty in a
				// direction that could change overall validity. For example, with last name "B"
				// filled and mValid false, typing "A" here revalidates to true.
				if (!mValid && s.length() > 0) {
					validate();
				}

				if (mValid && s.length() == 0) {
					validate();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLastName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!mValid && s.length() > 0) {
					validate();
				}

				if (mValid && s.length() == 0) {
					validate();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void setupPositionSpinner() {
		mPosition.setTitle(getString(R.string.hint_position));
		mPosition.setPositiveButton(getString(R.string.ok));

		mPosition.setItems(mPositionList);

		// Preselects stored positions case-insensitively, so a stored "qb" selects the list entry
		// "QB"; stored values with no matching abbreviation are dropped.
		if (mMode == MODE_EDIT) {
			if (mModel.getPositions() != null && mModel.getPositions().size() > 0) {
				ArrayList<String> selected = new ArrayList<String>();
				for (String s: mPositionList) {
					for (RealmString rs: mModel.getPositions()) {
						if (s.equalsIgnoreCase(rs.getVal())) {
							selected.add(s);
						}
					}
				}
				mPosition.setSelection(selected);
			}
		}

		mPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				// Index 0 is shown in the secondary text color.
				if ((view != null) && (view instanceof TextView) && (position == 0)) {
					// Set the hint text color gray
					((TextView) view).setTextColor(getResources().getColor(R.color.secondary_text));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		mPosition.setHint(getString(R.string.hint_position));
	}

	private void setupImageUpload() {
		mDefaultUser = getThemedDrawable(R.drawable.ic_user_default);

		// mActionCreate and mActionEdit come from the base class; in edit mode mModel's thumbnails
		// must be non-null here, as getSmall() is called on them.
		if (mActionCreate) {
			ViewUtils.setBackground(mPlayerImage, mDefaultUser);
			mPlayerImageRemove.setVisibility(View.INVISIBLE);
		}

		if (mActionEdit) {
			Glide.with(this)
					.load(mModel.getThumbnails().getSmall())
					.placeholder(mDefaultUser)
					.into(mPlayerImage);

			if (TextUtils.isEmpty(mModel.getThumbnails().getSmall())) {
				mPlayerImageRemove.setVisibility(View.GONE);
			} else {
				mPlayerImageRemove.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean validate() {
		// Both names must be non-empty to save; the email is checked only on the save click, and
		// other fields are never checked.
		boolean valid = mFirstName.length() > 0 && mLastName.length() > 0;
		if (valid != mValid) {
			setActionButtonEnabled(valid);
		}

		mValid = valid;
		return mValid;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.tv_player_image) {
			// Only marks the photo for deletion and shows the placeholder; the server delete
			// happens in receiveRosterPlayer after a save, and only if no new photo was picked.
			mPlayerImageRemove.setVisibility(View.INVISIBLE);
			Glide.with(this)
					.load("")
					.crossFade()
					.placeholder(mDefaultUser)
					.into(mPlayerImage);
			mPlayerImage.invalidate();

			mPlayerImageDelete = true;
		}

		if (id == R.id.rl_player_image) {
			getPackageManager();
			int cameraPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			int extStoragePerm = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

			// Each option appears only if its permission is granted, so the sheet may offer
			// camera, gallery or both; permissions are requested only when neither is granted.
			List<BaseSimpleListItem> items = constructBottomSheetItems(cameraPerm == PackageManager.PERMISSION_GRANTED,
					extStoragePerm == PackageManager.PERMISSION_GRANTED);
			if (items.isEmpty()) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE }, PERM_REQUEST_CODE);
				return;
			}

			final Intent intent = new Intent();
			mBottomSheetMenu = new BottomSheetMenu();
			mBottomSheetMenu.setContext(this);
			mBottomSheetMenu.setAdapter(new BottomSheetMenuAdapter(items));
			mBottomSheetMenu.setOnItemClickListener(new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					// which is compared against the item ids set in constructBottomSheetItems.
					if (which == CAMERA_ID) {
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						if (intent.resolveActivity(getPackageManager()) != null) {
							File photoFile = null;
							// If the temp file cannot be created the exception is ignored,
							// photoFile stays null and the camera is not started.
							try {
								photoFile = createImageFile();
								mCurrentPhotoPath = photoFile.getAbsolutePath();
							}
							catch (IOException ex) {
							}

							if (photoFile != null) {
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
								startActivityForResult(intent, OPEN_CAMERA_REQUEST);
							}
						}
					}

					if (which == PICK_IMAGE_ID) {
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_photo_title)),
								PICK_IMAGE_REQUEST);
					}
				}
			});

			// Showing the sheet after the activity state is saved throws IllegalStateException;
			// the tap is then ignored.
			try {
				mBottomSheetMenu.show(getSupportFragmentManager(), mBottomSheetMenu.getTag());
			}
			catch (IllegalStateException e) {
			}
		}

		if (id == R.id.btn_action_bar) {
			// basic email validation
			if (mEmail.getEditText().length() > 0
					&& !validateEmail(mEmail.getEditText().getText())) {
				mEmail.setError(getString(R.string.error_email_validation));
				return;
			}

			hideKeyboard();
			// The button stays disabled while the request is in flight; receiveError re-enables
			// it.
			setActionButtonEnabled(false);
			if (mMode == MODE_CREATE) {
				postRosterPlayer();
			}

			if (mMode == MODE_EDIT) {
				putRosterPlayer();
			}

		}

		if (id == R.id.tv_add_extra_contact) {
			RosterAddContactDialog
					.showRosterAddContactDialog(this, new RosterAddContactDialog.RosterAddContactDialogListener() {
						@Override
						public void onRosterAddContactDialogYes(String label, String address) {
							addRosterContact(label, address);
						}

						@Override
						public void onRosterAddContactDialogNo() {
						}
					});
		}
	}


	private boolean validateEmail(CharSequence email) {
		return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
	}

	private void showNetworkActivity() {
		showProgressDialog(R.string.sending);
	}

	/**
	 * The answer arrives through the bus in receiveRosterPlayer, not as a return value.
	 */
	private void getRosterPlayer() {
		RosterPlayersApiParams apiParams = new RosterPlayersApiParams();
		apiParams.$id = String.valueOf(mModel.getId());
		apiParams.setSportsVersionV1();

		ApiEndPointManager<RosterPlayersApiParams> epm = new ApiEndPointManager<>();
		epm.get(apiParams);
	}

	private void getRosterPlayerContacts() {
	  // The roster player's id is a string here and is parsed with Integer.valueOf, so a
	  // non-numeric id throws NumberFormatException.
	  RosterPlayersContactsApiParams params = new RosterPlayersContactsApiParams( Integer.valueOf(mRosterPlayer.result.id) );
	  params.setSportsVersionV1();

		ApiEndPointManager<RosterPlayersContactsApiParams> epm = new ApiEndPointManager<>();

		params.useCollectionModel();
		// When this call returns a collection it is drawn at once; receiveRosterPlayerContacts
		// also draws any collection delivered on the bus.
		mRosterContacts = (RosterPlayerContactCollection) epm.getIfStale(params, 15);

		if (mRosterContacts != null) {
		  populateRosterPlayerContactsAttrs();
		}
	}

	private void getPositions() {
		PositionsApiParams params = new PositionsApiParams();
		// Positions depend on the team's sport, so this needs mV2Team, which populateV2TeamInfo
		// checks before calling.
		params.sport_id = String.valueOf(mV2Team.getSport_id());
		params.setSportsVersionV1();

		ApiEndPointManager<PositionsApiParams> epm = new ApiEndPointManager<>();
		epm.get(params);
	}

	/**
	 * Creates a new entry scoped to the current team, its org and the season passed in the intent;
	 * mUpdating is set before posting so the response is handled as a save.
	 */
	private void postRosterPlayer() {
		RosterPlayersApiParams apiParams = new RosterPlayersApiParams();
		apiParams.team_id = String.valueOf(mV1Team.id);
		apiParams.org_id = String.valueOf(mV1Team.getBossOrgId());
		apiParams.season_id = mSeasonId;
		apiParams.setSportsVersionV1();

		JSONObject json = constructRosterPlayer();

		if (json != null) {
			apiParams.setPayload(json);

			ApiEndPointManager<RosterPlayersApiParams> epm = new ApiEndPointManager<>();

			showNetworkActivity();
			mUpdating = true;
			epm.post(apiParams);

		} else {
			// if json failed show error
			mFeedbackDisplay.showError(R.string.error_roster_player_create, this);
		}
	}

	/**
	 * Updates the existing entry by id only; the team, org and season are not sent.
	 */
	private void putRosterPlayer() {
		RosterPlayersApiParams apiParams = new RosterPlayersApiParams();
		apiParams.$id = String.valueOf(mModel.getId());
		apiParams.setSportsVersionV1();

		JSONObject json = constructRosterPlayer();

		if (json != null) {
			apiParams.setPayload(json);

			ApiEndPointManager<RosterPlayersApiParams> epm = new ApiEndPointManager<>();
			showNetworkActivity();
			mUpdating = true;
			epm.put(apiParams);

		} else {
			// if json failed show error
			mFeedbackDisplay.showError(getString(R.string.error_roster_player_update), this);
		}
	}

	/**
	 * Builds the create or update body. Empty names are left out rather than sent blank. Positions
	 * are always sent, even as an empty array. The title is sent only for staff and the type only
	 * on create. metadata_attrs holds only non-empty extra fields and is omitted when all are
	 * empty. Returns null after a JSONException.
	 */
	private JSONObject constructRosterPlayer() {
		JSONObject json = new JSONObject();

		try {
			if (mFirstName.getText().length() > 0) {
				json.put("first_name", mFirstName.getText().toString());
			}

			if (mLastName.getText().length() > 0) {
				json.put("last_name", mLastName.getText().toString());
			}

			// if create we send jersey_number if not length 0
			// If edit and differs from current
			if ((mActionCreate && mJersey.getEditText().length() > 0)
					|| mActionEdit && !mJersey.getEditText().getText().toString().equals(mModel.getJersey_number())) {
				json.put("jersey_number", mJersey.getEditText().getText().toString());
			}

			JSONArray positions = new JSONArray();
			for (String s: mPosition.getSelectedStrings()) {
				positions.put(s);
			}

			json.put("positions", positions);

			if (mTypeStaff) {
				json.put("title", mCoachTitle.getEditText().getText().toString());
			}

			if (mMode == MODE_CREATE) {
				if (mTypePlayer) {
					json.put("type", "player");
				} else {
					json.put("type", "coach");
				}
			}

			if (mExtrasEditText.size() > 0) {
				JSONObject metadata = new JSONObject();

				for (Map.Entry<String, EditText> entry: mExtrasEditText.entrySet()) {
					if (entry.getValue().length() > 0) {
						metadata.put(entry.getKey(), entry.getValue().getText());
					}
				}

				if (metadata.length() > 0) {
					json.put("metadata_attrs", metadata);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();

			SNLog.e(this, "Error constructing json payload", e);
			mFeedbackDisplay.showError(getString(R.string.error_roster_player_create), this);

			return null;
		}

		return json;
	}

	private File createImageFile() throws IOException {
		// The timestamp only makes the name prefix readable; createTempFile adds its own unique
		// part between the prefix and ".jpg".
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File image = File.createTempFile(imageFileName, ".jpg",
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
		);
		return image;
	}

	/**
	 * Compresses the scaled bitmap as JPEG at quality 100; Base64.DEFAULT wraps the output with
	 * line breaks.
	 */
	private String convertPhotoBase64() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		mUserBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

		return encoded;
	}

	private void uploadImage(com.brareno.android.api.models.v2.RosterPlayer rosterPlayer) {
		String image = convertPhotoBase64();
		JSONObject payload = new JSONObject();
		try {
			// The image is tied to the roster player id from the save response, so this runs only
			// after the create or update has succeeded.
			payload.put("id", rosterPlayer.id);
			payload.put("org_id", mV1Team.getBossOrgId());
			payload.put("filename", "playerimage.jpg");
			payload.put("filetype", "image/jpeg");
			payload.put("photo", image);

			RosterPlayerImagesApiParams params = new RosterPlayerImagesApiParams();
			params.setSportsVersionV1();
			params.setPayload(payload);

			ApiEndPointManager<RosterPlayerImagesApiParams> epm = new ApiEndPointManager<>();
			epm.post(params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void deleteImage(com.brareno.android.api.models.v2.RosterPlayer rosterPlayer) {
		// A successful delete returns an EmptyResponse; an error carrying that class is handled in
		// receiveError.
		RosterPlayerImagesApiParams params = new RosterPlayerImagesApiParams(EmptyResponse.class);
		params.$id = rosterPlayer.id;

		params.setSportsVersionV1();

		ApiEndPointManager<RosterPlayerImagesApiParams> epm = new ApiEndPointManager<>();
		epm.delete(params);
	}

	private void createOrphanInvite(com.brareno.android.api.models.v2.RosterPlayer rosterPlayer) {
		OrphanInviteParams apiParams = new OrphanInviteParams();
		apiParams.org_id = String.valueOf(mV1Team.getBossOrgId());
		apiParams.roster_player_id = rosterPlayer.id;
		// Invites the address typed in the email field, which is visible only in create mode.
		apiParams.email_address = mEmail.getEditText().getText().toString();
		apiParams.setSportsVersionV1();

		ApiEndPointManager<OrphanInviteParams> epm = new ApiEndPointManager<>();
		epm.post(apiParams);
	}

	private void sendExtraContacts() {

		// The flag is reset before the loop and set by each post, so afterwards it tells whether
		// anything was sent.
		mCreatingExtraContacts = false;

		if (mRosterPlayer != null && mRosterPlayer.result != null) {
			int rosterId = Integer.valueOf(mRosterPlayer.result.id);

			RosterPlayersContactsApiParams params = new RosterPlayersContactsApiParams(rosterId);
			params.setSportsVersionV1();

			ApiEndPointManager<RosterPlayersContactsApiParams> epm = new ApiEndPointManager<>();

			for(Pair<String, String> tuple: mNewRosterContacts) {

				JSONObject json = new JSONObject();
				String s = (tuple.first == null ? "" : tuple.first);
				try {
					json.put("label",   s);
					json.put("address", tuple.second);

					// One params object is reused for every contact, with the contact id cleared
					// so each request is a create; only the payload changes per iteration.
					params.$contact_id = null;

					params.setPayload(json);

					mCreatingExtraContacts = true;

					epm.post(params);
				}
				catch (JSONException e) {
					SNLog.e(TAG, "Error creating RosterPlayerContact payload", e);
				}
			}

			// With no queued contacts there is no contact response to wait for, so the screen
			// finishes at once.
			if (!mCreatingExtraContacts) {
				hideProgressDialog();
				showSuccessMessage();
			}
		}
	}

	private void deleteContact(RosterPlayerContact rpc) {
		// Clearing the flag keeps a contact response to this delete from showing the success
		// message and closing the screen.
		mCreatingExtraContacts = false;

		int rosterId = Integer.valueOf(mRosterPlayer.result.id);

		RosterPlayersContactsApiParams params = new RosterPlayersContactsApiParams(rosterId);
		params.setSportsVersionV1();

		ApiEndPointManager<RosterPlayersContactsApiParams> epm = new ApiEndPointManager<>();

		params.$contact_id = String.valueOf(rpc.id);
		epm.delete(params);
	}

	private void showSuccessMessage() {

		// Stays 0 only when neither type flag is set. For example, editing staff selects
		// success_update_roster_staff.
		int success = 0;

		if (mMode == MODE_CREATE) {
			if (mTypePlayer) {
				success = R.string.success_create_roster_player;
			}
			if (mTypeStaff) {
				success = R.string.success_create_roster_staff;
			}
		}
		if (mMode == MODE_EDIT) {
			if (mTypePlayer) {
				success = R.string.success_update_roster_player;
			}
			if (mTypeStaff) {
				success = R.string.success_update_roster_staff;
			}
		}

		showSuccessAndExit(success);
	}

	private List<BaseSimpleListItem> constructBottomSheetItems(boolean hasCameraPerm, boolean hasExtStoragePerm) {
		ArrayList<BaseSimpleListItem> items = new ArrayList<BaseSimpleListItem>();
		if (hasCameraPerm) {
			BaseSimpleListItem camera = new BaseSimpleListItem();
			camera.id = CAMERA_ID;
			camera.title = getString(R.string.camera);
			camera.icon = ContextCompat.getDrawable(this, R.drawable.ic_camera_alt_black);
			items.add(camera);
		}

		if (hasExtStoragePerm) {
			BaseSimpleListItem picker = new BaseSimpleListItem();
			picker.id = PICK_IMAGE_ID;
			picker.title = getString(R.string.gallery);
			picker.icon = ContextCompat.getDrawable(this, R.drawable.ic_insert_photo_black);
			items.add(picker);
		}

		return items;
	}

	@Subscribe
	public void receiveRosterPlayer(RosterPlayerResponse rosterPlayer) {

		// mUpdating separates the two sources of this event: false means the initial load from
		// getRosterPlayer, and true means the answer to a save.
		if (mUpdating) {
			// A create with an email sends the invite and any photo; success then waits for
			// receiveOrphanInviteResponse, so a photo marked for removal is not deleted on this
			// path.
			if (mMode == MODE_CREATE && mEmail.getEditText().length() > 0) {
				createOrphanInvite(rosterPlayer.result);

				if (mUserBitmap != null) {
					uploadImage(rosterPlayer.result);
				}

			} else {
				if (mUserBitmap != null) {
					uploadImage(rosterPlayer.result);
				}
				else if (mPlayerImageDelete) {
					deleteImage(rosterPlayer.result);
				}


				if (mMode == MODE_EDIT) {

					try {
						// Serializes the saved record with the app's Gson for setReturnJson; a
						// parse failure is only logged, and the save still continues.
						final JSONObject json = new JSONObject(Api.getGson().toJson(rosterPlayer.result, com.brareno.android.api.models.v2.RosterPlayer.class));
						setReturnJson(json);
					}
					catch(JSONException e) {e.printStackTrace();}

					// In edit mode success is deferred to sendExtraContacts, which finishes
					// immediately if no contacts are queued or else waits for a contact response.
					sendExtraContacts();

				} else {
					hideProgressDialog();
					showSuccessMessage();
				}
			}
		} else {
			// Initial load: metadata fields are filled, and contacts are fetched only while the
			// invite is pending, matching the check in populateRosterPlayerContactsAttrs.
			mRosterPlayer = rosterPlayer;
			populateRosterPlayerAttrs();
			if (mRosterPlayer.result.isInvitePending()) {
				getRosterPlayerContacts();
			}
		}
	}

	@Subscribe
	public void receiveRosterPlayerContacts(RosterPlayerContactCollection contacts) {
	  if (contacts != null && contacts.result != null) {
		  mRosterContacts = contacts;
		  populateRosterPlayerContactsAttrs();
	  }
	}

	@Subscribe
	public void receiveRosterPlayerContact(RosterPlayerContactResponse response) {
		hideProgressDialog();
		// The first contact response to arrive after contacts were posted shows success and exits;
		// after a delete the flag is false, so only the progress dialog closes.
		if (mCreatingExtraContacts) {
			showSuccessMessage();
		}
	}

	@Subscribe
	public void receiveOrphanInviteResponse(OrphanInviteResponse response) {
		// Ends a create that sent an invite, whether or not a photo upload is still in flight.
		hideProgressDialog();
		showSuccessMessage();
	}

	@Subscribe
	public void receiveRosterPlayerImages(RosterPlayerImages rosterPlayerImages) {
		int success;
		if (mTypePlayer) {
			success = R.string.success_upload_player_image;
		} else {
			success = R.string.success_upload_staff_image;
		}
		Toast.makeText(this, success, Toast.LENGTH_LONG).show();

		if (isFinishing()) { // an editor still open keeps listening, e.g. for the invite's answer
			ApiBusProvider.getInstance().unregister(this);
		}
		mUserBitmap = null; // answered: a stopped editor need not listen again

		// mModel exists only in edit mode, so this runs only for edits and only when both
		// thumbnail URLs are present. With id 7 and thumbnails "s" and "m", cmd becomes
		// BrareNo.RosterController.updateRosterImage(7,"s","m");
		if (rosterPlayerImages.result != null
				&& rosterPlayerImages.result.thumbnails != null
				&& mModel != null
				&& !TextUtils.isEmpty(rosterPlayerImages.result.thumbnails.medium)
				&& !TextUtils.isEmpty(rosterPlayerImages.result.thumbnails.small)) {

			String cmd = String.format(Locale.US, "BrareNo.RosterController.updateRosterImage("+"%s,\"%s\",\"%s\");",
					mModel.getId(), rosterPlayerImages.result.thumbnails.small, rosterPlayerImages.result.thumbnails.medium);

			TurtlelandLaunchManager.getInstance().getTurtlelandFragment().runJavascriptMethod(cmd);
		}
	}

	@Subscribe
	public void receivePosition(PositionCollection positionCollection) {
		// Replaces the stored positions and rebuilds the spinner on every delivery.
		mPositions = positionCollection;
		populatePositions();
	}

	@Subscribe
	public void receiveError(ResponseError responseError) {
		hideProgressDialog();
		// Re-enables saving for any error, since a failed request has finished; the create branch
		// below then narrows this to the form's validity.
		setActionButtonEnabled(true);

		// Only create-mode failures of the player save or the invite show the create error; an
		// edit-mode save failure gets just the re-enabled button.
		if ((responseError.getExpectedResponseClass() == RosterPlayerResponse.class
				|| responseError.getExpectedResponseClass() == OrphanInviteResponse.class)
				&& mMode == MODE_CREATE) {
			mFeedbackDisplay.showError(R.string.error_create_roster_player, this);
			setActionButtonEnabled(validate());
		}

		if (responseError.getExpectedResponseClass() == RosterPlayerImages.class) {
			Toast.makeText(this, mTypePlayer ? R.string.error_upload_player_image: R.string.error_upload_staff_image,
					Toast.LENGTH_LONG).show();
			// Same cleanup as the image success handler, so an upload that fails also resets the
			// pending photo state.
			if (isFinishing()) {
				ApiBusProvider.getInstance().unregister(this);
			}
			mUserBitmap = null;
		}

		// A failed photo delete still finishes the save as a success, with a toast about the
		// photo.
		if (responseError.getExpectedResponseClass() == EmptyResponse.class) {
			showSuccessMessage();
			Toast.makeText(this, R.string.error_deleting_roster_photo,
					Toast.LENGTH_LONG).show();
		}

		// A failed contact post also finishes with the success message, with a toast naming the
		// contact error.
		if (responseError.getExpectedResponseClass() == RosterPlayerContactResponse.class) {
			showSuccessMessage();
			Toast.makeText(this, R.string.error_create_roster_contact,
				Toast.LENGTH_LONG).show();
		}

	}
}
