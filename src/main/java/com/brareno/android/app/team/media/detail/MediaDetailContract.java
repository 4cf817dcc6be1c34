/*
 * Declares the two sides of the media detail screen. The view side fills and moves the pager,
 * exposes the current image and hides progress. The presenter side offers actions that each take
 * the MediaItem currently shown, plus setCurrentMediaId to track which item that is.
 */
package com.brareno.android.app.team.media.detail;

import android.widget.ImageView;

import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;
import com.brareno.android.app.team.media.MediaItem;

import java.util.ArrayList;

interface MediaDetailContract {
  interface View extends BaseTeamContract.View {

    void showZeroState();

    void setMediaList(ArrayList<MediaItem> photos);

    void setCurrentMediaItem(int mediaIndex);

    void refreshCurrentMediaItem();

    ImageView getImageView();

    void hideProgressIndicator();
  }

  interface Presenter extends BasePresenterContract {
    void onEdit(MediaItem currentMediaItem);

    void onDelete(MediaItem currentMediaItem);

    void onShare(MediaItem currentMediaItem);

    void onComments(MediaItem currentMediaItem);

    void onReport(MediaItem currentMediaItem);

    void onApprove(MediaItem currentMediaItem);

    void setCurrentMediaId(int id);
  }
}
