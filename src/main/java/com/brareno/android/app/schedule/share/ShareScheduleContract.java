/*
 * Pairs the share screen's view with its presenter. The view only shows what the presenter
 * supplies and reports returning from Google Calendar. The presenter takes the user's choices,
 * decides whether the device calendar option applies, and performs the share, returning from
 * onShare whether the screen may close.
 */
package com.brareno.android.app.schedule.share;

import android.content.Context;

import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseViewContract;

interface ShareScheduleContract {
    interface View extends BaseViewContract{
        void setPageContent(String title, String explanation);

        void setPageTitleAttributes(String pageTitle, String organization, int primaryColor);

        void onReturnFromGoogleCalendar();

        void hideEventTypeChoice();
    }


    interface Presenter extends BasePresenterContract {
        void loadGoogleCalendarHelp(Context context);

        void setCalendarType(int checkedId);

        boolean onShare(Context context);

        boolean systemSupportsWebcal(Context context);

        void setGamesOnly(boolean gamesOnly);
    }

}
