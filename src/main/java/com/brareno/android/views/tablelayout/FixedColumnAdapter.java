/*
 * Renders rows from several tables in one list. Each row has a fixed first column, made of a full
 * and a collapsed text overlaid on each other, and a horizontal scroll view of padded data cells.
 * Per-table state is kept in sparse arrays keyed by RowData.tableIndex: the scroll area's left
 * margin, the collapsed flag and the scroll position. Every scroll view created reports back
 * through the listener methods: onHorizontalScroll moves the margin between the full and collapsed
 * widths, cross-fades the two texts and mirrors the scroll to all rows of that table, and
 * onHorizontalTouchUp snaps the column fully open or shut. getView reapplies the stored state
 * whenever a row view is bound or recycled.
 */
package com.brareno.android.views.tablelayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.android.utils.Device;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.R;

import java.util.ArrayList;

/**
 * This adapter supports two item types: header rows and data rows.  It also allows the first column (fixed column) to be animating/collapsible
 */
public class FixedColumnAdapter extends BaseAdapter implements TableHorizontalScrollView.TableHorizontalScrollViewListener {

    /**
     * ListView recycles convert views per type, so getItemViewType must only return HEADER or
     * DATA_ROW.
     */
    private static final int NUM_ITEM_TYPES = 2;
    private static final int HEADER = 0;
    private static final int DATA_ROW = 1;
    /**
     * Width in characters that each cell is padded to; cells of this length or longer get no
     * padding.
     */
    public static final int MAX_CHARS = 6;

    private final Context mContext;

    private SparseIntArray mScrollingColumnLeftMargin;  //stores left margin of the scrolling column on a per-table basis that is read in the list adapter getView()
    /**
     * Every scroll view inflated so far; it grows only on inflation, because recycled rows reuse
     * their holder's view.
     */
    private ArrayList<TableHorizontalScrollView> mHorizontalScrollViews = new ArrayList<TableHorizontalScrollView>();
    /**
     * These text views are tagged with their current tableIndex in getView, which lets
     * setFixedColumnAlphas pick out one table's views.
     */
    private ArrayList<TextView> mFixedColumnFullTextViews = new ArrayList<TextView>();
    private ArrayList<TextView> mFixedColumnCollapsedTextViews = new ArrayList<TextView>();
    private SparseBooleanArray mIsCollapsed;   //stores the collapsed (not full) state on a per-table basis
    private SparseIntArray mScrollPos;         //stores scroll position per table.  one column might be scrolled 200px, another table's column scrolled 300px, etc
    /**
     * Last x passed to onHorizontalScroll; onHorizontalTouchUp reads its sign to decide which way
     * to snap.
     */
    private int mScrollToX = 0;
    private final int mFixedColumnFullWidth;
    private final int mFixedColumnCollapsedWidth;
    /**
     * Kept as a float so the alpha divisions in getView and setFixedColumnAlphas are not integer
     * divisions; for example, full 120px and collapsed 40px give 80.
     */
    private float mFixedColumnCollapsedDiff;

    ArrayList<RowData> mItems = new ArrayList<RowData>();

    private final String mTabSpace;
    private int mTitleTextColor;

    public FixedColumnAdapter(Context context) {
        super();
        this.mContext = context;
        mTabSpace = "\t";

        Resources res = context.getResources();
        // getDimension returns pixels; the fraction is truncated by the cast.
        mFixedColumnFullWidth = (int) res.getDimension(R.dimen.sn_tablelayout_fixed_column_full_width);
        mFixedColumnCollapsedWidth = (int) res.getDimension(R.dimen.sn_tablelayout_fixed_column_collapsed_width);
        mFixedColumnCollapsedDiff = mFixedColumnFullWidth - mFixedColumnCollapsedWidth;
        mScrollingColumnLeftMargin = new SparseIntArray();
        mIsCollapsed = new SparseBooleanArray();
        mScrollPos = new SparseIntArray();
    }

