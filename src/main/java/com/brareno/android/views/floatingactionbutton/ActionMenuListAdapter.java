package com.brareno.android.views.floatingactionbutton;

import com.brareno.android.utils.recyclerviews.BaseSimpleListAdapter;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.views.R;

import java.util.List;

/**
 * Rows for the floating action menu, giving the row layout and the id of its text view to the base
 * adapter.
 */
public class ActionMenuListAdapter extends BaseSimpleListAdapter {
    /**
     * Setup the adapter to show the list
     *
     * @param items
     *            List containing the items to populate the list.
     */
    public ActionMenuListAdapter(List<BaseSimpleListItem> items) {

        super(items);
    }

    public int getLayoutRowId(){
        return R.layout.row_action_sheet_menu;
    }

    public int getRowTextViewId(){
        return  R.id.tv_listviewrow_line1;
    }
}
