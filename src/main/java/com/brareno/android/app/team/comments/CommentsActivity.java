/*
 * Screen that lists the comments of one comment element and lets the user write a new one. It
 * builds a CommentsPresenter from the element id in the launching intent and forwards lifecycle
 * calls and text input to it. It also implements the view callbacks the presenter drives: send
 * button state, sending spinner, empty state and list contents. Views must be bound before the
 * presenter is built, and the presenter must exist before setupRecycler hands it to the adapter.
 * An unauthenticated user who taps or types in the comment box gets an authorization dialog
 * instead.
 */
package com.brareno.android.app.team.comments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v1.Comment;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.utils.animations.AnimationUtils;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.views.ViewUtils;

import java.util.List;

public class CommentsActivity extends BaseTeamActivity implements CommentsContract.View {

    /**
     * Intent extra holding the int comment element id; if it is absent, -1 reaches the presenter.
     */
    public static final String KEY_COMMENT_ELEMENT_ID = "KEY_COMMENT_ELEMENT_ID";
    private static final String COMMENTS_SCREEN_NAME = "Comments Page";

    @BindView(R.id.rv_comments)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_send)
    Button mSendButton;
    @BindView(R.id.pb_sending)
    ProgressBar mSendProgressBar;
    @BindView(R.id.et_comment)
    EditText mCommentEditText;
    @BindView(R.id.view_zero_empty_state)
    View mEmptyState;
    private Drawable mSendIconEnabled;
    private Drawable mSendIconDisabled;
    private CommentsPresenter mPresenter;
    private CommentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);

        final Intent data = getIntent();
        if (data != null) {
            // The presenter constructor already calls back into this view for the subtitle and
            // empty state, so ButterKnife.bind must come first.
            mPresenter = new CommentsPresenter(this, data.getIntExtra(KEY_COMMENT_ELEMENT_ID, -1));
            setupViews();
        } else {
            showErrorExit(R.string.team_load_error_msg, 3000);
        }
    }

    @Override
    protected String getScreenName() {
        return COMMENTS_SCREEN_NAME;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start reloads cached comments and starts a server fetch through the presenter.
        mPresenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter closes its Realm and drops its view reference here, so callbacks that
        // arrive later are ignored.
        mPresenter.onDestroy();
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        mSendButton.setEnabled(enabled);
        // The background swaps between two tinted copies of the send icon built in setupViews, so
        // this must not run before they exist.
        ViewUtils.setBackground(mSendButton, enabled ? mSendIconEnabled : mSendIconDisabled);
    }

    @Override
    public void setEmptyStateVisibility(boolean showEmptyState) {
        mEmptyState.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
        // The empty state and the list are never visible together.
        mRecyclerView.setVisibility(showEmptyState ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setComments(List<Comment> comments) {
        mAdapter.setItems(comments);
    }

    @Override
    public void setSendingComment(boolean isSending) {
        mCommentEditText.setEnabled(!isSending);
        if (isSending) {
            // While sending, the button fades into the progress bar and the text box is locked, so
            // the comment cannot change during the request.
            AnimationUtils.crossfadeViews(mSendButton, mSendProgressBar, 100);
        } else {
            AnimationUtils.crossfadeViews(mSendProgressBar, mSendButton);
        }
    }

    @Override
    public void clearComment() {
        // Setting empty text fires the TextWatcher, which calls onEnteredText(""), so the
        // presenter disables send again.
        mCommentEditText.setText("");
    }

    private void setupViews() {
        // Hide the keyboard after a short delay
        Handler delayShowMediaKeyboard = new Handler();
        delayShowMediaKeyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommentsActivity.this.hideKeyboard();
            }
        }, 50L);

        mSendIconEnabled = AppCompatResources.getDrawable(this, R.drawable.send);
        ColorUtils.setDrawableTintColor(mSendIconEnabled, ContextCompat.getColor(this, R.color.colorAccent));
        // The icon is loaded twice so each copy can carry its own tint: accent for enabled, a
        // light content colour for disabled.
        mSendIconDisabled = AppCompatResources.getDrawable(this, R.drawable.send);
        ColorUtils.setDrawableTintColor(mSendIconDisabled, ContextCompat.getColor(this, R.color.color_content_xxlight));
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSend(mCommentEditText.getText().toString());
            }
        });
        mCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after > 0 means characters are about to be inserted, so typing triggers the
                // check but deleting does not; the first typed letter has after = 1.
                if (after > 0) {
                    showAuthorizationDialogIfNeeded();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full current text is reported on every change, and the presenter decides
                // whether send is enabled.
                mPresenter.onEnteredText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCommentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthorizationDialogIfNeeded();
            }
        });
        setSendEnabled(false);
        setupRecycler();
    }

    private void showAuthorizationDialogIfNeeded() {
        if (!Api.getInstance().isAuthenticated()) {
            showUnauthorizedModal(R.string.authorization_needed_title, R.string.comment_auth_error_msg);
            // The text is discarded and the keyboard hidden, so an unauthenticated user cannot go
            // on composing a comment.
            clearComment();
            hideKeyboard();
        }
    }

    private void setupRecycler() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The team's write permission serves as the adapter's admin flag, which picks the row menu
        // options.
        mAdapter = new CommentAdapter(this, mPresenter, mV2Team.getPermissions().isWrite());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    }
}
