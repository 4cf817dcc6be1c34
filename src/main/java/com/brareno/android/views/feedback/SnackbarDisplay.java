/*
 * Shows error, confirm and info messages as Snackbars, each kind coloured and sized by its own
 * style entry. Activity overloads look up the activity's content view and then take the same path
 * as the View overloads; every path does nothing when no view is found. Each message is made,
 * styled, optionally given an action button, and then shown through showSnackbar. showSnackbar
 * records the snackbar so cancel can dismiss it, and clears that record on dismissal. One
 * instance, built from the first context, holds the default styles until setStyle swaps them.
 */
package com.brareno.android.views.feedback;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.android.views.R;

final class SnackbarDisplay implements UserFeedback {

    /**
     * Text size in dip, applied by style().
     */
    private static final float TEXT_SIZE = 16.0f;
    /**
     * Copied into the default entries; style() replaces the duration passed to make with the
     * entry's value.
     */
    private static final int ERROR_DURATION = Snackbar.LENGTH_LONG;
    private static final int CONFIRM_DURATION = Snackbar.LENGTH_LONG;
    private static final int INFO_DURATION = Snackbar.LENGTH_LONG;

    private static SnackbarDisplay sInstance;

    private Style.StyleEntry mErrorStyle;
    private Style.StyleEntry mConfirmStyle;
    private Style.StyleEntry mInfoStyle;

    /**
     * The snackbar last passed to showSnackbar, or null once it has been dismissed; cancel reads
     * it.
     */
    private Snackbar mShowingSnackbar;

    private SnackbarDisplay(Context context) {
        setupDefaultStyles(context);
    }

