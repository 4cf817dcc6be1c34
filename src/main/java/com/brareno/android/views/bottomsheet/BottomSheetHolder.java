/*
 * Declares the operations for a component that shows a list of items in a bottom sheet and reports
 * item selection and sheet dismissal through DialogInterface listeners.
 */
package com.brareno.android.views.bottomsheet;

import android.content.DialogInterface;

import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;

import java.util.List;

public interface BottomSheetHolder
{
	public void setBottomSheetItems(List<BaseSimpleListItem> items);

	public void setItemSelectedListener(DialogInterface.OnClickListener listener);

	public void setSheetDismissedListener(DialogInterface.OnDismissListener listener);

	public void showBottomSheet();

	public void dismissBottomSheet();
}
