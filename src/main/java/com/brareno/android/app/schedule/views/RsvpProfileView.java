/*
 * Shows a participant's profile picture with an RSVP status badge on top. init inflates the
 * layout, finds the two image views and the initial overlay, and prepares a placeholder plus three
 * status icons tinted with the success, alert and warn colours. setViewData loads the picture with
 * Glide, shows the name's first letter when there is no image URL, and picks the badge from the
 * RSVP status. getName returns the name from the most recent setViewData call.
 */
package com.brareno.android.app.schedule.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.app.R;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.Locale;

public class RsvpProfileView extends FrameLayout {

    /**
     * Created once in init and reused on each setViewData call, so rebinding does not reload or
     * retint the drawables.
     */
    private Drawable mIconPlaceholder;
    private Drawable mIconYes;
    private Drawable mIconNo;
    private Drawable mIconMaybe;

    private BezelImageView mProfileImage;
    private BezelImageView mRsvpImage;
    private TextView mIconOverlay;

    /**
     * Null until setViewData is first called.
     */
    private String mName;


    public RsvpProfileView(Context context) {
        super(context);
        init(context);
    }

    public RsvpProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_rsvp_profile_head, this, true);

        mProfileImage = (BezelImageView) view.findViewById(R.id.biv_context_icon);
        mRsvpImage = (BezelImageView) view.findViewById(R.id.biv_rsvp_icon);
        mIconOverlay = (TextView) view.findViewById(R.id.tv_icon_initial_overlay);

        mIconPlaceholder = AppCompatResources.getDrawable(context, R.drawable.default_profile_icon);
        mIconYes = AppCompatResources.getDrawable(context, R.drawable.check_circle_o);
        ColorUtils.setDrawableTintColor(mIconYes, ContextCompat.getColor(context, R.color.color_success));
        mIconNo = AppCompatResources.getDrawable(context, R.drawable.no);
        ColorUtils.setDrawableTintColor(mIconNo, ContextCompat.getColor(context, R.color.color_alert));
        mIconMaybe = AppCompatResources.getDrawable(context, R.drawable.question_circle_o);
        ColorUtils.setDrawableTintColor(mIconMaybe, ContextCompat.getColor(context, R.color.color_warn));
    }

    /**
     * Sets the data on the {@link RsvpProfileView}
     *
     * @param parent     The views parent
     * @param iconUrl    The url of the profile image to show
     * @param name       The name of the user the icon represents
     * @param rsvpStatus The status of what the profile has rsvp'd for the game
     */
    public void setViewData(ScheduleProfilePicList parent, String iconUrl, String name, int rsvpStatus) {
        mName = name;

        // asBitmap decodes a still bitmap, and the placeholder shows while the load runs; calling
        // into on the same view again replaces its earlier request.
        Glide.with(getContext())
                .load(iconUrl)
                .asBitmap()
                .placeholder(mIconPlaceholder)
                .into(mProfileImage);

        if (TextUtils.isEmpty(iconUrl)) {
            if (!TextUtils.isEmpty(mName)) {
                mIconOverlay.setVisibility(View.VISIBLE);
                // Locale.US makes the initial independent of the device locale; for example, a
                // name starting with "k" shows "K".
                mIconOverlay.setText(mName.substring(0, 1).toUpperCase(Locale.US));
            }
        } else {
            // Hidden whenever a URL is given, so the letter does not cover the loaded picture.
            mIconOverlay.setVisibility(View.GONE);
        }

        // Made visible first because the default case hides it, and a view rebound after that case
        // must show the badge again.
        mRsvpImage.setVisibility(View.VISIBLE);
        switch (rsvpStatus) {
            case Rsvp.RSVP_YES:
                mRsvpImage.setImageDrawable(mIconYes);
                break;
            case Rsvp.RSVP_NO:
                mRsvpImage.setImageDrawable(mIconNo);
                break;
            case Rsvp.RSVP_MAYBE:
                mRsvpImage.setImageDrawable(mIconMaybe);
                break;
            // Any status other than yes, no or maybe hides the badge completely.
            default:
                mRsvpImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the name of the participant with an RSVP
     * @return mName
     */
    public String getName() {
        return mName;
    }
}
