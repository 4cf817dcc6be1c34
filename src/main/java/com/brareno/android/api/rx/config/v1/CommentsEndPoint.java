/*
 * Configures a V1 request for Comment records, either one comment element's comment list or a
 * single comment; both ids are private, so they reach the server only through the path.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.Comment;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class CommentsEndPoint extends EndPointConfig<Comment> {
    private static final String PATH = "/comment_elements/%d/comments";
    private static final String ITEM_PATH = "/comments/%d";
    private int mCommentElementId;
    private int mCommentId;



    public CommentsEndPoint() {
        super(Comment.class);
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // A positive comment id wins, e.g. 7 gives /comments/7; otherwise the element id fills the
        // list path, e.g. 3 gives /comment_elements/3/comments, and an unset one formats as 0.
        return (mCommentId > 0) ? String.format(Locale.US, ITEM_PATH, mCommentId) :String.format(Locale.US, PATH, mCommentElementId);
    }

    public void setCommentElementId(int id) {
        mCommentElementId = id;
    }

    public void setCommentId(int id) {
        mCommentId = id;
    }
}
