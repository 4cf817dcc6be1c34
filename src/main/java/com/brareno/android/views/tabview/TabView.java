/*
 * Draws a horizontal, scrollable strip of tabs, one per page of a PagerAdapter, plus an optional
 * back button, and keeps the highlighted tab in step with a ViewPager. setViewPager or
 * setPagerAdapter reads the adapter's titles, rebuilds the strip through addTabs, createTabLayout,
 * createTab and createTabIndicator, and then marks the current page. The view registers itself as
 * the pager's page change listener and passes every event on to an optional caller listener. Tab
 * clicks go back through the pager, or straight to onPageSelected when no pager is set. The
 * styling setters only affect tabs built by a later setViewPager or setPagerAdapter call.
 */
package com.brareno.android.views.tabview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.android.views.R;

import java.util.ArrayList;

public class TabView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Put in front of the back button's text, so "Home" is shown as "< Home".
     */
    private static final String BACK_PRE_PEND = "< ";

    private Context mContext;
    private ViewPager mViewPager;
    private Activity mActivity;
    private ViewPager.OnPageChangeListener mListener;
    private PagerAdapter mPagerAdapter;

    private int mLastPosition;
    /**
     * Defaults are loaded from resources in init. Margin, colours and indicator height are read
     * each time a tab is built, so a setter called after the strip exists changes only later
     * builds, apart from the selected colour, which setSelectedTab reads again on every change.
     */
    private int mTabHorizMargin, mTabTextSelectedColor, mTabTextUnselectedColor, mTabIndicatorHeight;

    // views
    private HorizontalScrollView mHorizScrollView;
    private TextView mBackButton;
    private LinearLayout mTabLayout;
    private View mTabStripDivider;

    // content
    private String mBackButtonText;
    /**
     * One vertical column per page, in page order. Its child 0 is the title TextView and child 1
     * is the indicator, and setSelectedTab depends on that order. It stays null until addTabs
     * runs.
     */
    private ArrayList<LinearLayout> mTabs;








    public TabView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TabView(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;
        init();
    }

    /**
     * The layout is inflated with attachToRoot set to true, so its children become children of
     * this view and the findViewById calls below can find them.
     */
    private void init() {
        // get layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tabview, this, true);

        // set defaults
        mTabHorizMargin = getResources().getDimensionPixelOffset(R.dimen.tab_view_strip_horiz_margin);
        mTabTextSelectedColor = getResources().getColor(R.color.tab_strip_selected);
        mTabTextUnselectedColor = getResources().getColor(R.color.tab_strip_not_selected);
        mTabIndicatorHeight = getResources().getDimensionPixelOffset(R.dimen.tab_view_strip_indicator_height);

        // find views
        mHorizScrollView = (HorizontalScrollView)findViewById(R.id.hsv_tab_strip);
        mTabLayout = (LinearLayout)findViewById(R.id.ll_tab_strip);
        mBackButton = (TextView)findViewById(R.id.tv_back_tab_strip);
        mTabStripDivider = findViewById(R.id.v_tab_strip_divider);
    }


    /**
     * Registering this view replaces any page change listener already on the pager. This overload
     * keeps whatever mListener an earlier call stored. The pager must already have an adapter,
     * because addTabs reads its count and titles.
     */
    public void setViewPager(ViewPager vp, Activity activity){
        mViewPager = vp;
        mActivity = activity;
        mPagerAdapter = vp.getAdapter();
        mViewPager.setOnPageChangeListener(this);

        addTabs();
        // The strip is built with tab 0 highlighted, so this moves the highlight to the page the
        // pager is really showing.
        setSelectedTab(mViewPager.getCurrentItem());
    }

    /**
     * Same as the two-argument form, but also stores the listener that will receive every
     * forwarded page event.
     */
    public void setViewPager(ViewPager vp, Activity activity, ViewPager.OnPageChangeListener listener){
        mViewPager = vp;
        mActivity = activity;
        mListener = listener;
        mPagerAdapter = vp.getAdapter();
        mViewPager.setOnPageChangeListener(this);

        addTabs();
        setSelectedTab(mViewPager.getCurrentItem());
    }

    /**
     * Builds tabs without a pager. Nothing is highlighted again until a tab click goes through
     * onPageSelected, and no tab is selected by this call beyond the tab-0 default.
     */
    public void setPagerAdapter(PagerAdapter pagerAdapter, Activity activity, ViewPager.OnPageChangeListener listener){
        mPagerAdapter = pagerAdapter;
        mActivity = activity;
        mListener = listener;
        addTabs();
    }

    /**
     * Read only by addTabs. A null or empty text hides the button on the next rebuild.
     */
    public void setBackButton(String text){
        mBackButtonText = text;
    }

    /**
     * Indicators already drawn keep their old colour. Text colours take the new value at the next
     * selection change.
     */
    public void setTabSelectedColor(int color){
        mTabTextSelectedColor = color;
    }

    public void setTabDividerColor(int color) { mTabStripDivider.setBackgroundColor(color); }

    /**
     * Used both as each tab's left and right margin and in the scroll offset that setSelectedTab
     * computes.
     */
    public void setTabHorizontalMargin(int pixels){
        mTabHorizMargin = pixels;
    }




    // --------------------------------------------------------------------
    // Tab methods
    // --------------------------------------------------------------------

    private ArrayList<String> getTabTitles(){
        // Walks the adapter from 0 to getCount() - 1, so positions here match pager page indexes.
        ArrayList<String> tabTitles = new ArrayList();
        for (int i = 0; i < mPagerAdapter.getCount(); i++){
            CharSequence title = mPagerAdapter.getPageTitle(i);
            // Null titles are kept as null so positions stay aligned. createTab then shows them as
            // empty text.
            tabTitles.add(title == null ? null : title.toString());
        }

        return tabTitles;
    }


    @SuppressLint("SetTextI18n")
    private void addTabs(){
        // get tab titles
        ArrayList<String> tabTitles = getTabTitles();

        // add back button if necessary
        if (mBackButtonText != null && !mBackButtonText.isEmpty()){
            // The back button is a separate view from the tab strip. Clicks on it reach onClick,
            // which checks for this view by identity.
            mBackButton.setVisibility(VISIBLE);
            mBackButton.setText(BACK_PRE_PEND + mBackButtonText);
            mBackButton.setBackgroundColor(Color.TRANSPARENT);
            mBackButton.setOnClickListener(this);
        }
        else {
            mBackButton.setVisibility(GONE);
        }

        // add tab strip from tabTitles
        mTabs = new ArrayList();
        // Clearing both the view list and mTabs makes a repeat call rebuild the strip rather than
        // add to it.
        mTabLayout.removeAllViews();
        int position = 0;
        for (String titleText : tabTitles){
            LinearLayout ll = createTabLayout(position, titleText);
            mTabLayout.addView(ll);
            mTabs.add(ll);
            position++;
        }
    }


    /**
     * Each tab is a vertical column holding the title with the indicator line under it. Horizontal
     * margins separate neighbouring tabs.
     */
    private LinearLayout createTabLayout(int position, String tabTitle){
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(mTabHorizMargin, 0, mTabHorizMargin, 0);
        ll.setLayoutParams(lp);

        ll.addView(createTab(position, tabTitle));
        // Only position 0 starts with a visible indicator, matching the coloured text createTab
        // gives it.
        ll.addView(createTabIndicator(position == 0));
        return ll;
    }


    private TextView createTab(int position, String tabTitle){
        TextView tv = new TextView(mContext);

        // set visual styles
        tv.setText((tabTitle == null) ? "" : tabTitle.toUpperCase());
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        Resources res = mContext.getResources();

        // Text size is fixed at 14sp, so it follows the user's font scale setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int)res.getDimension(R.dimen.tab_view_strip_title_text_padding);
        tv.setPadding(padding, padding, padding, padding);
        // This initial colouring matches createTabIndicator: only tab 0 starts selected.
        if (position == 0) {
            tv.setTextColor(mTabTextSelectedColor);
        }
        else {
            tv.setTextColor(mTabTextUnselectedColor);
        }
        // Every title shares this view's onClick. The ButtonTag set below is what tells tabs apart
        // there.
        tv.setOnClickListener(this);

        // The weight of 1 lets the title take the column's free height, which pushes the indicator
        // to the bottom.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        tv.setLayoutParams(lp);

        // The tag records the page index. onClick and setSelectedTab read it back instead of
        // relying on the view's place in the layout.
        tv.setTag(new ButtonTag(position));

        return tv;
    }


    /**
     * The indicator is hidden with INVISIBLE rather than GONE, so it still takes up its height and
     * tabs do not shift when the selection moves.
     */
    private View createTabIndicator(boolean selected){
        View v = new View(mContext);
        // The colour is fixed at creation. setSelectedTab changes only its visibility.
        v.setBackgroundColor(mTabTextSelectedColor);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTabIndicatorHeight);
        lp.gravity = Gravity.BOTTOM;
        v.setLayoutParams(lp);

        if (selected){
            v.setVisibility(VISIBLE);
        }
        else {
            v.setVisibility(INVISIBLE);
        }

        return v;
    }


    /**
     * Needs addTabs to have run first, since mTabs is null before that. A position with no
     * matching tag leaves every tab unselected.
     */
    public void setSelectedTab(int position){
        for (LinearLayout ll : mTabs){
            // Depends on the child order that createTabLayout sets up: index 0 is the title and
            // index 1 is the indicator.
            TextView tvTab = (TextView)ll.getChildAt(0);
            View v = ll.getChildAt(1);
            ButtonTag buttonTag = (ButtonTag) tvTab.getTag();

            // highlight the tab at the selected position
            if (buttonTag.getPosition() == position){
                tvTab.setTextColor(mTabTextSelectedColor);
                v.setVisibility(VISIBLE);
            }
            else{
                tvTab.setTextColor(mTabTextUnselectedColor);
                v.setVisibility(INVISIBLE);
            }
        }

        // update the horizontal scroll view
        int horizPos = 0;
        // The scroll target is the sum of the widths of all earlier tabs, plus one margin per tab.
        // For example, with margin 8 and tab widths 100 and 120, position 2 scrolls to 100+8+120+8
        // = 236. Widths read as 0 until the strip has been laid out.
        for (int i = 0; i < position; i++){
            horizPos += mTabs.get(i).getWidth() + mTabHorizMargin;
        }

        // Position 0 always scrolls back to the very start, without using the computed offset.
        if (position == 0){
            mHorizScrollView.smoothScrollTo(0, 0);
        }
        else {
            mHorizScrollView.smoothScrollTo(horizPos, 0);
        }
    }



    // --------------------------------------------------------------------
    // Listener methods
    // --------------------------------------------------------------------
    public void onClick(View v) {
        // The back button calls the activity passed to setViewPager or setPagerAdapter, so one of
        // those must have run first.
        if (v == mBackButton){
            mActivity.onBackPressed();
        }
        else {
            // Any clicked view other than the back button is a title from createTab, so it carries
            // a ButtonTag.
            ButtonTag tag = (ButtonTag) v.getTag();
            if (mViewPager != null) {
                mViewPager.setCurrentItem(tag.getPosition(), true);
            } else {
                // With no pager set, there is no listener callback to raise the event, so the
                // selection path is called directly. This still updates the highlight and notifies
                // mListener.
                onPageSelected(tag.getPosition());
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null){
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Called by the pager, because setViewPager registered this view, or by onClick. It updates
     * the strip and then forwards the event to the caller's listener.
     */
    public void onPageSelected(int position) {
        setSelectedTab(position);
        mLastPosition = position;
        if (mListener != null){
            mListener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mListener != null){
            mListener.onPageScrollStateChanged(state);
        }
    }







    // --------------------------------------------------------------------
    // Button Tag class
    // --------------------------------------------------------------------
    private class ButtonTag {
        /**
         * The page index this tab stands for. It is set once when the tab is built.
         */
        private int mPosition;

        ButtonTag(int index){
            mPosition = index;
        }

        public int getPosition() { return  mPosition; }
    }
}
