/*
 * Shows one mail folder of a team as a paged list, with pull-to-refresh and an edit mode for
 * selecting rows. onStart registers on the API bus and requests the current page; cached messages
 * show at once and fresh pages arrive in receiveTeamMessages, which keeps only responses tagged
 * for this folder. mRefreshingList gates paging: each request sets it, and it is cleared only by a
 * response that reports more data, by an error, or by pull-to-refresh. That way reaching the
 * bottom asks for the next page at most once per response. In edit mode, row taps select rows
 * instead of opening the detail screen.
 */
package com.brareno.turtleland.android.messaging.lists;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.TeamMessagesApiParams;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.TeamMessage;
import com.brareno.android.api.models.v2.result.TeamMessagesCollection;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.recyclerviews.RecyclerItemClickListener;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.brareno.android.views.iconstring.GlyphishIconTextView;
import com.brareno.android.views.iconstring.IconString;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseFragment;
import com.brareno.turtleland.android.messaging.detail.MessageDetailActivity;
import com.squareup.otto.Subscribe;

public class MessageListFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.EditListener, BaseFragment.OnBottomOfListListener {
    private static final String ARG_FOLDER_NAME = "folderName";
    private static final String ARG_TEAM_ID = "team_id";
    public static final String MESSAGE_OBJECT_KEY = "MESSAGE_OBJECT_KEY";

    private String mFolderName;
    private int mTeamId;
    /**
     * The fragment's own copy of the mode, kept in step with the adapter through setEditMode in
     * onClick.
     */
    private boolean mInEditMode = false;

    private MessageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * One params object is reused for every request. It keeps the page position between calls and
     * serves as the request tag, so a response can be matched to its folder.
     */
    private TeamMessagesApiParams mApiParams;
    private boolean mRefreshingList = false;

    RecyclerView mRecyclerView;
    Button mEditDone;
    GlyphishIconTextView mTrash;
    GlyphishIconTextView mMarkRead;
    TextView mEmptyList;

