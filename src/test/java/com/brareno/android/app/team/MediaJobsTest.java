/*
 * Drives the team page's media screens end to end under Robolectric, against a back end that is
 * started before each test and stopped after it. Each test signs in through TeamScreens, opens
 * team 10 and selects a tool. It then walks from the gallery list to the media list to the media
 * detail, starting each screen with TeamScreens.next, so every step needs the previous screen to
 * have recorded a start. The shown helper blocks until a list has bound the expected number of
 * rows, which is how the tests wait for data that loads in the background. The tests cover
 * browsing and the detail's menu, a manager's approval and caption edit, and a photo upload from a
 * content URI along with its failure path.
 */
package com.brareno.android.app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.content.ReportContentActivity;
import com.brareno.android.app.team.comments.CommentsActivity;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.detail.MediaDetailActivity;
import com.brareno.android.app.team.media.edit.MediaEditActivity;
import com.brareno.android.app.team.media.gallery.MediaGalleryActivity;
import com.brareno.android.app.team.media.list.MediaListActivity;
import com.brareno.android.app.team.media.upload.MediaUploadActivity;
import com.brareno.android.app.team.media.upload.MediaUploadIntent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Created by startBackend and stopped by stopBackend, so it brackets every test.
     */
    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /**
     * Returns the list once it shows exactly count rows. TeamScreens.laidOut measures and lays the
     * list out again on each poll, because a RecyclerView creates no child views until it is laid
     * out, so getChildCount would stay 0 otherwise.
     */
    private static RecyclerView shown(Activity screen, int listId, final int count) {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        Launcher.await(() -> TeamScreens.laidOut(list).getChildCount() == count);
        return list;
    }

    @Test
    public void galleriesListItsPhotosAndVideosThenTheDetailSwipesOpensCommentsAndReports() {
        TeamScreens.signIn("jane@example.com", "password1");
        TeamActivity team = TeamScreens.openTeam(10);

        // Tool id 9 must open a MediaGalleryActivity whose single row includes "Highlights".
        // TeamScreens.next consumes that start, so the next tool's start is the one read below.
        TeamScreens.tool(team, 9);
        Activity videoGalleries = TeamScreens.next();
        assertTrue(videoGalleries instanceof MediaGalleryActivity);
        assertTrue(Launcher.texts(shown(videoGalleries, R.id.rv_gallery_list, 1)).contains("Highlights"));

        TeamScreens.tool(team, 8);
        Activity photoGalleries = TeamScreens.next();
        // The second gallery screen must also settle on one row, this time titled "Season Opener".
        RecyclerView galleries = shown(photoGalleries, R.id.rv_gallery_list, 1);
        assertTrue(Launcher.texts(galleries).contains("Season Opener"));

        // Clicking the first gallery row records the start of a MediaListActivity, which must show
        // that gallery's two items.
        galleries.getChildAt(0).performClick();
        Activity photos = TeamScreens.next();
        assertTrue(photos instanceof MediaListActivity);
        shown(photos, R.id.rv_media_list, 2).getChildAt(0).performClick();

        // The first item's detail screen loads its text in the background, so the caption is
        // awaited before the uploader name "janedoe" is checked.
        final Activity detail = TeamScreens.next();
        assertTrue(detail instanceof MediaDetailActivity);
        View screen = detail.getWindow().getDecorView();
        TeamScreens.awaitText(screen, "Team huddle");
        assertTrue(TeamScreens.screen(detail).contains("janedoe"));
        ((ViewPager) detail.findViewById(R.id.vp_media)).setCurrentItem(1);
        // The ViewPager has been moved to page 1, so the second item's caption and uploader must
        // now show on the screen.
        TeamScreens.awaitText(screen, "Kickoff");
        assertTrue(TeamScreens.screen(detail).contains("coachsmith"));

        shadowOf(detail).clickMenuItem(R.id.action_comments);
        // getNextStartedActivity removes the intent it returns, so the report check below reads
        // the start made by its own menu click rather than this one.
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());

        shadowOf(detail).clickMenuItem(R.id.action_report);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportContentActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aManagerApprovesAQueuedPhotoAndSavesANewCaption() {
        // As the coach, the test follows the same gallery path to the first photo's detail.
        TeamScreens.signIn("coach@example.com", "coachpass");
        TeamActivity team = TeamScreens.openTeam(10);

        TeamScreens.tool(team, 8);
        Activity galleries = TeamScreens.next();
        shown(galleries, R.id.rv_gallery_list, 1).getChildAt(0).performClick();
        RecyclerView photos = shown(TeamScreens.next(), R.id.rv_media_list, 2);
        photos.getChildAt(0).performClick();
        final Activity detail = TeamScreens.next();
        TeamScreens.awaitText(detail.getWindow().getDecorView(), "Team huddle");

        // the manager approves the item waiting in the moderation queue
        assertTrue(TeamScreens.screen(detail).contains("Requires moderation"));
        shadowOf(detail).clickMenuItem(R.id.action_approve);
        // Approval finishes asynchronously; the label disappearing from the detail screen is the
        // sign that the item left the queue.
        Launcher.await(() -> !TeamScreens.screen(detail).contains("Requires moderation"));

        shadowOf(detail).clickMenuItem(R.id.action_edit);
        final Activity edit = TeamScreens.next();
        assertTrue(edit instanceof MediaEditActivity);
        ((EditText) edit.findViewById(R.id.et_media_description)).setText("Team huddle at half time");
        // The description is set before action_ok so that the save carries the new caption.
        shadowOf(edit).clickMenuItem(R.id.action_ok);
        // Each poll runs up to one second of main-looper work so the save's callback can arrive.
        // The test takes the edit screen finishing as the sign that the save is done.
        Launcher.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return edit.isFinishing();
        });

        // The photos list from before the edit is still live. Clicking its first row again opens a
        // fresh detail screen, which must show the updated caption.
        photos.getChildAt(0).performClick();
        TeamScreens.awaitText(TeamScreens.next().getWindow().getDecorView(), "Team huddle at half time");
    }

    @Test
    public void aPickedPhotoIsUploadedToTheGalleryAndAMissingOneShowsTheError() {
        TeamScreens.signIn("coach@example.com", "coachpass");
        TeamActivity team = TeamScreens.openTeam(10);
        // Registers PickedImages under its authority so the picture URI resolves to that provider.
        // The shadow resolver is also given a supplier that encodes a new PNG on each open.
        Robolectric.setupContentProvider(PickedImages.class, PickedImages.PICTURE.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PickedImages.PICTURE, PickedImages::open);

        TeamScreens.tool(team, 8);
        shown(TeamScreens.next(), R.id.rv_gallery_list, 1).getChildAt(0).performClick();
        // peekNextStartedActivity leaves the gallery's intent queued, so TeamScreens.next below
        // can still start the media list from it.
        final Intent galleryIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The upload's MediaIntent copies the gallery's media type, media id, object type and
        // object id from that intent. It wraps a TeamIntent aimed at MediaUploadActivity for team
        // 10, with the team instance id given.
        MediaIntent gallery = new MediaIntent.Builder()
                .setTeamIntent(new TeamIntent.Builder().setClass(MediaUploadActivity.class).setTeamId(10)
                        .setTeamInstanceId(1010).build(team))
                .setMediaType(MediaIntent.getMediaType(galleryIntent))
                .setMediaId(MediaIntent.getMediaId(galleryIntent))
                .setObjectType(MediaIntent.getObjectType(galleryIntent))
                .setObjectId(MediaIntent.getObjectId(galleryIntent))
                .build();
        // Consumes the gallery intent and confirms the gallery starts with two items, the baseline
        // that the upload must raise to three.
        shown(TeamScreens.next(), R.id.rv_media_list, 2);

        // Opens the upload screen with the picture's URI as its media URL; the content resolver
        // serves the bytes through the registered supplier.
        team.startActivity(new MediaUploadIntent.Builder().setMediaIntent(gallery)
                .setMediaUrl(PickedImages.PICTURE.toString()).build());
        final Activity upload = TeamScreens.next();
        ((EditText) upload.findViewById(R.id.et_photo_description)).setText("Warm up");
        shadowOf(upload).clickMenuItem(R.id.action_ok);
        // Each poll builds a new MediaListActivity from the same gallery intent, because a list
        // loads only when it opens. It waits 300 ms for the background fetch, idles the main
        // looper so the results bind, and succeeds once three rows show.
        Launcher.await(() -> {
            Activity photos = Robolectric.buildActivity(MediaListActivity.class, galleryIntent).setup().get();
            java.util.concurrent.locks.LockSupport.parkNanos(300_000_000L);   // the list loads once, when it opens
            ShadowLooper.idleMainLooper();
            return TeamScreens.laidOut(photos.findViewById(R.id.rv_media_list)).getChildCount() == 3;
        });

        // An upload intent with no media URL must make the upload screen show the error text.
        team.startActivity(new MediaUploadIntent.Builder().setMediaIntent(gallery).build());
        TeamScreens.awaitText(TeamScreens.next().getWindow().getDecorView(), "Unable to prepare the upload.");
    }
}
