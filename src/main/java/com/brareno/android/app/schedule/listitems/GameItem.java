/*
 * Models one game on the schedule as a list row and draws it into a game card. Rows count as the
 * same game when their event ids match. A row is redrawn when its title, status, team names,
 * scores, start time or RSVPs differ, and rows are ordered by start time. bind runs only while the
 * inherited sAdapter is set. It first hides the optional score views, then fills the date header,
 * the status or start time, the team line, the location and the RSVPs, so each step can show just
 * the views the game's state needs. Taps report the game id and team id to the adapter's view.
 */
package com.brareno.android.app.schedule.listitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.app.utils.sports.GameStatus;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;

import java.util.ArrayList;
import java.util.Locale;

public class GameItem extends ScheduleListItem<GameItem, GameItem.ViewHolder> {

    /**
     * Must stay distinct from the view types of the other schedule rows, such as 100 for events.
     */
    public static final int VIEW_TYPE = 101;

    public int mGameId;
    public String mTitle;
    public String mLocation;
    public String mEventId;
    public boolean mNewDate;
    public boolean mTbd;
    /**
     * The status and team names start as empty strings, so the status checks and comparisons
     * receive a non-null value unless a caller assigns null.
     */
    public String mGameStatus = "";
    public String mTeam1Name = "";
    public String mTeam2Name = "";
    public boolean mTeam1Home;
    public boolean mTeam2Home;
    /**
     * Scores are floats; formatScore prints whole values without a decimal part.
     */
    public float mTeam1Score;
    public float mTeam2Score;
    /**
     * Marks which side is the user's team; bindFinalGame uses these flags to choose the win, loss
     * or tie prefix and the score order.
     */
    public boolean mMeTeam1;
    public boolean mMeTeam2;
    public String mMyTeamLogo;
    public int mSportId;
    public int mMyTeamId;
    public int mMyTeamColor;
    public ArrayList<RsvpScheduleItem> mRsvps;

