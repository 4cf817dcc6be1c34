/*
 * Shows push-notification settings as one flat RecyclerView list: team header rows (view type 0),
 * each followed, when expanded, by that team's subscription rows. setSubscriptions stores the full
 * list in mSubscriptions but puts only the headers into the visible mItems. Tapping a header
 * inserts or removes that team's subscription rows in mItems. Tapping a subscription row reports
 * the opposite of its current state to the listener without changing the model. Subscription
 * titles are looked up by type in GcmManager's subscription-types JSON.
 */
package com.brareno.android.app.account.notifications;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v1.PushSubscription;
import com.brareno.android.api.realm.models.v2.FavoriteTeam;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseAppCompatActivity;
import com.brareno.android.app.gcm.GcmManager;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other then the standard recyclerview stuff, the VM for this class is SectionedItem.java
 */
public class NotificationSettingsAdapter extends BaseAdapter<SectionedItem, RecyclerView.ViewHolder> {
    private BaseAppCompatActivity mContext;
    private NotificationSubscriptionInterface mListener;
    /**
     * The complete sectioned list, headers and subscriptions together. mItems holds only what is
     * currently visible, so expanding copies entries from here.
     */
    private ArrayList<SectionedItem> mSubscriptions;

    NotificationSettingsAdapter(BaseAppCompatActivity context, NotificationSubscriptionInterface listener) {
        mContext = context;
        mListener = listener;
        setHasStableIds(true);
        clearItems();
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its row position, so ids shift whenever rows are inserted or removed
        // above it.
        return position;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Type 0 is a team header; any other type, including the -1 returned for a missing item,
        // uses the subscription-row layout.
        return viewType == 0 ? R.layout.row_notification_team : R.layout.row_notification_setting;
    }

    @Override
    public int getItemViewType(SectionedItem item) {
        return item.type;
    }