    /**
     * Folder name and team id travel as arguments, so a fragment the system recreates reads them
     * back in onCreate.
     */
    public static MessageListFragment newInstance(String folderName, int teamId) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER_NAME, folderName);
        args.putInt(ARG_TEAM_ID, teamId);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFolderName = getArguments().getString(ARG_FOLDER_NAME);
            mTeamId = getArguments().getInt(ARG_TEAM_ID);
        }
        mApiParams = new TeamMessagesApiParams();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events reach this fragment only between onStart and onStop; responses delivered
        // while it is stopped are not received here.
        ApiBusProvider.getInstance().register(this);
        // Asks again on every start, using whatever page the params currently hold.
        getMessageList();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiBusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_message_list);
        mEditDone = (Button) view.findViewById(R.id.btn_edit_done);
        mTrash = (GlyphishIconTextView) view.findViewById(R.id.btn_trash);
        mMarkRead = (GlyphishIconTextView) view.findViewById(R.id.btn_mark_read);
        mEmptyList = (TextView) view.findViewById(R.id.tv_empty);

        mAdapter = new MessageAdapter(mActivity);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, 1);
        mRecyclerView.addItemDecoration(divider);

        mMarkRead.setIconAndText(IconString.REPLY, R.string.mark_as_read, mActivity.getPrimaryColor());
        mMarkRead.setOnClickListener(this);

        mTrash.setIconAndText(IconString.TRASH, R.string.trash, mActivity.getPrimaryColor());
        mTrash.setOnClickListener(this);

        mEditDone.setOnClickListener(this);
        setButtonStates();

        setupSwipeRefresh(view);
        mRecyclerView.setOnScrollListener(mSwipeRefreshScrollListener);
        // Lets the base fragment's scroll handling call onAtBottomOfList on this fragment.
        mBottomOfListListener = this;

        setupListClickListener();
        mAdapter.setEditListener(this);
        return view;
    }

    private void setupListClickListener() {
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In edit mode a tap goes to the adapter's selection instead of navigating.
                if (mInEditMode) {
                    mAdapter.setSelected(position);
                } else {
                    TeamMessage message = (TeamMessage) mAdapter.getItem(position);
                    if (message != null) {
                        Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                        // The message travels as Gson JSON text. The host must be a
                        // MessageListActivity, or the cast below throws ClassCastException.
                        intent.putExtra(MESSAGE_OBJECT_KEY, Api.getGson().toJson(message));
                        intent = ((MessageListActivity)mActivity).bundleContext(intent);
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }
        }));
    }

    private void getMessageList() {
        mRefreshingList = true;
        mApiParams.team_id = Integer.toString(mTeamId);
        mApiParams.mail_folder_name = mFolderName;
        mApiParams.useCollectionModel();
        mApiParams.setSportsVersionV1();
        // The params object is its own tag, so the response brings back the folder name and page
        // it was made for.
        mApiParams.setTag(mApiParams);

        // Show cached messages right away while the fresh list loads
        ApiEndPointManager<TeamMessagesApiParams> epm = new ApiEndPointManager<>();
        TeamMessagesCollection messages = (TeamMessagesCollection) epm.get(mApiParams);
        // Cached data replaces the list only for the first page; later pages are appended when
        // their bus response arrives.
        if (messages != null && mApiParams.isFirstPage()) {
            mAdapter.clearItems();
            populateMessages(messages);
        }

        // The refresh indicator and the "loading" text stay until receiveTeamMessages or
        // receiveError runs.
        setRefreshingStateChanged(true);
        mEmptyList.setText(R.string.loading);
    }

    /**
     * Adds the page to the adapter; the empty text, now "no messages", is visible only while the
     * adapter holds zero items.
     */
    private void populateMessages(TeamMessagesCollection messages) {
        mAdapter.addItems(messages.result, true);
        mEmptyList.setText(R.string.no_messages);
        mEmptyList.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        enableDisableSwipeRefresh(mLayoutManager);
    }

    @Subscribe
    public void receiveTeamMessages(TeamMessagesCollection messages) {
        // Other folder tabs may be listening on the same bus, so responses tagged with another
        // folder name are dropped.
        if (messages.getTag() instanceof TeamMessagesApiParams) {
            TeamMessagesApiParams apiParams = (TeamMessagesApiParams) messages.getTag();
            if (apiParams.mail_folder_name.equals(mFolderName)) {
                if (apiParams.isFirstPage()) {
                    mAdapter.clearItems();
                }

                populateMessages(messages);
                setRefreshingStateChanged(false);

                // When the server reports no more data, mRefreshingList stays true, so later
                // bottom-of-list events request nothing until requestDataRefresh clears it.
                if (messages.hasMoreData())
                    mRefreshingList = false;
            }
        }
    }

    @Subscribe
    public void receiveError(ResponseError responseError) {
        // Any ResponseError on the bus reopens paging and shows the error, whichever request
        // failed.
        mRefreshingList = false;
        setRefreshingStateChanged(false);
        FeedbackDisplay.getInstance(mActivity).showError(R.string.error_pulling_message, mActivity);
    }

    private void setButtonStates() {
        mEditDone.setText(mInEditMode ? R.string.done : R.string.edit);
        mMarkRead.setVisibility(mInEditMode ? View.VISIBLE : View.GONE);
        mTrash.setVisibility(mInEditMode ? View.VISIBLE : View.GONE);

        if (mInEditMode) {
            // The actions are enabled only while at least one row is selected; outside edit mode
            // they are hidden and their enabled state is left as is.
            mMarkRead.setEnabled(mAdapter.getSelectedCount() > 0);
            mTrash.setEnabled(mAdapter.getSelectedCount() > 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_edit_done:
                // Flips the mode in both the fragment and the adapter, then redraws the buttons
                // for the new mode.
                mInEditMode = !mInEditMode;
                mAdapter.setEditMode(mInEditMode);
                setButtonStates();
                break;
        }
    }

    @Override
    public void onItemEditStateChanged(int position, boolean checked) {
        setButtonStates();
    }

    @Override
    protected void requestDataRefresh() {
        // Back to the first page with the gate open, so getMessageList's first-page path clears
        // and refills the list.
        mApiParams.resetPage();
        mRefreshingList = false;
        getMessageList();
    }

    @Override
    public void onAtBottomOfList() {
        if (!mRefreshingList) {
            mApiParams.nextPage();
            getMessageList();
        }
    }
}
