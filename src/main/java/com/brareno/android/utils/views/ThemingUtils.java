/*
 * Colors an app bar and picks a contrasting text color that is applied to the toolbar's title,
 * subtitle and first image button. On API 21 and later it also sets the status bar color from the
 * app bar color. The private constructor means the class is only used through its static methods.
 */
package com.brareno.android.utils.views;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.brareno.android.utils.R;
import com.brareno.android.utils.bitmaps.BitmapUtility;
import com.brareno.android.utils.drawable.ColorUtils;

@SuppressWarnings("unused")
public final class ThemingUtils
{
    private ThemingUtils()
    {
    }

    /**
     * @param activity the AppCompat activity
     * @param appbar   the layout that holds the toolbar
     * @param toolbar  the toolbar
     * @param color    the color to apply to the appbar
     * @return the text color that was applied to the appbar elements
     */
    public static int setAppBarLayoutTheme(AppCompatActivity activity, View appbar, Toolbar toolbar, int color)
    {
        appbar.setBackgroundColor(color);
        // A bright background gets the content color and any other gets white, as judged by
        // BitmapUtility.isBright. The chosen resource is resolved to a color int, and that int is
        // also the return value.
        int textColor = ContextCompat.getColor(activity,
                BitmapUtility.isBright(color) ? R.color.color_content : R.color.white);
        toolbar.setTitleTextColor(textColor);
        toolbar.setSubtitleTextColor(textColor);
        colorizeBackButton(toolbar, textColor);
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status
        // bar. Otherwise it gets the app bar color passed through changeBrightness with a factor
        // of 0.85.
        if (Build.VERSION.SDK_INT >= 21)
        {
            activity.getWindow().setStatusBarColor(ColorUtils.changeBrightness(color, 0.85f));
        }
        return textColor;
    }

    public static void colorizeBackButton(Toolbar toolbarView, int iconColor)
    {
        // MULTIPLY scales the icon's existing pixels by the color, so transparent areas stay
        // transparent.
        PorterDuffColorFilter colorFilter
                = new PorterDuffColorFilter(iconColor, android.graphics.PorterDuff.Mode.MULTIPLY);

        for(int i = 0; i < toolbarView.getChildCount(); i ++)
        {
            final View v = toolbarView.getChildAt(i);
            // Only the first ImageButton among the toolbar's direct children is tinted; the break
            // ends the scan there.
            if(v instanceof ImageButton)
            {
                ((ImageButton)v).getDrawable().setColorFilter(colorFilter);
                break;
            }
        }
    }
}