    /**
     * Creates the view holder for this class and should be used by the adapter
     */
    public static GameItem.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule_game_card, parent, false);
        return new GameItem.ViewHolder(v);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public boolean areItemsSame(GameItem newItem) {
        // Identity rests on the event id alone, so mEventId must be non-null on this item; a null
        // argument counts as a different item.
        return newItem != null && mEventId.equals(newItem.mEventId);
    }

    @Override
    public boolean areContentsSame(GameItem newGameItem) {
        boolean area_items_same = false;

        boolean strings_same;
        boolean datetimes_same;
        boolean rsvps_same;
        boolean score_same;
        if (newGameItem != null) {
            strings_same = areStringsSame(mTitle, newGameItem.mTitle);

            datetimes_same = areDateTimesSame(mStartDateTime, newGameItem.mStartDateTime);
            rsvps_same = RsvpScheduleItem.areRsvpsSame(mRsvps, newGameItem.mRsvps);
            // The non-short-circuit & runs every comparison; the result is the same as with &&.
            strings_same = strings_same & areStringsSame(mGameStatus, newGameItem.mGameStatus);
            strings_same = strings_same & areStringsSame(mTeam1Name, newGameItem.mTeam1Name);
            strings_same = strings_same & areStringsSame(mTeam2Name, newGameItem.mTeam2Name);
            // Scores are compared with exact float equality. Location, the tbd flag and the home
            // flags are not part of this check.
            score_same = mTeam1Score == newGameItem.mTeam1Score;
            score_same = score_same & mTeam2Score == newGameItem.mTeam2Score;

            area_items_same = strings_same && datetimes_same && rsvps_same && score_same;
        }

        return area_items_same;
    }

    @Override
    public int compare(GameItem otherItem) {
        // Orders by start time only, so both start times must be non-null.
        return mStartDateTime.compareTo(otherItem.mStartDateTime);
    }

    @Override
    public void bind(final GameItem.ViewHolder holder) {
        if (sAdapter != null) {
            // A team colour of 0 falls back to the default team colour from the adapter's context.
            holder.mLeftBanner.setBackgroundColor(mMyTeamColor == 0 ? TeamDisplayUtils.getDefaultTeamColor(sAdapter.getContext()) : mMyTeamColor);

            TeamDisplayUtils.showTeamLogo(holder.mTeamIcon, mMyTeamLogo, mMyTeamColor, mSportId);

            // Must run before bindTeams, which shows again only the views the game's state needs;
            // without this reset a recycled holder could keep an earlier game's scores.
            hideOptionalViews(holder);

            bindDate(holder);

            bindGameTimeStatus(holder);

            bindTeams(holder);

            bindLocation(holder, mLocation);

            bindRsvps(holder, mRsvps);

            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sAdapter != null) {
                        sAdapter.getView().gameClicked(mGameId, mMyTeamId);
                    }
                }
            });
        }
    }

    private void bindDate(ViewHolder holder) {
        if (mNewDate) {
            holder.mDateHeader.setVisibility(View.VISIBLE);
            holder.mDateHeader.setText(mStartDateTime.toString("dd"));
            holder.mDayHeader.setVisibility(View.VISIBLE);
            holder.mDayHeader.setText(mStartDateTime.toString("EEE"));
        } else {
            holder.mDateHeader.setVisibility(View.INVISIBLE);
            holder.mDayHeader.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGameTimeStatus(ViewHolder holder) {
        if (mStartDateTime != null) {
            // The status display string is set first and is replaced below only for scheduled
            // games. The colour starts as the default and turns red only for cancelled, postponed
            // or delayed games that are neither in progress nor completed.
            holder.mStartDate.setText(GameStatus.getDisplayString(mGameStatus));
            holder.mStartDate.setTextColor(TeamDisplayUtils.getEventStatusDefaultColor());
            if (GameStatus.isScheduled(mGameStatus)) {
                // A scheduled game with an undecided time shows the tbd text instead of a clock
                // time.
                if (mTbd) {
                    holder.mStartDate.setText(R.string.tbd);
                } else {
                    holder.mStartDate.setText(mStartDateTime.toString("h:mm a"));
                }
            } else if (!GameStatus.isInProgress(mGameStatus)
                    && !GameStatus.isCompleted(mGameStatus)
                    && (GameStatus.isCancelled(mGameStatus)
                    || GameStatus.isPostponed(mGameStatus)
                    || GameStatus.isDelayed(mGameStatus))) {
                holder.mStartDate.setTextColor(TeamDisplayUtils.getEventStatusRedColor());
            }
        }
    }

    private void hideOptionalViews(ViewHolder holder) {
        // These will be populated as needed if the game is in progress or completed
        holder.mFinalScore.setVisibility(View.GONE);
        holder.mTeam1Score.setVisibility(View.GONE);
        holder.mTeam2Name.setVisibility(View.GONE);
        holder.mTeam2Score.setVisibility(View.GONE);
    }

    private void bindTeams(ViewHolder holder) {
        if (GameStatus.isInProgress(mGameStatus)) {
            bindInProgressGame(holder);
        } else {
            // Outside play, a single line names the away team first; with team 1 away it reads
            // Team1 at Team2. If both teams are marked away, the second assignment replaces the
            // first, and if both are marked home the line stays empty.
            String teamsPrefix = "";
            if (!mTeam1Home) {
                teamsPrefix = mTeam1Name + " at " + mTeam2Name;
            }
            if (!mTeam2Home) {
                teamsPrefix = mTeam2Name + " at " + mTeam1Name;
            }

            holder.mTeam1Name.setText(teamsPrefix);

            // Only completed games get the final score line; in other states it stays hidden by
            // hideOptionalViews.
            if (GameStatus.isCompleted(mGameStatus)) {
                bindFinalGame(holder);
            }
        }
    }

    private void bindInProgressGame(ViewHolder holder) {
        holder.mTeam1Score.setVisibility(View.VISIBLE);
        holder.mTeam2Name.setVisibility(View.VISIBLE);
        holder.mTeam2Score.setVisibility(View.VISIBLE);
        // During play, the first row holds the away team and its score and the second row the home
        // team; if both flags are set, the second block's text is the one that stays.
        if (mTeam1Home) {
            holder.mTeam1Name.setText(mTeam2Name);
            holder.mTeam1Score.setText(formatScore(mTeam2Score));
            holder.mTeam2Name.setText(mTeam1Name);
            holder.mTeam2Score.setText(formatScore(mTeam1Score));
        }
        if (mTeam2Home) {
            holder.mTeam1Name.setText(mTeam1Name);
            holder.mTeam1Score.setText(formatScore(mTeam1Score));
            holder.mTeam2Name.setText(mTeam2Name);
            holder.mTeam2Score.setText(formatScore(mTeam2Score));
        }
    }

    private void bindFinalGame(ViewHolder holder) {
        holder.mFinalScore.setVisibility(View.VISIBLE);
        // Stays empty when the user's team is on neither side, so the visible final score line
        // shows no text.
        String scoreString = "";
        if (mMeTeam1 || mMeTeam2) {
            // the score of the user's team first, as the first team's when both are followed
            float myScore = mMeTeam1 ? mTeam1Score : mTeam2Score;
            float otherScore = mMeTeam1 ? mTeam2Score : mTeam1Score;
            if (myScore > otherScore) {
                scoreString = String.format("%s %s-%s", TeamDisplayUtils.getW(), formatScore(myScore), formatScore(otherScore));
            }
            if (myScore < otherScore) {
                // For myScore 2 and otherScore 5, the text is the getL prefix followed by 5-2,
                // with the higher score first.
                scoreString = String.format("%s %s-%s", TeamDisplayUtils.getL(), formatScore(otherScore), formatScore(myScore));
            }
            if (myScore == otherScore) {
                scoreString = String.format("%s %s-%s", TeamDisplayUtils.getT(), formatScore(myScore), formatScore(otherScore));
            }
        }
        holder.mFinalScore.setText(scoreString);
    }

    private String formatScore(float score) {
        // Whole values print with no decimals and others with one decimal digit, using Locale.US
        // so the separator is a dot; 3.0 gives 3 and 2.5 gives 2.5.
        return score == (long) score ?
                String.format(Locale.US, "%d", (long) score) :
                String.format(Locale.US, "%.1f", score);
    }

    @Override
    protected void bindRsvps(ContentCardViewHolder holder, ArrayList<RsvpScheduleItem> rsvps) {
        // Both containers are cleared first because holders are reused, so a game that shows no
        // RSVPs does not keep an earlier row's views.
        holder.mRsvpList.removeAllViews();
        holder.mResponseProfilePics.removeAllViews();

        // Only binds rsvps if we should show them
        if (rsvps != null && !rsvps.isEmpty() &&
                TeamDisplayUtils.scheduleShouldShowRsvps(mStartDateTime, true, mGameStatus)) {
            // Here the utility is called with true and the current game status, where the event
            // row passes false and null.
            super.bindRsvps(holder, rsvps);
        }
    }

    /**
     * Looks up the team icon under its game-layout id, after the base holder's own lookups, plus
     * the two team rows, their scores and the final score line.
     */
    public static class ViewHolder extends ContentCardViewHolder {

        TextView mTeam1Name;
        TextView mTeam2Name;
        TextView mTeam1Score;
        TextView mTeam2Score;
        TextView mFinalScore;

        public ViewHolder(View itemView) {
            super(itemView);

            mTeamIcon = (BezelImageView) itemView.findViewById(R.id.biv_team1_icon);

            mTeam1Name = (TextView) itemView.findViewById(R.id.tv_schedule_team1);
            mTeam2Name = (TextView) itemView.findViewById(R.id.tv_schedule_team2);
            mTeam1Score = (TextView) itemView.findViewById(R.id.tv_schedule_team1_score);
            mTeam2Score = (TextView) itemView.findViewById(R.id.tv_schedule_team2_score);
            mFinalScore = (TextView) itemView.findViewById(R.id.tv_schedule_game_final_score);
        }

    }
}
