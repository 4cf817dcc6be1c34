/*
 * Wraps every screen's layout in a shared shell made of a toolbar inside an app bar, an optional
 * second header and a bottom navigation bar. Subclasses call one of the setContentView variants,
 * which inflate the shell, place the content layout into its ViewStub and then bind the toolbar
 * and bar views. The toolbar helpers (logo, subtitle, theming, scroll flags) dereference mToolbar,
 * so they must be called after setContentView. It also retrieves app-invite deep links through a
 * GoogleApiClient built lazily and bound to this activity's lifecycle.
 */
package com.brareno.android.app.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.brareno.android.app.R;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ThemingUtils;

/**
 * Base shell for activities that need a toolbar, bottom bar and second header around their
 * content.
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends BaseAppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{

    /**
     * The default shell layout, which must contain the toolbar, app bar, bottom bar and the
     * ViewStubs looked up below.
     */
    public static final int BASE_WITH_ACTION_BAR = R.layout.activity_base_with_action_bar;

    private View mMainContentView;
    protected Toolbar mToolbar;
    protected BottomNavigationView mBottomBar;
    protected View mSecondHeaderView;
    private GoogleApiClient mGoogleApiClient;
    private AppBarLayout mAppBarLayout;
    private View mBottomBarContainer;
    protected int mToolbarForegroundColor;

    @Override
    public void setContentView(int layout) {
        // Routes the standard single-layout call into the shell, so a subclass's layout becomes
        // the inner content instead of replacing the toolbar.
        setContentView(BASE_WITH_ACTION_BAR, layout);
    }

    /**
     * Shell only, with no content stub inflated, so getMainContentView() stays null.
     */
    public void setContentView() {
        super.setContentView(BASE_WITH_ACTION_BAR);
        postSetContentView();
    }

    public void setContentView(int mainLayout, int contentLayout) {
        super.setContentView(mainLayout);
        // mainLayout must contain this stub; inflating replaces it, so content can be placed only
        // once per inflated shell.
        ViewStub viewstub = (ViewStub) findViewById(R.id.vs_activity_main_content);
        viewstub.setLayoutResource(contentLayout);
        mMainContentView = viewstub.inflate();
        postSetContentView();
    }

    /**
     * Runs after the shell is inflated; the toolbar is installed as the support action bar before
     * its title color is set.
     */
    private void postSetContentView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_base_activity);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_content));
        mAppBarLayout = (AppBarLayout)findViewById(R.id.abl_base_activity);
        mBottomBar = (BottomNavigationView) findViewById(R.id.bnv_navigation);
        mBottomBarContainer = findViewById(R.id.cl_bottom_navigation_container);
        // Only tints the progress indicator on pre-Lollipop devices.
        themeProgressView();
    }

    /**
     * The title is cleared so only the logo shows; the bundled logo is set at once and replaced
     * when Glide delivers the bitmap, while an empty or null URL keeps the bundled one.
     */
    protected void setToolbarLogo(String logoUrl) {
        setTitle("");
        mToolbar.setLogo(ContextCompat.getDrawable(this, R.drawable.app_title_logo));
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(this).load(logoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mToolbar.setLogo(new BitmapDrawable(mResources, resource));
                }
            });
        }
    }

    protected void setSubPageTitle(String subtitle) {
        mToolbar.setSubtitle(subtitle);
    }

    /**
     * Only GONE has an effect, clearing the subtitle; VISIBLE does not restore a previous
     * subtitle.
     */
    protected void setSubPageTitleVisibility(int visibility) {
        if (visibility == View.GONE) {
            mToolbar.setSubtitle(null);
        }
    }

    protected void setAppBarLayoutBackground(int resColorTheme) {
        // The foreground color chosen by ThemingUtils for this background is stored and reused for
        // the subtitle, the overflow icon and getToolbarForegroundColor().
        mToolbarForegroundColor = ThemingUtils.setAppBarLayoutTheme(this, mAppBarLayout, mToolbar, resColorTheme);
        // Sets the subtitle back to the foreground color
        mToolbar.setSubtitleTextColor(mToolbarForegroundColor);
        // Adjust the overflow icon color
        Drawable drawable = mToolbar.getOverflowIcon();
        // getOverflowIcon() can return null, for example when no menu has been created yet, so
        // tinting is skipped then.
        if (drawable != null) {
            ColorUtils.setDrawableTintColor(drawable, mToolbarForegroundColor);
        }
    }

    public void setSecondHeader(int resAddHeader) {
        // After the first inflate the stub is removed from the hierarchy and this lookup returns
        // null, so only the first call adds a header.
        ViewStub vsHeader = (ViewStub)findViewById(R.id.vs_second_header);
        if (vsHeader != null) {
            vsHeader.setLayoutResource(resAddHeader);
            mSecondHeaderView = vsHeader.inflate();
        }
    }

    public void setSecondHeaderVisibility(boolean visible) {
        // Does nothing when setSecondHeader() has not inflated a header.
        if (mSecondHeaderView != null) {
            mSecondHeaderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getSecondHeaderView() {
        return mSecondHeaderView;
    }

    /**
     * The toolbar hides on scroll, reappears on any upward scroll and snaps fully open or closed;
     * flags of 0 pin it in place.
     */
    public void setMainToolbarScrollable(boolean scrollable) {
        if (mToolbar != null) {
            try {
                AppBarLayout.LayoutParams params =
                        (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
                if (scrollable) {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                } else {
                    params.setScrollFlags(0);
                }
                mToolbar.setLayoutParams(params);
            } catch (ClassCastException e) {
                // Toolbar is not inside an AppBarLayout; scrolling is not supported
            }
        }
    }

    public int getToolbarForegroundColor() { return mToolbarForegroundColor; }

    public void setBottomBarVisibility(boolean visible) {
        if (mBottomBarContainer != null) {
            mBottomBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getMainContentView() {
        return mMainContentView;
    }

    protected void handleDeepLink(final DeepLinkListener listener) {
        //Setup Google Apis Client for fetching deep links
        if (mGoogleApiClient == null) {
            // Built once and auto-managed, so it connects and disconnects with this activity's
            // lifecycle and reports failures to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this).addApi(AppInvite.API).build();
        }
        // false means the deep link is not launched automatically; the listener receives it only
        // when the invitation lookup succeeds.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, false)
            .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                @Override
                public void onResult(AppInviteInvitationResult result) {
                    if (result.getStatus().isSuccess()) {
                        if (listener != null) {
                            listener.onInterceptDeepLink(AppInviteReferral.getDeepLink(result.getInvitationIntent()));
                        }
                    } else {
                        Log.d(TAG, "getInvitation: no deep link found.");
                    }
                }
            }
        );
    }

    // region GoogleApiClient.OnConnectionFailedListener

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        SNLog.w(TAG, "Unable to create GoogleApiClient");
    }

    //endregion

}
