/*
 * Shows team search results as list rows, each filled with the team's name, logo, site name and
 * league name, plus a star whose icon reflects whether FavoritesManager lists the team as a "Team"
 * favorite. Each ViewHolder forwards clicks to a SearchResultClickListener with its adapter
 * position: a row click sends the row's logo view along, and a star click does not. A list of team
 * ids being updated is shared state. Package code adds and removes ids, and a row whose id is in
 * the list shows a spinner instead of the star. Since add and remove never notify the adapter, the
 * change appears only when the row is next bound.
 */
package com.brareno.android.app.search;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseAppCompatActivity;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.Device;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter<Team, SearchResultAdapter.ViewHolder> {

    private final BaseAppCompatActivity mContext;
    private ViewHolder.SearchResultClickListener mListener;

    private Drawable mInFavoritesIcon;
    private Drawable mNotInFavoritesIcon;
    private List<Integer> mBeingUpdatedList;

    /**
     * Turning on stable ids pairs with getItemId, which returns the team id. The two star icons
     * are tinted once here, and every bind reuses the same two drawables.
     */
    SearchResultAdapter(BaseAppCompatActivity context, ViewHolder.SearchResultClickListener listener) {
        mContext = context;
        mListener = listener;
        setHasStableIds(true);
        clearItems();

        mInFavoritesIcon = ColorUtils.getDrawableWithTintColorRes(context, R.drawable.star_on, R
                .color.colorAccent);
        mNotInFavoritesIcon = ColorUtils.getDrawableWithTintColorRes(context, R.drawable.star_off,
            R.color.color_content_xlight);

        // Holds boxed team ids. Duplicates are allowed because add does no check.
        mBeingUpdatedList = new ArrayList<>();
    }

    @Override
    public long getItemId(int position) {
        Team item = getItem(position);
        // A null item gets id 0.
        return item == null ? 0 : item.getId();
    }

    @Override
    public
    @LayoutRes
    int getItemLayoutId(int viewId) {
        return R.layout.row_search_result;
    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewData(final ViewHolder viewHolder, final int position, final Team data) {
        TeamDisplayUtils.displayTeamName(viewHolder.mTeamName, data);
        TeamDisplayUtils.showTeamLogo(viewHolder.mTeamLogo, data);
        viewHolder.mSiteName.setText(getLine2String(data));
        TeamDisplayUtils.displayLeagueName(viewHolder.mLeagueName, data);

        // The favorite state is read again on every bind, so a rebind picks up a star change made
        // elsewhere.
        boolean teamInFavorite = FavoritesManager.getInstance(mContext).isFavorite("Team",
            data.getId());
        viewHolder.mFavorite.setImageDrawable(teamInFavorite ? mInFavoritesIcon : mNotInFavoritesIcon);

        // Both branches set both views because holders are recycled. A holder that last showed the
        // spinner must get its star back when it is bound to a team that is not updating.
        if (teamIsBeingUpdated(data.getId())) {
            viewHolder.mFavorite.setVisibility(View.INVISIBLE);
            viewHolder.mProgressIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mFavorite.setVisibility(View.VISIBLE);
            viewHolder.mProgressIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private boolean teamIsBeingUpdated(int teamId) {
        return mBeingUpdatedList.contains(teamId);
    }

    /*Package*/ void removeFromBeingUpdatedList(int teamId) {
        // Integer.valueOf makes Java choose List.remove(Object) rather than remove(int index). So
        // teamId 5 removes the value 5, not the element at index 5. Only the first match is
        // removed, so an id added twice keeps its spinner until it is removed twice.
        mBeingUpdatedList.remove(Integer.valueOf(teamId));
    }

    /*Package*/ void addToBeingUpdatedList(int teamId) {
        mBeingUpdatedList.add(teamId);
    }

    private String getLine2String(Team data) {
        return data.getSite_name();
    }

    /**
     * holder for the list to make things faster, less findViewByIds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mTeamName;
        TextView mSiteName;
        TextView mLeagueName;
        ImageView mFavorite;
        BezelImageView mTeamLogo;
        ProgressBar mProgressIndicator;
        private final SearchResultClickListener mListener;

        public ViewHolder(View itemView, SearchResultClickListener listener) {
            super(itemView);

            mListener = listener;

            mTeamName = (TextView) itemView.findViewById(R.id.tv_team_name);
            mSiteName = (TextView) itemView.findViewById(R.id.tv_site_name);
            mLeagueName = (TextView) itemView.findViewById(R.id.tv_league_name);
            mFavorite = (ImageView) itemView.findViewById(R.id.iv_favorite_icon);
            mTeamLogo = (BezelImageView) itemView.findViewById(R.id.biv_team_logo);
            mProgressIndicator = (ProgressBar) itemView.findViewById(R.id.pb_submit_spinner);

            // The progress bar gets the configured accent color only on older platforms.
            if (Device.isPreLollypop()) {
                ViewUtils.colorProgressBar(mProgressIndicator, BrareNoApplication.sConfigManager.getAccentColor());
            }

            // The favorite frame and the whole row both use this holder as their listener, and
            // onClick tells them apart by view id.
            itemView.findViewById(R.id.fl_favorite_icon).setOnClickListener(this);
            itemView.findViewById(R.id.rl_search_result).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, clicks are ignored.
            if (mListener != null) {
                switch (v.getId()) {
                    case R.id.rl_search_result:
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item's
                        // position is unresolved, for example just after removal. The listener
                        // gets that value as it is.
                        mListener.onTeamClick(getAdapterPosition(), v.findViewById(R.id.biv_team_logo));
                        break;
                    case R.id.fl_favorite_icon:
                        mListener.onStarUnStar(getAdapterPosition());
                        break;
                }
            }
        }

        interface SearchResultClickListener {
            void onTeamClick(int position, View teamLogo);

            void onStarUnStar(int position);
        }
    }
}
