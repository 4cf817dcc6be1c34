/*
 * Contract between the account page presenter and its fragment view. The presenter receives
 * lifecycle, sign-out and animation-done calls; the view switches between signed-in and signed-out
 * layouts and shows user info and progress.
 */
package com.brareno.android.app.account.accountpage;

import com.brareno.android.app.base.BaseFragViewContract;

public interface AccountPageContract {
  interface Presenter {

    void onStart();

    void onStop();

    void signOut();

    void logoutAnimationCompleted();

    String getCopyrightString();
  }

  interface View extends BaseFragViewContract {
    void setAccountUILayoutVisibility(boolean isAuthenticated);

    void showUserInfo(String userName, String imageUrl);

    void showProgressView();

    void hideProgressView();

    void hideShareButton();

    void animateSignInStateChange();
  }
}
