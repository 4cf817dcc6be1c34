/*
 * Turns a list of FilterSelectionEvents into popup rows and sends a FilterSelectionEvent to the
 * subscriber when the user picks a row. With one filter there are two clickable title rows for the
 * same team: all events and games only. With more than one filter there is a header row, then one
 * row per team found among the Realm UserFavorites, each with a switch whose checked state becomes
 * gamesOnly. Each bind stores the row position in the ViewHolder, and the listeners read it when
 * they fire. With no subscriber set, nothing is sent.
 */
package com.brareno.android.app.schedule.views.eventfilterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.R;

import io.realm.Realm;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Displays all filter options.
 * <p/>
 * To use:
 * 1. setFilters() - sets the values to display
 * 2. setSubscriber() - receives a FilterSelectionEvent whenever the user changes a filter;
 * removeSubscriber() stops the notifications.
 */
class FilterListAdapter extends BaseAdapter
{
    /**
     * The view type that getItemViewType returns for row 0 in multi-team mode.
     */
    private static final int HEADER = 1;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private ArrayList<FilterItem> mItems;
    private boolean mMultipleTeams;
    private Action1<FilterSelectionEvent> mSubscriber;

    FilterListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is zero until setFilters has been given a non-empty list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Any position past the end yields null.
        return mItems != null && mItems.size() > position ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Multi-team mode uses two row types, header and team. Single-team mode uses one.
        return mMultipleTeams ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three teams, position 0 gives 1 (header) and positions 1 to 3 give 0.
        return mMultipleTeams && position == 0 ? 1 : 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        FilterItem item = (FilterItem) getItem(position);
        if (item != null) {
            int type = getItemViewType(position);
            // The ListView reuses convertView only within the same view type, so a reused holder
            // has the fields its layout needs.
            if (v == null) {
                // setup the holder
                holder = new ViewHolder();
                if (mMultipleTeams) {
                    if (type == HEADER) {
                        v = mInflater.inflate(R.layout.row_global_schedule_filter_header, null);
                    } else {
                        v = mInflater.inflate(R.layout.row_global_schedule_filter, null);
                        holder.gamesOnly = (Switch) v.findViewById(R.id.sw_games_only);
                        holder.line2 = (TextView) v.findViewById(R.id.tv_line2);
                        holder.line3 = (TextView) v.findViewById(R.id.tv_line3);
                    }
                } else {
                    // no line2 & line3, no switch for only-games
                    v = mInflater.inflate(R.layout.row_team_schedule_filter, null);
                }
                // tv_title is present in all three row layouts.
                holder.title = (TextView) v.findViewById(R.id.tv_title);
                v.setTag(holder);
            } else {
                // retrieve the holder
                holder = (ViewHolder) v.getTag();
            }
            holder.title.setText(item.title);
            // Updated on every bind so the listeners of a recycled row act on its current
            // position.
            holder.position = position;
            if (mMultipleTeams) {
                if (type != HEADER) {
                    holder.gamesOnly.setChecked(item.userFavorite.realmGet$schedule_game_only());
                    holder.line2.setText(item.userFavorite.realmGet$team().realmGet$organization_name());
                    // Both branches set visibility because a recycled row may carry the previous
                    // state.
                    if (TextUtils.isEmpty(item.userFavorite.realmGet$team().realmGet$league_name())) {
                        holder.line3.setVisibility(View.GONE);
                    } else {
                        holder.line3.setText(item.userFavorite.realmGet$team().realmGet$league_name());
                        holder.line3.setVisibility(View.VISIBLE);
                    }
                    holder.setOnCheckChangeListener();
                }
            } else {
                holder.setClickListener();
            }
        }
        return v;
    }

    public void setSubscriber(Action1<FilterSelectionEvent> subscriber) {
        mSubscriber = subscriber;
    }

    public void removeSubscriber() {
        mSubscriber = null;
    }

    public void setFilters(ArrayList<FilterSelectionEvent> filters) {
        // A null or empty list leaves the current rows and mode unchanged.
        if (filters != null && !filters.isEmpty()) {
            // Two or more filters turn on multi-team mode with the header row.
            mMultipleTeams = filters.size() > 1;

            this.mItems = new ArrayList<>();
            if (mMultipleTeams) {
                mItems.add(new FilterItem(-1, mContext.getString(R.string.games_only))); // something with -1 id so that it does not match anything.
                // The default Realm instance is opened for the lookups and closed after the loop.
                Realm realm = Realm.getDefaultInstance();
                // for each filter we want to find the team name.
                for (FilterSelectionEvent filter : filters) {
                    // Takes the first favorite of type "Team" with a matching resource_id. Filters
                    // with no such favorite, or whose team is null, get no row.
                    UserFavorite uf = realm.where(UserFavorite.class).equalTo("resource_type", "Team")
                            .equalTo("resource_id", filter.teamId).findFirst();
                    if (uf != null && uf.realmGet$team() != null)
                        mItems.add(new FilterItem(uf));
                }
                realm.close();
            } else {
                // Both rows carry the same team id. Row 0 means all events and row 1 means games
                // only.
                FilterSelectionEvent filter = filters.get(0);
                mItems.add(new FilterItem(filter.teamId, mContext.getString(R.string.all_events)));
                mItems.add(new FilterItem(filter.teamId, mContext.getString(R.string.games_only)));
            }
        }
    }

    /**
     * Holds the views of one row and the row's position.
     */
    private class ViewHolder {
        /**
         * gamesOnly, line2 and line3 are filled only for multi-team team rows and stay null
         * otherwise.
         */
        Switch gamesOnly;
        TextView line2;
        public TextView line3;
        public int position;
        public TextView title;

        /**
         * Used only in single-team mode. Each bind replaces the earlier listener.
         */
        void setClickListener() {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterItem item = (FilterItem) getItem(position);
                    if (mSubscriber != null) {
                        // the second row is the "games only" option
                        mSubscriber.call(new FilterSelectionEvent(item.teamId, position == 1));
                    }
                }
            });
        }

        void setOnCheckChangeListener() {
            gamesOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FilterItem item = (FilterItem) getItem(position);
                    if (mSubscriber != null) {
                        // The favorite constructor never sets teamId, so the team id is read from
                        // the favorite's resource_id.
                        mSubscriber.call(new FilterSelectionEvent(item.userFavorite.realmGet$resource_id(), isChecked));
                    }
                }
            });
        }
    }

    /**
     * The (id, title) constructor builds the header and single-team rows. The UserFavorite
     * constructor builds the team rows.
     */
    private class FilterItem {
        private int teamId;
        /**
         * Defaults to empty, so a favorite without a team gives a blank title.
         */
        String title = "";
        UserFavorite userFavorite;

        /**
         * For the team-schedule-filter
         */
        FilterItem(int id, String title) {
            this.teamId = id;
            this.title = title;
        }

        /**
         * For the global-schedule-filter
         */
        FilterItem(UserFavorite uf) {
            if (uf != null) {
                userFavorite = uf;
                if (uf.realmGet$team() != null) {
                    title = uf.realmGet$team().realmGet$name();
                }
            }
        }
    }
}
