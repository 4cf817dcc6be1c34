/*
 * Pairs the favorites screen's View and Presenter interfaces. The View offers display operations
 * such as filling, inserting, removing and refreshing user teams, the zero state, the edit icon
 * and progress, while the Presenter receives item clicks, swipes, moves and deletions.
 */
package com.brareno.android.app.favorites;

import android.util.SparseIntArray;

import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.app.base.BaseFragViewContract;
import com.brareno.android.app.base.BasePresenterContract;

import java.util.List;

public interface FavoritesContract {

    interface View extends
    BaseFragViewContract {
        void populateUserTeams(List<FavoritesPresenter.UserFavoriteUI> items);
        void hideEditIcon();
        void showEditIcon();
        void insertUserTeam(FavoritesPresenter.UserFavoriteUI item, int position);
        void removeUserTeam(FavoritesPresenter.UserFavoriteUI item);
        void refreshUserTeams();
        void showZeroState();
        void hideZeroState();
        void setProgressVisibility(boolean visible);
    }

    interface Presenter extends
    BasePresenterContract {
        void favoriteItemClicked(int index, FavoritesPresenter.UserFavoriteUI item, BaseActivity baseActivityRef, android.view.View view);
        /**
         * Swipe calls carry one id and position, while the delete calls take a SparseIntArray
         * mapping position to id, the shape FavoritesAdapter.getDeleteList builds.
         */
        void favoriteItemSwiped(int userTeamId, int position);
        void favoriteItemSwipeComplete(int userTeamId, int position);
        void favoriteItemSwipeUndone(int userTeamId, int position);
        void favoriteItemsDelete(SparseIntArray deleteList);
        void favoriteItemsDeleteComplete(SparseIntArray deleteList);
        void favoriteItemsUndelete(SparseIntArray deleteList);
        void favoriteItemMoveComplete();
    }
}
