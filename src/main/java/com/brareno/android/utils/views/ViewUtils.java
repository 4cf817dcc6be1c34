/*
 * Static view and drawable helpers. They find tagged views in a hierarchy, load, resize and tint
 * drawables, convert between dp and pixels, and read the theme's action bar height. Others
 * snapshot a view into a bitmap, plus small TextView, ProgressBar and visibility helpers. The
 * colored-drawable methods build on the plain loaders; the vector and colored loaders return null
 * instead of throwing when no drawable is obtained.
 */
package com.brareno.android.utils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareno.android.utils.Device;

import java.util.ArrayList;

/**
 * View static helper methods.
 */
@SuppressWarnings("unused")
public final class ViewUtils
{
    /**
     * A one-entry attribute array, so the styled attribute read later sits at index 0.
     */
    private static final int[] RES_IDS_ACTION_BAR_SIZE = {android.R.attr.actionBarSize};

    private ViewUtils()
    {
    }

    /**
     * Get all views of a viewgroup that have the specified tag. Traverses children of children
     *
     * @return a list of views matching specified tag
     */
    public static ArrayList<View> getViewsByTag(ViewGroup root, String tag)
    {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup)
            {
                // Recursion runs before the group's own tag check, so a matching group's matching
                // descendants appear before the group in the list.
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }
            final Object tagObj = child.getTag();
            // Tags are compared with equals, so a non-String tag whose equals rejects Strings
            // never matches.
            if (tagObj != null && tagObj.equals(tag))
            {
                views.add(child);
            }

        }

        return views;
    }

    /**
     * Loads a drawable and sets its bounds according to its intrinsic width and height
     */
    public static Drawable loadDrawable(Context context, int resource)
    {
        Drawable drawable = AppCompatResources.getDrawable(context, resource);
        // Bounds must be set for drawables drawn directly, such as compound drawables in a
        // TextView; intrinsic size gives the natural dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static Drawable loadDrawable(Context context, int resource, int width, int height)
    {
        Drawable d = AppCompatResources.getDrawable(context, resource);
        // The resource must resolve to a BitmapDrawable; any other kind makes this cast throw
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        width = width < 0 ? 0 : width;
        height = height < 0 ? 0 : height;
        int bounds = width;
        Drawable resized = new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(bitmap, bounds, height, true));

        return resized;

    }

    public static int calculateActionBarSize(Context context)
    {
        // Stays 0 when the context, theme or styled attribute array is missing.
        int result = 0;
        if (context != null)
        {
            Resources.Theme curTheme = context.getTheme();
            if (curTheme != null)
            {
                TypedArray att = curTheme.obtainStyledAttributes(RES_IDS_ACTION_BAR_SIZE);
                if (att != null)
                {
                    // getDimension returns pixels for the current display; the int cast truncates,
                    // so 56.7 becomes 56.
                    float size = att.getDimension(0, 0);
                    // The TypedArray is recycled as soon as the value is read, before the method
                    // returns.
                    att.recycle();
                    result = (int) size;
                }
            }
        }

        return result;
    }

    /**
     * Updates the background of a view using the call suited to the device's api level
     */
    @SuppressWarnings("deprecation") // setBackgroundDrawable is needed below API 16
    @SuppressLint("NewApi")
    // warnings will fire based on Android Lint settings even though ring fenced by the SDK check
    public static void setBackground(View view, Drawable drawable)
    {
        // Below API 16 only the older setBackgroundDrawable exists.
        if (Device.isSdkBelow(16))
        {
            view.setBackgroundDrawable(drawable);
        }
        else
        {
            view.setBackground(drawable);
        }
    }

    public static void setBackground(View view, Resources resources, Bitmap bitmap)
    {
        setBackground(view, new BitmapDrawable(resources, bitmap));
    }

    public static int dpToPx(Context context, float dp)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: 16 dp at density 1.5 gives Math.round(24.0), so 24 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    public static Bitmap getBitmapFromView(View view)
    {
        // pull the view into a bitmap that we can display
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width < 0 ? view.getWidth() : view.getLayoutParams().width,
                view.getLayoutParams().height < 0 ? view.getHeight() : view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Re-applying the current bounds before drawing gives the view a layout pass, so draw
        // renders it at its present position and size.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);

        return bitmap;
    }

    public static Drawable getColoredDrawable(Context context, int drawableResource, int color)
    {
        Drawable drawable;
        try
        {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource. A null from getDrawable raises the NullPointerException
            // caught below, and the method then returns null.
            drawable = AppCompatResources.getDrawable(context, drawableResource).mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        catch (NullPointerException ex)
        {
            drawable = null;
        }

        return drawable;
    }

    public static Drawable getColoredDrawable(Context context, int drawableResource, int color, int width, int height)
    {
        Drawable drawable = loadDrawable(context, drawableResource, width, height);
        // Tinting is applied to the resized copy, not to the drawable the resource returns.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawable;
    }

    public static void setText(final TextView view, final String text)
    {
        // A null or empty string leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(text))
        {
            view.setText(text);
        }
    }

    public static int pxToDp(Context context, int px)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: 24 px at density 1.5 gives Math.round(16.0), so 16 dp.
        int dp = Math.round(px / displayMetrics.density);
        return dp;
    }

    /**
     * Set view visibility from a boolean
     */
    public static void setViewVisibility(View view, boolean visibility)
    {
        // False uses GONE, so the view also stops taking layout space.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Get the center of a view, in absolute window coordinates. View must have its
     * parent's layouts processed for this to work.
     * @param coords two element int array to hold window coords
     */
    public static void getViewCenterInWindow(View view, int[] coords)
    {
        view.getLocationInWindow(coords);
        // adjust to get the center
        coords[0] += view.getWidth()/2;
        coords[1] += view.getHeight()/2;
    }

    public static void colorProgressBar(ProgressBar progressBar, int color)
    {
        if (progressBar != null)
        {
            // mutate keeps the color filter off the shared indeterminate drawable state; a null
            // progress bar is ignored.
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP);
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    public static boolean isTextEllipsized(TextView view)
    {
        boolean ellipsized = false;

        final Layout layout = view.getLayout();
        if (layout != null)
        {
            final int lines = layout.getLineCount();
            if (lines >= 1)
            {
                // Only the last line is checked, as that is where a line-limited TextView adds its
                // ellipsis; a view not yet laid out has no Layout and reports false.
                ellipsized = layout.getEllipsisCount(lines - 1) > 0;
            }
        }

        return ellipsized;
    }

    public static Drawable getDrawableFromVectorDrawable(Context context, int drawableId)
    {
        Drawable drawable;

        try
        {
            drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
            if (Build.VERSION.SDK_INT < 21)
            {
                // Below API 21 the drawable is wrapped and mutated so later tinting works through
                // DrawableCompat; any exception while loading leads to a null result.
                drawable = DrawableCompat.wrap(drawable).mutate();
            }
        }
        catch (Exception e)
        {
            drawable = null;
        }

        return drawable;
    }

    public static Drawable getColoredDrawableFromVectorDrawable(Context context, int drawableId, int color)
    {
        Drawable drawable = getDrawableFromVectorDrawable(context, drawableId);

        // A null from the loader passes through unchanged, so callers must handle a missing
        // drawable.
        if (drawable == null)
        {
            drawable = null;
        }
        else
        {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        return drawable;
    }
}
