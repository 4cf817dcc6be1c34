/*
 * Base for every activity, giving shared lifecycle behaviour and the BaseViewContract feedback
 * methods. On create it locks portrait orientation, caches Resources and obtains the
 * FeedbackDisplay. On start it posts a ScreenViewVisible bus event unless the subclass's screen
 * name is the ignore marker. It also provides up navigation, soft-keyboard helpers, a lazily found
 * progress overlay and delayed finishing used by the error and confirm exit variants.
 */
package com.brareno.android.app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.busevents.ScreenViewVisible;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

@SuppressLint("Registered")
public abstract class BaseAppCompatActivity extends RxAppCompatActivity implements BaseViewContract {

    static {
        // Runs once when the class loads, enabling vector drawables from resources for all
        // subclasses.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected static final String TAG =  BaseAppCompatActivity.class.getSimpleName();
    protected static final String IGNORED_SCREEN_NAME = "ignore";
    /**
     * Static, so it holds the display obtained by the most recently created activity.
     */
    protected static FeedbackDisplay sFeedbackDisplay;

    protected ActionBar mSupportActionBar;

    protected Resources mResources;

    private View mProgressView;

    /**
     * Returning IGNORED_SCREEN_NAME suppresses the screen-view event in onStart().
     */
    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mResources = getResources();
        sFeedbackDisplay = FeedbackDisplay.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Compared against the ignore marker; any other name, including null, is posted as a
        // screen view.
        if(!IGNORED_SCREEN_NAME.equals(getScreenName())) {
            BusProvider.getInstance().post(new ScreenViewVisible(getScreenName()));
        }
    }

    /**
     * Needs the support action bar to be set, for example after BaseActivity.setContentView;
     * otherwise nothing changes.
     */
    protected void setInnerPage() {
        mSupportActionBar = getSupportActionBar();
        if (mSupportActionBar != null) {
            mSupportActionBar.setDisplayHomeAsUpEnabled(true);
            mSupportActionBar.setHomeButtonEnabled(true);
            mSupportActionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Up navigation finishes this activity with any shared-element return transition instead
        // of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            handled = true;
        } else {
            handled =  super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void hideKeyboard() {
        // With no focused view this does nothing.
        View v = getCurrentFocus();
        hideKeyboard(v);
    }

    public void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        View v = getCurrentFocus();
        showKeyboard(v);
    }

    public void showKeyboard(View v) {
        if (v != null) {
            v.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(v, 0);
        }
    }

    /**
     * Unlike showKeyboard, the view must be non-null here.
     */
    protected void setFocusOnView(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(view,  0);
        }
    }

    public void showProgressView() {
        // The overlay is looked up lazily and cached once found; a layout without it makes every
        // call repeat the lookup and do nothing.
        if (mProgressView == null) {
            mProgressView = findViewById(R.id.fl_progress_view);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressView() {
        if (mProgressView == null) {
            mProgressView = findViewById(R.id.fl_progress_view);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    protected void themeProgressView() {
        if (Device.isPreLollypop()) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_progress_indicator);
            ViewUtils.colorProgressBar(progressBar,
                    BrareNoApplication.sConfigManager.getAccentColor());
        }
    }

    @Override
    public void showError(int resStringId) {
        FeedbackDisplay.getInstance(this).showError(resStringId, this);
    }

    @Override
    public void showError(String error) {
        FeedbackDisplay.getInstance(this).showError(error, this);
    }

    @Override
    public void showErrorExit(int resStringId, final int msec) {
        this.showError(resStringId);
        finishAfterDelay(msec);
    }

    @Override
    public void showConfirm(int resStringId) {
        FeedbackDisplay.getInstance(this).showConfirm(resStringId, this);
    }

    @Override
    public void showConfirmExit(int resStringId, int msec) {
        this.showConfirm(resStringId);
        finishAfterDelay(msec);
    }

    @Override
    public void finishAfterDelay(int msec) {
        // Posted to the main looper, so finish() runs on the UI thread and the runnable keeps this
        // activity referenced until then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, msec);
    }

    @Override
    public String getStringFromResource(int resource) {
        return  getString(resource);
    }

    @Override
    public void showToast(int resource, int duration) {
        Toast.makeText(this, resource, duration).show();
    }
}
