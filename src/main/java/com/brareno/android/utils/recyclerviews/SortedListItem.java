package com.brareno.android.utils.recyclerviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.joda.time.DateTime;

/**
 * Row model for a SortedList. Each item orders, matches and binds itself; T is the type it is
 * compared with and VH is its holder.
 */
public abstract class SortedListItem<T, VH extends SortedListItem.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /* override this method with the values that affect the ordering of the list */
    public abstract int compare(T item);

    /* override this method with the values that determine if 2 items are the same one.  Both items wont be equal
    but they will have the same position in the sorted list.  In some cases this might be a unique id */
    public abstract boolean areItemsSame(T item2);

    /* override this method with the values that determine if 2 items have the same content.  If they do, then a change
    in the position in the list isnt needed */
    public abstract boolean areContentsSame(T item2);

    /* override this method and set the data into the viewholder.  Use the areContentsSame() method to determine
    if content is changed before setting it.  otherwise it could affect things like screen scrolling */
    public abstract void bind(VH viewHolder);

    /* the view type of this item */
    public abstract int getViewType();

    /**
     * Null and an empty string compare as equal. The comparison is case-sensitive.
     */
    protected boolean areStringsSame(String str1, String str2) {

        if (str1 == null) {
            str1 = "";
        }

        if (str2 == null) {
            str2 = "";
        }

        return str1.equals(str2);
    }

    protected boolean areDateTimesSame(DateTime dt1, DateTime dt2) {

        // Two nulls are equal, and a null never matches a value. isEqual compares instants, so the
        // same moment in different zones counts as equal.
        if (dt1 == null || dt2 == null) {
            return dt1 == dt2;
        } else {
            return dt1.isEqual(dt2);
        }
    }
}
