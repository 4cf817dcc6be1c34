/*
 * Declares the two sides of the launch screen: the view exposes the display and navigation calls
 * that the presenter drives, and the presenter exposes the one user action.
 */
package com.brareno.android.app.team.squadlocker;

import android.content.Intent;

import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;

interface SquadLockerLaunchContract {

    interface View extends BaseTeamContract.View {

        void setExplainText(String text);
        void launchStore(Intent intent);
        void showError(int title, int message);

    }

    interface Presenter extends BasePresenterContract {

        void launchButtonClicked();

    }
}
