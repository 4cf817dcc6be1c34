// Stand-in for it.sephiroth.android.library.tooltip.Tooltip (the "android-target-tooltip" library).
// A plain tooltip: the text, styled with the builder's style, in a popup window placed at the anchor
// point (below it, for Gravity.BOTTOM, centred horizontally); a tap on it closes it.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class Tooltip {

    private static final List<PopupTooltip> sShown = new ArrayList<>();

    private Tooltip() {
    }

    /** Closes the tooltips shown on the context's screen. */
    public static void removeAll(Context context) {
        for (PopupTooltip tooltip : new ArrayList<>(sShown)) {
            if (tooltip.mActivity == context) {
                tooltip.mPopup.dismiss();
            }
        }
    }

    public enum Gravity {
        BOTTOM
    }

    public interface TooltipView {
        void show();

        void setTextColor(int color);
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip((Activity) context, builder);
    }

    public static final class Builder {
        private Point mPoint;
        private CharSequence mText;
        private int mStyleId;

        /**
         * The id is ignored in this stub, whereas the library keeps it to identify the tooltip
         * afterwards.
         */
        public Builder(int id) {
        }

        /**
         * The gravity is ignored in this stub, which always centres the text horizontally on the
         * point with its top at the point's y (see show), whereas the library places the tooltip
         * on the side the gravity names.
         */
        public Builder anchor(Point point, Gravity gravity) {
            mPoint = point;
            return this;
        }

        public Builder text(Resources resources, int resId) {
            mText = resources.getString(resId);
            return this;
        }

        public Builder withStyleId(int styleId) {
            mStyleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {
        private final Activity mActivity;
        private final Builder mBuilder;
        private final TextView mTextView;
        private final PopupWindow mPopup;

        PopupTooltip(Activity activity, Builder builder) {
            mActivity = activity;
            mBuilder = builder;
            mTextView = new TextView(activity, null, 0, builder.mStyleId);
            mTextView.setText(builder.mText);
            mPopup = new PopupWindow(mTextView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopup.dismiss();
                }
            });
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sShown.remove(PopupTooltip.this);
                }
            });
        }

        @Override
        public void setTextColor(int color) {
            mTextView.setTextColor(color);
        }

        @Override
        public void show() {
            mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int x = mBuilder.mPoint.x - mTextView.getMeasuredWidth() / 2;
            int y = mBuilder.mPoint.y;
            mPopup.showAtLocation(mActivity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, x, y);
            sShown.add(this);
        }
    }
}
