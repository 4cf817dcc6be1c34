/*
 * Abstract RecyclerView adapter that keeps a plain List of items and leaves the row layout, holder
 * creation and binding to subclasses. Mutators such as addItem, insertItem, setItems and
 * removeItem change mItems and then send the matching notify call, and each has a variant that
 * skips the notification. onCreateViewHolder inflates getItemLayoutId(viewType) and passes the
 * view to getViewHolder. onBindViewHolder forwards only non-null items in range to onBindViewData.
 * A separate edit mode tracks selected positions in a SparseIntArray.
 */
package com.brareno.android.utils.recyclerviews;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    protected List<T> mItems = null;
    /**
     * Keys are adapter positions and values are getItemId(position) cast to int; setSelected adds
     * and removes entries, and leaving edit mode clears them.
     */
    protected SparseIntArray mSelected;
    protected boolean mInEditMode;
    protected EditListener mEditListener;

    public BaseAdapter() {
        super();

        mItems = new ArrayList<T>();
        mSelected = new SparseIntArray();
    }

    public void clearItems() {
        // Any exception from clear() is swallowed, for example from a list passed to setItems that
        // does not support clear, and the full refresh below still runs.
        try {
            if (mItems != null) {
                mItems.clear();
            }
        } catch (Exception e) {
        }

        notifyDataSetChanged();
    }

    public void addItem(T item) {
        addItemWithoutRefresh(item);
        // After the append the new item sits at index size - 1; with 3 items it lands at index 3
        // and size becomes 4.
        notifyItemInserted(mItems.size() - 1);
    }

    public void addItemWithoutRefresh(T item) {
        // mItems can be null after setItems(null), so the list is created here on demand.
        if (mItems == null) {
            mItems = new ArrayList<T>();
        }

        mItems.add(item);
    }

    public void insertItem(T item, int position) {
        insertItem(item, position, true);
    }

    public void insertItem(T item, int position, boolean refreshList) {
        if (mItems == null) {
            mItems = new ArrayList<T>();
        }

        // List.add(index, item) accepts 0..size, where size appends, and throws
        // IndexOutOfBoundsException outside that range.
        mItems.add(position, item);

        if (refreshList) {
            notifyItemInserted(position);
        }
    }

    /**
     * An index out of range yields null instead of an exception, and getItemViewType relies on
     * this.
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

    public List<T> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        setItems(items, true);
    }

    public void setItems(List<T> items, boolean refreshList) {
        // Keeps the caller's list reference, so later changes through the adapter show up in that
        // list; null is allowed and gives a count of 0.
        mItems = items;

        if (refreshList) {
            notifyDataSetChanged();
        }
    }

    public void addItems(ArrayList<T> items) {
        addItems(items, true);
    }

    public void addItems(ArrayList<T> items, boolean refreshList) {
        if (mItems == null) {
            mItems = new ArrayList<T>();
        }

        mItems.addAll(items);

        if (refreshList) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        removeItem(position, true);
    }

    public void removeItem(int position, boolean refreshList) {
        // Positions outside 0..size-1 are ignored silently, and no notification is sent.
        if (mItems != null && position >= 0 && position <= mItems.size() - 1) {
            mItems.remove(position);

            if (refreshList) {
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Sends no notification, so the caller must refresh; List.set throws for a position out of
     * range.
     */
    @SuppressWarnings("unchecked")
    public void setItem(Object item, int position) {
        if (mItems != null) {
            mItems.set(position, (T) item);
        }
    }

    /**
     * Reorders in place without notifying, so call notifyDataSetChanged afterwards to redraw.
     */
    public void sort(Comparator<T> comparator) {
        Collections.sort(mItems, comparator);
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
        // If the position is past the end or the item is null, binding is skipped and the holder
        // keeps whatever it showed before.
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
        // A missing or null item maps to view type 0.
        T item = getItem(position);
        if (item == null) {
            return 0;
        } else {
            return getItemViewType(item);
        }
    }

    /**
     * Override this to return several view types; the default puts every item in a single type 0.
     */
    public int getItemViewType(T item) {
        return 0;
    }

    /**
     * Turning edit mode off drops every selection, and the full refresh lets each row redraw for
     * the new mode.
     */
    public void setEditMode(boolean mode) {
        mInEditMode = mode;
        if (!mode)
            mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles the entry: the first call on a position selects it and a second call deselects it,
     * then only that row is rebound.
     */
    public void setSelected(int position) {
        if (mSelected.indexOfKey(position) < 0)
            mSelected.put(position, (int) getItemId(position));
        else
            mSelected.delete(position);
        notifyItemChanged(position);
    }

    public void clearSelected() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelected.size();
    }

    public SparseIntArray getSelectedArray() {
        return mSelected;
    }

    public void setEditListener(EditListener l) {
        mEditListener = l;
    }

    public interface EditListener {
        public void onItemEditStateChanged(int position, boolean isSelected);
    }
}
