/*
 * Base for Turtleland screens. onCreate reads the model JSON and the slide-up flag from the
 * launching intent. Subclasses call setContentView to get the shared shell, then may enable pull
 * to refresh and drive the action button and the progress dialog. They end with finishWithResult,
 * which puts the result JSON, the refresh flag and any messages into the result intent. The
 * activity listens on the API event bus only between onStart and onStop.
 */
package com.brareno.turtleland.android.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.brareno.android.api.Api;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.plugin.IntentsPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the native Turtleland screens (crud, messaging, rsvp): a toolbar with one action button
 * and its spinner, pull to refresh around the content, a progress dialog, the model handed over
 * in the intent and the result handed back to the caller (IntentsPlugin or a native screen).
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends com.brareno.android.app.base.BaseActivity {

    /**
     * Inner is what the one-argument setContentView uses; Modal replaces the up arrow with a close
     * icon.
     */
    public enum ScreenType {
        Inner, Modal
    }

    /**
     * model and slide_up are read from the launching intent; action and refresh_data are written
     * to the result, the latter both inside the JSON and as an extra.
     */
    public static final String KEY_MODEL = "model";
    public static final String KEY_SLIDE_UP = "slide_up";
    public static final String KEY_ACTION = "action";
    public static final String KEY_REFRESH_DATA = "refresh_data";

    protected FeedbackDisplay mFeedbackDisplay;
    protected Button mActionButton;
    protected ProgressBar mActionSpinner;
    protected String mModelJson;
    protected CharSequence mLoadingMessage;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AlertDialog mProgressDialog;
    private boolean mSlideUp;
    private boolean mRefreshData;
    private String mSuccessMsg;
    private String mWarningMsg;
    /**
     * Body of the result; while it is null, finishWithResult sends an empty JSON object plus the
     * refresh flag.
     */
    private JSONObject mReturnJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedbackDisplay = FeedbackDisplay.getInstance(this);
        mLoadingMessage = getString(R.string.loading);

        Intent intent = getIntent();
        if (intent != null) {
            mModelJson = intent.getStringExtra(KEY_MODEL);
            mSlideUp = intent.getBooleanExtra(KEY_SLIDE_UP, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            ApiBusProvider.getInstance().register(this);
        } catch (IllegalArgumentException e) {
            // already registered, e.g. kept listening while stopped
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            ApiBusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            // already unregistered by the screen itself
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so it is not left attached to a window that
        // is going away.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    protected String getScreenName() {
        // these screens report their views through GoogleAnalyticsPlugin themselves
        return IGNORED_SCREEN_NAME;
    }

    // region Layout

    @Override
    public void setContentView(int layoutResId) {
        setContentView(layoutResId, ScreenType.Inner);
    }

    public void setContentView(int layoutResId, ScreenType screenType) {
        // The shell holds the action button, its spinner and the refresh layout looked up below,
        // so those lookups only work after this call.
        super.setContentView(R.layout.activity_turtleland_base, layoutResId);

        mActionButton = (Button) findViewById(R.id.btn_action_bar);
        mActionSpinner = (ProgressBar) findViewById(R.id.pb_action_bar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        // Pull to refresh stays off until setupSwipeRefresh or enableDisableSwipeRefresh turns it
        // on.
        mSwipeRefreshLayout.setEnabled(false);

        setInnerPage();
        if (screenType == ScreenType.Modal && mSupportActionBar != null) {
            mSupportActionBar.setHomeAsUpIndicator(R.drawable.ic_action_remove);
        }
        // The app bar, the refresh spinner and the themed drawables all take their colour from
        // getPrimaryColor, which is the configured accent colour.
        setAppBarLayoutBackground(getPrimaryColor());
    }

    protected void setActionBarSubTitle(String subTitle) {
        setSubPageTitle(subTitle);
    }

    public int getPrimaryColor() {
        return BrareNoApplication.sConfigManager.getAccentColor();
    }

    public int getDefaultTextColor() {
        return ContextCompat.getColor(this, R.color.color_content);
    }

    public Drawable getThemedDrawable(int drawableResId) {
        return ViewUtils.getColoredDrawable(this, drawableResId, getPrimaryColor());
    }

    // endregion

    // region Action button

    protected void setActionButtonIcon(int drawableResId) {
        // mutate gives this drawable its own state, so tinting it does not tint other users of the
        // same resource; a foreground colour of 0 leaves the icon untinted.
        Drawable icon = ContextCompat.getDrawable(this, drawableResId).mutate();
        if (mToolbarForegroundColor != 0) {
            ColorUtils.setDrawableTintColor(icon, mToolbarForegroundColor);
        }
        ViewUtils.setBackground(mActionButton, icon);
    }

    protected void setActionButtonEnabled(boolean enabled) {
        if (mActionButton != null) {
            mActionButton.setEnabled(enabled);
            // A disabled button is also faded to 40% opacity so its state is visible.
            mActionButton.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    // endregion

    // region Progress dialog

    public void showProgressDialog(int messageResId) {
        showProgressDialog(getString(messageResId));
    }

    public void showProgressDialog(CharSequence message) {
        // Hiding first keeps at most one progress dialog; a second call replaces the message
        // instead of stacking dialogs.
        hideProgressDialog();
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        mProgressDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // endregion

    // region Pull to refresh

    protected void setupSwipeRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setColorSchemeColors(getPrimaryColor());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull goes to requestDataRefresh, which subclasses override to reload and
                // then call setRefreshingStateChanged(false).
                requestDataRefresh();
            }
        });
    }

    protected void enableDisableSwipeRefresh(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    protected void setRefreshingStateChanged(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Called when the user pulls to refresh; screens that allow it reload their data.
     */
    protected void requestDataRefresh() {
        // The default stops the spinner at once, so a pull on a screen without a reload does not
        // spin forever.
        setRefreshingStateChanged(false);
    }

    // endregion

    // region Model in, result out

    protected <T> T getModel(Class<T> modelClass) {
        T model = null;
        // Returns null when the JSON is missing, empty or unparsable (the last case is logged), so
        // callers must handle null.
        if (!TextUtils.isEmpty(mModelJson)) {
            try {
                model = Api.getGson().fromJson(mModelJson, modelClass);
            } catch (JsonParseException e) {
                SNLog.e(this, "Unable to parse the model " + modelClass.getSimpleName(), e);
            }
        }
        return model;
    }

    protected void setReturnJson(JSONObject json) {
        mReturnJson = json;
    }

    protected void setRefreshData(boolean refreshData) {
        mRefreshData = refreshData;
    }

    protected void setSuccessMsg(int stringResId) {
        mSuccessMsg = getString(stringResId);
    }

    protected void setWarningMsg(int stringResId) {
        mWarningMsg = getString(stringResId);
    }

    protected void finishWithResult(Object model) {
        try {
            // If the model cannot be turned into a JSONObject, the error is logged, any earlier
            // return JSON is kept, and the screen still finishes.
            setReturnJson(new JSONObject(Api.getGson().toJson(model)));
        } catch (JSONException e) {
            SNLog.e(this, "Unable to serialize the result", e);
        }
        finishWithResult();
    }

    protected void finishWithResult() {
        // mReturnJson itself is modified here, since the refresh flag is added to the stored
        // object.
        JSONObject json = mReturnJson == null ? new JSONObject() : mReturnJson;
        Intent data = new Intent();
        try {
            json.put(KEY_REFRESH_DATA, mRefreshData);
        } catch (JSONException e) {
            SNLog.e(this, "Unable to build the result", e);
        }
        data.putExtra(IntentsPlugin.RESULT_KEY, json.toString());
        data.putExtra(KEY_REFRESH_DATA, mRefreshData);
        // The action is copied out as its own extra only when the result JSON contains one.
        if (json.has(KEY_ACTION)) {
            data.putExtra(KEY_ACTION, json.optString(KEY_ACTION));
        }
        if (mSuccessMsg != null) {
            data.putExtra(IntentsPlugin.SUCCESS_MSG_KEY, mSuccessMsg);
        }
        if (mWarningMsg != null) {
            data.putExtra(IntentsPlugin.WARNING_MSG_KEY, mWarningMsg);
        }
        // The result is always RESULT_OK, even when building the JSON failed.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing. The slide-out-to-bottom animation must follow
        // super.finish(), since overridePendingTransition applies to the transition just started.
        hideKeyboard();
        super.finish();
        if (mSlideUp) {
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    // endregion
}
