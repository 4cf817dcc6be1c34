package com.brareno.android.app.utils.sports;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.realm.utils.TeamModelUtils;
import com.brareno.android.app.R;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * General team display utilities..
 */
public final class TeamDisplayUtils {

    private static final String TAG = TeamDisplayUtils.class.getSimpleName();
    /**
     * These sport ids only choose the placeholder in getTeamPlaceholder. Football and Canadian
     * football share one image, and RUGBY_SPORT_ID and RUBY_WHEELCHAIR_SPORT_ID share another.
     */
    private static final int ICE_HOCKEY_SPORT_ID = 1;
    private static final int LACROSSE_SPORT_ID = 3;
    private static final int BASEBALL_SPORT_ID = 4;
    private static final int SOCCER_SPORT_ID = 5;
    private static final int BASKETBALL_SPORT_ID = 7;
    private static final int TENNIS_SPORT_ID = 10;
    private static final int FOOTBALL_SPORT_ID = 11;
    private static final int VOLLEYBALL_SPORT_ID = 12;
    private static final int RUBY_WHEELCHAIR_SPORT_ID = 25;
    private static final int CANADIAN_FOOTBALL_SPORT_ID = 26;
    private static final int RUGBY_SPORT_ID = 16;

    private static LocalDate sNow;
    /**
     * Zero means the color is not loaded yet; getDefaultTeamColor relies on this. A gray resource
     * that resolved to 0 would be re-read on every call.
     */
    private static int sDefaultTeamColor = 0;
    private static int sAmPmSize;
    private static int sEventStatusDefaultColor;
    private static int sEventStatusRedColor;
    private static int sDefaultTeamNameColor;
    private static int sLosingTeamNameColor;
    private static int sLightGrey;
    private static String sAllDayEvent;
    private static String sToday;
    private static String sTomorrow;
    private static String sTBD;
    private static String sW;
    private static String sL;
    private static String sT;

    /**
     * Only ConstantStates are cached. Each caller gets its own Drawable from newDrawable() before
     * tinting it.
     */
    private static Drawable.ConstantState sRawRosterMemberPlaceholder;
    private static Drawable.ConstantState sRawLacrossePlaceholder;
    private static Drawable.ConstantState sRawBaseballPlaceholder;
    private static Drawable.ConstantState sRawFootballlaceholder;
    private static Drawable.ConstantState sRawSoccerPlaceholder;
    private static Drawable.ConstantState sRawBasketballPlaceholder;
    private static Drawable.ConstantState sRawTennisPlaceholder;
    private static Drawable.ConstantState sRawVolleyballPlaceholder;
    private static Drawable.ConstantState sRawRugbyPlaceholder;
    private static Drawable.ConstantState sRawTeamPlaceholder;
    private static Drawable.ConstantState sRawIceHockeyPlaceholder;

    /**
     * Maps team id to sport id. It is filled by cacheSportIdsFromTeams and getSportIdFromTeam, and
     * entries are never removed here.
     */
    private static SparseIntArray sSportIds = new SparseIntArray();

    private TeamDisplayUtils() {
    }

    /**
     * Loads the colors, sizes and strings used by the team display utilities and
     * caches the sport ids of the favorite teams.
     *
     * @param context App's context
     */
    public static void loadResources(Context context) {
        // The getters below return 0 or null until this method has run.
        sDefaultTeamColor = ContextCompat.getColor(context, R.color.gray);
        sAmPmSize = context.getResources().getDimensionPixelSize(R.dimen.text_body);
        sEventStatusDefaultColor = ContextCompat.getColor(context, R.color.color_content);
        sEventStatusRedColor = ContextCompat.getColor(context, R.color.color_alert);
        sDefaultTeamNameColor = ContextCompat.getColor(context, R.color.color_content);
        sLosingTeamNameColor = ContextCompat.getColor(context, R.color.color_content_light);
        sLightGrey = ContextCompat.getColor(context, R.color.light_gray_background);
        sAllDayEvent = context.getString(R.string.all_day_event);
        sToday = context.getString(R.string.today);
        sTomorrow = context.getString(R.string.tomorrow);
        sTBD = context.getString(R.string.tbd);
        sW = context.getString(R.string.win_abbrev);
        sL = context.getString(R.string.loss_abbrev);
        sT = context.getString(R.string.tie_abbrev);

        // Opens the default Realm on the calling thread, so it must be called where Realm access
        // is allowed.
        cacheSportIdsFromTeams();
    }

