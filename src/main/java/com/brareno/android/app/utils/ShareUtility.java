/*
 * Builds send intents and opens the system chooser to share a photo, a video link or plain text.
 * Photo sharing first saves the image view's bitmap to the device media store, which on newer
 * platform versions needs the storage write permission. If that permission is missing it is
 * requested, and the method returns without sharing, so the caller has to share again after the
 * permission result. The other two methods share text only.
 */
package com.brareno.android.app.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.utils.Device;

public class ShareUtility {

    /**
     * Request code sent with the permission request, so the activity's permission-result callback
     * can match it and retry a photo share.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 981;

    private ShareUtility() {
    }

    /**
     * Returns the media store URI of the saved image, or null when no image view was given, the
     * save failed or the permission was missing.
     */
    public static String sharePhoto(BaseActivity context, ImageView imageView, String url, @Nullable String description) {
        String imageUri = null;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String[] vars = url.split("/");
        // The file name is the last path segment of the URL, so a URL ending in "/team/photo.jpg"
        // gives "photo.jpg"; it becomes the saved image's title.
        String fileName = vars[vars.length - 1];

        // Treats a missing description and the literal text "null" alike, so the shared text then
        // becomes just a newline followed by the URL.
        if (description == null || "null".equals(description)) {
            description = "";
        }
        description += "\n" +  url;

        if (imageView != null) {
            if (!isStoragePermissionGranted(context)) {
                return null;
            }

            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ContentResolver resolver = context.getContentResolver();
            // insertImage returns null on failure; the chooser still opens in that case, sharing
            // only the text.
            imageUri = MediaStore.Images.Media.insertImage(resolver, bitmap, fileName, description);
            if (imageUri != null) {
                Uri screenshotUri = Uri.parse(imageUri);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            }
        }

        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, description);
        // Lets the receiving app read the content URI attached as the stream.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_image_using)));
        return imageUri;
    }

    public static void shareVideo(Context context, String url, String description) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String message = description + " " + url;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_video_using)));
    }

    public static void shareText(Context context, String content){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.action_share)));
    }

    private static boolean isStoragePermissionGranted(BaseActivity context) {
        // The runtime check applies only from Android M onward; on older versions this method
        // reports the permission as granted.
        if (!Device.isSdkBelow(Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so false is returned at once rather than waiting
                // for the user's answer.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
