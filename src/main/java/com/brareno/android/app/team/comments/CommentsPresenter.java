/*
 * Loads, posts, approves, deletes and reports comments for one comment element, and keeps a view
 * up to date. onStart shows comments cached in Realm, newest id first. It then registers a change
 * listener so later writes to that cache refresh the list, and fetches from the server. Network
 * results come back through single-shot Rx subscribers, each of which checks mView first.
 * onDestroy removes the Realm listeners, nulls mView and closes the Realm, so late responses do
 * nothing. Every request starts from getCommentsEndPoint and gets a method code per action.
 */
package com.brareno.android.app.team.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brareno.android.api.realm.models.v1.Comment;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.RealmQueryConfig;
import com.brareno.android.api.rx.config.v1.CommentsEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.content.ReportContentActivity;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

class CommentsPresenter implements CommentsContract.Presenter {

    /**
     * Opened in the constructor and closed only in onDestroy; all queries and the delete
     * transaction go through it.
     */
    private final Realm mRealm;
    private final int mCommentElementId;
    private CommentsContract.View mView;

    CommentsPresenter(CommentsContract.View view, int commentElementId) {
        mView = view;
        mCommentElementId = commentElementId;
        // The view must already be usable when the presenter is built; the list starts in its
        // empty state until comments arrive.
        mView.setPageSubtitle(R.string.comments);
        mView.setEmptyStateVisibility(true);
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onStart() {
        if (mView != null) {
            final RealmResults<Comment> dbResult = loadLocalComments();
            // An empty cache shows a progress indicator and leaves the empty state up; otherwise
            // cached rows appear at once, before the fetch.
            if (dbResult != null && dbResult.isEmpty()) {
                mView.showProgressIndicator(R.string.getting_comments);
            } else {
                setComments(dbResult);
            }
            // The listener refreshes the list when the matching Realm data changes, for example
            // after the delete transaction below, without another explicit query.
            dbResult.addChangeListener(new RealmChangeListener<RealmResults<Comment>>() {
                @Override
                public void onChange(RealmResults<Comment> element) {
                    if (mView != null) {
                        setComments(element);
                    }
                }
            });

            // The fetch runs even when cached rows were shown, so each start also asks the server.
            fetchComments();
        }
    }

    private RealmResults<Comment> loadLocalComments() {
        return mRealm.where(Comment.class)
                .equalTo("comment_element_id", mCommentElementId)
                .findAll()
                .sort("id", Sort.DESCENDING);
    }

    private void setComments(List<Comment> comments) {
        mView.setComments(comments);
        // Null and empty lists both switch to the empty state, so a fetch that returns zero
        // comments hides the list.
        mView.setEmptyStateVisibility(comments == null || comments.size() == 0);
    }

    private void fetchComments() {
        CommentsEndPoint endPoint = getCommentsEndPoint();
        endPoint.setStaleness(0);
        RealmQueryConfig config = new RealmQueryConfig(Comment.class);
        config.addEqualityInt("comment_element_id", mCommentElementId);
        endPoint.setRealmQuery(config);
        RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<Comment>>() {
            @Override
            public void onSuccess(List<Comment> value) {
                if (mView != null) {
                    // This hides the indicator onStart shows when the cache is empty.
                    mView.hideProgressIndicator();
                    setComments(value);
                }
            }

            @Override
            public void onError(Throwable error) {
                SNLog.v("Device", "Error getting comments list");
                if (mView != null) {
                    mView.hideProgressIndicator();
                    mView.showError(R.string.error_comments_message);
                }
            }
        });
    }

    @Override
    public void onStop() {
        //nothing to stop
    }

    @Override
    public void onDestroy() {
        //remove all listeners
        mRealm.removeAllChangeListeners();
        mView = null;
        mRealm.close();
    }

