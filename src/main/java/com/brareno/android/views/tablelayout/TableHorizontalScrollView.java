/*
 * Adds a table index to a horizontal scroll view and reports scroll changes and touch ends to one
 * listener. While the view sits at scroll position 0, a gesture detector takes over rightward
 * drags and reports them as negative pixel deltas, consuming the events so the content stays put
 * while the listener widens the fixed column. Other touches fall through to normal scrolling,
 * whose positions reach the listener through onScrollChanged.
 */
package com.brareno.android.views.tablelayout;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TableHorizontalScrollView extends HorizontalScrollView {

    private int mTableIndex = 0;
    private GestureDetectorCompat mDetector;
    /**
     * Last scroll x; 0 means the view is at its start, which is where drags are intercepted.
     */
    private int mScrollX;
    TableHorizontalScrollViewListener mListener;

    public interface TableHorizontalScrollViewListener {
        void onHorizontalScroll(int tableIndex, int x, int y);
        void onHorizontalTouchUp(int tableIndex);
    }

    public TableHorizontalScrollView(Context context) {
        super(context);
        setup(context);
    }

    public TableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public TableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        mDetector = new GestureDetectorCompat(context,new ScrollGestureListener());
    }

    public void setScrollListener(TableHorizontalScrollViewListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Recorded before notifying, so a touch handled during the callback sees the new position.
        this.mScrollX = x;
        if (mListener != null) {
            mListener.onHorizontalScroll(mTableIndex, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // True only when ScrollGestureListener.onScroll consumed the event; the other
        // SimpleOnGestureListener callbacks return false.
        boolean retVal = mDetector.onTouchEvent(ev);
        if (!retVal) {
            //we're not tracking this touch for the scroll view, but we would like to know when everything is back to 0 so we can collapse the first column
            int action = ev.getAction();
            // Touch end is reported only at scroll position 0 and only for events the detector did
            // not consume.
            if (this.mListener != null &&
               (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) &&
               this.mScrollX == 0) {
                this.mListener.onHorizontalTouchUp(this.mTableIndex);
            }
            // Unconsumed events get normal scrolling.
            retVal = super.onTouchEvent(ev);
        }
        return retVal;
    }

    public int getTableIndex() {
        return mTableIndex;
    }

    public void setTableIndex(int index) {
        mTableIndex = index;
    }

    /**
     * Detect events in one direction ONLY
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The fractional pixels left over from each onScroll call, carried into the next one.
         */
        float remainder = 0;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean retVal = false;

            if (mListener != null && mScrollX == 0) {

                //carry the sub-pixel part over to the next event so slow scrolls still add up to whole pixels
                final float calculatedDistanceX = distanceX + remainder;

                final int roundedDistanceX;
                // Rounds toward zero; for example, -2.7 gives -2 and leaves -0.7, which the next
                // -0.5 turns into -1.2, giving -1.
                if (calculatedDistanceX < 0) {
                    roundedDistanceX = (int)Math.ceil(calculatedDistanceX);
                } else {
                    roundedDistanceX = (int)Math.floor(calculatedDistanceX);
                }

                remainder = calculatedDistanceX - roundedDistanceX;

                // GestureDetector's distanceX is the previous x minus the current x, so a negative
                // value means the finger moved right. Only those moves are reported and consumed;
                // positive moves still update the remainder but are left to normal scrolling.
                if (calculatedDistanceX < 0) {
                    mListener.onHorizontalScroll(mTableIndex, roundedDistanceX, 0);
                    retVal = true;
                }
            }

            return retVal;
        }
    }
}
