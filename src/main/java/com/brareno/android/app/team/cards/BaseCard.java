/*
 * Builds a card by inflating a shared layout into itself that holds a title, a progress indicator
 * and a stub for the content. Subclasses point the stub at their own layout and inflate it after
 * this constructor has run, then hide the indicator once their data arrives. Clicks on the inner
 * card are caught here and forwarded to the listener set through setOnClickListener, with this
 * card passed as the clicked view.
 */
package com.brareno.android.app.team.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.views.ViewUtils;

/**
 * Base class for cards with a title, a loading indicator and a content stub
 */
public class BaseCard extends LinearLayoutCompat implements View.OnClickListener {
    private View mRootView;
    private TextView mTitle;
    private CardView mCardView;
    /**
     * Protected so subclasses can set its layout and inflate it; a ViewStub can be inflated only
     * once, so each card holds one content layout.
     */
    protected ViewStub mContent;
    private ProgressBar mProgressBar;
    private OnClickListener mListener;

    public BaseCard(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this XML constructor reads the title attribute; the one-argument constructor leaves the
     * title unset.
     */
    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRootView = inflater.inflate(R.layout.layout_base_card, this, true);
        mCardView = (CardView) findViewById(R.id.cv_team_base);
        // The inner card, not this layout, receives the touch; onClick below relays it.
        mCardView.setOnClickListener(this);
        mContent = (ViewStub) findViewById(R.id.vs_card_content);
        mTitle = (TextView) findViewById(R.id.tv_team_card_title);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress_indicator);

        // Only on devices before Lollipop is the indicator tinted by hand, using the accent color
        // from the app's config manager.
        if(Device.isPreLollypop())  {
            ViewUtils.colorProgressBar(mProgressBar,
                    BrareNoApplication.sConfigManager.getAccentColor());
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BaseCard, 0, 0);

        // recycle sits in finally so the TypedArray is returned even if setting the title throws.
        try {
            String title = a.getString(0);
            setTitle(title);
        } finally {
            a.recycle();
        }
    }

    protected void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Shows/hides the loading indicator for the card
     * @param visibility true to show the indicator, false to hide it
     */
    protected void setProgressBarVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so the hidden indicator takes up no space in the card.
        int visible = visibility? View.VISIBLE : View.GONE;
        mProgressBar.setVisibility(visible);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored instead of being passed to the superclass, so this layout gets no
        // click handler of its own; clicks arrive only through the inner card and onClick.
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(this);
        }
    }
}
