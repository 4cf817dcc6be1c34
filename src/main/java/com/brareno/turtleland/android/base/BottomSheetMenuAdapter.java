/*
 * Supplies the base icon-list adapter with the bottom-sheet menu row layout and the ids of that
 * row's text and image views, so each item in the dataset is shown as a menu row.
 */
package com.brareno.turtleland.android.base;

import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.utils.recyclerviews.BaseSimpleListWithIconAdapter;
import com.brareno.turtleland.android.R;

import java.util.List;

public class BottomSheetMenuAdapter extends BaseSimpleListWithIconAdapter {

	public BottomSheetMenuAdapter(List<BaseSimpleListItem> dataSet) {
		super(dataSet);
	}

	@Override
	public int getLayoutRowId()
	{
		return R.layout.row_bottom_sheet_menu;
	}

	@Override
	public int getRowTextViewId()
	{
		return R.id.tv_menu_item;
	}

	@Override
	public int getRowImageViewId()
	{
		return R.id.iv_menu_item;
	}

}