    @Override
    public int getItemViewType(int position) {
        // This initial value is returned when getItem yields null for an out-of-range position,
        // because the field access then throws the caught NullPointerException.
        @SuppressWarnings("UnusedAssignment")
        int viewType = HEADER;

        try {
            viewType = ((RowData)getItem(position)).isHeader ? HEADER : DATA_ROW;
        } catch (NullPointerException e) {
            SNLog.w(this, "unable to get item view type, position out of bounds");
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return NUM_ITEM_TYPES;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        Object item = null;

        // Out-of-range indexes return null instead of throwing.
        try {
            item = mItems.get(i);
        } catch (IndexOutOfBoundsException e) {
            SNLog.w(this, "can't get item, index out of bounds");
        }

        return item;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Cached child lookups for one row view, stored as its tag so a recycled view skips
     * findViewById.
     */
    private class ViewHolder {
        TextView tvFullText;
        TextView tvCollapsedText;
        ImageView ivIcon;
        TextView tvDataCell;
        TableHorizontalScrollView horizontalScrollView;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The Context must be an Activity, or this cast fails.
            LayoutInflater inflator = ((Activity) mContext).getLayoutInflater();

            switch(getItemViewType(position)) {
                case HEADER:
                    convertView = inflator.inflate(R.layout.sn_scrolling_table_header_row, parent, false);
                    break;
                // Any unknown type falls through to the data-row layout.
                default:
                case DATA_ROW:
                    convertView = inflator.inflate(R.layout.sn_scrolling_table_row, parent, false);
                    break;
            }

            holder = new ViewHolder();
            holder.tvFullText = (TextView)convertView.findViewById(R.id.tvFixedColumnFull);
            // Registered once per inflated view so collapseTo can later fade it directly.
            mFixedColumnFullTextViews.add(holder.tvFullText);
            holder.tvCollapsedText = (TextView)convertView.findViewById(R.id.tvFixedColumnCollapsed);
            mFixedColumnCollapsedTextViews.add(holder.tvCollapsedText);
            // The title color is applied only when a header view is inflated, and 0 means no color
            // was set.
            if (getItemViewType(position) == HEADER && mTitleTextColor != 0) {
                holder.tvFullText.setTextColor(mTitleTextColor);
                holder.tvCollapsedText.setTextColor(mTitleTextColor);
            }
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivFixedColumnIcon);
            holder.tvDataCell = (TextView)convertView.findViewById(R.id.tvDataCell);
            holder.horizontalScrollView = (TableHorizontalScrollView)convertView.findViewById(R.id.hsvScrollingColumn);
            holder.horizontalScrollView.setScrollListener(this);

            holder.horizontalScrollView.setHorizontalScrollBarEnabled(false);
            holder.horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mHorizontalScrollViews.add(holder.horizontalScrollView);

            convertView.setTag(holder);
        }

        RowData row = (RowData)getItem(position);
        holder = (ViewHolder)convertView.getTag();

        holder.tvFullText.setText(row.fixedColumnDataFull);
        // The tag is rewritten on every bind because a recycled view may now show a different
        // table.
        holder.tvFullText.setTag(row.tableIndex);
        holder.tvCollapsedText.setText(row.fixedColumnDataCollapsed);
        holder.tvCollapsedText.setTag(row.tableIndex);
        // ivIcon is null when the inflated layout has no icon view.
        if (holder.ivIcon != null) {
            holder.ivIcon.setImageDrawable(row.icon);
        }

        //right-align each cell to MAX_CHARS and separate cells with a tab
        StringBuilder cellString = new StringBuilder();
        // Example: the cell "42" becomes four spaces, then "42", then a tab.
        for (String cell : row.rowData) {
            for (int i = 0; i < MAX_CHARS - cell.length(); i++) {
                cellString.append(" ");
            }
            cellString.append(cell).append(mTabSpace);
        }


        holder.tvDataCell.setText(cellString.toString());
        // Refreshed on each bind so the view reports scrolls for the table it now shows.
        holder.horizontalScrollView.setTableIndex(row.tableIndex);
        holder.horizontalScrollView.setScrollListener(null); //important to avoid scroll loop in onHorizontalScroll()
        // Restores this table's stored scroll position, which is 0 when none has been stored.
        holder.horizontalScrollView.scrollTo(mScrollPos.get(row.tableIndex), 0);
        holder.horizontalScrollView.setScrollListener(this);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.horizontalScrollView.getLayoutParams();
        // The margin set by addItem or collapseTo for this table.
        final int leftMargin = mScrollingColumnLeftMargin.get(row.tableIndex);
        layoutParams.leftMargin = leftMargin;
        //noinspection deprecation
        if (!Device.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            layoutParams.setMarginStart(leftMargin);
        }

        holder.horizontalScrollView.setLayoutParams(layoutParams);

        // Example: full 120, collapsed 40 and margin 80 give alpha 0.5, so both texts are half
        // visible; the full margin gives 1 and the collapsed margin gives 0.
        final float alpha = (leftMargin - mFixedColumnCollapsedWidth) / mFixedColumnCollapsedDiff;
        holder.tvFullText.setAlpha(alpha);
        holder.tvCollapsedText.setAlpha(1 - alpha);
        return convertView;
    }

