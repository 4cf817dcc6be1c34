/*
 * Shows a four-page welcome carousel and hands its buttons to a presenter. onCreate binds the
 * views, creates the presenter, sets up the screen for the current sign-in state, subscribes to
 * clicks and sets two onboarding flags. The page index mPhotoIndex is the only state the pages
 * share: each arrow click moves it by one, and chevronClicked then redraws the arrows, the four
 * indicator dots, the photo, the icon and the subtext from parallel arrays read at that index.
 * Skip, get-started, sign-in and create-account clicks go to the presenter, which handles
 * navigation.
 */
package com.brareno.android.app.onboarding.welcome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.brareno.android.api.Api;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseAppCompatActivity;
import com.brareno.android.utils.views.ViewUtils;

import rx.functions.Action1;

/**
 * {@link BaseAppCompatActivity} for the welcome screen
 */
public class WelcomeActivity extends BaseAppCompatActivity implements WelcomeContract.View {

    private static final String GA_SCREEN_NAME = "Welcome Page";

    private WelcomePresenter mPresenter;

    @BindView(R.id.btn_welcome_signed_out)Button mGetStarted;
    @BindView(R.id.ll_welcome_signed_in) LinearLayout mSignInLayout;
    @BindView(R.id.btn_welcome_signin) Button mSignIn;
    @BindView(R.id.btn_welcome_create_account) Button mCreateAccount;
    @BindView(R.id.iv_welcome_1) ImageView mWelcomeImage1;
    @BindView(R.id.tv_skip_menu) TextView mSkip;

    @BindView(R.id.iv_welcome_left) ImageView mLeft;
    @BindView(R.id.iv_welcome_right) ImageView mRight;

    @BindView(R.id.iv_indicator_1) ImageView mIndicator1;
    @BindView(R.id.iv_indicator_2) ImageView mIndicator2;
    @BindView(R.id.iv_indicator_3) ImageView mIndicator3;
    @BindView(R.id.iv_indicator_4) ImageView mIndicator4;

    @BindView(R.id.iv_welcome_icon) ImageView mIcon;
    @BindView(R.id.tv_welcome_subtext) TextView mSubtext;

    /**
     * Current page, from 0 to NUM_PHOTOS - 1. It stays in that range only because the arrow that
     * would leave it is hidden on the first and last pages.
     */
    private int mPhotoIndex = 0;
    private static final int NUM_PHOTOS = 4;
    /**
     * The photo, icon and text arrays are parallel: entry i of each belongs to page i, so each
     * must hold NUM_PHOTOS entries or setPageUIElements reads past the end.
     */
    private int[] mPhotoResIds = {R.drawable.team_boys_portrait, R.drawable.fans_stands_portrait, R.drawable.parent_hockey_portrait, R.drawable.coach_male_portrait};

    /**
     * Filled by setupArrays so that setPageUIElements can reach each dot by page number.
     */
    private ImageView[] mIndicators = new ImageView[4];
    /**
     * Dot backgrounds for the current page and for the other pages. They are loaded in setupViews
     * before the first redraw needs them.
     */
    Drawable mFilledCircle;
    Drawable mOutlineCircle;

