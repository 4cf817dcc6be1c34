/*
 * Shows the user's followed favorites from the local Realm store in a view, and turns the view's
 * swipe, drag, multi-select and click gestures into Realm writes, server calls through
 * FavoritesManager and screen navigation. A live query of non-deleted, followed favorites sorted
 * by order is turned into UserFavoriteUI rows and pushed to the view. A change listener on that
 * query pushes the rows again whenever Realm changes. Local edits first mark a row with its delete
 * flag, and the server is asked to unfavorite only when the gesture completes, so an undo just
 * clears the flag. Edits that have already updated the view set mIgnoreRealmChange so that the
 * following notification does not rebuild the list.
 */
package com.brareno.android.app.favorites;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.app.team.TeamActivity;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

import rx.SingleSubscriber;

public final class FavoritesPresenter implements FavoritesContract.Presenter {

    private FavoritesContract.View mView;
    private static final String TAG = FavoritesPresenter.class.getSimpleName();
    private Realm mRealm;
    /**
     * Live query created on the first populateAndSendUserFavorite call and null until then, which
     * is why onDestroy checks it before detaching the listener.
     */
    private RealmResults<UserFavorite> mQueryResults;
    private RealmChangeListener<RealmResults<UserFavorite>> mUserFavoriteListener;
    /**
     * Rows last sent to the view; favoriteItemMoveComplete derives each favorite's new order from
     * its index in this list.
     */
    private ArrayList<UserFavoriteUI> mViewList;
    private FavoritesManager mFavMan;
    // When set, the next Realm change notification is skipped because the change was made
    // locally and the view has already been updated.
    private boolean mIgnoreRealmChange;
    /**
     * Flattened row for the view; only Team favorites get name, colors, logo, abbreviation and
     * sport filled in, while other resource types keep just id, type, resource id and mine.
     */
    public class UserFavoriteUI {
        public int id;
        public String resourceType;
        public int resourceId;
        public Team team;
        public String  resourceName;
        public String  primaryColor;
        public String   leagueName;
        public String siteName;
        public boolean mine;
        public String contextLogoUrl;
        public String abbrev;
        public int sportId;
    }

    /*
     * Constructor
     */

    FavoritesPresenter(final FavoritesContract.View view) {

        mView = view;
        // Realm instance held for the presenter's whole life and closed in onDestroy.
        mRealm = Realm.getDefaultInstance();
        mFavMan = FavoritesManager.getInstance();

        mUserFavoriteListener = new RealmChangeListener<RealmResults<UserFavorite>>() {
            @Override
            public void onChange(RealmResults<UserFavorite> element) {
                if (!mIgnoreRealmChange) {
                    update();
                }
                // Cleared whether or not the update was skipped, so a local edit suppresses at
                // most the one notification that follows it.
                mIgnoreRealmChange = false;
            }
        };

        // Runs the query first, which also registers the change listener, and returns true when at
        // least one row was shown.
        final boolean flag = populateAndSendUserFavorite();

        // If the flag indicates that the list is already populated from Realm then keep the
        // list showing while the refresh goes on below.  If not populated, hide the zero state
        // and show the spinner while the refresh goes on below.
        if (!flag) {
            mView.hideZeroState();
            mView.setProgressVisibility(true);
        }

        // The server refresh runs in every case; success or failure, the spinner is hidden and the
        // zero state and edit icon are recomputed, while any rows it writes reach the list through
        // the Realm listener.
        mFavMan.getAllFavorites(new SingleSubscriber<Void>() {
                @Override
                public void onSuccess(Void notused) {
                    // Refresh finished
                    mView.setProgressVisibility(false);
                    setupUIVisibility();
                }

                @Override
                public void onError(Throwable e) {
                    mView.setProgressVisibility(false);
                    setupUIVisibility();
                }
            });
    }

    /*
     * API Methods
     */

    //
    //  FavoritesContract.Presenter implementation
    //

    private void update() {
        // Visibility counts every favorite in Realm, including rows flagged deleted or not
        // followed, while the list shows only non-deleted followed ones.
        setupUIVisibility();
        populateAndSendUserFavorite();
    }

