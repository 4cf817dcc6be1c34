/*
 * Lets the user preview a picked photo or video, add a description and confirm the upload from a
 * Done menu item. onCreate reads the media URI, gallery id, object type, object id and media type
 * from the launching intent. It exits with an error if the URI is empty or both ids are
 * non-positive. Otherwise it creates the presenter and starts two Glide loads: the media preview
 * into the thumbnail, and the team logo into a bitmap kept for notifications. Done calls
 * uploadMedia, the presenter toggles Done through mDisableDone, and it ends the flow by calling
 * notifyUserAndExit. mPresenter stays null when setup fails, so lifecycle and upload paths check
 * it first.
 */
package com.brareno.android.app.team.media.upload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.bitmaps.BitmapUtility;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.views.ViewUtils;

public class MediaUploadActivity extends BaseTeamActivity implements MediaUploadContract.View {

    /**
     * The screen name returned by getScreenName is chosen by media type.
     */
    public static final String PHOTO_UPLOAD_SCREEN_NAME = "Photo Upload Page";
    public static final String VIDEO_UPLOAD_SCREEN_NAME = "Video Upload Page";

    private MediaUploadPresenter mPresenter;
    private int mGalleryId;
    private int mObjectId;
    private String mObjectType;
	private int mMediaType;
    private Uri mUri;
    /**
     * Read by onPrepareOptionsMenu. The enable and disable methods change it and then invalidate
     * the menu so the new state is applied.
     */
    private boolean mDisableDone;
    /**
     * Filled later by the Glide target, so it is null until the logo load succeeds or fails.
     * Callers skip the large notification icon while it is null.
     */
    private Bitmap mTeamBitmap;

    @BindView(R.id.iv_photo_thumbnail)
    ImageView mThumbnail;
    @BindView(R.id.et_photo_description)
    EditText mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_upload);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
	        String path = MediaUploadIntent.getMediaUri(intent);
	        // TextUtils.isEmpty is true for both a missing and an empty URI extra, so either case
	        // ends setup.
	        if (TextUtils.isEmpty(path)) {
		        showErrorExit(R.string.error_media_upload_setup, 3000);
	        } else {
		        mUri = Uri.parse(path);
	            mGalleryId = MediaIntent.getMediaId(intent);
	            mObjectType = MediaIntent.getObjectType(intent);
	            mObjectId = MediaIntent.getObjectId(intent);
		        mMediaType = MediaIntent.getMediaType(intent);

		        // Setup fails only when both ids are non-positive. For example, galleryId 0 with
		        // objectId 42 passes, and both values are forwarded to the upload.
		        if (mGalleryId <= 0 && mObjectId <= 0) {
			        showErrorExit(R.string.error_media_upload_setup, 3000);
		        } else {
			        // The presenter exists only on this valid path. Its constructor sets the page
			        // subtitle and opens a Realm instance.
			        mPresenter = new MediaUploadPresenter(this, mMediaType);
			        Drawable defaultPlaceholder = ViewUtils.getDrawableFromVectorDrawable(this, R.drawable.photo);
			        // The picked item is read from its local content URI for the preview.
			        Glide.with(this)
					        .loadFromMediaStore(mUri)
					        .asBitmap()
					        .placeholder(defaultPlaceholder)
					        .into(mThumbnail);
			        // The team's default logo serves as the placeholder while loading and as the
			        // fallback bitmap if the load fails.
			        final Drawable placeholderDrawable = TeamDisplayUtils.getDefaultLogo(this, mV1Team) ;
			        // The load runs against the application context and asks the SimpleTarget for
			        // a 250 by 250 bitmap, which is kept in a field instead of being shown.
			        Glide.with(getApplicationContext()).load(mV1Team.getThumbnails().getMedium_square())
					        .asBitmap()
					        .placeholder(placeholderDrawable)
					        .into(new SimpleTarget<Bitmap>(250, 250) {
						        @Override public void onResourceReady(Bitmap bitmap,
								        GlideAnimation animation) {
							        mTeamBitmap = bitmap;
						        }

						        @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
							        mTeamBitmap = BitmapUtility.getBitmapFromDrawable(placeholderDrawable);
						        }
					        });
		        }
	        }
        } else {
	        showErrorExit(R.string.error_media_upload_setup, 3000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is null after a failed setup, so the lifecycle calls are skipped.
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_button, menu);
        MenuItem doneIcon = menu.findItem(R.id.action_ok);
        // The Done icon is tinted to the toolbar's foreground color.
        ColorUtils.setDrawableTintColor(doneIcon.getIcon(), getToolbarForegroundColor());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled stays true for Done. Any other item is handled by the superclass.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_ok:
                uploadMedia();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem doneIcon = menu.findItem(R.id.action_ok);
        if(doneIcon != null) {
            // The menu is re-prepared after each invalidateOptionsMenu call, so this reflects the
            // latest enable or disable request.
            if (mDisableDone) {
                doneIcon.setEnabled(false);
            } else {
                doneIcon.setEnabled(true);
            }
        }
        return true;
    }

    @Override
    protected String getScreenName() {
        // Any media type that MediaItem.isPhoto rejects is reported as the video screen.
        return MediaItem.isPhoto(mMediaType) ? PHOTO_UPLOAD_SCREEN_NAME : VIDEO_UPLOAD_SCREEN_NAME;
    }

    @Override
    public void showError(final int messageResourceId) {
        super.showError(messageResourceId);
    }

    @Override
    public Bitmap getTeamLogo() {
        return mTeamBitmap;
    }

    /**
     * The description is read at tap time. Nothing happens if setup failed and no presenter
     * exists.
     */
    private void uploadMedia() {
        if (mPresenter == null) {
            return;
        }
        if(MediaItem.isPhoto(mMediaType)) {
            mPresenter.uploadPhoto(mGalleryId, mObjectType, mObjectId, mUri, mDescription.getText().toString());
        } else {
            mPresenter.uploadVideo(mGalleryId, mObjectType, mObjectId, mUri, mDescription.getText().toString());
        }
    }

	/**
	 * The presenter calls this when an upload begins so that repeated taps cannot start another
	 * upload of the same file.
	 */
	@Override public void disableDoneMenuItem() {
		mDisableDone = true;
		invalidateOptionsMenu();
	}

	@Override public void enableDoneMenuItem() {
		mDisableDone = false;
		invalidateOptionsMenu();
	}

	/**
	 * Posts an indeterminate progress notification under the presenter's NOTIFICATION_ID, so the
	 * upload listener's final notification replaces it. The group key is built from the team id,
	 * for example "team_id=7". It then shows a toast and finishes after a 200 delay.
	 */
	@Override public void notifyUserAndExit() {
		final NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final String title = getString(MediaItem.isPhoto(mMediaType) ? R.string.photo_uploading_title : R.string.video_uploading_title);
		final int teamId = mTeamId;
		final Bitmap teamLogo = getTeamLogo();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle(title)
				.setContentText(getString(MediaItem.isPhoto(mMediaType) ? R.string.photo_uploading_message : R.string.video_uploading_message))
				.setSmallIcon(R.drawable.ic_notification)
				.setProgress(0, 0, true)
				.setGroup("team_id=" + teamId);
		if (teamLogo != null) {
			builder.setLargeIcon(teamLogo);
		}
		notifyManager.notify(MediaUploadPresenter.NOTIFICATION_ID, builder.build());

		Toast.makeText(this, MediaItem.isPhoto(mMediaType) ? R.string.photo_sending_message : R.string.video_sending_message, Toast.LENGTH_LONG)
				.show();
		finishAfterDelay(200);
	}
}