    /**
     * The context is read only on the first call, to resolve the default colours.
     */
    public static SnackbarDisplay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SnackbarDisplay(context);
        }
        return sInstance;
    }

    @Nullable
    private View getBaseView(Activity activity) {
        if (activity == null ||
                activity.getWindow() == null ||
                activity.getWindow().getDecorView() == null) {
            return null;
        }
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private Snackbar style(Style.StyleEntry styleEntry, Snackbar snackbar) {
        // Styles the snackbar's root view and its message text view found by id. The entry's
        // duration overrides the one given to make.
        ViewGroup vg = (ViewGroup) snackbar.getView();
        vg.setBackgroundColor(styleEntry.background);
        TextView tv = (TextView) vg.findViewById(R.id.snackbar_text);
        tv.setTextColor(styleEntry.textColor);
        // Unit dip keeps the size fixed against the user's font scale, unlike sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, styleEntry.textSize);
        snackbar.setDuration(styleEntry.duration);
        return snackbar;
    }

    private void setupDefaultStyles(Context context) {
        // The three kinds differ only in background colour; text colour, size and duration are
        // shared.
        mErrorStyle = new Style.StyleEntry();
        mErrorStyle.background = ContextCompat.getColor(context, R.color.snackbar_error);
        mErrorStyle.duration = ERROR_DURATION;
        mErrorStyle.textColor = ContextCompat.getColor(context, R.color.snackbar_text_color);
        mErrorStyle.textSize = TEXT_SIZE;

        mConfirmStyle = new Style.StyleEntry();
        mConfirmStyle.background = ContextCompat.getColor(context, R.color.snackbar_confirm);
        mConfirmStyle.duration = CONFIRM_DURATION;
        mConfirmStyle.textColor = ContextCompat.getColor(context, R.color.snackbar_text_color);
        mConfirmStyle.textSize = TEXT_SIZE;

        mInfoStyle = new Style.StyleEntry();
        mInfoStyle.background = ContextCompat.getColor(context, R.color.snackbar_info);
        mInfoStyle.duration = INFO_DURATION;
        mInfoStyle.textColor = ContextCompat.getColor(context, R.color.snackbar_text_color);
        mInfoStyle.textSize = TEXT_SIZE;
    }

    /**
     * Styles first, then leaves showing to setupActionButton, so there is no separate showSnackbar
     * call here.
     */
    private void showError(CharSequence msg, View view,
                           Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            style(mErrorStyle, snackbar);
            setupActionButton(snackbar, actionButton, listener);
        }
    }

    private void setupActionButton(Snackbar snackbar,
                                   Style.StyleActionButton actionButton, View.OnClickListener listener) {
        // Both fields are read directly, so actionButton must be non-null; the listener runs when
        // the action is tapped.
        snackbar.setAction(actionButton.buttonText, listener);
        snackbar.setActionTextColor(actionButton.textColor);
        // Showing happens here, which is why none of the action variants calls showSnackbar
        // itself.
        showSnackbar(snackbar);
    }

    @Override
    public void showError(CharSequence msg, Activity activity) {
        // A null view from getBaseView makes the View overload return without showing anything.
        View view = getBaseView(activity);
        showError(msg, view);
    }

    @Override
    public void showError(int resId, Activity activity) {
        View view = getBaseView(activity);
        showError(resId, view);
    }

    @Override
    public void showError(CharSequence msg, Activity activity,
                          Style.StyleActionButton actionButton, View.OnClickListener listener) {
        View view = getBaseView(activity);
        showError(msg, view, actionButton, listener);
    }

    @Override
    public void showError(int resId, Activity activity,
                          Style.StyleActionButton actionButton, View.OnClickListener listener) {
        View view = getBaseView(activity);
        showError(resId, view, actionButton, listener);
    }

    @Override
    public void showConfirm(CharSequence msg, Activity activity) {
        View view = getBaseView(activity);
        showConfirm(msg, view);
    }

    @Override
    public void showConfirm(int resId, Activity activity) {
        View view = getBaseView(activity);
        showConfirm(resId, view);
    }

    @Override
    public void showConfirm(CharSequence msg, Activity activity,
                            Style.StyleActionButton actionButton, View.OnClickListener listener) {
        View view = getBaseView(activity);
        showConfirm(msg, view, actionButton, listener);
    }

    @Override
    public void showConfirm(int resId, Activity activity,
                            Style.StyleActionButton actionButton, View.OnClickListener listener) {
        View view = getBaseView(activity);
        showConfirm(resId, view, actionButton, listener);
    }

    @Override
    public void showInfo(CharSequence msg, Activity activity) {
        View view = getBaseView(activity);
        showInfo(msg, view);
    }

    @Override
    public void showInfo(int resId, Activity activity) {
        View view = getBaseView(activity);
        showInfo(resId, view);
    }

    @Override
    public void showInfo(CharSequence msg, Activity activity,
                         Style.StyleActionButton actionButton, View.OnClickListener listener) {
        View view = getBaseView(activity);
        showInfo(msg, view, actionButton, listener);
    }

    @Override
    public void showInfo(int resId, Activity activity,
                         Style.StyleActionButton actionButton, View.OnClickListener listener) {
        View view = getBaseView(activity);
        showInfo(resId, view, actionButton, listener);
    }

    @Override
    public void showError(CharSequence msg, View view) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            // style returns the same snackbar, so styling and showing chain in one call.
            showSnackbar(style(mErrorStyle, snackbar));
        }
    }

    @Override
    public void showError(int resId, View view) {
        if (view != null) {
            // make with a resource id resolves the string through the view's context.
            Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
            showSnackbar(style(mErrorStyle, snackbar));
        }
    }

    private void showError(int resId, View view,
                           Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
            style(mErrorStyle, snackbar);
            setupActionButton(snackbar, actionButton, listener);
        }
    }

    @Override
    public void showConfirm(CharSequence msg, View view) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            showSnackbar(style(mConfirmStyle, snackbar));
        }
    }

    @Override
    public void showConfirm(int resId, View view) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
            showSnackbar(style(mConfirmStyle, snackbar));
        }
    }

    private void showConfirm(CharSequence msg, View view,
                             Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            style(mConfirmStyle, snackbar);
            setupActionButton(snackbar, actionButton, listener);
        }
    }

    private void showConfirm(int resId, View view,
                             Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
            style(mConfirmStyle, snackbar);
            setupActionButton(snackbar, actionButton, listener);
        }
    }

    @Override
    public void showInfo(CharSequence msg, View view) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            showSnackbar(style(mInfoStyle, snackbar));
        }
    }

    @Override
    public void showInfo(int resId, View view) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
            showSnackbar(style(mInfoStyle, snackbar));
        }
    }

    private void showInfo(CharSequence msg, View view,
                          Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            style(mInfoStyle, snackbar);
            setupActionButton(snackbar, actionButton, listener);
        }
    }

    private void showInfo(int resId, View view,
                          Style.StyleActionButton actionButton, View.OnClickListener listener) {
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
            style(mInfoStyle, snackbar);
            setupActionButton(snackbar, actionButton, listener);
        }
    }

    private void showSnackbar(Snackbar snackbar) {
        // Only the latest snackbar is recorded; cancel acts on this one.
        mShowingSnackbar = snackbar;
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Clears the record once this snackbar is dismissed, whatever the event code says.
                mShowingSnackbar = null;
            }
        });
        snackbar.show();
    }

    @Override
    public void cancel() {
        // Does nothing when no snackbar is recorded.
        if (mShowingSnackbar != null) {
            mShowingSnackbar.dismiss();
        }
    }

    @Override
    public void setStyle(Style style) {
        // Takes the entries by reference, so later changes to the given Style's fields affect
        // later messages. A new Style starts with all-zero entries.
        if (style != null) {
            mErrorStyle = style.error;
            mConfirmStyle = style.confirm;
            mInfoStyle = style.info;
        }
    }
}
