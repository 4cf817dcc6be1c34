/*
 * Declares the two sides of the comments screen: View, the calls the presenter makes to update the
 * screen, and Presenter, which receives user input and lifecycle events. Both extend shared base
 * contracts.
 */
package com.brareno.android.app.team.comments;

import com.brareno.android.api.realm.models.v1.Comment;
import com.brareno.android.app.base.BasePresenterContract;
import com.brareno.android.app.base.BaseTeamContract;

import java.util.List;

class CommentsContract {
    interface View extends BaseTeamContract.View {
        void setSendEnabled(boolean sendEnabled);

        void setComments(List<Comment> items);

        void setSendingComment(boolean isSending);

        void clearComment();

        void setEmptyStateVisibility(boolean show);
    }

    interface Presenter extends BasePresenterContract {

        void onSend(String comment);

        void onEnteredText(String string);

        /**
         * Returns whether the action id was recognised; commentId is the id of the row the menu
         * was opened on.
         */
        boolean onActionMenuItemClicked(int commentId, int actionId);
    }
}
