/*
 * A clickable vertical RSVP button that holds an icon, a label and a progress spinner, all taken
 * from an inflated layout. XML attributes give the checked tint, the label and the icon, and init
 * tints one copy of the icon with the checked colour and the other with a light content colour.
 * setChecked switches both the title colour and the icon between the two states and hides the
 * spinner. setDelayed puts the spinner in place of the icon and leaves the colours as they were.
 * Until setChecked runs, the view shows the checked icon with the unchecked title colour.
 */
package com.brareno.android.app.schedule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.utils.drawable.ColorUtils;

public class RsvpCheckableView extends LinearLayout {

    private ProgressBar mSpinner;
    private ImageView mImage;
    private TextView mTitle;

    private int mUnCheckedColor;
    /**
     * Used when the view is built in code or when the attribute is missing.
     */
    private int mCheckedColor = Color.GREEN;
    /**
     * The XML constructor replaces this with the text attribute before init writes it into the
     * title.
     */
    private String mText = "null";

    private Drawable mUnCheckedIcon;
    private Drawable mCheckedIcon;

    private boolean mChecked;
    private boolean mDelayed;

    public RsvpCheckableView(Context context) {
        super(context);
        init(context);
    }

    public RsvpCheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the RsvpCheckableView styleable from the XML attributes, with no default style
        // attribute or style resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RsvpCheckableView, 0, 0);

        try {
            // styleable indices: 0 = checked tint, 1 = text, 2 = drawable
            mCheckedColor = a.getColor(0, Color.GREEN);
            mText = a.getString(1);
            int drawableResourceId = a.getResourceId(2, 0);
            // mutate keeps the tint applied later from changing other drawables loaded from the
            // same resource.
            mCheckedIcon = AppCompatResources.getDrawable(context, drawableResourceId).mutate();
            // Built from the checked icon's constant state so there is a second drawable to carry
            // the unchecked tint.
            mUnCheckedIcon = mCheckedIcon.getConstantState().newDrawable();
        } finally {
            // Recycled in finally so the TypedArray is returned even if looking up the drawable
            // throws.
            a.recycle();
        }
        // init runs after the attributes are read because it writes mText and the two icon tints
        // into the inflated views.
        init(context);
    }

    /**
     * Initializes the attributes accordingly
     * @param context The context to run the initialization on
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        setClickable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the layout's children go into this LinearLayout and
        // findViewById searches this view.
        View rsvpView = inflater.inflate(R.layout.view_schedule_rsvp_button, this, true);

        // Set in init for both constructors, so the unchecked colour always comes from resources
        // and not from XML.
        mUnCheckedColor = ContextCompat.getColor(context, R.color.color_content_light);

        mTitle = (TextView) rsvpView.findViewById(R.id.tv_rsvp_title);
        mTitle.setText(mText);
        mTitle.setTextColor(mUnCheckedColor);

        mImage = (ImageView) rsvpView.findViewById(R.id.iv_rsvp_icon);

        ColorUtils.setDrawableTintColor(mCheckedIcon, mCheckedColor);
        ColorUtils.setDrawableTintColor(mUnCheckedIcon, mUnCheckedColor);
        mImage.setImageDrawable(mCheckedIcon);

        mSpinner = (ProgressBar) rsvpView.findViewById(R.id.pb_rsvp);
    }

    /**
     * Returns the value of {@link #mChecked}
     * @return mChecked
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets if the button is checked or not
     * @param checked if checked or not
     */
    public void setChecked(boolean checked) {
        // Clearing mDelayed and the spinner first means a result that arrives while a request is
        // pending restores the icon with the new colours.
        mChecked = checked;
        mDelayed = false;
        showSpinner(false);
        colorViews();
    }

    /**
     * Sets the button to delayed state
     */
    public void setDelayed() {
        // isChecked reports false while a response is awaited; the colours stay unchanged under
        // the spinner.
        mChecked = false;
        mDelayed = true;
        showSpinner(true);
    }

    private void colorViews() {
        if (mChecked) {
            mTitle.setTextColor(mCheckedColor);
            mImage.setImageDrawable(mCheckedIcon);
        } else {
            mTitle.setTextColor(mUnCheckedColor);
            mImage.setImageDrawable(mUnCheckedIcon);
        }
    }

    /**
     * GONE is used so that the hidden image or spinner takes no layout space, leaving only one of
     * them at a time.
     */
    private void showSpinner(boolean show) {
        if (show) {
            mImage.setVisibility(GONE);
            mSpinner.setVisibility(VISIBLE);
        } else {
            mImage.setVisibility(VISIBLE);
            mSpinner.setVisibility(GONE);
        }
    }
}
