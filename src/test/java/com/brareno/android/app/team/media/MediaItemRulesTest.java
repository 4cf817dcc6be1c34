/*
 * Pins MediaItem's rules for items built from Realm gallery models. isPhoto holds for TYPE_PHOTO
 * and not for TYPE_VIDEO, each kind has its own type string, and comments count as disabled when
 * the comment element is disabled or missing.
 */
package com.brareno.android.app.team.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brareno.android.api.realm.models.v1.CommentElement;
import com.brareno.android.api.realm.models.v1.MediaGalleryPhoto;
import com.brareno.android.api.realm.models.v1.MediaGalleryVideo;

import org.junit.Test;

public class MediaItemRulesTest {

    /**
     * Builds a comment element through Realm's generated setters, with no Realm instance involved.
     */
    private static CommentElement comments(int id, boolean enabled) {
        CommentElement element = new CommentElement();
        element.realmSet$id(id);
        element.realmSet$enabled(enabled);
        return element;
    }

    @Test
    public void theMediaTypeNamesTheItemAndOnlyEnabledCommentsAreOpen() {
        assertTrue(MediaItem.isPhoto(MediaItem.TYPE_PHOTO));
        assertFalse(MediaItem.isPhoto(MediaItem.TYPE_VIDEO));

        MediaGalleryPhoto photo = new MediaGalleryPhoto();
        photo.realmSet$id(140);
        photo.realmSet$comment_element(comments(150, true));
        MediaItem photoItem = new MediaItem(photo);
        assertTrue(photoItem.isPhoto());
        assertEquals("GalleryPhoto", photoItem.getTypeString());
        // The item's comment element id comes from the attached element (150), not from the
        // photo's own id (140).
        assertEquals(150, photoItem.commentElementId);
        assertFalse(photoItem.commentsDisabled());

        MediaGalleryVideo video = new MediaGalleryVideo();
        video.realmSet$id(145);
        video.realmSet$comment_element(comments(151, false));
        MediaItem videoItem = new MediaItem(video);
        assertFalse(videoItem.isPhoto());
        assertEquals("GalleryVideo", videoItem.getTypeString());
        assertTrue(videoItem.commentsDisabled());

        // With no comment element at all, a new item still reports its comments as disabled.
        video.realmSet$comment_element(null);
        assertTrue(new MediaItem(video).commentsDisabled());
    }
}
