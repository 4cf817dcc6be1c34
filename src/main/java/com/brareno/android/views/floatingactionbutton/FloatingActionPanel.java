package com.brareno.android.views.floatingactionbutton;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ActionBarVisibility;
import com.brareno.android.utils.busevents.MenuItemSelected;
import com.brareno.android.utils.busevents.MenuStateChangeEvent;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.recyclerviews.RecyclerItemClickListener;
import com.brareno.android.views.R;
import com.squareup.otto.Bus;

import java.util.List;

/*
 * This class represents and controls the behavior of the expanded actions
 * that pop up when a user presses a floating action button.
 */
public class FloatingActionPanel extends RelativeLayout {
    /** Length of time of animation to open the FAB Menu, in millis */
    private static final long OPEN_ANIMATION_DURATION = 200;

    /** Length of time of animation to close the FAB Menu, in millis */
    private static final long CLOSE_ANIMATION_DURATION = 200;

    // Views and context
    private Context mContext;
    private FloatingActionButton mFabButton;
    private RecyclerView mFabMenuList;
    private RelativeLayout mContentContainer;
    private ActionMenuListAdapter mMenuListAdapter;

    // Identifies which context the menu is associated with
    private String mContextId;

    private Bus mBus;
    private boolean mIsShown = false;
    private String mFabName; // Name of FAB, loaded from resources
    private int mUnpressedButtonBackground;
    private Drawable mFabPressedImage;
    private Drawable mFabUnpressedImage;
    // Button animations for FAB while menu is opening and closing
    private AnimationSet mOpenFabButtonAnimation;
    private AnimationSet mCloseFabButtonAnimation;

    // Animations for the FAB Action Panel containing the menu items
    private AnimationSet mOpenActionPanelAnimation;
    private AnimationSet mCloseActionPanelAnimation;

    public FloatingActionPanel(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FloatingActionPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FloatingActionPanel, 0, 0);

        try {
            // If the attribute is missing, the unpressed background is black.
            mUnpressedButtonBackground = typedArray.getColor(R.styleable.FloatingActionPanel_unPressedButtonBackground, Color.BLACK);

            mFabPressedImage = typedArray.getDrawable(R.styleable.FloatingActionPanel_pressedImage);
            mFabUnpressedImage = typedArray.getDrawable(R.styleable.FloatingActionPanel_unpressedImage);
        } finally {
            typedArray.recycle();
        }