    /**
     * Display the long name of the team (or short if long doesn't fit)
     * @param view Text View to display the team's name
     * @param team Team containing the name and abbreviation
     */
    public static void displayTeamName(final TextView view, final Team team) {
        final String name = team.getName();

        view.setText(name);
        // Posting defers the check until after layout, when ellipsizing can be measured. The
        // fallbacks are tried in order: button title, then abbreviation. If both are empty, the
        // full name stays.
        view.post(new Runnable() {
            @Override
            public void run() {
                    if (ViewUtils.isTextEllipsized(view)) {
                if (!TextUtils.isEmpty(team.getButton_title())) {
                        view.setText(team.getButton_title());
                    } else if (!TextUtils.isEmpty(team.getAbbrev())) {
                        view.setText(team.getAbbrev());
                    }
                }
            }
        });
    }

    /**
     * Display the long name of the team (or short if long doesn't fit)
     *
     * @param view Text View to display the team's name
     * @param primaryName primary name to use
     * @param abbrev short name to use of primary is too long
     */
    public static void displayTeamName(final TextView view, final String primaryName, final String abbrev) {

        view.setText(primaryName);
        // Runs after layout so the ellipsis check sees the measured text. An empty abbreviation
        // keeps the primary name.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (ViewUtils.isTextEllipsized(view) && !TextUtils.isEmpty(abbrev)) {
                    view.setText(abbrev);
                }
            }
        });
    }

    /**
     * Display the team logo for use in a list (such as results and upcoming events). If there is no logo, simply
     * display the default team flag icon. Color the flag with either the team color or the default team color.
     *
     * @param imageView {@link com.brareno.android.views.bezelimageview.BezelImageView} to display the logo on
     * @param team {@link Team} containing the team logo urls and team color
     */
    public static void showTeamLogo(BezelImageView imageView, Team team) {
        String thumb = null;

        int color = team.getTeamColor();
        // A color of 0 is treated as "no color", so the gray default is used instead.
        if (color == 0) {
            color = getDefaultTeamColor(imageView.getContext());
        }

        try {
            thumb = team.getThumbnails().getLarge_square();
        } catch (Exception ex) {
            // no thumbnail; the placeholder is shown instead
        }

        // Passing the team's sport id selects a sport-specific placeholder.
        showTeamLogo(imageView, thumb, color, team.getSport_id());
    }

    /**
     * Display the team logo for use in a list (such as results and upcoming events). If there is no logo, simply
     * display the default team flag icon. Color the flag with either the team color or the default team color.
     *
     * @param imageView {@link com.brareno.android.views.bezelimageview.BezelImageView} to display the logo on
     * @param logoUrl Usually the team's large_square thumbnail logo_url
     * @param teamPrimaryColor Team's primary color
     */
    public static void showTeamLogo(BezelImageView imageView, String logoUrl, String teamPrimaryColor) {
        int teamColor;

        teamColor = TeamModelUtils.getTeamColor(teamPrimaryColor);
        if (teamColor == 0) {
            teamColor = getDefaultTeamColor(imageView.getContext());
        }

        // Sport id 0 matches no case in getTeamPlaceholder, so the generic team flag placeholder
        // is used.
        showTeamLogo(imageView, logoUrl, teamColor, 0);
    }

    /**
     * Display the team logo for use in a list (such as results and upcoming events). If there is no logo, simply
     * display the sport's placeholder icon. Color it with either the team color or the default team color.
     *
     * @param imageView {@link com.brareno.android.views.bezelimageview.BezelImageView} to display the logo on
     * @param logoUrl Usually the team's large_square thumbnail logo_url
     * @param teamColor Team's primary color
     * @param sportId sport id used to choose the placeholder
     */
    public static void showTeamLogo(BezelImageView imageView, String logoUrl, int teamColor, int sportId) {

        Drawable.ConstantState defaultTeamConstantState = getTeamPlaceholder(imageView.getContext(), sportId);
        Drawable defaultTeam = null;

        // Repeated here because callers can reach this overload directly with a 0 color.
        if (teamColor == 0) {
            teamColor = getDefaultTeamColor(imageView.getContext());
        }

        // If there is no ConstantState, Glide loads without a placeholder.
        if (defaultTeamConstantState != null) {
            defaultTeam = defaultTeamConstantState.newDrawable();
            ColorUtils.setDrawableTintColor(defaultTeam, teamColor);
        }
        // Glide exceptions, such as Glide.with on a destroyed activity, are logged here and not
        // passed to the caller.
        try{
            Glide.with(imageView.getContext())
                .load(logoUrl)
                .asBitmap()
                .placeholder(defaultTeam)
                .centerCrop()
                .into(imageView);
        }catch(Exception e){
            SNLog.e(TAG,"Error setting team logo");
        }

    }
    /**
     * Display the league name if one is associated with the {@link Team} object
     * @param v TextView to display the league name
     * @param t {@link Team} containing the league name
     */
    public static void displayLeagueName(TextView v, Team t){
        if (TextUtils.isEmpty(t.getLeague_name())) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(t.getLeague_name());
            v.setVisibility(View.VISIBLE);
        }
    }

    public static int getDefaultTeamColor(Context context) {
        // Lets callers work before loadResources has run.
        if (sDefaultTeamColor == 0) {
            sDefaultTeamColor = ContextCompat.getColor(context, R.color.gray);
        }

        return sDefaultTeamColor;
    }

    /**
     * Show a roster member image
     *
     * @param imageView {@link com.brareno.android.views.bezelimageview.BezelImageView} to display the logo on
     * @param logoUrl Usually the roster members's large_square thumbnail logo_url
     * @param teamColor Team's color used in image tinting
     */
    public static void showTeamRosterMemberImage(BezelImageView imageView, String logoUrl, int teamColor) {
        Drawable.ConstantState defaultTeamConstantState;
        Drawable defaultTeam = null;

        // The roster placeholder is loaded once and reused for every roster image.
        if (sRawRosterMemberPlaceholder == null) {
            sRawRosterMemberPlaceholder = ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_user_default).getConstantState();
        }

        if (teamColor == 0) {
            teamColor = getDefaultTeamColor(imageView.getContext());
        }

        defaultTeamConstantState = sRawRosterMemberPlaceholder;

        if (defaultTeamConstantState != null) {
            defaultTeam = defaultTeamConstantState.newDrawable();
            ColorUtils.setDrawableTintColor(defaultTeam, teamColor);
        }
        // Unlike showTeamLogo, this call has no try/catch, so Glide exceptions reach the caller.
        Glide.with(imageView.getContext())
            .load(logoUrl)
                .asBitmap()
                .placeholder(defaultTeam)
                .centerCrop()
                .into(imageView);
    }

    public static int getAmPmSize() {
        return sAmPmSize;
    }

    public static int getEventStatusDefaultColor() {
        return sEventStatusDefaultColor;
    }

    public static int getEventStatusRedColor() {
        return sEventStatusRedColor;
    }

    public static int getDefaultTeamNameColor() {
        return sDefaultTeamNameColor;
    }

    public static int getLosingTeamNameColor() {
        return sLosingTeamNameColor;
    }

    public static String getAllDayEvent() {
        return sAllDayEvent;
    }

    public static String getToday() {
        return sToday;
    }

    public static String getTomorrow() {
        return sTomorrow;
    }

    public static String getTBD() {
        return sTBD;
    }

    private static Drawable.ConstantState getTeamPlaceholder(Context context, int sportId) {
        Drawable.ConstantState returnDrawableConstantState;

        // Each placeholder is loaded on its first request for that sport and then reused. The
        // Context only matters on that first load.
        switch (sportId) {
            case LACROSSE_SPORT_ID:
                if (sRawLacrossePlaceholder == null) {
                    sRawLacrossePlaceholder = ContextCompat.getDrawable(context, R.drawable.lacrosse).getConstantState();
                }
                returnDrawableConstantState = sRawLacrossePlaceholder;
                break;
            case BASEBALL_SPORT_ID:
                if (sRawBaseballPlaceholder == null) {
                    sRawBaseballPlaceholder = ContextCompat.getDrawable(context, R.drawable.baseball).getConstantState();
                }
                returnDrawableConstantState = sRawBaseballPlaceholder;
                break;
            case FOOTBALL_SPORT_ID:
            case CANADIAN_FOOTBALL_SPORT_ID:
                if (sRawFootballlaceholder == null) {
                    sRawFootballlaceholder = ContextCompat.getDrawable(context, R.drawable.football).getConstantState();
                }
                returnDrawableConstantState = sRawFootballlaceholder;
                break;
            case SOCCER_SPORT_ID:
                if (sRawSoccerPlaceholder == null) {
                    sRawSoccerPlaceholder = ContextCompat.getDrawable(context, R.drawable.soccer).getConstantState();
                }
                returnDrawableConstantState = sRawSoccerPlaceholder;
                break;
            case BASKETBALL_SPORT_ID:
                if (sRawBasketballPlaceholder == null) {
                    sRawBasketballPlaceholder = ContextCompat.getDrawable(context, R.drawable.basketball).getConstantState();
                }
                returnDrawableConstantState = sRawBasketballPlaceholder;
                break;
            case TENNIS_SPORT_ID:
                if (sRawTennisPlaceholder == null) {
                    sRawTennisPlaceholder = ContextCompat.getDrawable(context, R.drawable.tennis).getConstantState();
                }
                returnDrawableConstantState = sRawTennisPlaceholder;
                break;
            case VOLLEYBALL_SPORT_ID:
                if (sRawVolleyballPlaceholder == null) {
                    sRawVolleyballPlaceholder = ContextCompat.getDrawable(context, R.drawable.volleyball).getConstantState();
                }
                returnDrawableConstantState = sRawVolleyballPlaceholder;
                break;
            case RUGBY_SPORT_ID:
            case RUBY_WHEELCHAIR_SPORT_ID:
                if (sRawRugbyPlaceholder == null) {
                    sRawRugbyPlaceholder = ContextCompat.getDrawable(context, R.drawable.rugby).getConstantState();
                }
                returnDrawableConstantState = sRawRugbyPlaceholder;
                break;
            case ICE_HOCKEY_SPORT_ID:
                if (sRawIceHockeyPlaceholder == null) {
                    sRawIceHockeyPlaceholder =
                            ContextCompat.getDrawable(context, R.drawable.ice_hockey)
                                    .getConstantState();
                }
                returnDrawableConstantState = sRawIceHockeyPlaceholder;
                break;
            // Any sport id not listed above, including 0, falls back to the generic team flag.
            default:
                if (sRawTeamPlaceholder == null) {
                    sRawTeamPlaceholder = ContextCompat.getDrawable(context, R.drawable.team_flag_circle)
                            .getConstantState();
                }
                returnDrawableConstantState = sRawTeamPlaceholder;
                break;
        }

        return returnDrawableConstantState;
    }

    private static void cacheSportIdsFromTeams() {
        boolean isTeam;
        int resourceId;
        Realm realm;
        RealmResults<UserFavorite> result;
        RealmResults<Team> teams;

        realm = Realm.getDefaultInstance();

        result = realm.where(UserFavorite.class).findAll();
        teams = realm.where(Team.class).findAll();

        // The loops are skipped when either table is empty. The realm is closed on both paths.
        if(!result.isEmpty() && !teams.isEmpty()) {
            // This scans favorites × teams. Only favorites that are teams and whose resource id
            // matches a team id are cached.
            for (UserFavorite uf : result) {
                for (Team team1 : teams) {
                    isTeam = uf.isTeam();
                    if (isTeam) {
                        resourceId = uf.getResource_id();
                        if (resourceId == team1.getId()) {
                            Team loopTeam = team1;
                            int sportId = loopTeam.getSport_id();
                            // SparseIntArray.append is fastest when keys arrive in increasing
                            // order. Otherwise it behaves like put.
                            sSportIds.append(uf.getResource_id(), sportId);
                        }
                    }
                }
            }
            realm.close();
        } else {
            realm.close();
        }
    }

    public static int getSportIdFromTeam(int teamId) {
        Team team = null;
        int sportId = 0;
        RealmResults<UserFavorite> ufResult;
        RealmResults<Team> result;
        Realm realm;

        // A cache hit skips Realm completely. A cached 0 is returned as well.
        if (sSportIds.indexOfKey(teamId) >= 0) {
            sportId = sSportIds.get(teamId);
        } else {

            realm = Realm.getDefaultInstance();

            // The team linked to a favorite is tried first, before a direct lookup in the Team
            // table.
            ufResult = realm.where(UserFavorite.class).equalTo("resource_id", teamId).findAll();

            if (ufResult != null) {
                for (UserFavorite uf : ufResult) {
                    if (uf.getTeam() != null) {
                        sportId = uf.getTeam().getSport_id();
                        // The sport id is already read into an int, so closing here leaves no live
                        // Realm object in use.
                        realm.close();
                        sSportIds.append(teamId, sportId);
                        return sportId;
                    }
                }
            }

            result = realm.where(Team.class).equalTo("id", teamId).findAll();

            if(result.size() > 0) {
                team = result.first();
            } else {
                // When no team is found, 0 is returned without caching, so later calls query
                // again.
                realm.close();
                return sportId;
            }


            if (team != null) {
                sportId = team.getSport_id();
                realm.close();
                sSportIds.append(teamId, sportId);
                return sportId;
            }
            realm.close();
            return sportId;
        }
        return sportId;
    }

    /**
     * Returns true if the date is on or after today and, for games, the game is neither in progress nor completed.
     *
     * @param dateTime The date time of the event.
     * @param isGame whether the event is a game
     * @param gameStatus the game's status key
     * @return ShouldShowRsvps
     */
    public static boolean scheduleShouldShowRsvps(DateTime dateTime, boolean isGame, String gameStatus) {

        // The comparison is by date only. An event at 09:00 today checked at 18:00 still counts as
        // on or after today and returns true.
        LocalDate eDate = new LocalDate(dateTime);
        return (!eDate.isBefore(LocalDate.now()))
                &&  (!isGame || (!GameStatus.isInProgress(gameStatus) && !GameStatus.isCompleted(gameStatus)));
    }
    
    
    public static int getEventTitleTeamColor() { return sLightGrey; }

    public static String getW() {
        return sW;
    }

    public static String getL() {
        return sL;
    }

    public static String getT() {
        return sT;
    }

    public static Drawable getDefaultLogo(Context c, Team t) {

        Drawable.ConstantState cs = getTeamPlaceholder(c, t.getSport_id());

        // Each call returns a new Drawable built from the shared cached ConstantState.
        return cs.newDrawable();
    }
}
