/*
 * Drives the app's editor screens as a signed-in coach against a Backend started by Launcher, and
 * checks what they store. Each test opens an editor Activity with intent extras through open,
 * fills its fields and dialogs with pickDate, pickTime, click and answer, and saves with the
 * action-bar button. It then reads the stored event, game, invitation or post back over HTTP with
 * get and getRaw. Before each test, openTeamPage loads team 10's v1 team into
 * TurtlelandLaunchManager and settles its permissions, as the team page does before opening an
 * editor. Every editor from open is kept in sScreens and torn down after the test, before the back
 * end stops.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.View;
import android.app.AlertDialog;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.TeamsEndPoint;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.app.team.TeamPermissionsManager;
import rx.SingleSubscriber;
import com.brareno.turtleland.android.crud.EventCrudActivity;
import com.brareno.turtleland.android.crud.GameCrudActivity;
import com.brareno.turtleland.android.crud.GameQuickScoreActivity;
import com.brareno.turtleland.android.crud.PostCreateActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrudJobsTest {

    /**
     * Holds a controller for every editor opened through open; stopScreens walks them in order and
     * then empties the list. It is static so the static helpers can add to it.
     */
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    private Backend mBackend;

    @Before
    public void signInAsCoach() throws Exception {
        mBackend = Launcher.startBackend();
        // The wait for user id 2 makes the team and permission requests in openTeamPage go out as
        // the coach.
        LoginManager.getInstance().performLogin("coach@example.com", "coachpass");
        Launcher.await(() -> Api.getInstance().getUserId() == 2);
        openTeamPage(10);
    }

    /** What the team page does with its team before its tools open an editor: Turtleland gets the v1 team. */
    static void openTeamPage(int teamId) throws Exception {
        // Both requests run at once, and each callback fills its slot on success or on error, so a
        // failed request does not leave the wait hanging. The team JSON then goes to
        // TurtlelandLaunchManager, and the assertion fails if no team could be read from it.
        final String[] json = new String[1];
        RxApi.createSingle(new TeamsEndPoint(teamId)).subscribe(new ApiSingle<Team>() {
            @Override
            public void onSuccess(Team team) {
                json[0] = team.getJson();
            }

            @Override
            public void onError(Throwable error) {
                json[0] = "";
            }
        });
        final boolean[] permitted = new boolean[1];
        TeamPermissionsManager.getInstance().determinePermissions(teamId, new SingleSubscriber<TeamPermissions>() {
            @Override
            public void onSuccess(TeamPermissions permissions) {
                permitted[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                permitted[0] = true;
            }
        });
        Launcher.await(() -> json[0] != null && permitted[0]);
        TurtlelandLaunchManager.getInstance().setV1Team(json[0]);
        assertNotNull(TurtlelandLaunchManager.getInstance().getV1Team());
    }

    @After
    public void stopBackend() {
        stopScreens();
        mBackend.stop();
    }

    /**
     * Runs each controller through pause, stop and destroy in the order opened, then clears the
     * list so the next test starts with none.
     */
    static void stopScreens() {
        for (ActivityController<? extends Activity> screen : sScreens) {
            screen.pause().stop().destroy(); // a left-over editor would still listen on the API bus
        }
        sScreens.clear();
    }

    /**
     * Builds a weekly event on Sunday 2026-12-20 at 14:30 Central time. The repeat dialog's
     * default end date is five weeks later, 2027-01-24, so the series holds six Sundays: 12-20,
     * 12-27, 01-03, 01-10, 01-17 and 01-24.
     */
    @Test
    public void managerCreatesARepeatingEventInAnotherTimeZoneAndInvitesTheTeam() throws Exception {
        Activity screen = open(EventCrudActivity.class, "action", "create", "team_id", "10");
        ((EditText) screen.findViewById(R.id.et_event_title)).setText("Team picnic");
        pickDate(screen.findViewById(R.id.et_event_date), 2026, 12, 20);
        pickTime(screen.findViewById(R.id.et_event_start_time), 14, 30);
        ((EditText) screen.findViewById(R.id.et_event_location)).setText("Riverside Park");

        // The zone list is searched for the last label containing Central, and that row is
        // clicked; if none matches, central stays -1. It is stored as America/Chicago, which is
        // UTC-6 in December, hence the -06:00 offsets below.
        screen.findViewById(R.id.et_event_tz).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v7.app.AlertDialog zones = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = zones.getListView();
        int central = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("Central")) {
                central = i;
            }
        }
        shadowOf(list).performItemClick(central);
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.et_event_repeating).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v7.app.AlertDialog repeat = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Weekly", ((Spinner) repeat.findViewById(R.id.sp_event_repeat_type)).getSelectedItem());
        repeat.findViewById(R.id.et_event_end_date).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog until = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2027, until.getDatePicker().getYear()); // five weeks on, by default
        // DatePicker months count from 0, so 0 is January.
        assertEquals(0, until.getDatePicker().getMonth());
        assertEquals(24, until.getDatePicker().getDayOfMonth());
        click(until, DialogInterface.BUTTON_POSITIVE);
        click(repeat.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Weekly", ((EditText) screen.findViewById(R.id.et_event_repeating)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.cb_invite_all)).setChecked(true);

        // The editor's result carries the action and the new id, and the event is then fetched
        // back and checked field by field.
        JSONObject result = save(screen);
        assertEquals("create", result.getString("action"));
        JSONObject event = get("/events/" + result.getInt("id"));
        assertEquals("Team picnic", event.getString("title"));
        assertEquals("Riverside Park", event.getString("location"));
        assertEquals("America/Chicago", event.getString("local_timezone"));
        assertEquals("2026-12-20T14:30:00-06:00", event.getString("start_date_time"));
        JSONObject recur = event.getJSONObject("recur");
        assertEquals("week", recur.getString("interval"));
        assertEquals(1, recur.getInt("interval_value"));
        assertEquals("sunday", recur.getJSONArray("days").getString(0));
        assertEquals("2027-01-24", recur.getString("end_date"));
        // the series holds each Sunday up to its end date, at 2:30 PM in Chicago
        JSONArray sundays = new JSONObject(getRaw("/events?series_id=" + result.getInt("id"))).getJSONArray("result");
        assertEquals(6, sundays.length());
        // Index 5 is the sixth and last Sunday, the end date itself.
        assertEquals("2027-01-24T14:30:00-06:00", sundays.getJSONObject(5).getString("start_date_time"));
        // Ticking invite all must create invitations that name the new event's id.
        assertTrue(getRaw("/event_invitations?event_id=" + result.getInt("id")).contains("\"event_id\":" + result.getInt("id")));

        // the web page cancels one Sunday, then the Sundays from 2027-01-17 on (V2Api's CancelRecurringEvent)
        cancelDates(sundays.getJSONObject(2).getInt("id"), "one", "2027-01-03");
        // Cancelling 01-03 alone (series index 2) and then 01-17 onward removes 01-03, 01-17 and
        // 01-24. That leaves 12-20, 12-27 and 01-10: three events.
        cancelDates(result.getInt("id"), "future", "2027-01-17");
        String left = getRaw("/events?series_id=" + result.getInt("id"));
        assertEquals(3, new JSONObject(left).getJSONArray("result").length());
        assertFalse(left, left.contains("2027-01-03T") || left.contains("2027-01-17T") || left.contains("2027-01-24T"));
    }

    /**
     * Starts the plugin's Runnable on a new thread with one JSON argument naming the team, event,
     * range and day, then waits until its CallbackContext is finished.
     */
    private static void cancelDates(int eventId, String range, String day) throws Exception {
        org.apache.cordova.CallbackContext callback = new org.apache.cordova.CallbackContext("cancel", null);
        new Thread(new com.brareno.turtleland.android.plugin.v2api.CancelRecurringEvent(new JSONArray().put(new JSONObject()
                .put("team_id", 10).put("event_id", eventId).put("change_range", range).put("change_day", day)), callback)).start();
        Launcher.await(callback::isFinished);
    }

    @Test
    public void managerCreatesAGameAgainstAnOpponentThenMovesIt() throws Exception {
        Activity screen = open(GameCrudActivity.class, "action", "create", "team_id", "10");
        final Spinner opponent = (Spinner) screen.findViewById(R.id.sp_opponent);
        // The opponent list fills after the editor opens, so the test waits for at least one entry
        // before searching for Hillside Hawks; hawks stays -1 if the name is missing.
        Launcher.await(() -> opponent.getCount() > 0);
        assertTrue(opponent.isShown());
        int hawks = -1;
        for (int i = 0; i < opponent.getCount(); i++) {
            if ("Hillside Hawks".equals(opponent.getItemAtPosition(i))) {
                hawks = i;
            }
        }
        opponent.setSelection(hawks);
        ((Spinner) screen.findViewById(R.id.sp_home_away)).setSelection(1); // away
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(2); // within the team page's week
        // pickDate takes a 1-based month, as LocalDate.getMonthValue gives.
        pickDate(screen.findViewById(R.id.et_event_date), day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        pickTime(screen.findViewById(R.id.et_event_start_time), 9, 0);
        ((EditText) screen.findViewById(R.id.et_event_location)).setText("Hillside Commons");
        Spinner subseason = (Spinner) screen.findViewById(R.id.sp_subseason);
        assertEquals("Fall 2026 - Regular Season", subseason.getSelectedItem());

        JSONObject result = save(screen);
        assertEquals("create", result.getString("action"));
        JSONObject game = get("/games/" + result.getInt("id"));
        // Team 10 plays away (spinner position 1), so the opponent, team_2, is the home team. The
        // stored game lasts one hour: a 9:00 start ends at 10:00, and after the move to 11:00 it
        // ends at 12:00.
        assertEquals(at(day, 9), game.getString("start_date_time"));
        assertEquals(31, game.getInt("subseason_id"));
        assertEquals("Hillside Hawks", game.getJSONObject("team_2").getString("name"));
        assertTrue(game.getJSONObject("team_2").getBoolean("is_home_team"));
        assertEquals("Hillside Commons", game.getString("location"));
        assertEquals(at(day, 10), game.getJSONObject("event").getString("end_date_time"));

        // the team page's next-event card names the opponent
        Activity team = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), com.brareno.android.app.team.TeamActivity.class)
                .putExtra("team_id", "10"));
        // The wait passes once the text that Launcher.texts returns for the next-event card
        // contains vs Hillside Hawks; closeScreens then shuts the team screen before the edit.
        Launcher.await(() -> Launcher.texts(team.findViewById(R.id.nec_next_event)).contains("vs Hillside Hawks"));
        Launcher.closeScreens();

        // opened for edit from the event that holds it, as the web page does, and moved to 11 AM
        JSONObject event = game.getJSONObject("event").put("game_id", game.getInt("id")).put("game", game.put("event", null));
        screen = open(GameCrudActivity.class, "action", "edit", "team_id", "10", "model", event.toString());
        assertEquals("Scheduled", ((Spinner) screen.findViewById(R.id.sp_game_status)).getSelectedItem());
        pickTime(screen.findViewById(R.id.et_event_start_time), 11, 0);
        click(screen.findViewById(R.id.btn_action_bar));
        answer(DialogInterface.BUTTON_NEGATIVE); // no invitations again
        Launcher.await(screen::isFinishing);
        game = get("/games/" + game.getInt("id"));
        assertEquals("Hillside Hawks", game.getJSONObject("team_2").getString("name"));
        assertTrue(game.getJSONObject("team_2").getBoolean("is_home_team"));
        assertEquals(at(day, 12), game.getJSONObject("event").getString("end_date_time"));
    }

    /** The time of day on the day in team 10's time zone, as the back end writes it. */
    private static String at(java.time.LocalDate day, int hour) {
        // Uses the offset New York has on that day, so the expected string follows the run date.
        // For example, hour 9 gives ...T09:00:00-04:00 under daylight time and -05:00 otherwise.
        return day.atTime(hour, 0).atZone(java.time.ZoneId.of("America/New_York")).format(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    @Test
    public void quickScoreSendsBothScoresAndTheStatus() throws Exception {
        Activity screen = open(GameQuickScoreActivity.class, "team_id", "10", "model",
                "{\"game_id\":60,\"status\":\"in_progress\",\"home_team_name\":\"Riverside Rockets\","
                        + "\"away_team_name\":\"Hillside Hawks\",\"home_team_score_api\":\"0\",\"away_team_score_api\":\"0\"}");
        assertFalse(screen.findViewById(R.id.btn_action_bar).isEnabled()); // nothing changed yet
        ((EditText) screen.findViewById(R.id.et_home_score)).setText("2.5"); // whole points only
        // Only whole points are kept, so 2.5 becomes 2. The plus button then makes it 3, and
        // status position 1 is saved as completed.
        assertEquals("2", ((EditText) screen.findViewById(R.id.et_home_score)).getText().toString());
        click(screen.findViewById(R.id.btn_home_score_plus));
        ((EditText) screen.findViewById(R.id.et_away_score)).setText("1");
        ((Spinner) screen.findViewById(R.id.sp_game_status)).setSelection(1);
        ShadowLooper.idleMainLooper();

        save(screen);
        JSONObject game = get("/games/60");
        assertEquals("completed", game.getString("status"));
        assertEquals(3, game.getJSONObject("quick_score").getInt("home_team_score"));
        assertEquals(1, game.getJSONObject("quick_score").getInt("away_team_score"));
        JSONObject held = get("/events/51").getJSONObject("game"); // what the schedule and the team page show
        assertEquals(3, held.getJSONObject("team_1").getInt("score"));
        assertEquals(1, held.getJSONObject("team_2").getInt("score"));
    }

    @Test
    public void halfPointsCountOnlyInABasicGameThatAllowsThem() throws Exception {
        String basic = "{\"id\":10,\"name\":\"Riverside Rockets\",\"sport_name\":\"Basic\"}";
        // The model is left unclosed so each open below can finish it with or without
        // half_point_scorable set to true.
        String model = "{\"game_id\":60,\"status\":\"in_progress\",\"home_team_score_api\":\"1.5\",\"away_team_score_api\":\"0\"";
        Activity screen = open(GameQuickScoreActivity.class, "team_id", "10", "v1team", basic, "model", model + ",\"half_point_scorable\":true}");
        EditText home = (EditText) screen.findViewById(R.id.et_home_score);
        assertEquals("1.5", home.getText().toString());
        home.setText("2.3"); // half points only
        // With half points allowed, only .5 may follow the point, so 2.3 is cut to 2. The minus
        // button then takes half a point off, giving 1.5, and the away score at 0 stays at 0.0.
        assertEquals("2.", home.getText().toString());
        click(screen.findViewById(R.id.btn_home_score_minus));
        assertEquals("1.5", home.getText().toString());
        click(screen.findViewById(R.id.btn_away_score_minus)); // never below zero
        assertEquals("0.0", ((EditText) screen.findViewById(R.id.et_away_score)).getText().toString());

        // The same basic team without half_point_scorable shows the stored 1.5 as 1.
        screen = open(GameQuickScoreActivity.class, "team_id", "10", "v1team", basic, "model", model + "}");
        assertEquals("1", ((EditText) screen.findViewById(R.id.et_home_score)).getText().toString());
    }

    /**
     * Each repeatRule call creates a new event on Wednesday 2027-01-13. Type 0 is daily with no
     * days and no end, and type 2 repeats every two weeks on Wednesday plus the ticked Friday.
     * Type 3 is monthly: monthly position 0 repeats by day of month, and 1 by day of week. Passing
     * until stores the end date 2027-03-31.
     */
    @Test
    public void repeatRulesTheEventEditorSends() throws Exception {
        JSONObject daily = repeatRule(0, 0, false); // on Wednesday 2027-01-13
        assertEquals("day", daily.getString("interval"));
        assertEquals(1, daily.getInt("interval_value"));
        assertFalse(daily.has("days"));
        assertTrue(daily.isNull("end_date")); // never ends

        JSONObject fortnightly = repeatRule(2, 0, false);
        assertEquals("week", fortnightly.getString("interval"));
        assertEquals(2, fortnightly.getInt("interval_value"));
        assertEquals("[\"wednesday\",\"friday\"]", fortnightly.getJSONArray("days").toString());

        JSONObject byDate = repeatRule(3, 0, true);
        assertEquals("month", byDate.getString("interval"));
        assertEquals(1, byDate.getInt("interval_value"));
        assertEquals("day_of_month", byDate.getString("month_repeat_by"));
        assertEquals("2027-03-31", byDate.getString("end_date"));

        assertEquals("day_of_week", repeatRule(3, 1, false).getString("month_repeat_by"));
    }

    /** Creates an event on Wednesday 2027-01-13 that repeats as chosen in the repeat dialog (and on Fridays); gives the stored rule. */
    private static JSONObject repeatRule(int type, int monthly, boolean until) throws Exception {
        // The repeat type is set first, and the main looper is idled so the spinner's selection
        // handling runs before the monthly choice and the cb_day5 box are set; the fortnightly
        // case shows that this box adds Friday.
        Activity screen = open(EventCrudActivity.class, "action", "create", "team_id", "10");
        ((EditText) screen.findViewById(R.id.et_event_title)).setText("Skills clinic");
        pickDate(screen.findViewById(R.id.et_event_date), 2027, 1, 13);
        pickTime(screen.findViewById(R.id.et_event_start_time), 18, 0);
        click(screen.findViewById(R.id.et_event_repeating));
        android.support.v7.app.AlertDialog repeat = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) repeat.findViewById(R.id.sp_event_repeat_type)).setSelection(type);
        ShadowLooper.idleMainLooper();
        ((Spinner) repeat.findViewById(R.id.sp_event_repeat_monthly_type)).setSelection(monthly);
        ((CheckBox) repeat.findViewById(R.id.cb_day5)).setChecked(true);
        if (until) {
            pickDate(repeat.findViewById(R.id.et_event_end_date), 2027, 3, 31);
        }
        click(repeat.getButton(DialogInterface.BUTTON_POSITIVE));
        click(screen.findViewById(R.id.et_event_repeating)); // a second look changes nothing
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(screen.findViewById(R.id.et_event_repeating)); // nor does one closed with Cancel
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Saves, takes the new id from the result, and returns the recur object the back end
        // stored for that event.
        return get("/events/" + save(screen).getInt("id")).getJSONObject("recur");
    }

    @Test
    public void managerEditsOneDateThenAllLaterDatesOfARepeatingEvent() throws Exception {
        JSONObject practice = get("/events/50");
        // The two-week rule ending 2027-02-01 exists only in the model given to the editor, which
        // must show it as Every 2 weeks. change_day must equal the date part of the start, its
        // first 10 characters.
        String model = practice.put("recur_interval", "week").put("recur_interval_value", 2).put("recur_end_date", "2027-02-01").toString();
        JSONObject event = editRepeatingEvent(model, 0, DialogInterface.BUTTON_NEGATIVE); // this date only, RSVPs kept
        assertEquals("one", event.getString("change_range"));
        assertEquals(practice.getString("start_date_time").substring(0, 10), event.getString("change_day"));
        assertFalse(event.has("reset_rsvps"));

        // Row 1 with RSVPs reset must send change_range future and reset_rsvps true.
        event = editRepeatingEvent(model, 1, DialogInterface.BUTTON_POSITIVE); // this and later dates, RSVPs reset
        assertEquals("future", event.getString("change_range"));
        assertTrue(event.getBoolean("reset_rsvps"));
        assertEquals("Practice in the gym", event.getString("title"));
        assertEquals(2, event.getJSONObject("recur").getInt("interval_value")); // the series keeps its rule
        assertEquals("2027-02-01", event.getString("recur_end_date"));
    }

    /**
     * Opens event 50 for edit and retitles it. It then saves, picks row range in the which-dates
     * list and answers the RSVP question with rsvps. It returns event 50 as the back end now holds
     * it.
     */
    private static JSONObject editRepeatingEvent(String model, int range, int rsvps) throws Exception {
        Activity screen = open(EventCrudActivity.class, "action", "edit", "team_id", "10", "model", model);
        assertEquals("Every 2 weeks", ((EditText) screen.findViewById(R.id.et_event_repeating)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_event_title)).setText("Practice in the gym");
        click(screen.findViewById(R.id.btn_action_bar));
        android.support.v7.app.AlertDialog which = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(which.getListView()).performItemClick(range);
        click(which.getButton(DialogInterface.BUTTON_POSITIVE));
        answer(rsvps);
        Launcher.await(screen::isFinishing);
        return get("/events/50");
    }

    @Test
    public void managerFinishesAGameAndResendsTheInvitations() throws Exception {
        JSONObject event = get("/events/51");
        // The model links event 51 and game 60 both ways. Status position 3 is Final, which the
        // back end stores as completed, and resending must set resent_at on invitation 71.
        event.put("game_id", 60).getJSONObject("game").put("event_id", 51);
        Activity screen = open(GameCrudActivity.class, "action", "edit", "team_id", "10", "model", event.toString());
        Spinner status = (Spinner) screen.findViewById(R.id.sp_game_status);
        assertEquals("Scheduled", status.getSelectedItem());
        status.setSelection(3);
        assertEquals("Final", status.getSelectedItem());
        click(screen.findViewById(R.id.btn_action_bar));
        answer(DialogInterface.BUTTON_POSITIVE); // resend the invitations
        Launcher.await(screen::isFinishing);
        assertEquals("completed", get("/games/60").getString("status"));
        assertTrue(get("/event_invitations/71").has("resent_at"));
    }

    @Test
    public void teamPostIsStored() throws Exception {
        Activity screen = open(PostCreateActivity.class, "team_id", "10", "object_type", "team", "object_id", "10");
        // The post button stays disabled until a body is typed; save then requires it enabled.
        assertFalse(screen.findViewById(R.id.btn_action_bar).isEnabled());
        ((EditText) screen.findViewById(R.id.et_post_body)).setText("Practice moves to Thursday");

        save(screen);
        // The first listed post is taken as the one just created.
        JSONObject post = new JSONObject(getRaw("/posts")).getJSONArray("result").getJSONObject(0);
        assertEquals("Practice moves to Thursday", post.getString("content"));
        assertEquals("team", post.getString("object_type"));
        assertEquals(10, post.getInt("object_id"));
    }

    /** Opens an editor with the extras that the team page's tools or the Intents plugin give it. */
    static Activity open(Class<? extends Activity> editor, String... extras) {
        // Extras are read as key, value pairs, so an odd count fails on the last key. setup()
        // takes the activity through create, start and resume to visible, and idling runs work
        // posted during start-up before the test touches views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(editor, intent).setup();
        sScreens.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Requires the action-bar button to be enabled, clicks it and waits for the screen to finish.
     * The editor must end with RESULT_OK and put its outcome as a JSON string under the result
     * extra, such as the action and the new id.
     */
    static JSONObject save(Activity screen) throws Exception {
        assertTrue(screen.findViewById(R.id.btn_action_bar).isEnabled());
        screen.findViewById(R.id.btn_action_bar).performClick();
        Launcher.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    /**
     * Turns the 1-based month into the 0-based month that updateDate takes; 2026, 12, 20 becomes
     * month 11.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        click(date, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens the field's time picker, sets the hour and minute in 24-hour form and presses the
     * positive button.
     */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        click(time, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Serves the framework AlertDialog, which DatePickerDialog and TimePickerDialog extend;
     * support-library dialogs are clicked through their buttons directly.
     */
    private static void click(android.app.AlertDialog dialog, int button) {
        click(dialog.getButton(button));
    }

    /** Answers the latest dialog that offers the button, once it shows. */
    private static void answer(int button) throws Exception {
        // The latest dialog is read again on each poll, so the wait follows a dialog that appears
        // after an earlier one. The cast fails if the latest dialog is not a support-library
        // AlertDialog.
        Launcher.await(() -> ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).getVisibility() == View.VISIBLE);
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /**
     * Idles the main looper after the click so that handlers and dialogs posted by it run before
     * the next step.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the back end's stand-in holds, as the signed-in user sees it. */
    static JSONObject get(String path) throws Exception {
        // Unwraps the result member of the back end's response.
        return new JSONObject(getRaw(path)).getJSONObject("result");
    }

    /**
     * Sends a GET to the configured API host with the signed-in user's bearer token. The \A
     * delimiter matches only at the start of input, so next() returns the whole body as one string
     * and throws on an empty body.
     */
    static String getRaw(String path) throws Exception {
        Api api = Api.getInstance();
        HttpURLConnection connection = (HttpURLConnection) new URL(api.getScheme() + "://"
                + RuntimeEnvironment.getApplication().getString(R.string.api_host) + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + api.getToken());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
