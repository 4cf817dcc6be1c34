/*
 * Shows RSVP profile heads in a horizontally scrolling row with no scroll bar, held inside one
 * inner LinearLayout. Heads are inserted in case-insensitive name order and tagged with their
 * invitation id, so removeProfilePic can find them. New heads can slide up from below, and
 * animateProfilePicsExit slides all of them down. removeAllViews and setOnClickListener are
 * redirected to the inner row so that it stays attached.
 */
package com.brareno.android.app.schedule.views;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brareno.android.app.R;

public class ScheduleProfilePicList extends HorizontalScrollView {
    private LinearLayout mLinearLayout;
    private LayoutInflater mLayoutInflater;

    private LayoutTransition mLayoutTransition;

    /**
     * Distance in pixels that heads slide in and out: three times the head dimension.
     */
    private float mRsvpTranslatePixels;

    public ScheduleProfilePicList(Context context) {
        super(context);
        init(context);
    }

    public ScheduleProfilePicList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRsvpTranslatePixels = context.getResources().getDimension(R.dimen.rsvp_profile_heads) * 3f;

        mLayoutTransition = new LayoutTransition();

        setHorizontalScrollBarEnabled(false);

        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Pinned to the end and centred vertically inside the scroll view, which is a FrameLayout.
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        addView(mLinearLayout);
    }

    public void addProfilePic(String headUrl, String userName, int rsvpStatus, String invitationId, boolean animate){
       // Inflated with this view as parent only for layout params; it is attached to the inner row
       // below.
       RsvpProfileView rsvpProfileView =  (RsvpProfileView) mLayoutInflater.inflate(R.layout.view_rsvp_profile_head_container, this, false);

        rsvpProfileView.setViewData(this, headUrl, userName, rsvpStatus);

        rsvpProfileView.setTag(invitationId);

        // Set again on every add because animateViewIn clears it for animated adds.
        mLinearLayout.setLayoutTransition(mLayoutTransition);
        mLinearLayout.addView(rsvpProfileView, determineViewOrder(userName));
        // Scrolls back to the left edge so the new head can be seen after it animates in.
        scrollTo(0, 0);  // scroll to the left so that new pic can be seen after animating

        if (animate) {
            animateViewIn(rsvpProfileView);
        }
    }

    /**
     * Removes only the first child whose tag equals the id; nothing happens if none match.
     */
    public void removeProfilePic(String invitationId) {
        for (int i=0; i<mLinearLayout.getChildCount(); i++) {
            if (mLinearLayout.getChildAt(i).getTag().equals(invitationId)) {
                mLinearLayout.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * Clears the inner row rather than the scroll view itself, so mLinearLayout stays attached and
     * later adds still work.
     */
    @Override
    public void removeAllViews() {
        mLinearLayout.removeAllViews();
    }

    /**
     * Only moves the heads down; they stay as children until removed.
     */
    public void animateProfilePicsExit() {
        for(int i=0; i<mLinearLayout.getChildCount(); i++) {
            animateViewOut(mLinearLayout.getChildAt(i));
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mLinearLayout.setOnClickListener(listener);
    }

    /**
     * Returns the index of the first head whose name sorts after userName. With Ann and carl
     * present, Bob gets index 1; equal names go after the existing ones.
     */
    private int determineViewOrder(String userName) {
        for (int i=0; i<mLinearLayout.getChildCount(); i++) {
            if (((RsvpProfileView)mLinearLayout.getChildAt(i)).getName().compareToIgnoreCase(userName) > 0) {
                return i;
            }
        }

        return mLinearLayout.getChildCount();
    }

    /**
     * The layout transition is cleared so only this slide runs. The view stays invisible below the
     * row until the animation starts after 50 ms, then rises to 0 in 300 ms.
     */
    private void animateViewIn(final View view) {
        view.setVisibility(INVISIBLE);
        mLinearLayout.setLayoutTransition(null);
        view.setTranslationY(mRsvpTranslatePixels);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f);
        translateAnim.setDuration(300);
        translateAnim.setStartDelay(50);
        translateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        translateAnim.start();
    }

    private void animateViewOut(View view) {
        setLayoutTransition(null);
        // Moves the head down by the slide distance over 300 ms, without changing its visibility.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, mRsvpTranslatePixels);
        translateAnim.setDuration(300);

        translateAnim.start();
    }
}
