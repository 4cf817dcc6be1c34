/*
 * Feeds a RecyclerView with a list of favorites, drawing each row from either a team object or
 * flat name, logo and league fields. The list reference comes from setItems and is edited in place
 * by inserts, removals, drag swaps and swipe dismissals, each followed by the matching notify call
 * so the view animates. An edit mode swaps the icon for a checkbox and drag grip and tracks a set
 * of checked items, cleared on each mode change. Drags, swipes and selections are passed on to the
 * owning fragment, and taps and long presses go to the click listener.
 */
package com.brareno.android.app.favorites;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.realm.utils.TeamModelUtils;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Holds the very list passed to setItems, not a copy; it is null until then.
     */
    private ArrayList<FavoritesPresenter.UserFavoriteUI> mItems;
    private boolean mEditMode;
    private final int mDefaultBackgroundResource;
    /**
     * Items checked in edit mode; inDeleteList tests membership by id.
     */
    private final HashSet<FavoritesPresenter.UserFavoriteUI> mDeleteList = new HashSet<>();
    private final OnItemClickListener mClickListener;
    private final FavoritesPageFragment mFavFragment;
    private final Drawable mMyTeamIcon;
    private final Context mContext;
    private boolean mFlagship;

    public FavoritesAdapter(Context context, OnItemClickListener<FavoritesPresenter.UserFavoriteUI> listener, FavoritesPageFragment favoritesPageFragment) {
        mContext = context;
        mClickListener = listener;
        mFavFragment = favoritesPageFragment;
        mMyTeamIcon = ColorUtils.getDrawableWithTintColorRes(context, R.drawable.team_flag_filled, R.color.color_content_light);

        // Read once at construction; onBindViewHolder uses this stored value.
        mFlagship = BrareNoApplication.sConfigManager.isFlagship();

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectable background to a resource id, used for rows outside edit
        // mode, while edit mode paints rows white.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        mDefaultBackgroundResource = typedValue.resourceId;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The id is captured before the 250 ms delay and handed to the fragment, with the
        // position, once the row has been removed.
        final int id = mItems.get(position).id;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mItems.remove(position);
                notifyItemRemoved(position);
                mFavFragment.onItemDismiss(id, position);
            }
        }, 250); // delay in milliseconds before the row is removed
    }

    @Override
    public boolean onItemMoved(int fromPos, int toPos) {
        // Swaps the two entries in the backing list so its order follows the drag; returning true
        // accepts the move.
        Collections.swap(mItems, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);

        return true;
    }

    @Override
    public void onItemMoveComplete() {
        mFavFragment.onItemMoveComplete();
    }

    @Override
    public void onItemSelected() {
        mFavFragment.onItemSelected();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FavoritesPresenter.UserFavoriteUI ut = mItems.get(position);

        // A team object, when present, supplies name, logo and league; otherwise the flat name,
        // abbreviation, league name, logo URL, color and sport id are used, with the league line
        // hidden when its name is empty.
        if (ut.team != null) {
            TeamDisplayUtils.displayTeamName(holder.mName, ut.team);
            TeamDisplayUtils.showTeamLogo(holder.mContextIcon, ut.team);

            TeamDisplayUtils.displayLeagueName(holder.mLeagueName, ut.team);
        } else {
            TeamDisplayUtils.displayTeamName(holder.mName, ut.resourceName, ut.abbrev);

            if(!TextUtils.isEmpty(ut.leagueName)) {
                holder.mLeagueName.setVisibility(View.VISIBLE);
                holder.mLeagueName.setText(ut.leagueName);
            } else {
                holder.mLeagueName.setVisibility(View.GONE);
            }

            TeamDisplayUtils.showTeamLogo(holder.mContextIcon, ut.contextLogoUrl, TeamModelUtils.getTeamColor(ut.primaryColor), ut.sportId);
        }

        holder.mSiteName.setText(ut.siteName);

        // The badge shows only for the user's own team and only when the flagship flag is set;
        // both branches set visibility because holders are reused across rows.
        if (ut.mine && mFlagship) {
            holder.mIndicator.setVisibility(View.VISIBLE);
            holder.mIndicator.setImageDrawable(mMyTeamIcon);

            holder.mIndicatorText.setVisibility(View.VISIBLE);
            holder.mIndicatorText.setText(R.string.favorites_your_team);
        } else {
            holder.mIndicator.setVisibility(View.GONE);
            holder.mIndicatorText.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they carry the item now shown in this row.
        holder.setOnClickListener(ut, mClickListener);
        holder.setOnLongClickListener(ut, mClickListener);

        // Edit mode hides the logo with INVISIBLE, which keeps its space so the text stays in
        // place, shows the checkbox and grip, and paints the row white; normal mode brings back
        // the themed background.
        if (mEditMode) {
            holder.mContextIcon.setVisibility(View.INVISIBLE);
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mGrip.setVisibility(View.VISIBLE);

            holder.mCheckBox.setChecked(inDeleteList(ut));

            holder.mRow.setBackgroundResource(R.color.white);

        } else {
            holder.mContextIcon.setVisibility(View.VISIBLE);
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mGrip.setVisibility(View.GONE);
            holder.mRow.setBackgroundResource(mDefaultBackgroundResource);
        }
    }

    /**
     * Matches by id rather than by object, so another item instance with the same id still counts
     * as checked.
     */
    private boolean inDeleteList(FavoritesPresenter.UserFavoriteUI item) {
        for (FavoritesPresenter.UserFavoriteUI tmp : mDeleteList) {
            if (tmp.id == item.id) return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Zero until setItems has supplied a list.
        return mItems == null ? 0 : mItems.size();
    }

    public void setItems(List<FavoritesPresenter.UserFavoriteUI> items) {
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException.
        mItems = (ArrayList<FavoritesPresenter.UserFavoriteUI>) items;
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void setEditMode(boolean mode) {
        mEditMode = mode;
        // Entering or leaving edit mode drops any checked items.
        mDeleteList.clear();
        notifyDataSetChanged();
    }

    public void insertItem(FavoritesPresenter.UserFavoriteUI item, int position) {
        // Out-of-range positions append: with 3 items, a position of -1 or 5 adds the item at
        // index 3 and notifies an insertion at 3.
        if (position < 0 || position >= mItems.size()) {
            position = mItems.size();
            mItems.add(item);
        } else {
            mItems.add(position, item);
        }

        notifyItemInserted(position);
    }

    public void removeItem(FavoritesPresenter.UserFavoriteUI item) {
        int index = 0;

        // Removes the first item whose id matches and notifies at its index: with ids 4, 7 and 9,
        // removing id 7 notifies position 1; no match changes nothing.
        for (Iterator i = mItems.iterator(); i.hasNext(); ) {
            FavoritesPresenter.UserFavoriteUI tmp = (FavoritesPresenter.UserFavoriteUI) i.next();
            if (tmp.id == item.id) {
                i.remove();
                notifyItemRemoved(index);
                return;
            }
            index++;
        }
    }

    public SparseIntArray getDeleteList() {
        // Maps each checked item's current index in the list to its id, the SparseIntArray shape
        // the contract's delete methods take.
        SparseIntArray list = new SparseIntArray();

        for (FavoritesPresenter.UserFavoriteUI ut : mDeleteList) {
            list.put(mItems.indexOf(ut), ut.id);
        }

        return list;
    }

    /**
     * Null items are ignored; otherwise the item's checked state flips, only that row is redrawn,
     * and the fragment is told that the selection changed.
     */
    public void toggleChecked(int position, FavoritesPresenter.UserFavoriteUI item) {
        if (item != null) {
            if (inDeleteList(item)) {
                mDeleteList.remove(item);
            } else {
                mDeleteList.add(item);
            }

            notifyItemChanged(position);

            onItemSelected();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_row_favorite) RelativeLayout mRow;
        @BindView(R.id.biv_context_icon) BezelImageView mContextIcon;
        @BindView(R.id.tv_context_name) TextView mName;
        @BindView(R.id.tv_context_site) TextView mSiteName;
        @BindView(R.id.tv_context_league) TextView mLeagueName;
        @BindView(R.id.iv_context_indicator) ImageView mIndicator;
        @BindView(R.id.tv_context_indicator) TextView mIndicatorText;
        @BindView(R.id.cb_favorite_select) CheckBox mCheckBox;
        @BindView(R.id.iv_favorite_grip) ImageView mGrip;

        public ViewHolder(View viewHolder) {
            super(viewHolder);
            ButterKnife.bind(this, viewHolder);
        }

        public void setOnClickListener(final FavoritesPresenter.UserFavoriteUI item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so moves made after binding report
                    // the row's current position; the icon view is passed for the listener to
                    // animate.
                    listener.onItemClick(getAdapterPosition(), item, view.findViewById(R.id.biv_context_icon));
                }
            });
        }

        public void setOnLongClickListener(final FavoritesPresenter.UserFavoriteUI item, final OnItemClickListener listener) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener's return value decides whether the long press is consumed.
                    return listener.onItemLongClick(getAdapterPosition(), item);
                }
            });
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item, View viewToAnimate);
        boolean onItemLongClick(int position, T item);
    }
}
