package com.brareno.android.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animation helpers
 */
public final class AnimationUtils {

    /**
     * Milliseconds, as setDuration expects.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 250;

    private AnimationUtils() {

    }

    /**
     * Crossfade two views.
     * Hide one view and show the other with animations
     *
     * @param viewToHide - The view that needs to be hidden
     * @param viewToShow - The view that needs to be shown
     */
    public static void crossfadeViews(final View viewToHide, final View viewToShow) {
        crossfadeViews(viewToHide, viewToShow, DEFAULT_ANIMATION_DURATION);
    }

    /**
     * Crossfade two views.
     * Hide one view and show the other with animations
     *
     * @param viewToHide - The view that needs to be hidden
     * @param viewToShow - The view that needs to be shown
     */
    public static void crossfadeViews(final View viewToHide, final View viewToShow, int animationDuration) {
        // Start view hide crossfade
        viewToHide.clearAnimation();
        viewToShow.clearAnimation();

        // Fade out the view to hide
        viewToHide.animate().alpha(0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewToHide.setVisibility(View.GONE);
            }
        });

        // Fade in the view to show
        viewToShow.setAlpha(0f);
        viewToShow.setVisibility(View.VISIBLE);
        // A view's ViewPropertyAnimator keeps its listener; without clearing it, a hide listener
        // from an earlier fade would set this view GONE.
        viewToShow.animate().alpha(1f).setDuration(animationDuration).setListener(null);
    }

    /**
     * Fade a view out
     *
     * @param viewToHide - the view to hide
     */
    public static void fadeView(final View viewToHide) {
        fadeView(viewToHide, DEFAULT_ANIMATION_DURATION);
    }

    /**
     * Fade a view out
     *
     * @param viewToHide - the view to hide
     */
    public static void fadeView(final View viewToHide, int duration) {
        // Start view hide fade
        viewToHide.clearAnimation();

        // Fade out the view to hide
        viewToHide.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha stays at 0, so showing the view again needs alpha reset, as crossfadeViews
                // does.
                viewToHide.setVisibility(View.GONE);
            }
        });
    }
}
