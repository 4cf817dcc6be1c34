/*
 * Shows several tables one after another in a single ListView backed by one FixedColumnAdapter.
 * Callers get a TableModel per table from addTable and pass it to addHeader and addRow, which tag
 * each row with that model's position in mTables before giving the row to the adapter. refresh()
 * then redraws the list.
 */
package com.brareno.android.views.tablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ViewUtils;

import java.util.ArrayList;

public class ScrollingTablesLayout extends ListView {

    private final Context mContext;
    private ArrayList<TableModel> mTables;
    private FixedColumnAdapter mAdapter;

    public ScrollingTablesLayout(Context context) {
        this(context, null);
    }

    public ScrollingTablesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }
    public ScrollingTablesLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mTables = new ArrayList<>();

        mAdapter = new FixedColumnAdapter(mContext);
        setAdapter(mAdapter);
        // Converts a 1dp divider to pixels.
        setDividerHeight(ViewUtils.dpToPx(mContext, 1f));
    }

    public TableModel addTable() {
        TableModel table = new TableModel();
        mTables.add(table);
        return table;
    }
    public void addRow(TableModel tableModel, RowData rowData) {
        if (tableModel != null && rowData != null) {
            // indexOf compares by identity, since TableModel does not override equals, so a model
            // not returned by addTable gives -1.
            rowData.tableIndex = mTables.indexOf(tableModel);
            // The row goes only to the adapter, not into the TableModel; call refresh() to redraw.
            mAdapter.addItem(rowData);
        } else {
            SNLog.w(this, "table model or row data was null, can't add row");
        }
    }
    public void addHeader(TableModel tableModel, RowData rowData) {
        // Marks the row as a header so the adapter inflates the header layout.
        rowData.isHeader = true;
        rowData.tableIndex = mTables.indexOf(tableModel);
        mAdapter.addItem(rowData);
    }

    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    public void setTitleColor(int color) {
        mAdapter.setTitleColor(color);
    }

    public void clear() {
        this.setSelection(0);
        // A fresh adapter drops all rows and per-table scroll and collapse state; the cleared list
        // makes later addTable calls start from index 0 again.
        mAdapter = new FixedColumnAdapter(mContext);
        this.setAdapter(mAdapter);
        this.mTables.clear();
    }
}
