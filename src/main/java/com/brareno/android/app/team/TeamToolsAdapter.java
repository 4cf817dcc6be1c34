/*
 * Binds team tool entries, kept by the sorted list base class in mItems, to rows that show an
 * icon, a name and an optional item count. The overrides give every item the same single view
 * type, so every row uses one layout and one holder type. A tap on a row looks up the item at the
 * holder's current position and passes it to the owning TeamActivity.
 */
package com.brareno.android.app.team;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.app.R;
import com.brareno.android.utils.recyclerviews.BaseSortedListAdapter;

/**
 * Shows list of team tools
 */
public class TeamToolsAdapter extends BaseSortedListAdapter<TeamContract.TeamToolData, TeamToolsAdapter.ViewHolder> {

    private static final int TEAM_TOOL = 0;

    /**
     * Both count colors are resolved once here rather than on every bind; the lighter one marks a
     * count of zero.
     */
    private final int mNoItemsColor;
    private final int mItemsColor;
    private final TeamActivity mTeamActivity;

    TeamToolsAdapter(TeamActivity teamActivity) {
        mTeamActivity = teamActivity;
        Resources res = teamActivity.getResources();
        mNoItemsColor = ResourcesCompat.getColor(res, R.color.color_content_light, null);
        mItemsColor = ResourcesCompat.getColor(res, R.color.color_content, null);
    }

    @Override
    public void onBindViewData(ViewHolder holder, int position, TeamContract.TeamToolData item) {
        holder.mName.setText(mItems.get(position).mName);
        holder.mIcon.setImageDrawable(mItems.get(position).mIcon);
        // When counts are hidden the text is cleared rather than the view hidden, so a recycled
        // row never shows a count left over from an earlier item.
        if (item.mShowItemCount) {
            holder.mModCount.setText(String.valueOf(item.mNumItems));
            if (item.mNumItems == 0) {
                holder.mModCount.setTextColor(mNoItemsColor);
            } else {
                holder.mModCount.setTextColor(mItemsColor);
            }
        } else {
            holder.mModCount.setText("");
        }
    }

    @Override
    public int getItemViewType(TeamContract.TeamToolData item) {
        return TEAM_TOOL;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.row_team_tools;
    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_team_tools_icon)ImageView mIcon;
        @BindView(R.id.tv_team_tool_name)TextView mName;
        @BindView(R.id.tv_tool_count)TextView mModCount;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Views are bound and the click handler attached only for TEAM_TOOL, which is the only
            // type getItemViewType returns.
            if (viewType == TEAM_TOOL) {
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than stored when the holder is
                        // built, because one holder is reused for different items as the list
                        // scrolls and changes.
                        mTeamActivity.teamToolSelected(mItems.get(getAdapterPosition()));
                    }
                });
            }

        }
    }
}
