package com.brareno.android.views.tablelayout;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 *
 * This POJO represents lines of data for the ScrollingTablesLayout class.  There is only support for
 * "header" and "row data".
 */
public class RowData {
    public String fixedColumnDataCollapsed;
    public String fixedColumnDataFull;
    public ArrayList<String> rowData;
    public boolean isHeader;
    public Drawable icon;

    /**
     * ScrollingTablesLayout sets this to the table's position. The adapter keys margins, scroll
     * and collapse state by it.
     */
    public int tableIndex;

    public RowData() {
        rowData = new ArrayList<>();
    }

    public void addColumn(String data) {
        rowData.add(data);
    }

    public void setRowData(ArrayList<String> rowData) {
        // The list is copied, so later changes to the caller's list do not alter this row.
        this.rowData = new ArrayList<>(rowData);
    }
}
