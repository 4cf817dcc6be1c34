package com.brareno.android.app.base;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.brareno.android.app.R;
import com.brareno.android.utils.animations.ReverseInterpolator;

/**
 * Opens with a circular reveal of the root layout and closes with the reverse. This runs only on
 * Lollipop and later.
 */
public abstract class CircularRevealActivity extends BaseAppCompatActivity {

    /**
     * -1 means unset. Only the X value is checked, so both are set together through
     * setCircularRevealStartPoint.
     */
    private int mAnimationStartY = -1;
    private int mAnimationStartX = -1;

    private View mRootLayout;
    private int mFinalRadius;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the normal window animation so only the reveal is seen.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
    }

    public void setContentView(int layoutId, int rootLayoutId, Bundle savedInstanceState){
        super.setContentView(layoutId);

        // The reveal is skipped after a state restore or below Lollipop. mRootLayout then stays
        // null and finish closes right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && savedInstanceState == null) {
            //get the root layout
            mRootLayout = findViewById(rootLayoutId);
            //make it invisible until the animation starts
            mRootLayout.setVisibility(View.INVISIBLE);

            // Waits for a layout pass because the view has no width or height before it, and the
            // radius and centre depend on them.
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout () {
                    //start the circular reveal
                    circularRevealActivity();
                }
            };

            ViewTreeObserver viewTreeObserver = mRootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }

    }

    /**
     * Optional if you want to control where the circular reveal animation starts
     * If not set the animation will default to start from the center
     */
    public void setCircularRevealStartPoint (int startX, int startY) {
        mAnimationStartX = startX;
        mAnimationStartY = startY;
    }


    @Override
    public void finish () {
        hideKeyboard();

        // the root layout is only set up when the reveal ran (not after a restore)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mRootLayout != null) {
            reverseCircularReveal();
        } else {
            super.finish();
        }
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void reverseCircularReveal () {
        // Same radii as the opening reveal. The ReverseInterpolator runs it backwards so the
        // circle shrinks to 0 over 200.
        Animator animator = ViewAnimationUtils.createCircularReveal(mRootLayout,
                mAnimationStartX, mAnimationStartY, 0, mFinalRadius);
        animator.setDuration(200);
        animator.setInterpolator(new ReverseInterpolator());
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart (Animator animation) {

            }

            @Override
            public void onAnimationEnd (Animator animation) {
                mRootLayout.setVisibility(View.INVISIBLE);
                // Calls the parent finish directly, because this class's finish would start the
                // closing animation again.
                CircularRevealActivity.super.finish();

                overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
            }

            @Override
            public void onAnimationCancel (Animator animation) {

            }

            @Override
            public void onAnimationRepeat (Animator animation) {

            }
        });


    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity () {
        //if the animation start point hasn't been set, set the defaults
        //this will cause the animation to start from the center of the view
        if(mAnimationStartX == -1){
            // Defaults to the centre, for example 1080x1920 gives (540, 960).
            mAnimationStartX = mRootLayout.getWidth() / 2;
            mAnimationStartY = mRootLayout.getHeight() / 2;
        }

        //get the ending radius
        mFinalRadius = Math.max(mRootLayout.getWidth(), mRootLayout.getHeight());

        // create the animation (the start radius is zero)
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                mRootLayout, mAnimationStartX, mAnimationStartY, 0, mFinalRadius);

        circularReveal.setInterpolator(new AccelerateInterpolator());

        //opening takes longer than closing
        circularReveal.setDuration(400);

        //make the view visible and start the animation
        mRootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();

        // Removed so later layout passes do not restart the reveal.
        mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

}
