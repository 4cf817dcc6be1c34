/*
 * Drives the roster editor screen through Robolectric against a local back end that each test
 * starts, signed in as the coach with team 10's page open. The first test creates a player,
 * checking the required last name and the position picker, and reads the saved record back over
 * the API. It then edits another player's jersey and contacts. The second test feeds a picked
 * image through a registered content provider and a faked gallery result, saves it, and checks
 * that the stored record first gains and then loses a files path. Editors are opened through
 * CrudJobsTest.open with key/value extras and closed with stopScreens before the next one opens.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.app.team.PickedImages;
import com.brareno.android.views.spinner.MultiSelectSpinner;
import com.brareno.turtleland.android.crud.RosterCrudActivity;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RosterCrudJobTest {

    private Backend mBackend;

    @Before
    public void signInAsCoach() throws Exception {
        // Started before the sign-in so the login request has a server to reach.
        mBackend = Launcher.startBackend();
        LoginManager.getInstance().performLogin("coach@example.com", "coachpass");
        // Blocks until the login answer has set the user id; 2 is the id this account gets.
        Launcher.await(() -> Api.getInstance().getUserId() == 2);
        CrudJobsTest.openTeamPage(10);
    }

    @After
    public void stopBackend() {
        // Screens close while the back end still runs; the back end stops after them.
        CrudJobsTest.stopScreens();
        mBackend.stop();
    }

    @Test
    public void managerAddsAPlayerWithAnInviteThenEditsAnotherAndAddsAContact() throws Exception {
        // Extras go as alternating key and value strings. Create mode takes the team and season
        // ids, while edit mode below takes the player as JSON instead.
        final Activity screen = CrudJobsTest.open(RosterCrudActivity.class, "action", "create", "team_id", "10",
                "season_id", "30", "type", "player");
        final MultiSelectSpinner positions = (MultiSelectSpinner) screen.findViewById(R.id.mss_position);
        ((EditText) screen.findViewById(R.id.et_player_first_name)).setText("Lee");
        assertFalse(screen.findViewById(R.id.btn_action_bar).isEnabled()); // a last name is required too
        assertFalse(screen.findViewById(R.id.tv_add_extra_contact).isShown()); // contacts are sent on edits only
        ((EditText) screen.findViewById(R.id.et_player_last_name)).setText("Park");
        ((TextInputLayout) screen.findViewById(R.id.til_player_jersey)).getEditText().setText("12");
        ((TextInputLayout) screen.findViewById(R.id.til_player_email)).getEditText().setText("lee.park@example.com");
        // Waits until the spinner shows its hint before opening its choices.
        Launcher.await(() -> positions.getSelectedItem().equals(screen.getString(R.string.hint_position)));
        positions.performClick(); // the sport's positions, from the stand-in
        ShadowLooper.idleMainLooper();
        // The spinner's choices come up as the latest AlertDialog, whose ListView holds the four
        // positions.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, choices.getCount());
        // Picking rows 2 and 3 selects those two; the spinner then joins their labels with a comma
        // and a space, giving the text checked below.
        shadowOf(choices).performItemClick(2);
        shadowOf(choices).performItemClick(3);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("D, GK", positions.getSelectedItem());

        CrudJobsTest.save(screen);
        JSONObject lee = null;
        // The loop keeps the last player whose first name matches. If none matches, lee stays null
        // and the first assertion fails with a NullPointerException rather than an assertion
        // error.
        JSONArray players = new JSONObject(CrudJobsTest.getRaw("/players?team_id=10")).getJSONArray("result");
        for (int i = 0; i < players.length(); i++) {
            if ("Lee".equals(players.getJSONObject(i).optString("first_name"))) {
                lee = players.getJSONObject(i);
            }
        }
        assertEquals("Park", lee.getString("last_name"));
        assertEquals("12", lee.getString("jersey_number"));
        // Positions are stored as a JSON array, in the order of the rows picked.
        assertEquals("[\"D\",\"GK\"]", lee.getJSONArray("positions").toString());
        assertEquals("player", lee.getString("type"));
        assertEquals("30", lee.getString("season_id"));
        assertEquals("3010", lee.getString("roster_id")); // on the team's roster for the season
        assertEquals("pending", lee.getString("invite_status"));
        // The invited address shows up among the back end's orphan invites.
        assertTrue(CrudJobsTest.getRaw("/roster_player_orphan_invites").contains("lee.park@example.com"));
        CrudJobsTest.stopScreens(); // the finished editor leaves the API bus

        final Activity editor = CrudJobsTest.open(RosterCrudActivity.class, "action", "edit", "team_id", "10", "type", "player", "model",
                "{\"id\":2,\"first_name\":\"Ava\",\"last_name\":\"Lopez\",\"jersey_number\":\"10\",\"positions\":[\"M\"],\"thumbnails\":{}}");
        // Checks that the form was filled from the model extra.
        assertEquals("Ava", ((EditText) editor.findViewById(R.id.et_player_first_name)).getText().toString());
        ((TextInputLayout) editor.findViewById(R.id.til_player_jersey)).getEditText().setText("11");
        Launcher.await(() -> editor.findViewById(R.id.tv_add_extra_contact).isShown());
        // her invite is pending: her other contacts show besides the invited address, and one is removed
        ViewGroup contacts = (ViewGroup) editor.findViewById(R.id.ll_extra_contacts);
        Launcher.await(() -> Launcher.texts(contacts).equals(java.util.List.of("Grandma: rosa.lopez@example.com")));
        contacts.getChildAt(0).findViewById(R.id.iv_extra_contact_remove).performClick();
        // The removal reaches the back end at once, before any save, which this wait proves.
        Launcher.await(() -> !MessagingJobsTest.get("/players/2/contacts").contains("rosa.lopez@example.com"));
        editor.findViewById(R.id.tv_add_extra_contact).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog contact = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) contact.findViewById(R.id.til_contact_label)).getEditText().setText("Dad");
        ((TextInputLayout) contact.findViewById(R.id.til_contact_email)).getEditText().setText("luis.lopez@example.com");
        // The positive button adds the contact; idling the looper lets the dialog's work finish
        // before the save.
        contact.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // save hands back the saved player as JSON. The lines after it also read the player back
        // from the back end, so a change that was only echoed in the answer would fail.
        JSONObject result = CrudJobsTest.save(editor);
        assertEquals(2, result.getInt("id"));
        assertEquals("11", result.getString("jersey_number"));
        assertEquals("11", CrudJobsTest.get("/players/2").getString("jersey_number"));
        assertTrue(CrudJobsTest.getRaw("/players/2/contacts").contains("luis.lopez@example.com"));
    }

    @Test
    public void managerGivesAPlayerAPickedPhotoThenRemovesIt() throws Exception {
        // Registering the provider under its authority makes the picked URI resolvable.
        Robolectric.setupContentProvider(PickedImages.class, PickedImages.PICTURE.getAuthority());
        // Opening an input stream on the picked URI now yields the data from PickedImages.open, as
        // if read from a gallery file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(PickedImages.PICTURE, PickedImages::open);
        // Granted up front so the editor may read the picked image without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a photo picked, then the editor left without saving: it hears no later upload
        pickPhoto(CrudJobsTest.open(RosterCrudActivity.class, "action", "edit", "team_id", "10", "type", "player", "model",
                CrudJobsTest.get("/players/3").toString()));
        CrudJobsTest.stopScreens();

        Activity editor = CrudJobsTest.open(RosterCrudActivity.class, "action", "edit", "team_id", "10", "type", "player", "model",
                CrudJobsTest.get("/players/2").toString());
        // A player without a photo keeps the photo label hidden.
        assertFalse(editor.findViewById(R.id.tv_player_image).isShown()); // no photo yet
        pickPhoto(editor);
        CrudJobsTest.save(editor);
        // Polls the stored record until it holds a files path.
        Launcher.await(() -> stored("/players/2").contains("/files/"));
        Launcher.await(() -> ShadowToast.shownToastCount() > 0); // the answer reaches the app after the back end stored it
        assertEquals(1, ShadowToast.shownToastCount()); // its upload's answer, from this editor alone
        CrudJobsTest.stopScreens(); // the closed editor heard the upload's answer and left the API bus

        editor = CrudJobsTest.open(RosterCrudActivity.class, "action", "edit", "team_id", "10", "type", "player", "model",
                CrudJobsTest.get("/players/2").toString());
        assertTrue(editor.findViewById(R.id.tv_player_image).isShown()); // the player's photo, to remove
        // Tapping the shown photo label marks the photo for removal, and the save sends that.
        editor.findViewById(R.id.tv_player_image).performClick();
        CrudJobsTest.save(editor);
        // The stored record loses its files path once the removal is saved.
        Launcher.await(() -> !stored("/players/2").contains("/files/"));
    }

    /**
     * Opens the picker sheet, chooses its first row, and answers the request the editor started
     * with the picked URI.
     */
    private static void pickPhoto(Activity editor) {
        editor.findViewById(R.id.rl_player_image).performClick();
        ShadowLooper.idleMainLooper();
        // The bottom sheet's first child is the RecyclerView that BottomSheetMenu sets as its
        // content; row 0 starts the request read back as gallery on the next line.
        MessagingJobsTest.tap((RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0), 0);
        Intent gallery = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // receiveResult delivers RESULT_OK with the picked URI as data for that request.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(PickedImages.PICTURE));
    }

    /**
     * Rewraps the checked exception from getRaw as an IllegalStateException so the call can sit
     * inside an await condition.
     */
    private static String stored(String path) {
        try {
            return CrudJobsTest.getRaw(path);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
