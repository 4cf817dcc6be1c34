/*
 * Abstract RecyclerView adapter backed by a SortedList, which keeps items ordered by its callback.
 * Items can be added, removed and updated only after a list exists, either passed to the
 * constructor or built by setSortedListCallback; until then every mutator does nothing. Changes
 * reach the adapter through the SortedList callback, so the mutators do not notify, except
 * clearItems. Layout inflation, holder creation and binding go to subclasses as in the plain list
 * adapter.
 */
package com.brareno.android.utils.recyclerviews;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseSortedListAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    /**
     * Kept so replaceItems can ask the callback whether two objects are the same item.
     */
    private SortedListAdapterCallback<T> mCallback;
    protected SortedList<T> mItems = null;

    /**
     * Leaves mItems null; call setSortedListCallback before adding anything.
     */
    protected BaseSortedListAdapter() {
        super();
    }

    public BaseSortedListAdapter(SortedList<T> list) {
        super();

        mItems = list;
    }

    /**
     * Builds a new SortedList and discards any previous one with its items, and the given callback
     * becomes the one replaceItems uses.
     */
    public void setSortedListCallback(Class<T> clazz, SortedListAdapterCallback<T> listCallback) {

        mCallback = listCallback;
        mItems = new SortedList<>(clazz, listCallback);
    }

    public void clearItems() {

        if (mItems != null) {
            mItems.clear();
        }
        // The explicit full refresh runs even when mItems is null.
        notifyDataSetChanged();
    }

    public void addItem(T item) {

        if (mItems != null) {
            // SortedList.add inserts at the sorted position, and its callback sends the insert
            // notification.
            mItems.add(item);
        }
    }

    public void addItems(Collection<T> items) {

        if (mItems != null) {
            mItems.addAll(items);
        }
    }

    /** Replace the dataset in an efficient way.
     * Finds T objects to be removed and removes them.
     * Finds T objects to be added and adds them.
     */
    public void replaceItems(Collection<T> items) {

        if(mItems != null) {
            // Stale items are collected first and removed afterwards, because removing inside the
            // index loop would shift later items and skip one.
            ArrayList<T> deleteList = new ArrayList<>();
            // Batching merges the removals and additions into combined callback notifications,
            // sent at endBatchedUpdates.
            mItems.beginBatchedUpdates();

            // Remove existing objects from our list that are no longer in the new list
            for(int i = 0; i < mItems.size(); i++) {

                T existingObject = mItems.get(i);
                boolean found = false;

                for(T newObject : items) {

                    // Without a callback an existing item counts as kept only when indexOf finds
                    // the new object at this same slot i. The check takes size × items.size()
                    // comparisons.
                    if (mCallback != null ? mCallback.areItemsTheSame(existingObject, newObject)
                            : mItems.indexOf(newObject) == i) {

                        found = true;
                        break;
                    }
                }

                if (!found) {

                    deleteList.add(existingObject);
                }
            }

            for (T item : deleteList) {
                mItems.remove(item);
            }

            // Add all of the new objects into our SortedList

            // This methods add() will call areItemsTheSame() and areContentsTheSame() to determine
            // if the object exists and the data should be changed.
            // That means if you have a large set of data, this could get slow.
            mItems.addAll(items);
            // Must pair with beginBatchedUpdates above, or queued notifications are not sent.
            mItems.endBatchedUpdates();
        }
    }

    public void updateItemAt(int index, T item) {

        if (mItems != null) {
            mItems.updateItemAt(index, item);
        }
    }

    /**
     * SortedList.get throws for a bad index; it is caught and null is returned.
     */
    public T getItem(int position) {
        T item = null;

        if (mItems != null) {
            try {
                item = mItems.get(position);
            } catch (IndexOutOfBoundsException e) {
                item = null;
            }
        }

        return item;
    }

    public SortedList<T> getItems() {
        return mItems;
    }

    //returns the removed item.
    public T removeItem(int position) {

        T item = null;
        // Out-of-range positions and a missing list return null without touching the list.
        if (mItems != null && position >= 0 && position <= mItems.size() - 1) {
            item = mItems.removeItemAt(position);
        }

        return item;
    }

    public boolean removeItem(T item) {
        if (mItems == null) {
            return false;
        }
        // Returns false when there is no list or the item is not found.
        return mItems.remove(item);
    }

    @Override
    public int getItemCount() {
        if (mItems == null) {
            return 0;
        } else {
            return mItems.size();
        }
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return getViewHolder(v, viewType);
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract H getViewHolder(View view, int viewType);

    @Override
    public void onBindViewHolder(H holder, int position) {

        // Past-the-end positions and null items skip onBindViewData.
        if (mItems != null && mItems.size() - 1 >= position) {
            T data = mItems.get(position);

            if (data != null) {
                onBindViewData(holder, position, data);
            }
        }
    }

    public abstract void onBindViewData(H holder, int position, T data);

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item == null) {
            return 0;
        } else {
            return getItemViewType(item);
        }
    }

    public int getItemViewType(T item) {
        return 0;
    }
}