    @Override
    public void onBindViewData(RecyclerView.ViewHolder holder, int position, SectionedItem section) {
        if (section.type == 0) { // section header
            FavoriteTeam team =
                    ((UserFavorite) section.item).realmGet$team();
            TeamViewHolder teamHolder = ((TeamViewHolder) holder);
            teamHolder.mTeamName.setText(team.realmGet$name());
            TeamDisplayUtils.showTeamLogo(teamHolder.mTeamLogo, team.realmGet$thumbnails().getThumbnailUrl(), team.realmGet$primary_color());
            teamHolder.mSiteName.setText(team.realmGet$organization_name());

            if (TextUtils.isEmpty(team.realmGet$league_name())) {
                teamHolder.mLeagueName.setVisibility(View.GONE);
            } else {
                teamHolder.mLeagueName.setVisibility(View.VISIBLE);
                teamHolder.mLeagueName.setText(team.realmGet$league_name());
            }

            // The arrow sits at 0° when collapsed and -180° when expanded. It animates only when
            // the collapsed state differs from the one recorded at the last bind, then records the
            // new state, so ordinary rebinds set the rotation instantly.
            float rotation = section.collapsed ? 0.0f : -180.0f;
            if (section.collapsed == section.collasedPreviously) {
                teamHolder.mCollapseState.setRotation(rotation);
            } else {
                teamHolder.mCollapseState.animate().rotation(rotation);
                section.collasedPreviously = section.collapsed;
            }
        } else { // subscription
            PushSubscription pushSub = (PushSubscription) section.item;
            PushSubscriptionViewHolder pushHolder = (PushSubscriptionViewHolder) holder;

            // The title stays empty when the type or the types JSON is null, or when getString
            // throws because the key is missing.
            String type = "";
            try {
                JSONObject subTypes = GcmManager.getInstance(mContext).getSubscriptionTypes();
                String pushType = pushSub.getType();
                if (pushType != null && subTypes != null) {
                    type = subTypes.getString(pushType);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            pushHolder.mTitle.setText(type);
            pushHolder.mSwitch.setChecked(pushSub.isOn());
        }
    }

    @Override
    public int getItemViewType(int position) {
        SectionedItem item = getItem(position);
        // A null item maps to -1 and falls through to the subscription layout.
        return item == null ? -1 : getItemViewType(item);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        return viewType == 0 ? new TeamViewHolder(view) : new PushSubscriptionViewHolder(view);
    }

    public void setSubscriptions(ArrayList<SectionedItem> pushSubscriptions) {
        mSubscriptions = pushSubscriptions;
        // show the list of teams collapsed
        mItems = new ArrayList<>();
        // Headers are added in the order they appear in the full list, and every section starts
        // collapsed.
        for (SectionedItem sub : mSubscriptions) {
            if (sub.isHeader()) {
                mItems.add(sub);
            }
        }
        notifyDataSetChanged();
    }

    private void expandCollapseSection(int position) {
        if (mItems != null) {
            SectionedItem section = getItem(position);
            if (section == null) {
                return;
            }
            if (section.collapsed) { // expand
                UserFavorite myTeam = (UserFavorite) section.item;
                // numItems starts at 1 so that position + numItems is the slot right after the
                // header. For a header at 2 with three matching subscriptions, rows go to 3, 4 and
                // 5, numItems ends at 4, and the insert notice covers 3 rows starting at 3.
                int numItems = 1;
                for (SectionedItem sub : mSubscriptions) {
                    if (!sub.isHeader()) {
                        PushSubscription pushSub = (PushSubscription) sub.item;
                        // Every subscription in the full list whose team id matches the header's
                        // resource id is inserted, in list order.
                        if (pushSub.getTeam_id() == myTeam.realmGet$resource_id()) {
                            mItems.add(position + numItems, sub);
                            numItems++;
                        }
                    }
                }
                notifyItemRangeInserted(position + 1, numItems - 1);

                int lastItem = position + numItems - 1;
                // let the listener scroll to the last inserted item
                mListener.notificationsExpanded(lastItem);
                // Rows below the inserted block are rebound. With the header at 2, last inserted
                // row at 5 and 8 rows in total, this covers rows 6 and 7.
                notifyItemRangeChanged(lastItem + 1, (getItemCount() - lastItem) - 1);
            } else { // collapse menu
                // The counter lets the iterator skip rows 0 through position. After that it
                // removes subscription rows until it reaches the next header or the end of the
                // list. For a header at 2, rows 3, 4 and 5 are removed if row 6 is a header.
                int numItemsRemoved = 0;
                int itemCountBefore = mItems.size();
                Iterator<SectionedItem> iterator = mItems.iterator();
                while (iterator.hasNext()) {
                    SectionedItem sub = iterator.next();
                    numItemsRemoved++;
                    if (numItemsRemoved > (position + 1)) {
                        if (sub.isHeader()) {
                            break;
                        } else {
                            iterator.remove();
                        }
                    }
                }
                notifyItemRangeRemoved((position + 1), itemCountBefore - mItems.size());
            }
            section.collapsed = !section.collapsed;
            // Because collapsed now differs from collasedPreviously, this rebind animates the
            // header's arrow.
            notifyItemChanged(position);
        }
    }

    private void changeSubscriptionSetting(int position) {
        SectionedItem subscription = getItem(position);
        if (subscription != null) {
            PushSubscription pushSub = (PushSubscription) subscription.item;
            if (mListener != null) {
                // Sends the inverse of the current state. The rebind below shows pushSub.isOn()
                // again, so the switch reflects the model until the model itself is updated.
                mListener.notificationSettingChanged(pushSub.getTeam_id(),
                        pushSub.getType(), !pushSub.isOn());
            }
            notifyItemChanged(position);
        }
    }

    class PushSubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        SwitchCompat mSwitch;

        public PushSubscriptionViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_notification_title);
            mSwitch = (SwitchCompat) itemView.findViewById(R.id.sw_notification_on);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSubscriptionSetting(getAdapterPosition());
                }
            });
        }
    }

    class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView mTeamName;
        TextView mSiteName;
        TextView mLeagueName;
        BezelImageView mTeamLogo;
        ImageView mCollapseState;

        public TeamViewHolder(View itemView) {
            super(itemView);
            mTeamName = (TextView) itemView.findViewById(R.id.tv_team_name);
            mSiteName = (TextView) itemView.findViewById(R.id.tv_site_name);
            mLeagueName = (TextView) itemView.findViewById(R.id.tv_league_name);
            mTeamLogo = (BezelImageView) itemView.findViewById(R.id.biv_team_logo);
            mCollapseState = (ImageView) itemView.findViewById(R.id.iv_collapse_state);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandCollapseSection(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Callbacks to the host: the position of the last row inserted by an expand, and a request to
     * set one team's subscription type to a new on/off state.
     */
    interface NotificationSubscriptionInterface {
        void notificationsExpanded(int position);
        void notificationSettingChanged(int resourceId, String type, boolean on);
    }
}