    private int[] mIconsResIds = {R.drawable.date, R.drawable.camera, R.drawable.star_on, R.drawable.bell};
    private int[] mTextResIds = {R.string.welcome_schedule, R.string.welcome_mail, R.string.welcome_favorite, R.string.welcome_notification};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // The presenter takes this activity as its view, so it is created after binding and before
        // any click can reach it.
        mPresenter = new WelcomePresenter(this);
        setupViews();
        setupObservers();
        // Sets the flags for two other screens each time this screen is created: favorites is
        // marked not dismissed and user schedule is marked dismissed.
        BrareNoApplication.sConfigManager.setOnboardingDismissed("FavoritesScreen", false);
        BrareNoApplication.sConfigManager.setOnboardingDismissed("UserScheduleScreen", true);
    }

    private void setupViews() {
        // A signed-in user sees only the get-started button. Anyone else sees the sign-in layout
        // and the skip item.
        if(Api.getInstance().isAuthenticated()){
            mGetStarted.setVisibility(View.VISIBLE);
            mSignInLayout.setVisibility(View.GONE);
            mSkip.setVisibility(View.GONE);
        }else{
            mGetStarted.setVisibility(View.GONE);
            mSignInLayout.setVisibility(View.VISIBLE);
            mSkip.setVisibility(View.VISIBLE);
            mSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.skipClicked();
                }
            });
        }
        mFilledCircle = ContextCompat.getDrawable(this, R.drawable.circle_filled_light_gray);
        mOutlineCircle = ContextCompat.getDrawable(this, R.drawable.circle_outline_light_gray);
        // Order matters here: the drawables and the indicator array must exist before
        // setPageUIElements reads them.
        setChevronVisibility();
        setupArrays();
        setPageUIElements();
    }

    private void setupArrays(){
        mIndicators[0] = mIndicator1;
        mIndicators[1] = mIndicator2;
        mIndicators[2] = mIndicator3;
        mIndicators[3] = mIndicator4;
    }

    private void setChevronVisibility(){
        // For example, on page 0 only the right arrow shows, on page 3 only the left, and on pages
        // 1 or 2 both show, so the index can't step past either end. The literal 3 equals
        // NUM_PHOTOS - 1.
        if(mPhotoIndex == 0){
            mLeft.setVisibility(View.GONE);
            mRight.setVisibility(View.VISIBLE);
        }else if (mPhotoIndex == 3){
            mLeft.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.GONE);
        }else{
            mLeft.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.VISIBLE);
        }
    }

    private void setPageUIElements(){
        for(int i = 0 ; i < NUM_PHOTOS ; i++){
            // Fills the dot for the current page and outlines the rest. With index 2, dot 2 is
            // filled and dots 0, 1 and 3 get the outline.
            ViewUtils.setBackground(mIndicators[i], i == mPhotoIndex ? mFilledCircle : mOutlineCircle);
        }

        // The image, icon and subtext are all taken from the same index, so they always describe
        // the same page.
        mWelcomeImage1.setImageResource(mPhotoResIds[mPhotoIndex]);
        mIcon.setImageResource(mIconsResIds[mPhotoIndex]);
        mSubtext.setText(mTextResIds[mPhotoIndex]);
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    private void setupObservers() {
        Action1<Void> skipBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // mPresenter is cleared in finish, so a click that arrives after that is dropped
                // instead of being sent to a null presenter.
                if(mPresenter != null) {
                    mPresenter.skipClicked();
                }
            }
        };
        RxView.clicks(mSkip).compose(bindToLifecycle()).subscribe(skipBtnObserver);

        Action1<Void> leftBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Arrow clicks need no presenter, because they only change the page shown.
                WelcomeActivity.this.leftChevronClicked();
            }
        };
        RxView.clicks(mLeft).compose(bindToLifecycle()).subscribe(leftBtnObserver);

        Action1<Void> rightBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                WelcomeActivity.this.rightChevronClicked();
            }
        };
        RxView.clicks(mRight).compose(bindToLifecycle()).subscribe(rightBtnObserver);

        // Get Started uses the same skip path as Skip, so a signed-in user reaches the main screen
        // the same way.
        Action1<Void> getStartedBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null) {
                    mPresenter.skipClicked();
                }
            }
        };
        RxView.clicks(mGetStarted).compose(bindToLifecycle()).subscribe(getStartedBtnObserver);

        Action1<Void> signInBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null) {
                    mPresenter.signInClicked();
                }
            }
        };
        RxView.clicks(mSignIn).compose(bindToLifecycle()).subscribe(signInBtnObserver);

        Action1<Void> createAccountBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mPresenter != null) {
                    mPresenter.createAccountClicked();
                }
            }
        };
        RxView.clicks(mCreateAccount).compose(bindToLifecycle()).subscribe(createAccountBtnObserver);
    }

    private void rightChevronClicked(){
        // There is no bound check here; the right arrow is hidden on the last page, so it can't be
        // clicked there.
        mPhotoIndex++;
        chevronClicked();
    }

    private void leftChevronClicked(){
        mPhotoIndex--;
        chevronClicked();
    }

    private void chevronClicked(){
        // The arrows are updated before the content, and both are read from the new index.
        setChevronVisibility();
        setPageUIElements();
    }

    @Override
    public void finish() {
        // Clearing the presenter makes the click observers ignore later clicks. The presenter's
        // skipClicked ends by calling this method.
        mPresenter = null;
        super.finish();
    }
}