    /**
     * A null row is ignored, and adding a row does not notify the list.
     */
    public void addItem(RowData rowData) {
        if (rowData != null) {
            mItems.add(rowData);

            //if this is the first time we've seen this table, init left margin to full margin (otherwise we have 0 margin next time through loop)
            if (mScrollingColumnLeftMargin.get(rowData.tableIndex) == 0) {
                mScrollingColumnLeftMargin.append(rowData.tableIndex, mFixedColumnFullWidth);
                mIsCollapsed.append(rowData.tableIndex, false);
            }
        }
    }

    /**
     * Drops only the items; per-table state and the tracked views stay.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Subtracts collapsePixels from the table's margin, so positive values shrink the fixed column
     * and negative values widen it. The result is clamped to the range between the collapsed and
     * full widths. Example with full 120 and collapsed 40: from 120, a move of 30 gives 90, not
     * collapsed; a further 60 gives 30, clamped to 40, collapsed; then -100 gives 140, which
     * resets to 120 and clears the collapsed flag.
     */
    private void collapseTo(int tableIndex, int collapsePixels) {
        int newLeftMargin = mScrollingColumnLeftMargin.get(tableIndex) - collapsePixels;

        boolean isCollapsed = isCollapsed(tableIndex);

        // Only a collapsed table can reopen, and only once it reaches the full width.
        if (isCollapsed && newLeftMargin >= mFixedColumnFullWidth) {
            isCollapsed = false;
            newLeftMargin = mFixedColumnFullWidth;
        } else if (newLeftMargin <= mFixedColumnCollapsedWidth) {
            newLeftMargin = mFixedColumnCollapsedWidth;
            isCollapsed = true;
        }

        // Caps growth at the full width for a table that is not collapsed.
        if (newLeftMargin > mFixedColumnFullWidth) {
            newLeftMargin = mFixedColumnFullWidth;
        }

        mScrollingColumnLeftMargin.put(tableIndex, newLeftMargin);
        mIsCollapsed.put(tableIndex, isCollapsed);

        // Fades the visible text views now instead of waiting for the next getView.
        setFixedColumnAlphas(tableIndex);
    }

