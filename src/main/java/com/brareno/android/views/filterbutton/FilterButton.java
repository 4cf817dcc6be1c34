package com.brareno.android.views.filterbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.R;

/**
 * A button with a title and a count. Shows a highlighted background when
 * active.
 *
 * Layout Attributes:
 *
 *   filter_icon  : A drawable to display next to the filter count
 *   filter_title : Title for this filter
 *
 */
public class FilterButton extends RelativeLayout {
    private Context mContext;
    private TextView mTitleView;
    private TextView mCountView;
    private String mTitleText;
    private Drawable mActiveBackground;
    private Drawable mIconDrawable;
    /**
     * The button starts inactive, and init() applies this through setActive(), so it starts with
     * no background.
     */
    private boolean mActive = false;
    private OnClickListener mOnClickListener;

    public FilterButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.FilterButton, 0, 0);

        // recycle() is in finally so the TypedArray is returned even if reading an attribute
        // throws.
        try {
            mIconDrawable = typedArray.getDrawable(R.styleable.FilterButton_filter_icon);
            mTitleText = typedArray.getString(R.styleable.FilterButton_filter_title);
        } finally {
            typedArray.recycle();
        }

        // init() runs after the attributes are read because it applies mTitleText and
        // mIconDrawable to the inflated views.
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filter_button, this, true);
        view.setClickable(true);

        mTitleView = (TextView) view.findViewById(R.id.filter_btn_title);
        // A null title leaves whatever text the layout defines.
        setTitle(mTitleText);

        mCountView = (TextView) view.findViewById(R.id.filter_btn_count);
        // The count starts as "0" until setCount() is called.
        setCount("0");
        if (mIconDrawable != null) {
            mCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconDrawable, null);
        }

        mActiveBackground = mContext.getResources().getDrawable(R.drawable.filter_button_active);
        setActive(mActive);

        // This goes to super because this class overrides setOnClickListener() to store the
        // caller's listener. The active state is toggled before that listener runs, so isActive()
        // already reports the new state inside it.
        super.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setActive(!mActive);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(FilterButton.this);
                }
            }
        });
    }

    /**
     * Update the title text for this button
     *
     * @param title The new title text
     */
    public void setTitle(String title) {
        mTitleText = title;
        if (title != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Update the count text for this button
     *
     * @param count The new count text
     */
    public void setCount(String count) {
        if (count != null) {
            mCountView.setText(count);
        }
    }

    /**
     * This stores the listener for the internal click handler instead of replacing that handler,
     * so taps still toggle the active state.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * Updates whether or not this button is active.
     *
     * Active buttons will have mActiveBackground as the background
     * drawable.
     *
     * Inactive buttons will have no background.
     *
     * @param active New active status for this button
     */
    public void setActive(boolean active) {
        mActive = active;
        ViewUtils.setBackground(this,
                mActive ? mActiveBackground : null);
    }

    /**
     * Overrides RelativeLayout.setEnabled().
     * An enabled button is opaque.
     * A disabled button is translucent.
     *
     * @param enabled The new enabled status
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled buttons are drawn at 60% opacity.
        setAlpha(enabled ? 1.0f : 0.6f);
    }
}
