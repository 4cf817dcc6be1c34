/*
 * Defines the view interface that team screens implement. It exposes the loaded team records and
 * their IDs, progress and subtitle control, navigation helpers, and access to the context and
 * resources, on top of the general screen operations in BaseViewContract.
 */
package com.brareno.android.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.app.team.TeamIntent;

public class BaseTeamContract {

    public interface View extends BaseViewContract {

        int getTeamId();

        int getTeamInstanceId();

        Team getV1Team();

        Team2 getV2Team();

        /**
         * Takes a string resource ID, which is shown as the subtitle under the team name.
         */
        void setPageSubtitle (int subtitle);

        void showProgressIndicator ();

        void showProgressIndicator(int loadingTextRes);

        void showProgressIndicator(int loadingTextRes, int loadingBackgroundRes);

        void hideProgressIndicator ();

        Context getActivityContext ();

        void launchActivity(Intent intent);

        Resources getActivityResources();

        void finishTeamActivity();

        /**
         * Returns an intent for another team screen that carries the current team and instance
         * IDs.
         */
        TeamIntent createTeamIntent (Class<? extends BaseTeamActivity> classToStart);
    }
}
