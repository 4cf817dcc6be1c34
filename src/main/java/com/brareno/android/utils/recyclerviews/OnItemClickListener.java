/*
 * Callback for clicks and long clicks on a row, receiving its position and item.
 */
package com.brareno.android.utils.recyclerviews;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T obj);
    boolean onItemLongClick(int position, T obj);
}
