/*
 * Defines the two sides of the search screen: the View calls the activity implements to show
 * results and state, and the Presenter calls that handle input, navigation and teardown.
 */
package com.brareno.android.app.search;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.app.base.BaseAppCompatActivity;
import com.brareno.android.app.base.BaseViewContract;

import java.util.List;

public interface SearchContract {

    interface View extends BaseViewContract {
        void clearSearch();
        /**
         * Takes a list position; the view resolves it to a Team before handing it to the
         * presenter.
         */
        void goToTeamPage(int position, android.view.View logoView);
        void showClearButton(boolean visible);
        void setUpdatingItem(boolean updating, int teamId, int position);
        void setSearchResults(List<Team> model);
        void resetProgressIndicator(boolean hasResults);
    }

    interface Presenter {
        void clearAndResetSearch();
        void handleSearchAction(String text, int actionId);
        void goToTeamPage(BaseAppCompatActivity activity, Team data, android.view.View teamLogoView);
        void onDestroy();
    }
}
