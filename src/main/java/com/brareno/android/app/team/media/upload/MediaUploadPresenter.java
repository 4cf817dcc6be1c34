/*
 * Uploads a photo or video by preparing its bytes off the main thread, handing them to
 * OkHttpFileUploader and reporting the result as a system notification. Photos are scaled down
 * with MAX_IMAGE_DIM and re-encoded as JPEG, while videos are read raw into memory. Each path
 * first hides the keyboard, disables Done and captures strings, the team logo and the team id on
 * the calling thread. It then starts a Thread whose result is posted to the main looper. There the
 * view is checked for null, since onDestroy clears it, before notifyUserAndExit and the upload
 * run. The Realm instance opened in the constructor is closed in onDestroy.
 */
package com.brareno.android.app.team.media.upload;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.team.media.MediaItem;
import com.brareno.android.app.team.media.OkHttpFileUploader;
import com.brareno.android.utils.bitmaps.BitmapUtility;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class MediaUploadPresenter implements MediaUploadContract.Presenter {
    private static final String TAG = MediaUploadPresenter.class.getSimpleName();
	/**
	 * This is the size limit given to BitmapUtility.convertScaledDownBitmap for photos.
	 */
	private static final int MAX_IMAGE_DIM = 1024;
	private MediaUploadContract.View mView;
	private final Realm mRealm;

	/**
	 * The activity's progress notification uses this same id, so the listener's result
	 * notification replaces it instead of adding a second one.
	 */
	static final int NOTIFICATION_ID = 111;

	MediaUploadPresenter(MediaUploadContract.View view, int mediaType) {
        mView = view;
        mView.setPageSubtitle(MediaItem.isPhoto(mediaType) ? R.string.photo : R.string.video);
		mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onStart() {
        // intentionally blank
    }

    @Override
    public void onStop() {
        // intentionally blank
    }

    @Override
    public void onDestroy() {
	    // Clearing mView makes any main-thread post still pending return early instead of touching
	    // the destroyed screen.
	    mRealm.removeAllChangeListeners();
	    mRealm.close();
	    mView = null;
    }

    @Override
    public void uploadPhoto(final int galleryId, final String objectType, final int objectId, final Uri uri, final String description) {
        /* Prevent multiple uploads of same file */
	    mView.hideKeyboard();
        mView.disableDoneMenuItem();
        mView.showProgressIndicator(R.string.photo_preparing);

	    // These values are captured now because the upload listener can outlive the activity, and
	    // mView may already be null when the upload finishes.
	    final String successMsg = mView.getActivityContext().getString(R.string.photo_uploading_finished);
	    final String errorMsg = mView.getActivityContext().getString(R.string.photo_uploading_error);
	    final Bitmap teamLogo = mView.getTeamLogo();
	    final int teamId = mView.getTeamId();

	    //create byteArray in a background thread and notify view on the main looper upon completion
	    new Thread(new Runnable() {
		    @Override public void run() {
			    final byte[] byteArray = convertUriFile2ByteArray(uri);
			    new Handler(Looper.getMainLooper()).post(new Runnable() {
				    @Override public void run() {
					    // A null view means the screen was destroyed during conversion. The bytes
					    // are dropped and no upload starts.
					    if (mView != null) {
						    mView.hideProgressIndicator();
						    // A null array means no bitmap could be produced from the URI, so an
						    // error is shown and nothing is uploaded.
						    if (byteArray == null) {
							    mView.showError(R.string.error_photo_upload);
							    return;
						    }
					    } else {
						    return;
					    }
	                    // The progress notification is posted before the upload starts, so the
	                    // listener's later notification under the same id replaces it. The MIME
	                    // type comes from the content resolver for the URI.
	                    mView.notifyUserAndExit();
					    OkHttpFileUploader.uploadGalleryPhoto(mView.getActivityContext().getContentResolver().getType(uri), byteArray, description, galleryId, objectType, objectId, getMultiparUploadListener(successMsg, errorMsg, teamLogo, teamId));
				    }
			    });
		    }
	    }).start();
    }

    @Override
    public void uploadVideo(final int galleryId, final String objectType, final int objectId, final Uri uri, final String description) {
	    /* Prevent multiple uploads of same file */
	    mView.hideKeyboard();
	    mView.disableDoneMenuItem();

	    final String successMsg = mView.getActivityContext().getString(R.string.video_uploading_finished);
	    final String errorMsg = mView.getActivityContext().getString(R.string.video_uploading_error);
	    final Bitmap teamLogo = mView.getTeamLogo();
	    final int teamId = mView.getTeamId();

	    new Thread(new Runnable() {
		    @Override public void run() {
			    final byte[] videoBytes = getVideoBytes(uri);
			    new Handler(Looper.getMainLooper()).post(new Runnable() {
				    @Override public void run() {
					    // The video path shows no progress indicator, so there is nothing to hide
					    // before exiting.
					    if (mView == null) {
						    return;
					    }
					    mView.notifyUserAndExit();
						OkHttpFileUploader.uploadGalleryVideo(mView.getActivityContext().getContentResolver().getType(uri),
										videoBytes, description, galleryId,
										objectType, objectId, getMultiparUploadListener(successMsg, errorMsg, teamLogo, teamId));
				    }
			    });
		    }
	    }).start();
    }

    /**
     * Both callbacks build the same notification except for the title. setProgress(0, 0, false)
     * removes the progress bar, and NOTIFICATION_ID replaces the uploading notification. It uses
     * the application's static context because the activity is usually finished by then.
     */
    private ApiSingle<Void> getMultiparUploadListener(final String successMsg, final String errorMsg, final Bitmap teamLogo, final int teamId) {
	    return new ApiSingle<Void>() {

			NotificationManager notifyManager = (NotificationManager) BrareNoApplication
					.sContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(BrareNoApplication.sContext);

		    @Override public void onSuccess(Void value) {
			    builder.setContentTitle(successMsg)
					    .setContentText("")
					    .setSmallIcon(R.drawable.ic_notification)
					    .setProgress(0, 0, false)
					    .setGroup("team_id=" + teamId);
			    if (teamLogo != null) {
				    builder.setLargeIcon(teamLogo);
			    }
			    notifyManager.notify(NOTIFICATION_ID, builder.build());
		    }

		    @Override public void onError(Throwable error) {

			    builder.setContentTitle(errorMsg)
					    .setContentText("")
					    .setSmallIcon(R.drawable.ic_notification)
					    .setProgress(0, 0, false)
					    .setGroup("team_id=" + teamId);
			    if (teamLogo != null) {
				    builder.setLargeIcon(teamLogo);
			    }
			    notifyManager.notify(NOTIFICATION_ID, builder.build());
		    }
	    };
    }

    /**
     * The scaled bitmap is compressed to JPEG at quality 100 into memory. The method returns null
     * when no bitmap could be decoded.
     */
    private byte[] convertUriFile2ByteArray(Uri imageUri) {
	    byte[] byteArray;
	    Bitmap src = BitmapUtility.convertScaledDownBitmap(mView.getActivityContext(), imageUri, MAX_IMAGE_DIM);

	    if (src == null) {
		    return null;
	    }

	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    src.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	    byteArray = stream.toByteArray();

	    return byteArray;
    }

	/**
	 * Copies the content stream in 1024-byte chunks until read returns -1, so the whole video is
	 * held in memory. Any exception while opening or reading returns null.
	 */
	private byte[] getVideoBytes(Uri uri) {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		try {
			InputStream inputStream = mView.getActivityContext().getContentResolver().openInputStream(uri);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return byteBuffer.toByteArray();
	}


}
