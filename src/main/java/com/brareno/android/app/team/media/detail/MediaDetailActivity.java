/*
 * Shows a swipeable pager of gallery media, starting at one item, with its creator, description
 * and moderation state beneath it. onCreate checks the gallery and media ids from the launching
 * intent. Only when both are positive does it create the presenter, passing this activity as its
 * view. setMediaList must run before setCurrentMediaItem, refreshCurrentMediaItem, getImageView or
 * any page change, because they all use the adapter it creates. Every page change stores the
 * selected MediaItem, updates the labels and menu, and reports the item's id to the presenter;
 * menu actions pass that stored item to the presenter.
 */
package com.brareno.android.app.team.media.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v2.Permissions;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.app.team.TeamIntent;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.views.ViewUtils;

import java.util.ArrayList;

public class MediaDetailActivity extends BaseTeamActivity implements ViewPager.OnPageChangeListener,
    MediaDetailContract.View {

    private static final String PHOTO_DETAIL_SCREEN_NAME = "Photo Viewer Page";

    @BindView(R.id.vp_media)
    ViewPager mViewPager;
    @BindView(R.id.tv_requires_moderation)
    TextView mModerationText;
    @BindView(R.id.tv_poster_name)
    TextView mCreator;
    @BindView(R.id.tv_media_description)
    TextView mDescription;
    private MediaDetailAdapter mAdapter;
    /**
     * Stays null when the intent fails validation; the lifecycle callbacks check for that.
     */
    private MediaDetailPresenter mPresenter;

    // We need a reference to hold the current item for menu options (edit, delete, etc.)
    private MediaItem mCurrentMediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            int galleryId = MediaDetailIntent.getGalleryId(intent);
            // A missing extra reads as -1 and an unset builder value as 0, so both end here. The
            // same holds for the media id below.
            if (galleryId <= 0) {
                showErrorExit(R.string.media_list_arg_error, 3000);
            } else {
                int mediaId = MediaIntent.getMediaId(intent);
                if (mediaId <= 0) {
                    showErrorExit(R.string.media_list_arg_error, 3000);
                } else {
                    // Media type and team id are passed without checks; a missing media type has
                    // already defaulted to photo.
                    mPresenter = new MediaDetailPresenter(
                        this,
                        galleryId,
                        mediaId,
                        MediaIntent.getMediaType(intent),
                        TeamIntent.getTeamId(intent)
                    );
                }
            }
        } else {
            showErrorExit(R.string.media_list_arg_error, 3000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_media_detail, menu);

        // The admin menu items follow the team's write permission.
        Permissions permissions = null;
        // The team is held by the base activity and may not be loaded yet.
        if (mV2Team != null) {
            permissions = mV2Team.getPermissions();
        }
        if (permissions != null) {
            // Only changed when permissions are known; otherwise the admin group keeps the
            // visibility set in the menu resource.
            menu.setGroupVisible(R.id.action_admin, permissions.isWrite());
        }

        ColorUtils.setDrawableTintColor(menu.findItem(R.id.action_share).getIcon(),
            getToolbarForegroundColor());
        ColorUtils.setDrawableTintColor(menu.findItem(R.id.action_comments).getIcon(),
            getToolbarForegroundColor());
        // The current item is null before the first page is selected. Until then the approve item
        // keeps its resource default, and onPageSelected later rebuilds the menu.
        if (mCurrentMediaItem != null) {
            // Don't show the approve menu item if the item is approved.
            menu.findItem(R.id.action_approve).setVisible(!mCurrentMediaItem.isApproved);
        }

        // Report is offered to signed-in users without write permission. For example, an
        // authenticated user with no permissions loaded sees it, while write permission hides it.
        menu.findItem(R.id.action_report).setVisible(((permissions == null || !permissions.isWrite())
            && Api.getInstance().isAuthenticated()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the media menu options.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Each action receives the item stored by onPageSelected, which is null until a
                // page has been selected.
                mPresenter.onEdit(mCurrentMediaItem);
                break;
            case R.id.action_delete:
                mPresenter.onDelete(mCurrentMediaItem);
                break;
            case R.id.action_share:
                mPresenter.onShare(mCurrentMediaItem);
                break;
            case R.id.action_comments:
                mPresenter.onComments(mCurrentMediaItem);
                break;
            case R.id.action_report:
                mPresenter.onReport(mCurrentMediaItem);
                break;
            case R.id.action_approve:
                mPresenter.onApprove(mCurrentMediaItem);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected String getScreenName() {
        return PHOTO_DETAIL_SCREEN_NAME;
    }

    //region ### View Methods ###

    @Override
    public void showError(int messageresId) {
        super.showError(messageresId);
    }

    @Override
    public void showZeroState() {
        // Only hides the progress indicator; the pager is left without an adapter.
        hideProgressIndicator();
    }

    @Override
    public void setMediaList(ArrayList<MediaItem> photos) {
        // Replaces any earlier adapter with a new one over the given list and registers this
        // activity for page changes.
        mAdapter = new MediaDetailAdapter(getSupportFragmentManager(), photos);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setCurrentMediaItem(int mediaIndex) {
        mViewPager.setCurrentItem(mediaIndex);
        // ViewPager reports no selection when the index equals its current one, such as 0 right
        // after setAdapter. Calling onPageSelected directly makes sure the labels, menu and
        // presenter are updated anyway.
        onPageSelected(mediaIndex);
    }

    @Override
    public void refreshCurrentMediaItem() {
        // The adapter keeps the default getItemPosition, so existing pages stay in place.
        // Re-running onPageSelected reloads the labels, banner and menu from the possibly changed
        // item.
        mAdapter.notifyDataSetChanged();
        onPageSelected(mViewPager.getCurrentItem());
    }
    //endregion

    //region ### ViewPager Listener Methods ###

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // NOOP
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentMediaItem = mAdapter.getItemData(position);

        mDescription.setText(mCurrentMediaItem.description);
        mCreator.setText(mCurrentMediaItem.creator);
        // Show the moderation banner for items that are not approved yet.
        ViewUtils.setViewVisibility(mModerationText, !mCurrentMediaItem.isApproved);

        // Rebuilds the menu so the approve, report and admin items reflect the newly selected
        // item.
        invalidateOptionsMenu();

        // Keeps the presenter's current id in step with the page on screen.
        mPresenter.setCurrentMediaId(mCurrentMediaItem.id);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NOOP
    }

    //endregion

    @Override
    public ImageView getImageView() {
        // Null when the adapter tracks no fragment at the current position.
        return mAdapter.getImageView(mViewPager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 981 is handled here. If the first requested permission was granted,
        // the presenter's share action is invoked for the current item.
        if (requestCode == 981) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.onShare(mCurrentMediaItem);
            }
        }
    }
}
