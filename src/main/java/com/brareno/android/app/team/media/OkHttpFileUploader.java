package com.brareno.android.app.team.media;

import android.support.annotation.Nullable;

import com.brareno.android.api.okhttp.OkHttpMultipartPost;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.logging.SNLog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A static-only helper, so it can't be created.
 */
public final class OkHttpFileUploader {
  private static final String TAG = OkHttpFileUploader.class.getSimpleName();

  private OkHttpFileUploader() {}

  /**
   * Method to upload a photo.
   *
   * @param contentType         Mime type to be passed to the body.
   * @param imageBytes          The byte array of the image to be uploaded.
   * @param description         Photo description.
   * @param photoGalleryId      The gallery id the photo is being added to.
   * @param objectType          The parent object type.
   * @param objectId            Parent object id.
   * @param photoUploadListener The listener to notify interested parties of the results.
   */
  public static void uploadGalleryPhoto(final String contentType, final byte[] imageBytes,
                                        final String description, final int photoGalleryId,
                                        final String objectType, final int objectId,
                                        @Nullable final ApiSingle<Void> photoUploadListener) {
    // MediaType.parse returns null for a malformed content type. The part is then sent without a
    // content type, not rejected.
    RequestBody body = RequestBody.create(MediaType.parse(contentType), imageBytes);
    uploadGalleryMedia(MediaItem.TYPE_PHOTO, body, description, photoGalleryId, objectType,
        objectId, photoUploadListener);
  }

  /**
   * Method to upload a video.
   *
   * @param contentType         Mime type to be passed to the body.
   * @param videoBytes          The byte array of the video to be uploaded.
   * @param description         Video description.
   * @param videoGalleryId      The gallery id the video is being added to.
   * @param objectType          The parent object type.
   * @param objectId            Parent object id.
   * @param videoUploadListener The listener to notify interested parties of the results.
   */
  public static void uploadGalleryVideo(final String contentType, final byte[] videoBytes,
                                        final String description, final int videoGalleryId,
                                        final String objectType, final int objectId,
                                        @Nullable final ApiSingle<Void> videoUploadListener) {
    RequestBody body = RequestBody.create(MediaType.parse(contentType), videoBytes);
    uploadGalleryMedia(MediaItem.TYPE_VIDEO, body, description, videoGalleryId, objectType,
        objectId, videoUploadListener);
  }

  /**
   * Method to upload a photo or video.
   *
   * @param mediaType      The type of media {@link MediaItem#TYPE_PHOTO} or {@link
   *                       MediaItem#TYPE_VIDEO}
   * @param fileRequestBod Media file.
   * @param description    Media description.
   * @param galleryId      The gallery id the media is being added to.
   * @param objectType     The parent object type.
   * @param objectId       Parent object id.
   * @param uploadListener The listener to notify interested parties of the results.
   */
  private static void uploadGalleryMedia(final int mediaType, final RequestBody fileRequestBod,
                                         final String description, final int galleryId,
                                         final String objectType, final int objectId,
                                         @Nullable final ApiSingle<Void> uploadListener) {
    // Any type other than TYPE_PHOTO is uploaded as a video.
    boolean isPhoto = MediaItem.isPhoto(mediaType);
    try {
      // The wrapper names both the form field prefix and the endpoint. For a photo, fields like
      // "gallery_photo[description]" go to "/gallery_photos"; for a video, "uploaded_video[...]"
      // goes to "/uploaded_videos".
      String wrapper = isPhoto ? "gallery_photo" : "uploaded_video";
      MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addFormDataPart(wrapper + "[filedata]", "filedata", fileRequestBod)
          .addFormDataPart(wrapper + "[description]", description)
          .addFormDataPart(wrapper + "[object_type]", objectType)
          .addFormDataPart(wrapper + "[object_id]", String.valueOf(objectId));
      // The gallery id is only sent when a positive one is given.
      if (galleryId > 0) {
        // The gallery id field is top level, not inside the wrapper. Its name also depends on the
        // media type.
        bodyBuilder.addFormDataPart(MediaItem.isPhoto(mediaType) ? "photo_gallery_id"
            : "video_gallery_id", String.valueOf(galleryId));
      }

      // The path is the wrapper plus "s", so renaming a wrapper also changes the endpoint.
      OkHttpMultipartPost.post("/" + wrapper + "s", bodyBuilder.build(), BrareNoApplication
              .sContext, BrareNoApplication.sIsDebugBuild, uploadListener);
    } catch (Exception e) {
      // Any exception while building or starting the post is logged. Only a non-null listener
      // hears about it.
      SNLog.e(TAG, "Other Error: " + e.getLocalizedMessage(), e);
      if (uploadListener != null) {
        uploadListener.onError(e);
      }
    }
  }
}
