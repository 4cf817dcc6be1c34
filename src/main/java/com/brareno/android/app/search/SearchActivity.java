/*
 * Hosts the team search screen. It binds its views, turns typing and keyboard actions into
 * presenter calls, and shows the list and state that the presenter pushes back through
 * SearchContract.View. SearchPresenter owns the queries, Realm and favourites. This activity owns
 * the adapter, the toolbar, and the visibility of the list, zero state, spinner and no-results
 * text. Typed text is debounced before it reaches the presenter, while editor actions go straight
 * through. Setup order matters: the presenter exists before the layout, views are bound before
 * postSetContentView, and the adapter is created last, which is why setSearchResults tolerates a
 * null adapter.
 */
package com.brareno.android.app.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseAppCompatActivity;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.views.ViewUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchActivity extends BaseAppCompatActivity implements SearchContract.View {

    private static final String GA_SCREEN_NAME = "Global Search Page";

    @BindView(R.id.rv_search_result) RecyclerView mRecyclerView;
    @BindView(R.id.et_search) EditText mSearchView;
    @BindView(R.id.iv_clear) View mClearButton;
    @BindView(R.id.pb_searching) ProgressBar mProgressIndicator;
    @BindView(R.id.tv_no_results) TextView mNoResultsView;
    @BindView(R.id.rl_search_zero_state) RelativeLayout mSearchZeroState;
    @BindView(R.id.iv_search_zero_state) ImageView mSearchZeroStateImg;

    private SearchResultAdapter mAdapter;
    private ActionBar mActionBar;
    private SearchPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate and before the layout, so its constructor may already push
        // preloaded teams to setSearchResults while mAdapter is still null.
        mPresenter = new SearchPresenter(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must run before postSetContentView, which reads every bound field.
        ButterKnife.bind(this);
        postSetContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter closes its Realm, cancels any pending search and drops its reference to
        // this view here.
        mPresenter.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws every row each time the screen becomes visible again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    private void postSetContentView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_search_activity);
        setSupportActionBar(toolbar);
        setInnerPage();
        // Kept for showProgressView and resetProgressIndicator, which toggle the up button; it
        // must be read after setSupportActionBar.
        mActionBar = getSupportActionBar();

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires a text-change event, so after the debounce the
                // presenter receives an empty string and resets the search.
                mSearchView.setText("");
            }
        });

        setupSearchInput();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchResultAdapter(this, mPresenter);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        mRecyclerView.addItemDecoration(divider);
        setupZeroState();

        if (Device.isPreLollypop()) {
            // Before Lollipop the progress bar is tinted here with the configured accent color.
            ViewUtils.colorProgressBar(mProgressIndicator, BrareNoApplication.sConfigManager.getAccentColor());
        }
    }

    @Override
    public void clearSearch() {
        // Leaves the zero state showing and the list hidden; the no-results text still follows the
        // current text length.
        mAdapter.clearItems();
        showClearButton(false);
        resetProgressIndicator(false);
    }

    @Override
    public void showClearButton(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's layout space while it is hidden.
        mClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showProgressView() {
        // Hides the up arrow while a request runs; resetProgressIndicator turns it back on.
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mProgressIndicator.setVisibility(View.VISIBLE);
    }

    private void setupSearchInput() {

        // Focus is requested on the input 500 ms after setup, through a handler on the current
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusOnView(mSearchView);
            }
        }, 500);

        Action1<TextViewAfterTextChangeEvent> searchChangeObserver = new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                mPresenter.handleSearchTextInput(textViewAfterTextChangeEvent.editable().toString());
            }
        };

        // Only text that stays unchanged for 400 ms is passed on, so typing "abc" quickly yields
        // one call with "abc". Debounce emits off the main thread, hence observeOn before the
        // presenter touches its view.
        RxTextView.afterTextChangeEvents(mSearchView)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TextViewAfterTextChangeEvent>bindToLifecycle())
                .subscribe(searchChangeObserver);

        Action1<TextViewEditorActionEvent> searchActionObserver = new Action1<TextViewEditorActionEvent>() {
            @Override
            public void call(TextViewEditorActionEvent textViewEditorActionEvent) {
                mPresenter.handleSearchAction(textViewEditorActionEvent.view().getText().toString(), textViewEditorActionEvent.actionId());
            }
        };

        // Editor actions are not debounced; the presenter filters them by action id.
        RxTextView.editorActionEvents(mSearchView)
                .compose(this.<TextViewEditorActionEvent>bindToLifecycle())
                .subscribe(searchActionObserver);
    }

    private void setupZeroState() {
        // Initial state before any search: the zero-state panel is shown and the list hidden.
        mSearchZeroState.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        // Have a slightly different magnifying glass for white label
        if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
            // The icon is tinted gray_light and set to 75 dp in both width and height.
            Drawable magGlass = ViewUtils.getColoredDrawable(this, R.drawable.search, ContextCompat.getColor(this, R.color.gray_light));
            ViewGroup.LayoutParams params = mSearchZeroStateImg.getLayoutParams();
            params.height = ViewUtils.dpToPx(this, 75);
            params.width = ViewUtils.dpToPx(this, 75);
            mSearchZeroStateImg.setLayoutParams(params);
            mSearchZeroStateImg.setImageDrawable(magGlass);
        }
    }

    @Override
    public void resetProgressIndicator(boolean hasResults) {
        mProgressIndicator.setVisibility(View.GONE);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Example: hasResults false with "xyz" typed shows the zero state and the no-results text
        // and hides the list; with the field empty the no-results text stays hidden.
        mSearchZeroState.setVisibility(hasResults ? View.GONE : View.VISIBLE);
        mNoResultsView.setVisibility(mSearchView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpdatingItem(boolean updating, int teamId, int position) {
        if (updating) {
            // The adapter keeps the ids of teams whose favourite change is in flight; only the row
            // at position is redrawn.
            mAdapter.addToBeingUpdatedList(teamId);
        } else {
            mAdapter.removeFromBeingUpdatedList(teamId);
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void setSearchResults(List<Team> model) {
        // Null while the presenter constructor runs, before postSetContentView creates the
        // adapter; results pushed then do not reach the list.
        if (mAdapter != null) {
            mAdapter.setItems(model);
        }
    }

    @Override
    public void goToTeamPage(int position, View logoView) {
        // The position is resolved against the adapter's items; a null team starts nothing.
        Team team = mAdapter.getItem(position);
        if (team != null) {
            mPresenter.goToTeamPage(this, team, logoView);
        }
    }
}
