package com.brareno.android.utils.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.brareno.android.utils.logging.SNLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap static helper methods.
 */
public final class BitmapUtility {

    private static final String TAG = "BitmapUtility";

    // perceived brightness (0-255) above which a color counts as bright
    private static final int BRIGHTNESS_THRESHOLD = 160;

    private BitmapUtility() {
    }

    /**
     * @return true when the color is bright enough that dark content should be drawn on it
     */
    public static boolean isBright(int color) {
        int brightness = (int) Math.sqrt(Color.red(color) * Color.red(color) * .299
                + Color.green(color) * Color.green(color) * .587
                + Color.blue(color) * Color.blue(color) * .114);
        return brightness > BRIGHTNESS_THRESHOLD;
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size (1x1 when it has none).
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image at the uri, scaled down so that neither side exceeds maxDimension.
     *
     * @return the bitmap, or null when the uri can't be read or decoded
     */
    public static Bitmap convertScaledDownBitmap(Context context, Uri uri, int maxDimension) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxDimension
                    || bounds.outHeight / (options.inSampleSize * 2) >= maxDimension) {
                options.inSampleSize *= 2;
            }

            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width <= maxDimension && height <= maxDimension) {
                return bitmap;
            }

            float scale = Math.min((float) maxDimension / width, (float) maxDimension / height);
            return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
        } catch (IOException | SecurityException e) {
            SNLog.e(TAG, "Can't read image " + uri, e);
            return null;
        }
    }
}
