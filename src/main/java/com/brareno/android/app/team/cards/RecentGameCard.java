/*
 * Fills a card with the team's most recent game: opponent, date, status, both team names and
 * scores, and a triangle plus highlight color on the winner once the game is final. As in the
 * other cards, construction inflates the game layout into the base card's content stub and caches
 * its views, the "vs" prefix and the winning color. setData hides the progress indicator; given
 * null it shows a zero-state message in the opponent view and hides the date, status and score
 * rows, otherwise it fills each part that has a value. Scores are floats, printed without decimals
 * when whole.
 */
package com.brareno.android.app.team.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.android.app.R;
import com.brareno.android.app.team.TeamContract;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.validators.AlphaNumNoSpaceValidator;

import java.util.Locale;

import org.joda.time.DateTime;

public class RecentGameCard extends BaseCard {
    private TextView mOpponent;
    private TextView mDate;
    private TextView mStatus;
    private TextView mAwayTeam;
    private TextView mAwayScore;
    private TextView mHomeTeam;
    private TextView mHomeScore;
    private ImageView mHomeTriangle;
    private ImageView mAwayTriangle;

    private AlphaNumNoSpaceValidator mNumValidator;
    private Context mContext;
    private String vs;
    private int mWinningColor;
    private RelativeLayout mScoreContainer;


    public RecentGameCard(Context context) {
        super(context);
        mNumValidator = new AlphaNumNoSpaceValidator("error");
        init(context);
    }

    public RecentGameCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNumValidator = new AlphaNumNoSpaceValidator("error");
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent.setLayoutResource(R.layout.layout_recent_game_card);
        mContent.inflate();

        mOpponent = (TextView) findViewById(R.id.tv_game_card_opponent);
        mDate = (TextView) findViewById(R.id.tv_game_card_date);
        mStatus = (TextView) findViewById(R.id.tv_game_card_status);
        mAwayTeam = (TextView) findViewById(R.id.tv_game_card_away_team);
        mAwayScore = (TextView) findViewById(R.id.tv_game_card_away_score);
        mHomeTeam = (TextView) findViewById(R.id.tv_game_card_home_team);
        mHomeScore = (TextView) findViewById(R.id.tv_game_card_home_score);
        mHomeTriangle = (ImageView) findViewById(R.id.iv_game_card_home_triangle);
        mAwayTriangle = (ImageView) findViewById(R.id.iv_game_card_away_triangle);
        mScoreContainer = (RelativeLayout) findViewById(R.id.rl_game_card_score);
        vs = context.getString(R.string.vs);
        // The winning color is resolved once and reused for the winner's score and name.
        mWinningColor = ContextCompat.getColor(context, R.color.color_content);
    }

    public void setData(TeamContract.GameCardData data) {
        setProgressBarVisibility(false);
        if (data == null) {
            // The opponent view stays visible in the zero state because it carries the zero-state
            // message.
            mOpponent.setText(R.string.team_game_card_zero_state);
            mDate.setVisibility(GONE);
            mStatus.setVisibility(GONE);
            mScoreContainer.setVisibility(GONE);
        }
        else {
            mDate.setVisibility(VISIBLE);
            mStatus.setVisibility(VISIBLE);
            String s;
            // Visibility is reset on every non-null update so views hidden by an earlier call come
            // back when their data is present.
            mScoreContainer.setVisibility(VISIBLE);
            mOpponent.setVisibility(VISIBLE);

            if (data.mOpponentName != null) {
                // Locale.US fixes the formatting; the result is the "vs" string and the opponent
                // name joined by one space.
                s = String.format(Locale.US, "%s %s", vs, data.mOpponentName);
                mOpponent.setText(s);
            }
            else {
                mOpponent.setVisibility(GONE);
            }

            mDate.setVisibility(VISIBLE);
            if (data.mDate != null) {
                DateTime dt = new DateTime(data.mDate);
                s = DateUtils.getDateOnlyFormatFriendly(mContext, dt);

                mDate.setText(s);
            }
            else {
                mDate.setVisibility(GONE);
            }

            // When the status, away name or home name is null, that view is left as it was.
            if (data.mGameStatus != null) {
                mStatus.setText(data.mGameStatus);
            }

            if (null != data.mAwayName) {
                mAwayTeam.setText(data.mAwayName);
            }

            if (null != data.mHomeName) {
                mHomeTeam.setText(data.mHomeName);
            }

            // Scores go through formatScore, so a score of 3.0 shows as "3" and 2.5 as "2.5".
            mAwayScore.setText(formatScore(data.mAwayScore));
            mHomeScore.setText(formatScore(data.mHomeScore));

            // Triangles are updated only when a status is present; a game that is not final hides
            // both.
            if (data.mGameStatus != null) {
                // Scores are compared as floats: home 3, away 1 shows the home triangle and colors
                // the home score and name, while a tie hides both triangles.
                if (data.mFinal) {
                    if(data.mHomeScore> data.mAwayScore) {
                        mHomeTriangle.setVisibility(VISIBLE);
                        mHomeScore.setTextColor(this.mWinningColor);
                        mHomeTeam.setTextColor(this.mWinningColor);
                        mAwayTriangle.setVisibility(GONE);
                    }
                    else if(data.mHomeScore< data.mAwayScore) {
                        mHomeTriangle.setVisibility(GONE);
                        mAwayTriangle.setVisibility(VISIBLE);
                        mAwayScore.setTextColor(this.mWinningColor);
                        mAwayTeam.setTextColor(this.mWinningColor);
                    }
                    else {
                        mHomeTriangle.setVisibility(GONE);
                        mAwayTriangle.setVisibility(GONE);
                    }
                }
                else {
                    mHomeTriangle.setVisibility(GONE);
                    mAwayTriangle.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Casting to long drops any fraction, so the comparison holds only for whole values; those
     * print as integers (4.0 gives "4") and the rest print with one decimal (1.5 gives "1.5").
     */
    private String formatScore(float f) {
        if(f==(long)f) {
            return String.format(Locale.US,"%d", (long) f);
        } else {
            return String.format(Locale.US,"%.1f", f);
        }
    }
}