        // init() runs after the attributes are read because it applies the color and unpressed
        // image to the button.
        init();
    }

    /**
     * Update the color of the FAB's unpressed button background
     *
     * @param color The new background color
     */
    public void setUnPressedButtonBackground(int color) {
        mUnpressedButtonBackground = color;
        mFabButton.setColor(mUnpressedButtonBackground);
    }

    /**
     * When pressed, show the menu panel and the pressed button image
     */
    /* package */ void inPressedState() {
        show();
    }

    /**
     * When unpressed, animate the menu panel closed and restore the unpressed button image
     */
    /* package */ void inUnpressedState() {
        // This only starts the close animation. hide() runs when the animation ends, so isOpen()
        // stays true for those 200 ms.
        hideAnimation();
    }

    /**
     * This initializes the necessary views and animations.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.floating_action_button_sheet, this, true);

        // Floating Action Menu Button
        mFabButton = (FloatingActionButton) findViewById(R.id.btn_floating_action);
        // The button is optional in the inflated layout; its setup is skipped when it is absent.
        if (mFabButton != null) {
            mFabButton.setFabSheet(this);
            mFabButton.setColor(mUnpressedButtonBackground);
            if (mFabUnpressedImage != null) {
                mFabButton.setDrawable(mFabUnpressedImage);
            }
        }

        // Recycler view
        mFabMenuList = (RecyclerView) findViewById(R.id.rv_floating_action);
        mFabMenuList.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mFabMenuList.setLayoutManager(llm);


        mFabMenuList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // Action panel that contains the recycler view
        mContentContainer = (RelativeLayout) findViewById(R.id.rl_fab_menu_content);

        // Opening/closing animation for the action panel
        mOpenActionPanelAnimation = new AnimationSet(true);
        // The panel grows from 90% width and 70% height to full size while fading in, pivoting on
        // its bottom-right corner. The close animation reverses this.
        mOpenActionPanelAnimation.addAnimation(new ScaleAnimation(0.9f, 1.f, 0.7f, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f));
        mOpenActionPanelAnimation.addAnimation(new AlphaAnimation(.0f, 1.f));
        mOpenActionPanelAnimation.setDuration(OPEN_ANIMATION_DURATION);

        mCloseActionPanelAnimation = new AnimationSet(true);
        mCloseActionPanelAnimation.addAnimation(new ScaleAnimation(1.f, 0.9f, 1.f, 0.7f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f));
        mCloseActionPanelAnimation.addAnimation(new AlphaAnimation(1.f, 0.f));
        mCloseActionPanelAnimation.setDuration(CLOSE_ANIMATION_DURATION);

        // Visibility, mIsShown and the bus events change only after the close animation finishes.
        // Until then, touches on the panel are still consumed.
        mCloseActionPanelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        });

        // Opening/closing animation for the button
        mOpenFabButtonAnimation = new AnimationSet(true);
        // The button spins one full turn counter-clockwise on open and clockwise on close, about
        // its centre, fading up from 40%.
        mOpenFabButtonAnimation.addAnimation(new RotateAnimation(0.f, -360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        mOpenFabButtonAnimation.addAnimation(new AlphaAnimation(0.4f, 1.f));
        mOpenFabButtonAnimation.setDuration(OPEN_ANIMATION_DURATION);

        mCloseFabButtonAnimation = new AnimationSet(true);
        mCloseFabButtonAnimation.addAnimation(new RotateAnimation(0.f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        mCloseFabButtonAnimation.addAnimation(new AlphaAnimation(0.4f, 1.f));
        mCloseFabButtonAnimation.setDuration(CLOSE_ANIMATION_DURATION);

        mBus = BusProvider.getInstance();
        mBus.register(this);

        mFabName = getResources().getString(R.string.floating_action_button_name);

        // Hide the ui components at first
        hideUI();

        // The initial state is posted without the menu state event, so the action bar is told to
        // show but no open or close is recorded.
        showHideBusEvents(false);
    }

    private void hideAnimation() {
        if (mFabButton != null) {
            if (mFabUnpressedImage != null) {
                mFabButton.setDrawable(mFabUnpressedImage);
            }

            mFabButton.setColor(mUnpressedButtonBackground);
            mFabButton.startAnimation(mCloseFabButtonAnimation);
        }
        mContentContainer.startAnimation(mCloseActionPanelAnimation);
    }

    /**
     * Hides the fab Action sheet (container view, list view, etc) and performs
     * the appropriate clean up such as updating the fab button image back to the default.
     * This also posts the visibility and menu state events on the bus.
     */
    public void hide() {
        // Events are posted only on an actual change from shown to hidden.
        if (mIsShown) {
            hideUI();
            mIsShown = false;
            // mIsShown is cleared before posting so the events carry the new state.
            showHideBusEvents(true);
        }
    }

    /**
     * Hides the UI components.
     */
    private void hideUI() {
        if (mFabButton != null) {
            if (mFabUnpressedImage != null) {
                mFabButton.setDrawable(mFabUnpressedImage);
            }
            mFabButton.setColor(mUnpressedButtonBackground);
        }

        if (mContentContainer != null) {
            mContentContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Displays the fab menu panel and sets the pressed image on the floating action button.
     */
    private void show() {
        if (!mIsShown) {
            if (mFabButton != null) {
                if (mFabPressedImage != null) {
                    mFabButton.setDrawable(mFabPressedImage);
                }
            }
            if (mContentContainer != null) {
                mContentContainer.setVisibility(View.VISIBLE);
                // The size is set before the open animation starts so the panel scales at its
                // final height.
                setFabMenuSize();
                mContentContainer.startAnimation(mOpenActionPanelAnimation);
                mFabButton.startAnimation(mOpenFabButtonAnimation);
            }
            // mIsShown is set before posting so the events carry the new state.
            mIsShown = true;
            showHideBusEvents(true);
        }
    }

    /**
     * Set the height of the FAB list based on the number of items it has
     */
    private void setFabMenuSize() {
        // The list's parent must be a RelativeLayout, since the cast is to
        // RelativeLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) mFabMenuList.getLayoutParams();
        lp.height = calculateFabMenuHeight();
        mContentContainer.requestLayout();
    }

    /**
     * Calculate the height of the FAB list based on the number of items it has
     *
     * @return The height to make the FAB menu
     */
    private int calculateFabMenuHeight() {
        int verticalPaddingSum = 0;
        // Padding is taken from the first laid-out row. Before any row is laid out, it counts as
        // zero.
        if (mFabMenuList.getChildCount() > 0) {
            View child = mFabMenuList.getChildAt(0);
            verticalPaddingSum = child.getPaddingTop() + child.getPaddingBottom();
        }

        int rowHeight = getResources().getDimensionPixelSize(R.dimen.action_sheet_menu_row_height)
                + verticalPaddingSum;

        // For example, 48 px rows with 8 + 8 px padding and 3 items give 192 px.
        // setActionSheetMenuItems() must have been called first.
        return rowHeight * mMenuListAdapter.getItemCount();
    }

    /**
     * Broadcast to enable/disable the action bar when FAB Menu shows/hides,
     * and optionally the menu state change for analytics.
     */
    private void showHideBusEvents(boolean sendAnalytic) {
        // The action bar is shown exactly when the panel is not.
        mBus.post(new ActionBarVisibility(!mIsShown));

        if (sendAnalytic) {
            mBus.post(new MenuStateChangeEvent(mFabName, mIsShown));
        }
    }

    /**
     * This sets the data for the RecyclerView. Each row of the list is built from
     * a BaseSimpleListItem.
     *
     * @param activity
     *            Activity containing the RecyclerView for the Floating Menu list.
     * @param items
     */
    public void setActionSheetMenuItems(Activity activity, final List<BaseSimpleListItem> items) {
        // The adapter and touch listener are created once. Later calls only swap the items, so
        // their activity argument is not used.
        if (mMenuListAdapter == null) {
            mMenuListAdapter = new ActionMenuListAdapter(items);
            mFabMenuList.setAdapter(mMenuListAdapter);

            mFabMenuList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BaseSimpleListItem menuItem = mMenuListAdapter.getItem(position);
                    if (menuItem != null) {
                        // The panel closes first, then the selection is posted with the current
                        // context id, which is null until setContextId() is called.
                        hideAnimation();
                        // Let anyone who cares know what was selected
                        mBus.post(new MenuItemSelected(menuItem.contextType, mContextId, menuItem.menuItemType));
                    }
                }
            }));
        } else {
            mMenuListAdapter.setItems(items);
        }
    }

    /**
     * The only way to exit the fab Action Menu is to click the fab button.
     * We are capturing all touches on the background; otherwise the user
     * could click on an initiate other actions on a view in the background.
     *
     * @param ev
     * @return true if fab menu is open as part of consuming remaining touch events for gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While open, every touch on the panel's background is consumed so views behind it cannot
        // be reached.
        return mIsShown || super.onTouchEvent(ev);
    }

    /**
     * Returns true if the floating action button has an expanded context menu.
     */
    public boolean isOpen() {
        return mIsShown;
    }

    /**
     * If a menu item is selected, we broadcast it along with this context id.
     *
     * @param contextId
     */
    public void setContextId(String contextId) {
        this.mContextId = contextId;
    }

    /**
     * Returns true if the floating action button is visible.
     */
    public boolean getOnScreen() {
        return mFabButton.getOnScreen();
    }

    /**
     * Set the floating action button visible (onScreen) or hidden (offScreen).
     *
     * @param visible true if the floating action button should be visible.
     */
    public void setOnScreen(boolean visible) {
        mFabButton.setOnScreen(visible);
    }
}