    @Override
    public void onStart() {
        update();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (mQueryResults != null) {
            // Detach the listener before closing the Realm it belongs to.
            mQueryResults.removeChangeListener(mUserFavoriteListener);
        }
        mRealm.close();
    }

    @Override
    public void favoriteItemSwiped(final int id, int position) {
        // Only the delete flag is set, so the row drops out of mQueryResults but stays in Realm
        // for favoriteItemSwipeUndone to restore, and the notification this write causes is
        // skipped.
        mIgnoreRealmChange = true;
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserFavorite u = mRealm.where(UserFavorite.class).equalTo("id", id).findFirst();
                u.delete = true;
            }
        });
    }

    @Override
    public void favoriteItemSwipeUndone(int id, int position) {
        mIgnoreRealmChange = true;
        // Still found by id because swiping only flagged the row instead of deleting it.
        final UserFavorite uf = mRealm.where(UserFavorite.class).equalTo("id", id).findFirst();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                uf.delete = false;
            }
        });

        // Reinserted at its old position directly instead of through a rebuilt list.
        mView.insertUserTeam(createViewItem(uf), position);
    }

    @Override
    public void favoriteItemSwipeComplete(final int id, int position) {
        // Finds the flagged row with this id and asks the server to unfavorite it by resource type
        // and resource id; on failure the view shows an error and reloads its teams.
        RealmResults<UserFavorite> ufl = mRealm.where(UserFavorite.class).equalTo("delete", true).findAll();

        for (int i = ufl.size() - 1; i >= 0; i--) {
            if (id == ufl.get(i).id) {
                String resourceType = ufl.get(i).resource_type;
                int resourceID = ufl.get(i).resource_id;

                mFavMan.unfavorite(resourceType, resourceID, new ApiSingle<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        mView.showError(R.string.error_favoriting_delete);
                        mView.refreshUserTeams();
                    }
                });
            }
        }
        // Runs right away, without waiting for the server reply and without setting the ignore
        // flag.
        update();
    }

    @Override
    public void favoriteItemMoveComplete() {
        mIgnoreRealmChange = true;
        mRealm.executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                // Iterate backward and increment by 2 so that when realm returns results sorted by
                // "order" the items display correctly.
                for (int i = mViewList.size() - 1; i >= 0; i--) {
                    UserFavorite uf = mRealm.where(UserFavorite.class).equalTo("id", mViewList.get(i).id).
                            findFirst();
                    if (uf != null) {
                        // With three rows A, B, C in the list, the loop gives C order 6, B order 4
                        // and A order 2, so ascending order matches list index.
                        uf.order = (i + 1) * 2;
                    }
                }
            }
        });

        mIgnoreRealmChange = true;
        // Sent through FavoritesManager only after the local transaction has committed.
        mFavMan.storeSortOrder();
    }

    @Override
    public void favoriteItemClicked(int position, UserFavoriteUI item, BaseActivity activity, View teamLogoView){
        // Only Team favorites open a screen; Tournament, League and any other type do nothing.
        switch (item.resourceType) {
            case "Team":
                favoriteTeamClicked(item, activity);
                break;
            case "Tournament":
                break;
            case "League":
                break;
        }
    }

    private void favoriteTeamClicked(UserFavoriteUI item, BaseActivity activity) {
        Intent i = new Intent(activity, TeamActivity.class);
        // Team and instance ids travel as string extras while sport id is an int extra;
        // team_instance_id is left out when no Team record was found in Realm.
        i.putExtra("team_id", String.valueOf(item.resourceId));
        if(item.team != null) {
            i.putExtra("team_instance_id", String.valueOf(item.team.getCurrentTeamInstanceId()));
        }
        i.putExtra("team_logo_url", item.contextLogoUrl);
        i.putExtra("team_color", item.primaryColor);
        i.putExtra("sport_id", item.sportId);
        activity.startActivity(i);
    }

    @Override
    public void favoriteItemsDelete(final SparseIntArray list) {
        localDeleteUndelete(list, true);
    }

    @Override
    public void favoriteItemsUndelete(final SparseIntArray list) {
        localDeleteUndelete(list, false);
    }

    private void localDeleteUndelete(final SparseIntArray list, final boolean delete) {
        // This sparseArray contains key = position, value = id
        for (int i = 0; i < list.size(); i++) {
            UserFavoriteUI favOb;
            // Keys are adapter positions and values favorite ids; keyAt walks keys in ascending
            // order, so an undelete of positions 1 and 3 inserts at 1 first and then at 3, landing
            // each item where it was.
            int position = list.keyAt(i);
            final int id = list.get(position);

            // Set before each write so the notification it causes does not rebuild the list on top
            // of the view's own insert or remove below.
            mIgnoreRealmChange = true;
            final UserFavorite uf = mRealm.where(UserFavorite.class).equalTo("id", id).findFirst();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    uf.delete = delete;
                }
            });

            // View update
            favOb = createViewItem(uf);
            if (delete) {
                mView.removeUserTeam(favOb);
            } else {
                mView.insertUserTeam(favOb, position);
            }
        }
    }

    @Override
    public void favoriteItemsDeleteComplete(final SparseIntArray list) {
        for (int i = 0; i < list.size(); i++) {
            // Unfavorites by favorite id, unlike favoriteItemSwipeComplete, which passes resource
            // type and resource id; a failure only shows a message.
            mFavMan.unfavoriteById(list.get(list.keyAt(i)), new ApiSingle<Void>() {
                @Override
                public void onError(Throwable e) {
                    mView.showError(R.string.error_favoriting_delete);
                }
            });
        }
        update();
    }

    private void setupUIVisibility() {
        RealmResults<UserFavorite> list = mRealm.where(UserFavorite.class).findAll();
        if (list.size() == 0) {
            mView.showZeroState();
            mView.hideEditIcon();
        } else {
            mView.hideZeroState();
            mView.showEditIcon();
        }
    }

    private boolean populateAndSendUserFavorite() {
        // The query and its change listener are set up once, on the first call.
        if (mQueryResults == null) {
            // Only non-deleted, followed favorites, in ascending order value as written by
            // favoriteItemMoveComplete.
            mQueryResults = mRealm.where(UserFavorite.class)
                    .equalTo("delete", false)
                    .equalTo("following", true)
                    .findAllSorted("order");
            mQueryResults.addChangeListener(mUserFavoriteListener);
        }

        // Turn realm data into a simpler array
        mViewList = createViewList();
        mView.populateUserTeams(mViewList);

        // When we return mViewList.size() > 0 the ui will indicate no spinner
        // and a populated user teams view
        return mViewList.size() > 0 ? true : false;
    }

    // Take mQueryResults and convert them into mViewList in essence convert the data in the
    // realm record to UI data
    private ArrayList<UserFavoriteUI> createViewList() {
        ArrayList<UserFavoriteUI> viewList = new ArrayList<>();
        for (UserFavorite uf : mQueryResults) {
            UserFavoriteUI ui = createViewItem(uf);
            // Team favorites with no linked team come back null and are left out of the list.
            if(ui != null) viewList.add(ui);
        }
        return viewList;
    }

    private UserFavoriteUI createViewItem(UserFavorite uf) {

        UserFavoriteUI ui = new UserFavoriteUI();
        ui.id = uf.id;
        ui.resourceType = uf.resource_type;
        ui.resourceId = uf.resource_id;
        ui.mine = uf.my_team;

        switch (uf.resource_type) {
            case "Team":
                if(uf.team == null) return null;
                ui.resourceName = uf.team.name;
                ui.primaryColor = uf.team.primary_color;
                ui.leagueName = uf.team.league_name;
                ui.siteName = uf.team.organization_name;
                ui.contextLogoUrl = uf.team.thumbnails.getThumbnailUrl();
                // Team record looked up separately by resource id; it may be null, and
                // favoriteTeamClicked then omits the instance id.
                ui.team = mRealm.where(Team.class).equalTo("id", uf.resource_id).findFirst();
                ui.abbrev = uf.team.abbrev;
                ui.sportId = uf.team.sport_id;
                break;
            case "Tournament":
                break;
            case "League":
                break;
        }
        return ui;
    }
}
