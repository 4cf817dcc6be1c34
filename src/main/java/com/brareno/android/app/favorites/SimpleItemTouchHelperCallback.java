/*
 * Drives drag-to-reorder and swipe-to-remove for a list. The touch helper calls onMove for each
 * slot an item passes and onSwiped when a row is swiped away, and both forward adapter positions
 * to the ItemTouchHelperAdapter. A flag records whether any step of a drag changed the order, and
 * clearView, which runs after the drop, reports one completed move and resets it. While a row is
 * being swiped, onChildDraw paints the strip it uncovers in the alert colour.
 */
package com.brareno.android.app.favorites;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.brareno.android.app.R;

/**
 * {@link ItemTouchHelper.Callback} that lets the user drag an item up or down to reorder it and
 * swipe it left or right to remove it, and reports both to an {@link ItemTouchHelperAdapter}.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    private final Paint mSwipeBackground;
    /**
     * True from the first accepted move step until clearView reports the drag; this lets one drag
     * made of many steps produce a single onItemMoveComplete.
     */
    private boolean mMoved;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        mSwipeBackground = new Paint();
        mSwipeBackground.setColor(ContextCompat.getColor(context, R.color.color_alert));
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // START and END follow the layout direction, so swiping either way dismisses in
        // right-to-left layouts too.
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // The adapter's answer goes back to the helper; a refused step (false) leaves mMoved as it
        // was.
        boolean moved = mAdapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        mMoved = mMoved || moved;
        return moved;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0) {
            // Paint the space the row uncovers while it is swiped away
            View itemView = viewHolder.itemView;
            // Example: a row spanning x 0 to 1080 swiped right by dX 300 gets the strip 0 to 300;
            // swiped left by dX -300 it gets 780 to 1080, the space behind the moving row.
            if (dX > 0) {
                c.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX,
                        itemView.getBottom(), mSwipeBackground);
            } else {
                c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
                        itemView.getBottom(), mSwipeBackground);
            }
        }
        // The super call draws the row shifted by dX after the strip, so the row sits on top of
        // it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The drop animation has run, so a move is complete now
        if (mMoved) {
            mMoved = false;
            mAdapter.onItemMoveComplete();
        }
    }
}
