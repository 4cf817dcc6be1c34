/*
 * Item decoration that puts fixed pixel gaps around each RecyclerView child. The three
 * constructors set one value for all sides, horizontal and vertical pairs, or each side
 * separately.
 */
package com.brareno.android.utils.recyclerviews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int lspace = 0;
    private int rspace = 0;
    private int tspace = 0;
    private int bspace = 0;

    public SpacesItemDecoration(int space) {
        this.lspace = space;
        this.rspace = space;
        this.tspace = space;
        this.bspace = space;
    }

    /**
     * horizontalSpaces goes to both left and right, and verticalSpaces to both top and bottom.
     */
    public SpacesItemDecoration(int horizontalSpaces, int verticalSpaces) {
        this.lspace = horizontalSpaces;
        this.rspace = horizontalSpaces;
        this.tspace = verticalSpaces;
        this.bspace = verticalSpaces;
    }

    public SpacesItemDecoration(int leftSpace, int rightsSpace, int topSpace, int bottomSpace) {
        this.lspace = leftSpace;
        this.rspace = rightsSpace;
        this.tspace = topSpace;
        this.bspace = bottomSpace;
    }

    /**
     * Every item gets left, right and bottom offsets, but only adapter position 0 gets the top
     * one. With space 8, the first row has 8 above and 8 below, and later rows have 0 above, so
     * the gap between rows is 8, not 16.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = lspace;
        outRect.right = rspace;
        outRect.bottom = bspace;

        // Add top margin only if the item is the first view in the grid
        if (parent.getChildPosition(view) == 0) {
            outRect.top = tspace;
        }

    }
}
