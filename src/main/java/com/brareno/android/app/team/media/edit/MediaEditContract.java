/*
 * Pairs the caption editing view with its presenter: the view takes data, menu state, keyboard,
 * error and exit calls, and the presenter adds one save action for the edited text.
 */
package com.brareno.android.app.team.media.edit;

import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;

public interface MediaEditContract {
    interface View extends BaseTeamContract.View {

        void setViewData(String previewUrl, String description);

        void disableDoneMenuItem();

        void enableDoneMenuItem();

        void showSuccessAndExit(int success, int delay);

        void hideKeyboard();

        void showError(int error);
    }

    interface Presenter extends BasePresenterContract {

        void saveDescription(String s);
    }
}
