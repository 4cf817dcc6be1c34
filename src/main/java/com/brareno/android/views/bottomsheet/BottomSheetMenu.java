/*
 * Shows a list of menu items in a bottom sheet and turns a tap into a DialogInterface click whose
 * "which" is the tapped item's id. Callers must set the context and adapter before the fragment is
 * shown, because onCreateDialog builds the list from them directly; both listeners are optional. A
 * tap calls the click listener and then dismisses the sheet, and onDismiss passes every dismissal
 * on to the dismiss listener. An instance rebuilt without an adapter closes itself in onCreate.
 */
package com.brareno.android.views.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.utils.recyclerviews.BaseSimpleListWithIconAdapter;
import com.brareno.android.utils.recyclerviews.RecyclerItemClickListener;

/**
 * A bottom sheet listing menu items (BaseSimpleListItems, through the adapter given).
 * A tap on an item reports the item's id as the "which" of the click listener and closes the sheet.
 */
public class BottomSheetMenu extends BottomSheetDialogFragment {

    /**
     * Used for the RecyclerView and its layout manager in place of the fragment's own context.
     */
    private Context mContext;
    private BaseSimpleListWithIconAdapter mAdapter;
    private DialogInterface.OnClickListener mOnItemClickListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setAdapter(BaseSimpleListWithIconAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(DialogInterface.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAdapter == null) {
            // recreated by the system (e.g. on rotation), which can't hand back the items: close the sheet
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        RecyclerView menuList = new RecyclerView(mContext);
        menuList.setLayoutManager(new LinearLayoutManager(mContext));
        menuList.setAdapter(mAdapter);
        menuList.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem may give null for the position; such a tap still closes the sheet below.
                BaseSimpleListItem item = mAdapter.getItem(position);
                if (item != null && mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(dialog, item.id);
                }
                // Runs whether or not a listener was set or an item was found, so every tap closes
                // the menu.
                dismiss();
            }
        }));

        dialog.setContentView(menuList);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener also hears closings caused by a tap, since dismiss() ends here too.
        super.onDismiss(dialog);

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
