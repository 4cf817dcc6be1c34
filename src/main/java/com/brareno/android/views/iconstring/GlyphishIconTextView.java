/*
 * Builds the view's text from an optional icon string and an optional label, drawing the icon with
 * its own typeface, size and color. The icon, label, size, spacing and color are kept in fields.
 * Setters that change them, and init when layout attributes are given, call renderIconAndText,
 * which rebuilds one shared SpannableStringBuilder and shows it. The inner span reads the view's
 * size and color fields each time it is applied, so it sees whatever values are current at measure
 * or draw time.
 */
package com.brareno.android.views.iconstring;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import com.brareno.android.views.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Text view that renders an icon from the Glyphish icon font in front of its text.
 * The icon is drawn with its own typeface, size and color and shifted toward the
 * baseline of the surrounding text.
 */
public class GlyphishIconTextView extends AppCompatTextView {

    /**
     * Kept so the resource-id overloads can resolve strings.
     */
    private Context mContext;
    /**
     * One span instance is reused across renders.
     */
    private CustomTypefaceSpan mTypefaceSpan;
    private SpannableStringBuilder mStringBuilder;
    /**
     * Horizontal scale for the space after the icon: 1.0 leaves its width unchanged, 0.5 halves
     * it.
     */
    private float mIconSpacing = 1.0f;
    /**
     * -1 means unset; the first render replaces it with the current text size.
     */
    private float mIconSize = -1f;
    private String mIcon;
    private String mText;
    /**
     * Zero means no color override, so the icon keeps the text color.
     */
    private int mIconColor;

    public GlyphishIconTextView(Context context) {
        super(context);
        init(context, null);
    }

    public GlyphishIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GlyphishIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        mStringBuilder = new SpannableStringBuilder();
        mTypefaceSpan = new CustomTypefaceSpan(TypefaceUtils.load(context.getAssets(), "fonts/ss-glyphish-outlined.otf"));

        if (attrs != null) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SNIconText, 0, 0);
            try {
                mIconSpacing = typedArray.getFloat(R.styleable.SNIconText_SNiconSpacing, 1f);
                mText = typedArray.getString(R.styleable.SNIconText_SNtext);
                // The attribute holds an enum name; a missing or unmatched name yields null, which
                // renders no icon.
                mIcon = IconString.getCode(typedArray.getString(R.styleable.SNIconText_SNicon));
                mIconSize = typedArray.getDimension(R.styleable.SNIconText_SNiconSize, -1f);
                // Rendering here happens only when attributes are present; a view built from code
                // shows nothing until a setter runs.
                renderIconAndText();
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                typedArray.recycle();
            }
        }
    }

    public void setIconAndText(IconString icon, int resId) {
        setIconAndText(icon, mContext.getResources().getString(resId));
    }

    public void setIconAndText(IconString icon, int resId, int iconColor) {
        setIconAndText(icon, mContext.getResources().getString(resId), iconColor);
    }

    public void setIconAndText(IconString icon, String text) {
        // A color of 0 leaves the icon in the text color.
        setIconAndText(icon, text, 0);
    }

    public void setIconAndText(IconString icon, String text, @ColorInt int iconColor) {
        this.mIcon = icon.getString();
        this.mText = text;
        mIconColor = iconColor;
        renderIconAndText();
    }

    public void setText(String string) {
        this.mText = string;
        renderIconAndText();
    }

    public void setIcon(IconString icon) {
        this.mIcon = icon.getString();
        renderIconAndText();
    }

    public void setIconSpacing(float em) {
        // Only stored; it is used the next time another setter renders.
        mIconSpacing = em;
    }

    public void setIconColor(@ColorInt int color) {
        mIconColor = color;
        renderIconAndText();
    }

    /**
     * Example: icon "X" and text "Hi" give "X Hi". The typeface span covers [0,1), the scale span
     * covers the space at [1,2), and the label from index 2 keeps the view's own styling.
     */
    private void renderIconAndText() {
        if (mIconSize == -1) {
            mIconSize = getTextSize();
        }
        // The builder is shared, so it is emptied before each render rather than appended to.
        mStringBuilder.clear();
        String spaceString = "";
        if (!TextUtils.isEmpty(mIcon)) {
            spaceString = mIcon + " ";

            mStringBuilder.append(spaceString);
        }
        if (!TextUtils.isEmpty(mText)) {
            mStringBuilder.append(mText);
        }

        if (spaceString.length() > 0) {
            // Ending one character early keeps the icon typeface and size off the space, which
            // gets only the scale span.
            mStringBuilder.setSpan(mTypefaceSpan, 0, spaceString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStringBuilder.setSpan(new ScaleXSpan(mIconSpacing), spaceString.length() - 1, spaceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Calls the superclass directly so the spanned builder is shown without going through this
        // class's String overload, which would render again.
        super.setText(mStringBuilder);
    }

    /**
     * Non-static so that apply can read the enclosing view's icon size, color and text size.
     */
    public class CustomTypefaceSpan extends MetricAffectingSpan {
        private static final double LOGO_OFFSET_RATIO = 0.15;
        private final Typeface typeface;

        public CustomTypefaceSpan(final Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(final TextPaint drawState) {
            apply(drawState);
        }

        @Override
        public void updateMeasureState(final TextPaint paint) {
            apply(paint);
        }

        /**
         * Styles the old typeface had but the icon typeface lacks are simulated. For example, an
         * old BOLD_ITALIC style (3) with a NORMAL icon typeface (0) gives 3, so both fake bold and
         * skew are set.
         */
        private void apply(final TextPaint paint) {
            final Typeface oldTypeface = paint.getTypeface();
            final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
            final int fakeStyle = oldStyle & ~typeface.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(typeface);
            // Example: with an ascent of -20 and an icon size equal to the text size, the cast
            // gives -3, so baselineShift grows by 3.
            paint.setTextSize(mIconSize);

            if (mIconColor != 0) {
                paint.setColor(mIconColor);
            }

            // Shift the icon toward the baseline of the regular text, scaled by the
            // ratio of icon size to text size.
            paint.baselineShift -= (int) (paint.ascent() * LOGO_OFFSET_RATIO * mIconSize / getTextSize());
        }
    }
}
