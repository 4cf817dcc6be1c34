/*
 * Renders one page of the media pager: the photo or a video's preview, fitted into an image view.
 * For videos it also shows a play button, and tapping the page hands the video URL to another app.
 * All content comes from the arguments bundle filled by the pager adapter, so a fragment without
 * arguments loads no image and gets no play action.
 */
package com.brareno.android.app.team.media.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ViewUtils;

public class MediaDetailFragment extends BaseFragment {

  private static final String TAG = MediaDetailFragment.class.getSimpleName();
  static final String KEY_PHOTO_URL = "KEY_PHOTO_URL";
  static final String KEY_MEDIA_TYPE = "KEY_MEDIA_TYPE";
  static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";

  @BindView(R.id.iv_photo_detail)
  ImageView mPhoto;
  @BindView(R.id.view_preview)
  View mLayout;
  @BindView(R.id.iv_play_btn)
  ImageView mPlayButton;

  /**
   * Kept public and argument-free because the fragment manager recreates fragments through it;
   * data must arrive via setArguments.
   */
  public MediaDetailFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_media_detail, container, false);
    ButterKnife.bind(this, view);
    // Tint for the placeholder drawable shown while the image loads.
    int colorPlaceholder = ContextCompat.getColor(mActivity, R.color.color_content_light);
    final Bundle args = getArguments();
    if (args != null) {
      // The adapter always sets this key, so an image is loaded for both photos and video
      // previews.
      if (args.containsKey(KEY_PHOTO_URL)) {
        Glide.with(mActivity)
          .load(args.getString(KEY_PHOTO_URL))
          .asBitmap()
          .placeholder(ViewUtils.getColoredDrawableFromVectorDrawable(mActivity, R.drawable.photo,
            colorPlaceholder))
          .fitCenter()
          .into(mPhoto);
      }

      if (args.containsKey(KEY_MEDIA_TYPE)) {
        // A missing type key skips this block, leaving the page without a play action.
        if (!MediaItem.isPhoto(args.getInt(KEY_MEDIA_TYPE))) {
          mPlayButton.setVisibility(View.VISIBLE);
          mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              // Any failure, such as no app able to open the link or a missing video URL, is only
              // logged.
              try {
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                videoIntent.setDataAndType(Uri.parse(args.getString(KEY_VIDEO_URL)), "video/*");
                startActivity(videoIntent);
              } catch (Exception e) {
                SNLog.e(TAG, e.getMessage());
              }

            }
          });
        }
      }
    }
    return view;
  }

  /**
   * Null before onCreateView has bound the views.
   */
  public ImageView getImageView() {
    return mPhoto;
  }
}