    private void setFixedColumnAlphas(int tableIndex) {
        final float fullAlpha = (mScrollingColumnLeftMargin.get(tableIndex) - mFixedColumnCollapsedWidth) / mFixedColumnCollapsedDiff;
        final float collapsedAlpha = 1 - fullAlpha;

        for (TextView tv : mFixedColumnFullTextViews) {
            // Every registered view is tagged in the same getView call that registers it, so the
            // tag is present when it is unboxed here.
            if ((Integer) tv.getTag() == tableIndex) {
                tv.setAlpha(fullAlpha);
            }
        }

        for (TextView tv : mFixedColumnCollapsedTextViews) {
            if ((Integer) tv.getTag() == tableIndex) {
                tv.setAlpha(collapsedAlpha);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onHorizontalScroll(int tableIndex, int x, int y) {
        // x is either an absolute scroll position from onScrollChanged or a negative pixel delta
        // from the gesture listener.
        mScrollToX = x;

        // Read before collapseTo changes the flag; it decides below whether the cells scroll.
        final boolean previousCollapsedState = isCollapsed(tableIndex);
        collapseTo(tableIndex, x);

        //horizontal scroll view width needed to visually animate interplay between first column and sub columns...one is expanding, other is getting smaller
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHorizontalScrollViews.get(0).getLayoutParams();
        layoutParams.leftMargin = mScrollingColumnLeftMargin.get(tableIndex);

        //noinspection deprecation
        if (!Device.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            layoutParams.setMarginStart(mScrollingColumnLeftMargin.get(tableIndex));
        }

        //until the fixed column was collapsed, the scroll only resizes it and the cells stay at the start
        if (!previousCollapsedState) {
            x = 0;
        }

        // Only rows of this table move and resize; every row has its listener detached and
        // reattached.
        for (TableHorizontalScrollView hsv : mHorizontalScrollViews) {
            hsv.setScrollListener(null); //important to avoid scroll loop in onHorizontalScroll()
            if (hsv.getTableIndex() == tableIndex) {
                hsv.scrollTo(x, y);
                hsv.setLayoutParams(layoutParams);
            }
            hsv.setScrollListener(this);
        }

        // Stored so getView restores this position when rows of the table are rebound.
        mScrollPos.put(tableIndex, x);
    }

    @Override
    @SuppressLint("NewApi")
    public void onHorizontalTouchUp(int tableIndex) {
        //whichever way they're headed, make sure they get there...
        if (mScrollToX < 0) {
            // The collapsed flag is forced to true so collapseTo takes its reopening branch; the
            // negative full-width move pushes the margin past the full width, which resets it to
            // full and clears the flag.
            mIsCollapsed.put(tableIndex, true);
            collapseTo(tableIndex, -mFixedColumnFullWidth);
        } else if (mScrollToX > 0) {
            // Forcing the flag false and moving by the full width drives the margin to the
            // collapsed width, which sets the flag; when mScrollToX is 0, nothing changes.
            mIsCollapsed.put(tableIndex, false);
            collapseTo(tableIndex, mFixedColumnFullWidth);
        }

        // Same shared-params approach as in onHorizontalScroll, applied after snapping.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHorizontalScrollViews.get(0).getLayoutParams();
        layoutParams.leftMargin = mScrollingColumnLeftMargin.get(tableIndex);

        //noinspection deprecation
        if (!Device.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            layoutParams.setMarginStart(mScrollingColumnLeftMargin.get(tableIndex));
        }

        for (TableHorizontalScrollView hsv : mHorizontalScrollViews) {
            hsv.setScrollListener(null); //important to avoid scroll loop in onHorizontalScroll()
            if (hsv.getTableIndex() == tableIndex) {
                hsv.setLayoutParams(layoutParams);
            }
            hsv.setScrollListener(this);
        }
    }

    /**
     * Tables with no stored flag read as not collapsed.
     */
    private boolean isCollapsed(int tableIndex) {
        boolean isCollapsed = false;

        try {
            isCollapsed = mIsCollapsed.get(tableIndex);
        } catch (IndexOutOfBoundsException e) {
            //this is ok
        }
        return isCollapsed;
    }

    /**
     * Affects only header views inflated after this call.
     */
    public void setTitleColor(int color) {
        this.mTitleTextColor = color;
    }
}