    @Override
    public void onSend(final String comment) {
        CommentsEndPoint endPoint = getCommentsEndPoint();
        endPoint.setMethod(1);
        JSONObject payload = new JSONObject();
        try {
            // The payload is {"comment": {"comment_text": text}}. A JSON failure returns before
            // setSendingComment(true), so the screen is never left in sending mode.
            payload.put("comment", new JSONObject().put("comment_text", comment));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        endPoint.setPayload(payload);
        mView.setSendingComment(true);
        RxApi.createSingle(endPoint).subscribe(new SingleSubscriber<Comment>() {
            @Override
            public void onSuccess(final Comment result) {
                if (mView != null) {
                    mView.setSendingComment(false);
                    mView.clearComment();
                    //reload the local comments after a short delay
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                // The cache is re-queried rather than using the returned comment,
                                // so the list shows the same sorted query as onStart.
                                setComments(loadLocalComments());
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (mView != null) {
                    mView.setSendingComment(false);
                    mView.showError(R.string.unable_to_add_comment);
                }
            }
        });
    }

    private CommentsEndPoint getCommentsEndPoint() {
        CommentsEndPoint endPoint = new CommentsEndPoint();
        endPoint.setCommentElementId(mCommentElementId);
        return endPoint;
    }

    @Override
    public void onEnteredText(String s) {
        // Send is enabled only above three characters: "abc" leaves it off, "abcd" turns it on.
        // Whitespace counts.
        mView.setSendEnabled(s.length() > 3);
    }

    @Override
    public boolean onActionMenuItemClicked(final int commentId, int itemId) {
        CommentsEndPoint commentsEndPoint = getCommentsEndPoint();
        commentsEndPoint.setCommentElementId(mCommentElementId);
        // One endpoint carrying both ids is built before the switch and shared by delete and
        // approve; report uses only the comment id.
        commentsEndPoint.setCommentId(commentId);
        boolean wasHandled = true;
        switch (itemId) {
            case R.id.action_delete:
                deleteComment(commentId, commentsEndPoint);
                break;
            case R.id.action_report:
                reportComment(commentId);
                break;
            case R.id.action_approve:
                approveComment(commentsEndPoint);
                break;
            default:
                // Unknown ids return false, so the popup treats the click as not handled.
                wasHandled = false;
                break;
        }
        return wasHandled;
    }

    private void reportComment(int commentId) {
        final Context context = mView.getActivityContext();
        Intent intent = new Intent(context, ReportContentActivity.class);
        intent.putExtra("type", "Comment");
        // The report screen receives the type "Comment" and the id as a string extra, e.g. "42".
        intent.putExtra("id", String.valueOf(commentId));
        context.startActivity(intent);
    }

    private void approveComment(CommentsEndPoint commentsEndPoint) {
        commentsEndPoint.setMethod(2);
        try {
            // The payload is {"comment": {"approved": true}}; a JSON failure returns before any
            // progress indicator is shown.
            commentsEndPoint.setPayload(new JSONObject().put("comment", new JSONObject().put("approved", true)));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mView.showProgressIndicator(R.string.approving_comment);
        RxApi.createSingle(commentsEndPoint).subscribe(new SingleSubscriber<Comment>() {
            @Override
            public void onSuccess(final Comment result) {
                if (mView != null) {
                    mView.hideProgressIndicator();
                    mView.showConfirm(R.string.approved_comment);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (mView != null) {
                    mView.hideProgressIndicator();
                    mView.showError(R.string.unable_to_delete_comment);
                }
            }
        });
    }

    private void deleteComment(final int commentId, CommentsEndPoint commentsEndPoint) {
        commentsEndPoint.setMethod(3);
        mView.showProgressIndicator(R.string.deleting_comment);
        RxApi.createSingle(commentsEndPoint).subscribe(new SingleSubscriber<Comment>() {
            @Override
            public void onSuccess(final Comment result) {
                if (mView != null) {
                    //remove from the database
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(Comment.class)
                                    .equalTo("id", commentId)
                                    .findAll()
                                    .deleteAllFromRealm();
                        }
                    });

                    mView.hideProgressIndicator();
                    mView.showConfirm(R.string.deleted_comment);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (mView != null) {
                    mView.hideProgressIndicator();
                    mView.showError(R.string.unable_to_delete_comment);
                }
            }
        });
    }
}
