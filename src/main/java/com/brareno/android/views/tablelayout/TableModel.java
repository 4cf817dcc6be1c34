/*
 * Holds one table's header and rows as plain data: addRow appends, addHeader replaces the header,
 * and both ignore null with a warning. ScrollingTablesLayout uses these objects only to find their
 * position in its list.
 */
package com.brareno.android.views.tablelayout;

import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;

/**
 * POJO represents data for entire table (header, and all rows)
 */
public class TableModel {
    private ArrayList<RowData> mRow;
    private RowData mHeader;

    public TableModel() {
        mRow = new ArrayList<>();
    }

    public void addRow(RowData rowData) {
        if (rowData != null) {
            mRow.add(rowData);
        } else {
            SNLog.w(this, "row data is null, can't add row");
        }
    }

    public void addHeader(RowData rowData) {
        if (rowData != null) {
            mHeader = rowData;
        } else {
            SNLog.w(this, "row data is null, can't add header row");
        }
    }
}
