/*
 * Shows the user's favorite teams in a list and passes each user action to a FavoritesPresenter.
 * The presenter calls back through the FavoritesContract.View methods to fill the list and to
 * switch the loading view, the zero state and the edit menu icon. A long press or the edit menu
 * item opens an action mode. While that mode is open, mEditMode makes taps toggle selection
 * instead of opening an item, and the delete action hands the selected set to the presenter.
 * Removals by swipe or by delete are sent to the presenter at once, but they are confirmed only
 * when the undo snackbar closes without its action being pressed.
 */
package com.brareno.android.app.favorites;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.app.favorites.FavoritesPresenter.UserFavoriteUI;
import com.brareno.android.app.search.SearchActivity;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;
import java.util.Locale;

public class FavoritesPageFragment extends BaseFragment
        implements FavoritesContract.View {

    /**
     * Config key that onCreateView checks to decide whether to show the search tooltip, and that
     * onOptionsItemSelected sets once search is tapped with the tooltip showing.
     */
    public static final String ONBOARDING_SCREEN_NAME = "FavoritesScreen";

    /**
     * Returned by getScreenName.
     */
    private static final String GA_SCREEN_NAME = "Favorites Page";

    @BindView(R.id.ll_favorites_zero_state) LinearLayout mZeroState;
    @BindView(R.id.rv_favorites) RecyclerView mFavorites;
    @BindView(R.id.rl_favorites_loading) RelativeLayout mLoadingFavoritesLayout;
    @BindView(R.id.tv_initial_loading_text) TextView mLoadingFavoriesText;

    private FavoritesAdapter mAdapter;
    private FavoritesPresenter mPresenter;

    private MenuItem mSearchIcon;

    private MenuItem mMenuEdit;
    /**
     * Holds the wanted visibility of the edit icon, because showEditIcon or hideEditIcon may run
     * before onCreateOptionsMenu has created mMenuEdit.
     */
    private boolean mMenuEditVisible;
    private ActionMode mActionMode;
    /**
     * True from onCreateActionMode until onDestroyActionMode, and decides whether a tap selects an
     * item or opens it.
     */
    private boolean mEditMode;

    /**
     * Mirrors the loading overlay; while it is true, showZeroState does nothing, so the zero state
     * never appears over the loading view.
     */
    private boolean mIsGettingFavorites;

    /**
     * Only once the tooltip has been shown does tapping search record the onboarding as dismissed.
     */
    private boolean mShowingTooltip;
    private Tooltip.TooltipView mTooltip;

    /**
     * Created lazily on the first scrollToTop call and reused afterwards.
     */
    private Handler mScrollToTopHandler;
    private Runnable mScrollToTopRunnable;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_favorites_page, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        // onStart builds a presenter again if this field is null.
        mPresenter = new FavoritesPresenter(this);

        if (!BrareNoApplication.sConfigManager.isOnboardingDismissed(ONBOARDING_SCREEN_NAME)) {
            setupTooltip();
        }

        return view;
    }

    private void setupViews() {
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);

        mLoadingFavoriesText.setText(mActivity.getText(R.string.getting_your_teams));

        mAdapter = new FavoritesAdapter(mActivity, mItemClickListener, this);
        mFavorites.setAdapter(mAdapter);
        mFavorites.setLayoutManager(new LinearLayoutManager(mActivity));
        mFavorites.addItemDecoration(new DividerItemDecoration(mActivity,
                LinearLayoutManager.VERTICAL));

        // Touch gestures on the list go through this callback, which is given the adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mActivity, mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mFavorites);
    }

    private void setupTooltip() {
        // The listener fires after each layout pass, so it keeps checking until the search button
        // exists, which happens only after the options menu has been inflated.
        final ViewTreeObserver viewTreeObserver = mActivity.getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                View menuButton = mActivity.findViewById(R.id.action_search);
                if (menuButton != null) {
                    int[] location = new int[2];
                    menuButton.getLocationInWindow(location);
                    mTooltip = Tooltip.make(mActivity, new Tooltip
                            .Builder(101)
                            .anchor(new Point(location[0] + menuButton.getWidth() / 2, location[1] + menuButton.getHeight() / 2),
                                    Tooltip.Gravity.BOTTOM)
                            .text(mActivity.getResources(), R.string.search_tooltip)
                            .withStyleId(R.style.ToolTipCustom)
                            .build());
                    mTooltip.setTextColor(Color.WHITE);
                    mTooltip.show();
                    mShowingTooltip = true;
                    // The listener removes itself after the first success, so only one tooltip is
                    // built; any failure to remove it is ignored.
                    try {
                        mActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception ignored) {}
                }
            }
        });
    }

    /**
     * In edit mode a tap only toggles the item's selection; otherwise the presenter handles the
     * tap, given the shared element view.
     */
    private FavoritesAdapter.OnItemClickListener<UserFavoriteUI> mItemClickListener = new FavoritesAdapter.OnItemClickListener<UserFavoriteUI>() {
        @Override
        public void onItemClick(int position, UserFavoriteUI item, View sharedElementView) {
            if (mEditMode) {
                mAdapter.toggleChecked(position, item);
            } else {
                mPresenter.favoriteItemClicked(position, item, mActivity, sharedElementView);
            }
        }

        @Override
        public boolean onItemLongClick(int position, UserFavoriteUI item) {
            if (!mEditMode) {
                // The action mode's onCreateActionMode switches the adapter and mEditMode into
                // edit mode, and then the pressed item becomes the first selection.
                mActionMode = mActivity.startSupportActionMode(mActionModeCallback);
                mAdapter.toggleChecked(position, item);
            }
            return false;
        }
    };

    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The adapter's mode and mEditMode are set together, and onDestroyActionMode resets
            // both.
            mAdapter.setEditMode(true);
            mEditMode = true;

            mode.getMenuInflater().inflate(R.menu.menu_favorites_actionmode, menu);

            MenuItem delete = menu.findItem(R.id.action_delete);
            ColorUtils.setDrawableTintColor(mActivity, delete.getIcon(), R.color.color_content_light);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes after creation, so this reports no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Final, so the undo and dismiss callbacks below both act on exactly the set
                    // deleted here.
                    final SparseIntArray deleteList = mAdapter.getDeleteList();
                    mPresenter.favoriteItemsDelete(deleteList);

                    Snackbar snackbar = Snackbar
                            .make(mFavorites, R.string.favorites_removed, Snackbar.LENGTH_LONG)
                            .setActionTextColor(ContextCompat.getColor(mActivity, R.color.color_content_inverse))
                            .setAction(R.string.undo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPresenter.favoriteItemsUndelete(deleteList);
                                }
                            })
                            .setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    // Any close other than pressing undo (timeout, swipe, or being
                                    // replaced) commits the deletion. After undo,
                                    // favoriteItemsUndelete has already run and no commit is sent.
                                    if (Snackbar.Callback.DISMISS_EVENT_ACTION != event) {
                                        mPresenter.favoriteItemsDeleteComplete(deleteList);
                                    }
                                }
                            });

                    ViewGroup vg = (ViewGroup) snackbar.getView();
                    vg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_alert));

                    snackbar.show();

                    // Ends the action mode, which runs onDestroyActionMode and leaves edit mode
                    // while the snackbar stays visible.
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mAdapter.setEditMode(false);
            mEditMode = false;
        }
    };

    /**
     * Handles a swipe-removal the same way as a delete: it tells the presenter at once, lets undo
     * restore the item by id and position, and confirms only when the snackbar closes without
     * undo.
     */
    public void onItemDismiss(final int id, final int position) {
        mPresenter.favoriteItemSwiped(id, position);
        Snackbar snackbar = Snackbar
                .make(mFavorites, R.string.favorites_removed, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(mActivity, R.color.color_content_inverse))
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.favoriteItemSwipeUndone(id, position);
                    }
                })
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (Snackbar.Callback.DISMISS_EVENT_ACTION != event) {
                            mPresenter.favoriteItemSwipeComplete(id, position);
                        }
                    }
                });

        ViewGroup vg = (ViewGroup) snackbar.getView();
        vg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_alert));

        snackbar.show();
    }

    /**
     * Lets the presenter save the new order once a drag ends.
     */
    public void onItemMoveComplete() {
        mPresenter.favoriteItemMoveComplete();
    }

    /**
     * Sets the action mode title from the count of selected items; for example, with 3 selected,
     * favorites_edit_title is formatted with 3. Locale.US keeps the digits ASCII.
     */
    public void onItemSelected() {
        if (mEditMode && mActionMode != null) {
            String s = String.format(Locale.US, getString(R.string.favorites_edit_title), mAdapter.getDeleteList().size());
            mActionMode.setTitle(s);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Skips inflating when the fragment has no activity.
        if (mActivity != null) {
            inflater.inflate(R.menu.menu_favorites, menu);

            mMenuEdit = menu.findItem(R.id.action_edit);
            ColorUtils.setDrawableTintColor(mActivity, mMenuEdit.getIcon(), R.color.color_content_light);
            // Applies any visibility the presenter set before the menu existed.
            mMenuEdit.setVisible(mMenuEditVisible);

            mSearchIcon = menu.findItem(R.id.action_search);
            ColorUtils.setDrawableTintColor(mActivity, mSearchIcon.getIcon(), R.color.color_content_light);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_search:
                // Tapping search while the tooltip is showing counts as finishing the onboarding,
                // so the tooltip is not set up again later.
                if (mShowingTooltip) {
                    BrareNoApplication.sConfigManager.setOnboardingDismissed(ONBOARDING_SCREEN_NAME, true);
                }

                Intent searchIntent = new Intent(mActivity, SearchActivity.class);
                mActivity.startActivity(searchIntent);
                break;
            case R.id.action_edit:
                // Opens edit mode with no item pressed, and sets the title straight away with the
                // current selection count.
                mActionMode = mActivity.startSupportActionMode(mActionModeCallback);
                onItemSelected();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter == null) {
            mPresenter = new FavoritesPresenter(this);
        }
        mPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        // Removes any tooltip when the fragment stops.
        Tooltip.removeAll(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open action mode first, so the adapter leaves edit mode before the presenter
        // is destroyed.
        exitEditMode();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public String getScreenName() {
        return GA_SCREEN_NAME;
    }

    public void exitEditMode() {
        if (mActionMode != null) {
            // Finishing runs onDestroyActionMode, which clears edit mode in the adapter and in
            // this fragment.
            mActionMode.finish();
        }
    }

    // From contract
    @Override
    public void showZeroState() {
        // Ignored while loading; setProgressVisibility(true) hides the zero state as well.
        if (!mIsGettingFavorites) {
            mZeroState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideZeroState() {
        mZeroState.setVisibility(View.GONE);
    }

    @Override
    public void showEditIcon() {
        // The item may not exist yet, so the flag is stored for onCreateOptionsMenu to apply.
        if (mMenuEdit != null) {
            mMenuEdit.setVisible(true);
        }
        mMenuEditVisible = true;
    }

    @Override
    public void hideEditIcon() {
        if (mMenuEdit != null) {
            mMenuEdit.setVisible(false);
        }
        mMenuEditVisible = false;
    }

    @Override
    public void populateUserTeams(List<UserFavoriteUI> userTeams) {
        // Only a non-empty list hides the loading and zero-state views; a null or empty list still
        // goes to the adapter and leaves those views as they were.
        if (userTeams != null && !userTeams.isEmpty()) {
            setProgressVisibility(false);
            hideZeroState();
        }
        mAdapter.setItems(userTeams);
    }

    @Override
    public void insertUserTeam(UserFavoriteUI item, int position) {
        mAdapter.insertItem(item, position);
    }

    @Override
    public void removeUserTeam(UserFavoriteUI item) {
        mAdapter.removeItem(item);
    }

    @Override
    public void refreshUserTeams() {
        mAdapter.refreshAll();
    }

    @Override
    public void setProgressVisibility(boolean visibility) {
        mLoadingFavoritesLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mIsGettingFavorites = visibility;
        // Showing progress always hides the zero state, while hiding progress never shows it.
        if (visibility) {
            hideZeroState();
        }
    }

    @Override
    public void scrollToTop() {
        // The Handler is tied to the looper of the thread that first calls this, and later calls
        // reuse the same runnable.
        if (mScrollToTopRunnable == null) {
            mScrollToTopHandler = new Handler();
            mScrollToTopRunnable = new Runnable() {
                public void run() {
                    // Skips the scroll when the list is empty.
                    if (mAdapter.getItemCount() > 0) {
                        mFavorites.smoothScrollToPosition(0);
                    }
                }
            };
        }
        if (mFavorites != null) {
            // Posts with a 100 ms delay; each call posts the runnable again, so several quick
            // calls run it several times.
            mScrollToTopHandler.postDelayed(mScrollToTopRunnable, 100);
        }
    }
}
