/*
 * Draws the theme's listDivider drawable after each laid-out child of a RecyclerView and reserves
 * room for it. getItemOffsets adds the divider's intrinsic height below each item in a vertical
 * list, or its intrinsic width to the right in a horizontal one. onDraw then paints the divider
 * into that gap. setMargins shortens the line along its length; both margins are 0 until it is
 * called.
 */
package com.brareno.android.utils.recyclerviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider after each item of a list, between the given start and end margins.
 * The orientation is the list's (LinearLayoutManager.VERTICAL or HORIZONTAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The single attribute is read once, in the constructor, from the context's theme.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private int mMarginStart;
    private int mMarginEnd;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled right after the one read and must not be used afterwards.
        a.recycle();
        mOrientation = orientation;
    }

    /**
     * Insets the divider: for a vertical list from the left and right, for a horizontal one from the top and bottom.
     */
    public void setMargins(int start, int end) {
        mMarginStart = start;
        mMarginEnd = end;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalLines(c, parent);
        } else {
            drawVerticalLines(c, parent);
        }
    }

    private void drawHorizontalLines(Canvas c, RecyclerView parent) {
        // The line spans the padded width minus the margins: width 400, padding 16 on each side
        // and margins 8 and 8 give left 24 and right 368.
        int left = parent.getPaddingLeft() + mMarginStart;
        int right = parent.getWidth() - parent.getPaddingRight() - mMarginEnd;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The top starts below the child's bottom margin and adds translationY, so the line
            // moves with an item that is being animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    private void drawVerticalLines(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop() + mMarginStart;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - mMarginEnd;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts right of the child's right margin and follows translationX in the same way as
            // the horizontal lines.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Each item, the last one included, gets the offset, which matches onDraw painting a
            // divider after every child.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
