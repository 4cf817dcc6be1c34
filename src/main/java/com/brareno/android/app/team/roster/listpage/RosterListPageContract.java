/*
 * Declares the two sides of the roster page: the view displays live roster results, and the
 * presenter gives the team colour, handles a tapped member and re-queries by season.
 */
package com.brareno.android.app.team.roster.listpage;

import android.support.v7.app.AppCompatActivity;

import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.app.base.BaseFragViewContract;
import com.brareno.android.app.base.BasePresenterContract;

import io.realm.RealmResults;

class RosterListPageContract {

  interface View extends BaseFragViewContract {
    void updateData(RealmResults<RosterPlayer> rosterMembers);
  }

  interface Presenter extends BasePresenterContract {
    int getTeamColor();
    void rosterMemberClicked(AppCompatActivity activity, RosterPlayer rosterMember);
    void setSeason(int seasonId);
  }
}
