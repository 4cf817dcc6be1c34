/*
 * Composes a text post attached to an object whose type and id arrive as intent extras, with the
 * user's profile icon beside the editor. The send button starts disabled, and a watcher on the
 * body enables it once the body holds any text. Sending wraps the object type, numeric object id
 * and body in a "post" JSON object and POSTs it while a progress dialog shows. The bus subscribers
 * for a returned Post or a ResponseError hide the dialog and either exit with success or show an
 * error.
 */
package com.brareno.turtleland.android.crud;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.PostsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v1.Post;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.R;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCreateActivity extends BaseCrudActivity {

	/**
	 * The first two keys name both the intent extras and the JSON fields in the payload.
	 */
	private static final String KEY_OBJECT_TYPE = "object_type";
	private static final String KEY_OBJECT_ID = "object_id";
	private static final String KEY_USER_PROFILE_ICON = "profile_icon";

	ImageView mUserIcon;
	EditText mPostBody;

	private String mObjectType;

	private String mObjectId;

	private String mUserProfileIcon;

	/**
	 * Last state applied to the send button; it starts false to match the disabled button set in
	 * onCreate.
	 */
	private boolean mValid;

	private Drawable mDefaultUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_post_create);

		mUserIcon = (ImageView) findViewById(R.id.iv_post_user_icon);
		mPostBody = (EditText)  findViewById(R.id.et_post_body);

		// Set up send button in action bar
		setActionButtonIcon(R.drawable.ic_action_send_now);
		mActionButton.setVisibility(View.VISIBLE);
		setActionButtonEnabled(false);
		setActionBarSubTitle(getString(R.string.create_post));


		// retrieve values from extras object type, object id, and user icon
		Bundle extras = getIntent().getExtras();
		// Without extras all three values stay null.
		if (extras != null) {
			// A missing type or id becomes an empty string; the icon URL has no default.
			mObjectType = extras.getString(KEY_OBJECT_TYPE, "");
			mObjectId = extras.getString(KEY_OBJECT_ID, "");
			mUserProfileIcon = extras.getString(KEY_USER_PROFILE_ICON);
		}

		// Get default user icon
		mDefaultUser = getThemedDrawable(R.drawable.ic_user_default);

		// initialize user icon
		Glide.with(this).load(mUserProfileIcon).placeholder(mDefaultUser).into(mUserIcon);


		setupWatchers();
	}



	private void setupWatchers() {

		// Update send button state when post body contents change
		mPostBody.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { validate(); }

			@Override
			public void afterTextChanged(Editable s) { }
		});

		mActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { sendPost(); }
		});
	}

	private void validate() {
		boolean valid = false;
		if (mPostBody.getText().length() > 0) {
			valid = true;
		}
		// Only do an expensive UI operation when the state actually changes
		if (mValid != valid) {
			setActionButtonEnabled(valid);
			mValid = valid;
		}
	}


	private void sendPost() {
		PostsApiParams params = new PostsApiParams();
		params.setSportsVersionV1();
		params.setApiVersionV1();
		params.setPayload(constructPayload());

		ApiEndPointManager<PostsApiParams> apiMgr = new ApiEndPointManager<>();
		// The dialog stays up until receivePost or receiveError hides it.
		showProgressDialog(R.string.send_post_progress);
 		apiMgr.post(params);
	}

	private JSONObject constructPayload() {

		JSONObject payload = new JSONObject();
		JSONObject post = new JSONObject();

		try {
			post.put(KEY_OBJECT_TYPE, mObjectType);
			// The id is parsed from the extra string and sent as a JSON number.
			post.put(KEY_OBJECT_ID, Integer.valueOf(mObjectId));
			post.put("content", mPostBody.getText().toString());

			payload.put("post", post);
		} catch (JSONException e) {
			SNLog.e(this, "constructing post payload", e);
		}
		return payload;
	}

	@Subscribe
	public void receivePost(Post event) {
		hideProgressDialog();
		showSuccessAndExit(R.string.post_create_success);
	}

	@Subscribe
	public void receiveError(ResponseError event) {
		hideProgressDialog();
		// The body text is kept so the user can retry.
		mFeedbackDisplay.showError(R.string.error_post_create, this);
	}

}
