/*
 * Keeps a live, sorted Realm query of one team's roster for one season and pushes each result set
 * to the view. The constructor opens a Realm, looks up the team and runs the query with season 0
 * until setSeason replaces it. Every change to the results reaches the view through a change
 * listener, and onStart pushes the current results once. A tapped member becomes a JSON payload
 * holding the whole list and the member's position in it, which is handed to the team launch
 * manager. onDestroy removes the listener and closes the Realm.
 */
package com.brareno.android.app.team.roster.listpage;

import android.support.v7.app.AppCompatActivity;

import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.android.app.team.TeamLaunchManager;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RosterListPagePresenter implements RosterListPageContract.Presenter {

  private final RosterListPageContract.View mView;

  private final int mTeamId;
  private final String mRosterType;
  /**
   * Looked up once at construction and read by getTeamColor.
   */
  private final Team2 mTeam;

  private RealmResults<RosterPlayer> mRosterMembers;
  private RealmChangeListener<RealmResults<RosterPlayer>> mRosterMembersListener;
  private final Realm mRealm;

  /**
   * Starts at 0, so the query built in the constructor filters on season 0.
   */
  private int mSeasonId;

  RosterListPagePresenter(RosterListPageContract.View view, int teamId, String rosterType) {
    mView = view;
    mTeamId = teamId;
    mRosterType = rosterType;
    // This presenter owns the Realm instance and closes it in onDestroy. Realm instances are
    // thread-confined, so all calls here belong on the thread that created it.
    mRealm = Realm.getDefaultInstance();
    mTeam = mRealm.where(Team2.class)
        .equalTo("id", mTeamId)
        .findFirst();

    registerListeners();
  }

  @Override
  public void onStart() {
    updataViewData(mRosterMembers);
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onDestroy() {
    unregisterListeners();
    mRealm.close();
  }

  private void unregisterListeners() {
    // Only the listener is detached; mRosterMembers still points at the old results until
    // registerListeners replaces them.
    if (mRosterMembersListener != null) {
      mRosterMembers.removeChangeListener(mRosterMembersListener);
    }
  }

  private void registerListeners() {
    RealmQuery<RosterPlayer> query = mRealm.where(RosterPlayer.class)
        .equalTo("team_id", mTeamId)
        .equalTo("season_id", mSeasonId);

    // Player pages keep only rows of type "player"; any other roster type gets every row that is
    // not a player.
    if ("player".equals(mRosterType)) {
      query = query.equalTo("type", "player");
    } else {
      query = query.notEqualTo("type", "player");
    }

    // Sorted by status, then first name, then last name, all ascending, so rows with the same
    // status value sit next to each other.
    String[] sortFields = {"status", "first_name", "last_name"};
    Sort[] sortOrder = {Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};

    mRosterMembers = query.findAllSorted(sortFields, sortOrder);
    mRosterMembersListener = new RealmChangeListener<RealmResults<RosterPlayer>>() {
      @Override
      public void onChange(RealmResults<RosterPlayer> element) {
        updataViewData(element);
      }
    };
    mRosterMembers.addChangeListener(mRosterMembersListener);
  }

  private void updataViewData(RealmResults<RosterPlayer> rosterPlayers) {
    mView.updateData(rosterPlayers);
  }

  @Override
  public int getTeamColor() {
    return mTeam.getTeamColor();
  }

  @Override
  public void rosterMemberClicked(AppCompatActivity activity, RosterPlayer rosterMember) {
    if (rosterMember != null) {
      // Builds JSON array text by joining each member's own JSON string with commas, e.g. three
      // members give "[a,b,c]". That text is parsed back into a JSONArray below.
      String rList = "[";
      int index = 0;

      for(int i=0; i< mRosterMembers.size(); i++) {
        RosterPlayer rm = mRosterMembers.get(i);
        // index stays 0 if the tapped member is not found; if several rows match, the last one
        // wins.
        if (rm.getId() != null && rm.getId().equals(rosterMember.getId())) {
          index = i;
        }
        if(i > 0) {
          rList += ",";
        }
        rList += rm.getJson();
      }

      rList += "]";
      JSONObject json = new JSONObject();

      // A JSONException from parsing or from any put aborts the launch and is only logged.
      try {
        json.put("roster_id", Integer.valueOf(rosterMember.getId()));
        JSONArray rlist = new JSONArray(rList);
        json.put("roster_list", rlist);
        json.put("index", index);
        json.put("team_id", mTeamId);

        TeamLaunchManager.getInstance(activity).launchTurtlelandPage((TeamActivity)activity, json);
      } catch (JSONException e) {
        SNLog.e(this, "Error creating TL json payload, can't launch TL");
      }
    }
  }

  @Override
  public void setSeason(int seasonId) {
    // Replaces the query with one for the new season and pushes its results to the view right
    // away, rather than waiting for a change notification.
    mSeasonId = seasonId;

    unregisterListeners();
    registerListeners();
    updataViewData(mRosterMembers);
  }
}
