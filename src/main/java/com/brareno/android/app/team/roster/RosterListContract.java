package com.brareno.android.app.team.roster;

import android.util.SparseArray;

import com.brareno.android.app.base.BaseFragViewContract;
import com.brareno.android.app.base.BasePresenterContract;

/**
 * An interface for interaction between the View (Fragment) and Presenter
 * for the roster list
 */

class RosterListContract {

    /**
     * Implemented by RosterListFragment. The presenter calls setTeamColor and setSeasonsList from
     * its constructor, so the views and season adapter must already be set up when the presenter
     * is created.
     */
    interface View extends BaseFragViewContract {

        /**
         * A list of seasons to populate the season picker. The selected season
         * is the one for which the data is loaded
         * @param seasons Season id - season name pairs
         * @param selectedSeason The season to pre-load
         */
        void setSeasonsList(SparseArray<String> seasons, int selectedSeason);


        /**
         * Enable/disable the refresh spinner and prevent user interaction
         * while data is loading
         * @param enabled true while data is loading
         */
        void setRefreshing(boolean enabled);

        /**
         * Sets the team color value for various UI elements
         * @param teamColor the color of the team
         */
        void setTeamColor(int teamColor);

    }

    /**
     * Implemented by RosterListPresenter. changeSeason ignores the season that is already
     * selected. reload shows the spinner when its flag is true or when no roster rows are stored
     * for the team and season.
     */
    interface Presenter extends BasePresenterContract {

        /**
         * Change the season for which the data will be loaded
         * @param seasonId the id of the season
         */
        void changeSeason(int seasonId);

        /**
         * The currently selected season for which the data is loaded
         */
        int getSelectedSeasonId();

        /**
         * Reload the data for the currently selected season
         * @param addressChanged If true the spinner is shown to disable user input
         */
        void reload(boolean addressChanged);

    }
}
