/*
 * Main screen with a bottom navigation bar. onCreate first sends a user who has not dismissed the
 * welcome onboarding to WelcomeActivity and finishes; otherwise it sets the layout, the schedule
 * header and the bar, shows the favorites page on a fresh start, and requests a push token in the
 * background when Play services are usable. showPage puts the chosen page fragment in one
 * container, sets the title and shows the second header only for the schedule. mSelectedPage,
 * saved across recreation, holds the current menu id so that tapping the same item again scrolls
 * its page to the top instead of switching.
 */
package com.brareno.android.app.mainnav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.R;
import com.brareno.android.app.account.accountpage.AccountPageFragment;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.app.favorites.FavoritesPageFragment;
import com.brareno.android.app.onboarding.welcome.WelcomeActivity;
import com.brareno.android.app.schedule.SchedulePageFragment;
import com.brareno.android.app.utils.measure.TimingReporter;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.SNFragmentManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * The main screen: its bottom navigation switches between the favorite teams, the schedule of
 * all followed teams and the account page. A first time user is sent to the welcome pages.
 */
public class MainActivity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String ONBOARDING_WELCOME_SCREEN = "WelcomeScreen";
    private static final String KEY_SELECTED_PAGE = "selected_page";
    private static final int FRAGMENT_CONTAINER = R.id.fl_main_fragment_container;

    private SNFragmentManager mFragmentManager;
    /**
     * Menu item id of the page on screen; compared with the tapped item to tell a reselect from a
     * switch.
     */
    private int mSelectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return skips setContentView and everything after it, including stopping the
        // first-layout timing, so no view is touched on this path.
        if (!BrareNoApplication.sConfigManager.isOnboardingDismissed(ONBOARDING_WELCOME_SCREEN)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // The schedule page shows its month, filter and today controls in the second header
        setSecondHeader(R.layout.layout_team_schedule_header);

        // mBottomBar comes from BaseActivity; showPage does not go through this listener, so
        // setting up the first page does not trigger onNavigationItemSelected.
        mBottomBar.inflateMenu(R.menu.menu_main_navigation);
        mBottomBar.setOnNavigationItemSelectedListener(this);
        setBottomBarVisibility(true);

        mFragmentManager = new SNFragmentManager(this);
        // On a fresh start the favorites page is built; on recreation only the selection and the
        // header visibility are restored, with favorites as the default when the key is missing.
        if (savedInstanceState == null) {
            showPage(R.id.action_nav_favorites);
        } else {
            // the fragment manager brings the page back itself
            mSelectedPage = savedInstanceState.getInt(KEY_SELECTED_PAGE, R.id.action_nav_favorites);
            setSecondHeaderVisibility(mSelectedPage == R.id.action_nav_schedule);
        }

        // Without usable Play services the token request is skipped.
        if (BrareNoApplication.sGcmManager.checkPlayServices(this)) {
            registerForPush();
        }

        TimingReporter.stopPhase(TimingReporter.FIRST_LAYOUT_LOADED);
    }

    /**
     * Asks Play services for this install's push token (a blocking call, so off the main thread)
     * and hands it to the GcmManager, which registers it and the followed teams for push.
     */
    private void registerForPush() {
        // The application context is captured so that the thread does not hold this activity after
        // it finishes.
        final Context context = getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getToken blocks, hence the worker thread; a failure is only logged and is
                    // not retried until the next onCreate.
                    final String token = InstanceID.getInstance(context).getToken(
                            BrareNoApplication.sConfigManager.getGoogleProjectId(),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                    // storeGcmToken is posted to the main looper, so it always runs on the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BrareNoApplication.sGcmManager.storeGcmToken(token);
                        }
                    });
                } catch (IOException e) {
                    SNLog.e(MainActivity.class.getSimpleName(), "Unable to get a push token", e);
                }
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_PAGE, mSelectedPage);
    }

    @Override
    protected String getScreenName() {
        // each page reports its own screen view
        return IGNORED_SCREEN_NAME;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Tapping the current item never recreates the page; it scrolls the page up when it is a
        // BaseFragment.
        if (item.getItemId() == mSelectedPage) {
            Fragment current = mFragmentManager.getCurrentFragment(FRAGMENT_CONTAINER);
            if (current instanceof BaseFragment) {
                ((BaseFragment) current).scrollToTop();
            }
        } else {
            showPage(item.getItemId());
        }
        // Returning true marks the tapped item as selected in the bar.
        return true;
    }

    private void showPage(int pageId) {
        Fragment current = mFragmentManager.getCurrentFragment(FRAGMENT_CONTAINER);
        // Leaving the favorites page ends its edit mode first.
        if (current instanceof FavoritesPageFragment) {
            ((FavoritesPageFragment) current).exitEditMode();
        }

        // Every switch creates a new page instance, so a page's state is not kept between
        // switches.
        Fragment page;
        if (pageId == R.id.action_nav_schedule) {
            // team id 0: the schedule of every followed team
            page = new SchedulePageFragment();
            setTitle(R.string.nav_schedule);
        } else if (pageId == R.id.action_nav_account) {
            page = new AccountPageFragment();
            setTitle(R.string.nav_account);
        } else {
            page = new FavoritesPageFragment();
            setTitle(R.string.nav_favorites);
        }

        mSelectedPage = pageId;
        setSecondHeaderVisibility(pageId == R.id.action_nav_schedule);
        mFragmentManager.swapFragment(FRAGMENT_CONTAINER, page, false, false);
    }
}
