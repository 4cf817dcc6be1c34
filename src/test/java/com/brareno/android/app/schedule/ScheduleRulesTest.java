/*
 * Checks three schedule rules without a backend: the order ScheduleSortedListCallback gives items
 * in a SortedList, the per-team games-only filter in ScheduleFilterManager as stored on
 * UserFavorite rows in Realm, and the status text from GameStatus. The favorite() and event()
 * helpers build the smallest objects these rules read, and NoViews is an empty adapter the
 * callback can notify.
 */
package com.brareno.android.app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.EventTeam;
import com.brareno.android.api.realm.models.v2.Game;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.schedule.listitems.EventItem;
import com.brareno.android.app.schedule.listitems.GameItem;
import com.brareno.android.app.schedule.listitems.ScheduleListItem;
import com.brareno.android.app.schedule.listitems.ScheduleSortedListCallback;
import com.brareno.android.app.schedule.listitems.WeekHeaderItem;
import com.brareno.android.app.utils.sports.GameStatus;

import io.realm.Realm;
import io.realm.RealmList;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    @Test
    public void listKeepsItemsByStartTimeWithEachWeekHeaderFirst() {
        // The sorting callback needs an adapter to send change notices to; NoViews has no items or
        // views.
        SortedList<ScheduleListItem> list = new SortedList<>(ScheduleListItem.class, new ScheduleSortedListCallback(new NoViews()));
        // A Monday at midnight in the default zone; every item is placed relative to it.
        DateTime monday = new DateTime(2026, 12, 14, 0, 0);
        GameItem saturdayGame = new GameItem();
        saturdayGame.mStartDateTime = monday.plusDays(5).withHourOfDay(10);
        saturdayGame.mEventId = "51";
        EventItem mondayPractice = new EventItem();
        mondayPractice.mStartDateTime = monday.withHourOfDay(17);
        mondayPractice.mEventId = "50";
        EventItem mondayMorning = new EventItem();
        // Starts at exactly the same instant as the week.
        mondayMorning.mStartDateTime = monday;
        mondayMorning.mEventId = "54";
        // The header's time is one millisecond before the week's first instant, so it sorts ahead
        // of an item at midnight, as mondayMorning shows.
        WeekHeaderItem week = new WeekHeaderItem(monday.minusMillis(1), "December 14 - 20");
        WeekHeaderItem nextWeek = new WeekHeaderItem(monday.plusWeeks(1).minusMillis(1), "December 21 - 27");

        // Added out of order so the result depends on sorting, not on insertion order.
        list.add(nextWeek);
        list.add(saturdayGame);
        list.add(mondayPractice);
        list.add(week);
        list.add(mondayMorning);

        assertSame(week, list.get(0));
        assertSame(mondayMorning, list.get(1));
        assertSame(mondayPractice, list.get(2));
        assertSame(saturdayGame, list.get(3));
        // The next week's header falls after the Saturday game and so closes this week's items.
        assertSame(nextWeek, list.get(4));
    }

    @Test
    public void gamesOnlyFilterIsKeptPerTeam() {
        Realm realm = Realm.getDefaultInstance();
        // Cleared first so only the two favorites below decide the filter.
        realm.deleteAll();
        realm.executeTransaction(r -> {
            // Team 10 shows every event; team 11 is games-only.
            r.copyToRealmOrUpdate(favorite(10, false));
            r.copyToRealmOrUpdate(favorite(11, true));
        });
        ScheduleFilterManager filters = ScheduleFilterManager.getInstance();
        Event2 hawksPractice = event(11, null);
        // An event with a Game attached counts as a game, so a games-only team still passes it.
        Event2 hawksGame = event(11, new Game());
        Event2 rocketsPractice = event(10, null);

        // pass(event) uses the setting of the event's own team.
        assertFalse(filters.pass(hawksPractice));
        assertTrue(filters.pass(hawksGame));
        assertTrue(filters.pass(rocketsPractice));

        // The settings are flipped: team 11 to all events, team 10 to games only.
        filters.setPrefAll(11);
        filters.setPrefGamesOnly(10);
        assertTrue(filters.pass(hawksPractice));
        assertFalse(filters.pass(rocketsPractice));
        // pass(teamId, event) applies the given team's setting, so the Hawks practice fails under
        // team 10's games-only.
        assertFalse(filters.pass(10, hawksPractice));   // the given team's setting decides
        // getFilterPrefs is true for games only.
        assertTrue(filters.getFilterPrefs(10));
        assertFalse(filters.getFilterPrefs(11));
    }

    @Test
    public void gameStatusTextComesFromTheStatusKey() {
        assertEquals("Final", GameStatus.getDisplayString("completed"));
        assertEquals("Postponed", GameStatus.getDisplayString("postponed"));
        // An unknown status key yields an empty string rather than failing.
        assertEquals("", GameStatus.getDisplayString("no such status"));
        assertTrue(GameStatus.isCompleted("completed"));
        assertTrue(GameStatus.isScheduled("scheduled"));
    }

    private static UserFavorite favorite(int teamId, boolean gamesOnly) {
        UserFavorite favorite = new UserFavorite();
        // The favorite's id and its resource_id are both the team id.
        favorite.id = teamId;
        favorite.realmSet$resource_id(teamId);
        favorite.realmSet$resource_type("Team");
        favorite.realmSet$schedule_game_only(gamesOnly);
        return favorite;
    }

    private static Event2 event(int teamId, Game game) {
        EventTeam team = new EventTeam();
        team.id = teamId;
        Event2 event = new Event2();
        RealmList<EventTeam> teams = new RealmList<>();
        teams.add(team);
        event.realmSet$teams(teams);
        // A null game makes this a plain event such as a practice.
        event.game = game;
        return event;
    }

    private static class NoViews extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }
}
