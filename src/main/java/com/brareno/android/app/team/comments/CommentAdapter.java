/*
 * Shows Comment records as rows with the commenter's name, the text, a long-format date and a
 * marker for unapproved comments. Each row's overflow icon opens a popup menu. Its items depend on
 * whether the viewer counts as admin and whether that row still shows the approval marker. The
 * chosen item id and the row's stable id go to CommentsPresenter.onActionMenuItemClicked, which
 * does the actual work.
 */
package com.brareno.android.app.team.comments;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.realm.models.v1.Comment;
import com.brareno.android.app.R;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.recyclerviews.BaseAdapter;

import org.joda.time.DateTime;

class CommentAdapter extends BaseAdapter<Comment, CommentAdapter.CommentHolder> {

    private final CommentsPresenter mPresenter;
    private final Context mContext;
    /**
     * Chooses between the admin menu group and the report item; the activity passes in the team's
     * write permission here.
     */
    private final boolean mIsAdmin;

    CommentAdapter(Context context, CommentsPresenter presenter, boolean isAdmin) {
        mPresenter = presenter;
        mContext = context;
        mIsAdmin = isAdmin;
        // Stable ids make getItemId return the comment id, which each holder later reads back to
        // tell the presenter which comment a menu action targets.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        Comment comment = getItem(position);
        // A missing item maps to id 0; otherwise the Realm id is the row id, so a comment keeps
        // its id across setItems calls.
        return comment == null ? 0 : comment.realmGet$id();
    }

    @Override
    public void onBindViewData(CommentHolder holder, int position, Comment comment) {
        holder.mName.setText(comment.realmGet$commenters_name());
        holder.mComment.setText(comment.realmGet$comment_text());
        holder.mDate.setText(DateUtils.getDateFormatLong(mContext, new DateTime(comment.realmGet$created_at())));
        // The popup reads this visibility back to decide whether to offer approval, so it must be
        // set on every bind, including for recycled rows.
        holder.mNeedsApproval.setVisibility(comment.realmGet$approved() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.row_comments;
    }

    @Override
    public CommentHolder getViewHolder(View view, int viewType) {
        return new CommentHolder(view);
    }

    class CommentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView mName;
        @BindView(R.id.tv_comment)
        TextView mComment;
        @BindView(R.id.tv_date)
        TextView mDate;
        @BindView(R.id.iv_more)
        View mMore;
        @BindView(R.id.view_needs_approval)
        View mNeedsApproval;

        CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(mContext, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    Menu menu = popup.getMenu();
                    inflater.inflate(R.menu.popup_menu_comment_actions, menu);
                    // Admins get the admin group and no report item; everyone else gets only
                    // report. Approve is set last, and only for rows showing the approval marker.
                    // For example, an admin opening the menu on an approved comment sees the admin
                    // group without approve.
                    menu.findItem(R.id.action_report).setVisible(!mIsAdmin);
                    menu.setGroupVisible(R.id.action_admin, mIsAdmin);
                    menu.findItem(R.id.action_approve).setVisible(mNeedsApproval.getVisibility() == View.VISIBLE);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // getItemId() is this holder's stable id, the comment id narrowed to
                            // int. The presenter's boolean tells the popup whether the click was
                            // consumed.
                            return mPresenter.onActionMenuItemClicked((int) getItemId(), item.getItemId());
                        }
                    });
                    popup.show();
                }
            });
        }
    }
}
