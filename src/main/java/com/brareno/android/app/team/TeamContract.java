/*
 * MVP contract for the team screen. View lists what the screen offers a presenter, such as tool
 * list updates, action bar items, bottom sheets and header cards. Presenter lists the user events
 * the screen forwards. Three data holders carry the values the presenter prepares for the view:
 * tool rows, the recent game card and the upcoming event card.
 */
package com.brareno.android.app.team;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;

import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseViewContract;

import java.util.Date;
import java.util.List;

public interface TeamContract {
    interface View extends BaseViewContract {
        int getTeamInstanceId();

        void setTeamToolList(List<TeamToolData> teamToolData);

        void teamToolAdd(TeamToolData teamToolData);

        void teamToolUpdate(TeamToolData teamToolData);

        void callTurtlelandMethod(String method);

        void clearActionBarMenuItems();

        void addActionBarMenuItem(int id, int title, int icon);

        /**
         * Same as the overload above, plus a showAsAction value for the item.
         */
        void addActionBarMenuItem(int id, int title, int icon, int showAsAction);

        void showTeamToolProgressIndicator();

        void collapseToolbar();

        void setUpdatingFavorite(boolean isStarred, boolean isStarEnabled);

        void showRosterBottomSheet();

        void showScheduleBottomSheet();

        void setRecentGameData(GameCardData gameCardData);

        void setUpcomingEventData(EventCardData eventCardData);

        void setTeamHeaderColor(int color);

        void setTeamName(String name);
    }

    interface Presenter extends BasePresenterContract {
        boolean onActionButtonPressed(int actionId);

        /**
         * May return null, so callers must handle a missing callback.
         */
        @Nullable
        SortedListAdapterCallback<TeamToolData> getSortedListCallback(RecyclerView.Adapter adapter);

        void pageChanged(String pageName);

        void recentGameCardClicked();

        void nextEventCardClicked();

        void onStarUnStar();
    }

    /**
     * The fields are package-private, so only classes in this package can read them.
     */
    public static class TeamToolData {
        int mId;
        String mName;
        Drawable mIcon;
        int mNumItems;
        boolean mShowItemCount;

        /**
         * Without a count, mNumItems stays 0 and mShowItemCount is false, so the count is not
         * meant to be shown.
         */
        TeamToolData(int id, String name, Drawable icon) {
            mId = id;
            mName = name;
            mIcon = icon;
            mShowItemCount = false;
        }

        /**
         * Passing a count, even 0, sets mShowItemCount to true.
         */
        TeamToolData(int id, String name, Drawable icon, int numItems) {
            mId = id;
            mName = name;
            mIcon = icon;
            mNumItems = numItems;
            mShowItemCount = true;
        }
    }

    public static class GameCardData {
        public Date mDate;
        public String mGameStatus;
        public String mOpponentName;
        public String mHomeName;
        public String mAwayName;
        /**
         * Scores are floats, not ints.
         */
        public float mHomeScore;
        public float mAwayScore;
        public boolean mTbd;
        public boolean mFinal;
    }

    public static class EventCardData {
        public Date mDate;
        public String mTitle;
        public String mLocation;
        public String mStartTime;
        public boolean mTbd;
        public boolean mAllDay;
    }
}
