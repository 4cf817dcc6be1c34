package com.brareno.android.app.team;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter of a team's seasons: each item shows the season's name and its item id is
 * the season id.
 */
public class SeasonListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private SparseArray<String> mSeasons = new SparseArray<>();

    public SeasonListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param seasons season names keyed by season id
     */
    public void setData(SparseArray<String> seasons) {
        mSeasons = seasons != null ? seasons : new SparseArray<String>();
        notifyDataSetChanged();
    }

    /**
     * @return the position of the season with this id, or 0 if there is none
     */
    public int getPosition(int seasonId) {
        int position = mSeasons.indexOfKey(seasonId);
        return position < 0 ? 0 : position;
    }

    @Override
    public int getCount() {
        return mSeasons.size();
    }

    @Override
    public String getItem(int position) {
        return mSeasons.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return mSeasons.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(layoutId, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
