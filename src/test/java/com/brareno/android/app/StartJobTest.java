/*
 * Checks the first start: launching shows the welcome pages, and skipping them leads to the main
 * screen. Each of its three bottom-navigation items swaps the fragment in the main container, and
 * a second launch goes straight to the main screen. A local back end is started before each test
 * and stopped after it.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;

import backend.Backend;

import com.brareno.android.app.account.accountpage.AccountPageFragment;
import com.brareno.android.app.favorites.FavoritesPageFragment;
import com.brareno.android.app.mainnav.MainActivity;
import com.brareno.android.app.onboarding.welcome.WelcomeActivity;
import com.brareno.android.app.schedule.SchedulePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @Test
    public void firstStartWelcomesThenSkipLeadsToTheMainScreenEveryTime() {
        Activity welcome = Launcher.launch();
        assertTrue(welcome instanceof WelcomeActivity);

        welcome.findViewById(R.id.tv_skip_menu).performClick();
        ShadowLooper.idleMainLooper();
        // follow starts the screen that the finishing welcome activity handed over to.
        MainActivity main = (MainActivity) Launcher.follow(welcome);

        BottomNavigationView navigation = (BottomNavigationView) main.findViewById(R.id.bnv_navigation);
        Menu pages = navigation.getMenu();
        assertEquals(3, pages.size());
        // Favorites is the page shown first on the main screen.
        assertTrue(current(main) instanceof FavoritesPageFragment);
        navigation.setSelectedItemId(R.id.action_nav_schedule);
        assertTrue(current(main) instanceof SchedulePageFragment);
        navigation.setSelectedItemId(R.id.action_nav_account);
        assertTrue(current(main) instanceof AccountPageFragment);

        // The skip is remembered, so launching again goes straight to MainActivity.
        assertTrue(Launcher.launch() instanceof MainActivity);
    }

    private static Object current(MainActivity main) {
        // Fragment transactions from navigation are committed later, so pending ones are run
        // first; otherwise findFragmentById could still return the previous page.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_container);
    }
}
