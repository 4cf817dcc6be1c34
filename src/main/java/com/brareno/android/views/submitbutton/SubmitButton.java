/*
 * Builds a button that shows a progress spinner, as a RelativeLayout that inflates a layout
 * holding a Button and a ProgressBar. It styles the button from XML attributes and forwards clicks
 * to one external listener. The attribute constructor fills the style fields before calling
 * init(), so init() applies them; the Context-only constructor leaves the defaults (white text,
 * layout text size, "Button" label). Calling setSpinnerVisible() shows the spinner and stops
 * clicks from reaching the listener until setSpinnerInvisible() hides it again.
 */
package com.brareno.android.views.submitbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.R;

public class SubmitButton extends RelativeLayout {
    private Context mContext;
    private ProgressBar mProgressBar;
    private Button mButton;
    private View.OnClickListener mOnClickListener;

    private Drawable mBackgroundDrawable;
    private String mButtonText;
    private float mTextSize;
    /**
     * Default text color, used when the attribute is absent and by the Context-only constructor.
     */
    private int mTextColor = Color.WHITE;
    private ColorStateList mTextColorStateList;
    private int mBackgroundColor;

    public SubmitButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // No default style attribute or resource is passed, so only the XML attributes and theme
        // apply; the array must be recycled, which the finally block guarantees even if a read
        // throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SubmitButton, 0, 0);
        try {
            // A result of 0 is treated as "not set" by init(), which then leaves the inflated
            // button's background alone.
            mBackgroundColor = array.getColor(R.styleable.SubmitButton_backgroundColor, 0);
            mBackgroundDrawable = array.getDrawable(R.styleable.SubmitButton_backgroundDrawable);
            mTextColor = array.getColor(R.styleable.SubmitButton_textColor, Color.WHITE);
            // The same attribute is read twice, once as a single color and once as a
            // ColorStateList; init() prefers the list when it is non-null, so state-dependent
            // colors take effect.
            mTextColorStateList = array.getColorStateList(R.styleable.SubmitButton_textColor);
            // getDimension already returns pixels, which is why init() applies it with
            // COMPLEX_UNIT_PX; 0 means keep the layout's size.
            mTextSize = array.getDimension(R.styleable.SubmitButton_textSize, 0);
            mButtonText = array.getString(R.styleable.SubmitButton_text);
        } finally {
            array.recycle();
        }

        // Must run after the attributes are read, because init() applies the fields set above.
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below can reach them.
        layoutInflater.inflate(R.layout.submit_button, this, true);
        mButton = (Button) findViewById(R.id.btn_submit);

        if (mTextColorStateList != null) {
            mButton.setTextColor(mTextColorStateList);
        } else {
            mButton.setTextColor(mTextColor);
        }

        if (mTextSize > 0) {
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }

        mButton.setText(mButtonText != null ? mButtonText : "Button");
        // The inner Button receives the real clicks; mProgressBar is assigned further down but is
        // only read at click time, after init() has finished.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clicks are ignored while the spinner is showing
                    if (mOnClickListener != null && mProgressBar.getVisibility() == View.INVISIBLE) {
                        // The listener receives the SubmitButton itself as the clicked view, not
                        // the inner Button.
                        mOnClickListener.onClick(SubmitButton.this);
                    }
            }
        });

        // A background drawable wins over a background color; with neither set, the layout's own
        // background stays.
        if (mBackgroundDrawable != null) {
            ViewUtils.setBackground(mButton, mBackgroundDrawable);
        } else if (mBackgroundColor != 0) {
            mButton.setBackgroundColor(mBackgroundColor);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.pb_submit_spinner);
        // Starts hidden, so clicks pass through until the spinner is shown.
        mProgressBar.setVisibility(View.INVISIBLE);

        setClipToPadding(false); // if the background drops shadows, it won't get clipped off.
    }

    public void setSpinnerVisible() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void setSpinnerInvisible() {
        mProgressBar.setVisibility(INVISIBLE);
    }

    public void setText(String text) {
        mButton.setText(text);
    }

    /**
     * Stores the listener instead of registering it on this layout, because clicks arrive through
     * the inner Button's listener in init().
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed to the inner Button, since that is the view that takes the touches.
        mButton.setEnabled(enabled);
    }
}
