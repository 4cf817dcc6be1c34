/*
 * Screen that edits the caption of one photo or video. It reads the media type and id from the
 * launching intent and hands them to a presenter, which loads the item and sends the change, and
 * it shows the thumbnail and editable text that the presenter supplies. A text watcher and a flag
 * drive the done menu item, which is enabled only while the caption is non-empty and no save is
 * running. Pressing done passes the current text to the presenter, whose success callback shows a
 * confirmation and closes the screen after a delay.
 */
package com.brareno.android.app.team.media.edit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.views.ViewUtils;

public class MediaEditActivity extends BaseTeamActivity implements MediaEditContract.View {

    private static final String VIDEO_EDIT_SCREEN_NAME = "Edit Video Caption Page";
    private static final String PHOTO_EDIT_SCREEN_NAME = "Edit Photo Caption Page";

    @BindView(R.id.et_media_description)
    EditText mDescriptionView;

    @BindView(R.id.iv_media_thumbnail)
    ImageView mMediaThumbnail;

    /**
     * Built in onCreate from the intent extras; onStart and onDestroy forward lifecycle calls to
     * it.
     */
    private MediaEditPresenter mPresenter;
    /**
     * Read by onPrepareOptionsMenu and changed only through enableDoneMenuItem and
     * disableDoneMenuItem, each of which invalidates the menu so the new state is applied.
     */
    private boolean mDisableDone;
    /**
     * Last result of validate, so the menu is rebuilt only when the text goes from empty to
     * non-empty or back; it starts false to match the presenter's initial disable call.
     */
    private boolean mValid = false;
    /**
     * Holds the media type from the intent and selects the name returned by getScreenName.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_edit);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            mType = MediaIntent.getMediaType(intent);
            int mediaId = MediaIntent.getMediaId(intent);
            mPresenter = new MediaEditPresenter(mType, mediaId, this);
        } else {
            showError(R.string.error_photo_find);
        }
        setupWatchers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_button, menu);
        MenuItem doneIcon = menu.findItem(R.id.action_ok);
        ColorUtils.setDrawableTintColor(doneIcon.getIcon(), getToolbarForegroundColor());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_ok:
                mPresenter.saveDescription(mDescriptionView.getText().toString());
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Disable/Enable OK menu item when mDisableDone is set
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem doneIcon = menu.findItem(R.id.action_ok);
        if (doneIcon != null) {
            doneIcon.setEnabled(!mDisableDone);
            // Drawable.setAlpha runs from 0 to 255, so 255 is full opacity and the lower value
            // dims the icon to make the disabled state visible.
            doneIcon.getIcon().setAlpha(mDisableDone ? 130 : 255);
        }
        return true;
    }

    @Override
    public void setViewData(String thumbnailUrl, String description) {
        Drawable placeholder = ViewUtils.getDrawableFromVectorDrawable(this, R.drawable.photo);
        // Glide decodes the URL as a bitmap into the thumbnail and shows the vector placeholder
        // while the image loads.
        Glide.with(this).load(thumbnailUrl).asBitmap().placeholder(placeholder).into(mMediaThumbnail);
        mDescriptionView.setText(description);
    }

    @Override
    protected String getScreenName() {
        // 1 = photo, 2 = video
        return mType == 1 ? PHOTO_EDIT_SCREEN_NAME :
                (mType == 2 ? VIDEO_EDIT_SCREEN_NAME : "");
    }

    private void setupWatchers() {
        mDescriptionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Non-empty text counts as valid, and only changes between the two states act. Typing "a" into
     * an empty field flips valid from false to true and enables done, while typing "b" next leaves
     * it true and does nothing. The setText call in setViewData also runs this, so loading a
     * non-empty caption enables done.
     */
    private void validate() {
        boolean valid = mDescriptionView.getText().length() > 0;
        if (mValid != valid) {
            if (valid) {
                enableDoneMenuItem();
            } else {
                disableDoneMenuItem();
            }
            mValid = valid;
        }
    }

    @Override
    public void disableDoneMenuItem() {
        mDisableDone = true;
        invalidateOptionsMenu();
    }

    @Override
    public void enableDoneMenuItem() {
        mDisableDone = false;
        invalidateOptionsMenu();
    }

    @Override
    public void showSuccessAndExit(int successMessage, int duration) {
        // The confirmation is shown first and the finish is scheduled after the presenter's delay,
        // so the message stays visible before the screen closes.
        showConfirm(successMessage);
        finishAfterDelay(duration);
    }

}
