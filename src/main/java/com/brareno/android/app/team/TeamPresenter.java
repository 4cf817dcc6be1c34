package com.brareno.android.app.team;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.text.TextUtils;

import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v1.UnapprovedItem;
import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.Game;
import com.brareno.android.api.realm.models.v2.GameTeam;
import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.UnapprovedItemsEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.schedule.ScheduleApiManager;
import com.brareno.android.app.utils.sports.GameStatus;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.ButtonPress;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.views.ViewUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

import rx.SingleSubscriber;

class TeamPresenter implements TeamContract.Presenter {

    // Logcat tag
    private static final String TAG = TeamPresenter.class.getSimpleName();

    private static final String GA_FAVORITE = "Favorite Team Landing Page";
    private static final String GA_UNFAVORITE = "Unfavorite Team Landing Page";

    static final String ROSTER_PAGE = "Roster";
    private static final String ROSTER_DETAIL_PAGE = "Roster Member Profile";
    static final String SCHEDULE_PAGE = "Schedule";
    private static final String GAME_DETAIL_PAGE = "Game";
    private static final String EVENT_DETAIL_PAGE = "Event Details";

    private static final String GAME_STATUS_FINAL = "completed";

    /**
     * This is an index into mTeamMenuList and mTeamToolsIcons, and it doubles as the tool's id in
     * the sorted list, so it must stay below the length of both arrays.
     */
    private static final int MODERATION_Q_INDEX = 11;
    private static final int ADD_EDIT_ITEM_MENU_ID = 8962235;

    // Reference to the view that uses the presenter
    private TeamContract.View mView;
    private int mTeamId;
    private Realm mRealm;
    private RealmResults<Team> mTeamResult;
    private Team mV1Team;
    private RealmResults<TeamMenuItem> mMenuItemsResult;
    private ArrayList<TeamContract.TeamToolData> mTtArrayList;
    private final Context mContext;
    private Resources mResources;
    private Drawable[] mTeamToolsIcons;
    private RealmResults<Event2> mEventCardsResults;
    private Event2 mRecentGame;
    private Event2 mUpcomingEvent;
    // Holds the names of the different menu items from the resources
    private String[] mTeamMenuList;
    // Holds the keys matched against the display names of the team's menu items
    private String[] mTeamMenuKeys;
    private String[] mGameStatus;
    private String[] mGameStatusKeys;
    private String mCurrentPageActionButtonCallback;
    /**
     * -1 means the current page has no action button.
     */
    private int mCurrentPageActionButtonItemId = -1;
    private RealmResults<TeamPermissions> mPermissionResults;
    private TeamPermissions mTeamPermissions;

    /**
     * Constructor
     *
     * @param view The view object
     * @param teamId The team ID
     */
    public TeamPresenter(TeamContract.View view, int teamId) {
        // Set the view
        mView = view;
        mTeamId = teamId;
        // The default Realm instance is closed in onDestroy and must be used on the thread that
        // opened it.
        mRealm = Realm.getDefaultInstance();
        mContext = BrareNoApplication.sContext;
        // setup() reads resources, so mContext and mResources must be assigned before it runs.
        mResources = mContext.getResources();
        mView.showTeamToolProgressIndicator();
        setup();
    }

    /**
     * Called in the constructor to set things up initially; basic setup tasks.
     */
    private void setup() {

        // Fetch the list of team menu items from the resources
        mTeamMenuList = mResources.getStringArray(R.array.teamMenuItems);
        mTeamMenuKeys = mResources.getStringArray(R.array.teamMenuItemsKey);
        mGameStatus = mResources.getStringArray(R.array.game_status);
        mGameStatusKeys = mResources.getStringArray(R.array.game_status_keys);

        // Load a list of drawables to be shown as the icons for each menu item
        // this creates a drawable array for team tools based on the number of team tools referenced
        mTeamToolsIcons = new Drawable[mTeamMenuKeys.length];
        int blackIcon = ResourcesCompat.getColor(mResources, R.color.color_content_light, null);
        mTeamToolsIcons[0] = ViewUtils.getColoredDrawable(mContext, R.drawable.score, blackIcon);
        mTeamToolsIcons[1] = ViewUtils.getColoredDrawable(mContext, R.drawable.check_square_o, blackIcon);
        mTeamToolsIcons[2] = ViewUtils.getColoredDrawable(mContext, R.drawable.persons_two, blackIcon);
        mTeamToolsIcons[3] = ViewUtils.getColoredDrawable(mContext, R.drawable.mail, blackIcon);
        mTeamToolsIcons[4] = ContextCompat.getDrawable(mContext, R.drawable.squadlocker_gray);
        mTeamToolsIcons[5] = ViewUtils.getColoredDrawable(mContext, R.drawable.standings, blackIcon);
        mTeamToolsIcons[6] = ViewUtils.getColoredDrawable(mContext, R.drawable.stats, blackIcon);
        mTeamToolsIcons[7] = ViewUtils.getColoredDrawable(mContext, R.drawable.news, blackIcon);
        mTeamToolsIcons[8] = ViewUtils.getColoredDrawable(mContext, R.drawable.photo, blackIcon);
        mTeamToolsIcons[9] = ViewUtils.getColoredDrawable(mContext, R.drawable.video_camera, blackIcon);
        mTeamToolsIcons[10] = ViewUtils.getColoredDrawable(mContext, R.drawable.post, blackIcon);
        mTeamToolsIcons[11] = ViewUtils.getColoredDrawable(mContext, R.drawable.check_square_o, blackIcon);

        setupDbListeners();
        FavoritesManager favoriteManager = FavoritesManager.getInstance(mContext);
        // This shows the initial favorite state, with no update in progress.
        mView.setUpdatingFavorite(false, favoriteManager.isFavorite("Team", mTeamId));
    }

    /**
     * Called in the constructor to setup data fetching from the database for
     * Team, Menu Items, and Permissions
     */
    private void setupDbListeners() {

        // Setup the v1 team data
        mTeamResult = mRealm.where(Team.class)
                .equalTo("id", mTeamId)
                .findAll();

        // first() throws on an empty result, so the team is read only when a row exists.
        if(mTeamResult.size() > 0) {
            this.mV1Team = mTeamResult.first();
        }

        if (mV1Team != null) {
            mView.setTeamName(mV1Team.getName());
            try {
                // The stored color has no leading "#". parseColor throws IllegalArgumentException
                // for an unparsable value, and the header then keeps its existing color.
                mView.setTeamHeaderColor(Color.parseColor("#" + mV1Team.getPrimary_color()));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // The change listener is added on the team result object, so the view can be updated
        // when the team changes.
        mTeamResult.addChangeListener(new RealmChangeListener<RealmResults<Team>>() {
            @Override
            public void onChange(RealmResults<Team> element) {
                // mView is null after onDestroy, and every Realm and API callback checks it before
                // touching the view.
                if (mView != null && mTeamResult.size() > 0) {
                    mV1Team = mTeamResult.first();
                    mView.setTeamName(mV1Team.getName());
                }
            }
        });

        // Get the list of tuples that describe which plugins are enabled for the current team
        mMenuItemsResult = mRealm.where(TeamMenuItem.class)
                .equalTo("team_id", mTeamId)
                .findAll();

        // The change listener is added on the menu item result, so the view can be updated
        // when the menu items change.
        mMenuItemsResult.addChangeListener(new RealmChangeListener<RealmResults<TeamMenuItem>>() {
            @Override
            public void onChange(RealmResults<TeamMenuItem> element) {
                if (mView != null) {
                    setupTeamMenuItems();
                }
            }
        });

        mPermissionResults = mRealm.where(TeamPermissions.class).equalTo("team_id", mTeamId).findAll();
        if (mPermissionResults.size() > 0) {
            mTeamPermissions = mPermissionResults.first();
        }
        mPermissionResults.addChangeListener(new RealmChangeListener<RealmResults<TeamPermissions>>() {
            @Override
            public void onChange(RealmResults<TeamPermissions> element) {
                // A permission change can add or remove the privileged options, so the menu is
                // rebuilt. The moderation queue is loaded only from here, when permissions arrive.
                if (mView != null && mPermissionResults.size() > 0) {
                    mTeamPermissions = mPermissionResults.first();
                    setupTeamMenuItems();
                    loadModerationQueue();
                }
            }
        });
    }

    /**
     * Called when the current view needs to show or update the list of team menu items.
     */
    private void setupTeamMenuItems() {
        mTtArrayList = new ArrayList<>();
        // Check the local realm to determine what menu items are available
        // and load their individual data in option item model.
        for (int i = 0; i < mTeamMenuKeys.length; i++) {

            // For each of these menu items, look to see if this is enabled by a TeamMenuItem tuple.
            // If it is enabled, add a new Menu Option object to the menu option list.
            for (TeamMenuItem tmi : mMenuItemsResult) {
                if (mTeamMenuKeys[i].equalsIgnoreCase(tmi.realmGet$display_name())) {
                    mTtArrayList.add(new TeamContract.TeamToolData(
                            i,
                            mTeamMenuList[i],
                            mTeamToolsIcons[i]));
                }
            }
        }

        // The news item is always shown.
        mTtArrayList.add(new TeamContract.TeamToolData(7, mTeamMenuList[7], mTeamToolsIcons[7]));

        addPrivilegedMenuOptions();
        // Notify the view that the tool list has updated
        if (mTtArrayList.size() > 1) {
            mView.setTeamToolList(mTtArrayList);
        } else if (mTtArrayList.size() == 1) {
            mView.teamToolAdd(mTtArrayList.get(0));
        }
    }

    /**
     * Adds the Messages and RSVP menu options depending on the user's team permissions.
     */
    private void addPrivilegedMenuOptions() {
        if (mTeamPermissions != null) {
            // Realm accessors throw IllegalStateException when the permissions object is no longer
            // valid. In that case the remaining privileged options are left out.
            try {
                TeamContract.TeamToolData mess = new TeamContract.TeamToolData(3, mTeamMenuList[3], mTeamToolsIcons[3]);
                // Messages are shown to admins and roster members; RSVP is shown only to roster
                // members.
                if (mTeamPermissions.realmGet$admin()) {
                    mTtArrayList.add(mess);
                } else if (mTeamPermissions.realmGet$rosterMember()) {
                    mTtArrayList.add(mess);
                }
                if (mTeamPermissions.realmGet$rosterMember()) {
                    TeamContract.TeamToolData rsvp = new TeamContract.TeamToolData(1, mTeamMenuList[1], mTeamToolsIcons[1]);
                    mTtArrayList.add(rsvp);
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * For team admins, shows the moderation item with a count of zero and then
     * updates it with the count fetched from the API.
     */
    private void loadModerationQueue() {

        if ((mTeamPermissions != null) && (mV1Team != null) && mTeamPermissions.realmGet$admin()) {
            UnapprovedItemsEndPoint params = new UnapprovedItemsEndPoint();
            params.$teamInstanceId = mV1Team.getCurrentTeamInstanceId();
            params.skip_items = "1";
            params.doNotStoreModel();

            // The placeholder and the count update share MODERATION_Q_INDEX as their id. The
            // sorted-list callback treats equal ids as the same item, so the update replaces the
            // zero row instead of adding a second one.
            final TeamContract.TeamToolData mod = new TeamContract.TeamToolData(
                    MODERATION_Q_INDEX,
                    mTeamMenuList[MODERATION_Q_INDEX],
                    mTeamToolsIcons[MODERATION_Q_INDEX],
                    0
            );

            SingleSubscriber<UnapprovedItem> ss =  new SingleSubscriber<UnapprovedItem>() {
                @Override
                public void onSuccess(UnapprovedItem model) {

                    TeamContract.TeamToolData newMod = new TeamContract.TeamToolData(
                            MODERATION_Q_INDEX,
                            mTeamMenuList[MODERATION_Q_INDEX],
                            mTeamToolsIcons[MODERATION_Q_INDEX],
                            model.getCount()
                    );
                    if (mView != null) {
                        mView.teamToolAdd(newMod);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // On failure the placeholder stays with a count of zero.
                    SNLog.e(this, "error getting moderation items");
                }
            };

            RxApi.createSingle(params).subscribe(ss);
            mView.teamToolAdd(mod);
        }
    }

    /**
     * Set up the realm listener on the events.
     * When they change, or this is called, the recent and upcoming events are updated.
     */
    private void updateRecentAndUpcomingEvents() {
        ScheduleApiManager.getInstance().fetchUserSchedule(mTeamId);
        // This runs on every onStart, so the previous results' listeners are removed first to keep
        // them from piling up.
        if (mEventCardsResults != null) {
            mEventCardsResults.removeChangeListeners();
        }

        // The window runs from one week before to one week after the query time, sorted by start.
        // The query does not filter by team, which the loop below handles per event.
        mEventCardsResults = mRealm.where(Event2.class)
                .between("start_date_time", DateTime.now().minusWeeks(1).toDate(), DateTime.now().plusWeeks(1).toDate())
                .findAllSorted("start_date_time");

        // Whenever the events change, update the cards for recently played and next upcoming game/event
        mEventCardsResults.addChangeListener(new RealmChangeListener<RealmResults<Event2>>() {
            @Override
            public void onChange(RealmResults<Event2> element) {
                if (mView != null) {
                    updateRecentAndUpcomingEvents(mEventCardsResults);
                }
            }
        });

        updateRecentAndUpcomingEvents(mEventCardsResults);
    }

    /**
     * Update the model with the events
     * @param events The list of events
     */
    private void updateRecentAndUpcomingEvents(RealmResults<Event2> events) {
        if (events != null && events.size() != 0) {
            mRecentGame = null;
            mUpcomingEvent = null;
            // The cutoff is 30 minutes before now. At 15:00 the cutoff is 14:30, so a game that
            // ended at 14:45 is not yet recent, and an event that started at 14:40 still counts as
            // upcoming.
            Date now = new DateTime().minusMinutes(30).toDate();
            // Events are sorted by ascending start time. Each ended game overwrites mRecentGame,
            // so it ends as the latest-starting ended game, while mUpcomingEvent keeps the first
            // match only.
            for (Event2 event : events) {
                if (event.findMatchingEventTeam(mTeamId) == null) {
                    // This event does not have this team
                    continue;
                }
                // Don't show a card for an event that has been postponed or cancelled.
                if (GameStatus.isCancelled(event.realmGet$status()) ||
                        GameStatus.isPostponed(event.realmGet$status())) {
                    continue;
                }

                if (event.realmGet$game() != null) {
                    String gameStatus = event.realmGet$game().realmGet$status();
                    // Don't show a card for an event that has been postponed or cancelled.
                    if (GameStatus.isCancelled(gameStatus) ||
                            GameStatus.isPostponed(gameStatus)) {
                        continue;
                    }

                    // Only events with a game can become the recent card. An ended game skips the
                    // upcoming check, while a plain event falls through to it.
                    if (now.after(event.realmGet$end_date_time())) {
                        // this is a recent game
                        mRecentGame = event;
                        continue;
                    }
                }
                if (mUpcomingEvent == null && now.before(event.realmGet$start_date_time())) {
                    // this is the next upcoming event/game
                    mUpcomingEvent = event;
                }
            }

            mView.setRecentGameData(constructRecentGameData(mRecentGame));
            // Plain events, and the case with no upcoming event, use event card data; only events
            // holding a game use game card data.
            if (mUpcomingEvent == null || mUpcomingEvent.realmGet$game() == null) {
                mView.setUpcomingEventData(constructUpcomingEventData(mUpcomingEvent));
            } else {
                mView.setUpcomingEventData(constructUpcomingGameData(mUpcomingEvent));
            }
        } else {
            // With no events in the window, both cards are cleared.
            mView.setRecentGameData(null);
            mView.setUpcomingEventData(null);
        }
    }

    /**
     * Construct the data for the last game played, for display in a card.
     * @param event The event holding the game.
     * @return The data, or null.
     */
    private TeamContract.GameCardData constructRecentGameData(Event2 event) {
        TeamContract.GameCardData gameCardData = null;
        if (event != null) {
            Game game = event.realmGet$game();
            if (game != null) {
                gameCardData = new TeamContract.GameCardData();
                GameTeam opponent = game.getOpponent(mTeamId);
                if (opponent != null) {
                    gameCardData.mOpponentName = opponent.realmGet$name();
                }
                gameCardData.mDate = game.realmGet$start_date_time();
                GameTeam homeTeam = game.getHomeTeam();
                if (homeTeam != null) {
                    gameCardData.mHomeName = homeTeam.realmGet$name();
                    gameCardData.mHomeScore = homeTeam.realmGet$score();
                }
                GameTeam awayTeam = game.getAwayTeam();
                if (awayTeam != null) {
                    gameCardData.mAwayName = awayTeam.realmGet$name();
                    gameCardData.mAwayScore = awayTeam.realmGet$score();
                }

                String status = game.realmGet$status();
                if (status != null) {
                    int i;
                    // This is a linear search for the status key. If the loop finishes without a
                    // match, i equals the length and no label is set. mGameStatus is read at the
                    // same index, so it must be at least as long as mGameStatusKeys.
                    for (i = 0; i < mGameStatusKeys.length; i++) {
                        String gameStatusKey = mGameStatusKeys[i];
                        if (status.equals(gameStatusKey)) {
                            break;
                        }
                    }
                    if (i < mGameStatusKeys.length) {
                        gameCardData.mGameStatus = mGameStatus[i];
                        // Only the "completed" key marks the card as final.
                        if (GAME_STATUS_FINAL.equals(mGameStatusKeys[i])) {
                            gameCardData.mFinal = true;
                        }
                    }
                }
                // An all-day event marks the game time as TBD.
                gameCardData.mTbd = event.realmGet$all_day_event();
            }
        }
        return gameCardData;
    }

    /**
     * Construct the data for the next event, for display in a card.
     * @param event The event
     * @return The data, or null
     */
    private TeamContract.EventCardData constructUpcomingEventData(Event2 event) {
        TeamContract.EventCardData eventData = null;
        if (event != null) {
            eventData = new TeamContract.EventCardData();
            eventData.mTitle = event.realmGet$title();
            eventData.mDate = event.realmGet$start_date_time();
            eventData.mAllDay = event.realmGet$all_day_event();
            eventData.mLocation = event.realmGet$location();
        }
        return eventData;
    }

    /**
     * Construct the data for the next game, for display in a card.
     * @param event The event holding the game.
     * @return The data, or null
     */
    private TeamContract.EventCardData constructUpcomingGameData(Event2 event) {
        TeamContract.EventCardData eventData = null;
        if (event != null) {
            Game game = event.realmGet$game();
            if (game != null) {
                eventData = new TeamContract.EventCardData();
                GameTeam opponent = game.getOpponent(mTeamId);
                if (opponent != null) {
                    // With no opponent the title stays unset.
                    String vs = BrareNoApplication.sContext.getString(R.string.vs);
                    eventData.mTitle = vs + " " + opponent.realmGet$name();
                }
                eventData.mDate = game.realmGet$start_date_time();
                eventData.mTbd = event.realmGet$all_day_event();
                eventData.mLocation = event.realmGet$location();
            }
        }
        return eventData;
    }


    /**
     * Creates the callback for the sorted list of team tools, ordered by id.
     * @return A SortedList.Callback for TeamToolData items.
     */
    @Override
    public SortedListAdapterCallback<TeamContract.TeamToolData> getSortedListCallback(RecyclerView.Adapter adapter) {
        return new SortedListAdapterCallback<TeamContract.TeamToolData>(adapter) {
            @Override
            public int compare(TeamContract.TeamToolData o1, TeamContract.TeamToolData o2) {
                // Ids are small non-negative array indexes (0 to 11), so the subtraction cannot
                // overflow.
                return o1.mId - o2.mId;
            }

            @Override
            public boolean areContentsTheSame(TeamContract.TeamToolData oldItem, TeamContract.TeamToolData newItem) {
                // A null name on either side counts as changed, which forces the row to redraw.
                return oldItem.mName!=null && newItem.mName!=null && oldItem.mName.equals(newItem.mName) && oldItem.mNumItems==newItem.mNumItems;
            }

            @Override
            public boolean areItemsTheSame(TeamContract.TeamToolData item1, TeamContract.TeamToolData item2) {
                // Identity is the id alone, so two entries with the same index are treated as one
                // row.
                return item1.mId == item2.mId;
            }
        };
    }

    @Override
    public void pageChanged(String pageName) {
        mView.clearActionBarMenuItems();
        // The id is reset before the switch. A page without a button, or a user who is not an
        // admin, then cannot trigger a stale callback left from the previous page.
        mCurrentPageActionButtonItemId = -1;
        switch (pageName) {
            case ROSTER_PAGE:
                if (mTeamPermissions!=null && mTeamPermissions.realmGet$admin()) {
                    mCurrentPageActionButtonItemId = ADD_EDIT_ITEM_MENU_ID;
                    mCurrentPageActionButtonCallback = ROSTER_PAGE;
                    mView.addActionBarMenuItem(mCurrentPageActionButtonItemId, R.drawable.plus, R.string.add_roster_member);
                }
                break;
            case SCHEDULE_PAGE:
                if (mTeamPermissions!=null && mTeamPermissions.realmGet$admin()) {
                    mCurrentPageActionButtonItemId = ADD_EDIT_ITEM_MENU_ID;
                    mCurrentPageActionButtonCallback = SCHEDULE_PAGE;
                    int order = mContext.getResources().getInteger(R.integer.menu_item_add_event);
                    mView.addActionBarMenuItem(mCurrentPageActionButtonItemId, R.drawable.plus, R.string.add_event_game, order);
                }
                break;
            case GAME_DETAIL_PAGE:
                if (mTeamPermissions!=null && mTeamPermissions.realmGet$admin()) {
                    mCurrentPageActionButtonItemId = ADD_EDIT_ITEM_MENU_ID;
                    mCurrentPageActionButtonCallback = "BrareNo.GameController.showCrudMenu()";
                    mView.addActionBarMenuItem(mCurrentPageActionButtonItemId, R.drawable.menu_pencil, R.string.edit_game);
                }
                break;
            case EVENT_DETAIL_PAGE:
                if (mTeamPermissions!=null && mTeamPermissions.realmGet$admin()) {
                    mCurrentPageActionButtonItemId = ADD_EDIT_ITEM_MENU_ID;
                    mCurrentPageActionButtonCallback = "BrareNo.EventDetailController.showCrudMenu()";
                    mView.addActionBarMenuItem(mCurrentPageActionButtonItemId, R.drawable.menu_pencil, R.string.edit_event);
                }
                break;
            case ROSTER_DETAIL_PAGE:
                if (mTeamPermissions!=null && mTeamPermissions.realmGet$admin()) {
                    mCurrentPageActionButtonItemId = ADD_EDIT_ITEM_MENU_ID;
                    mCurrentPageActionButtonCallback = "BrareNo.RosterController.showPageCrudMenu()";
                    mView.addActionBarMenuItem(mCurrentPageActionButtonItemId, R.drawable.menu_pencil, R.string.edit_roster_member);
                }
        }
    }

    @Override
    public boolean onActionButtonPressed(int itemId) {
        // If the currently displayed page has been set up, and the item is clicked for the current page, use
        // the callback stored in mCurrentPageActionButtonCallback.
        if (itemId == mCurrentPageActionButtonItemId) {
            // Make sure the callback is defined. Note that in some cases, the callback is a turtleland callback
            // and linked to a page. For those, the callback is the full path to the turtleland method,
            // and begins with "BrareNo."; otherwise, it is a native java method.
            if (!TextUtils.isEmpty(mCurrentPageActionButtonCallback)) {
                // Page-name callbacks such as ROSTER_PAGE and SCHEDULE_PAGE must not start with
                // "BrareNo.", or they would be sent to turtleland instead of handled natively.
                if (mCurrentPageActionButtonCallback.startsWith("BrareNo.")) {
                    mView.callTurtlelandMethod(mCurrentPageActionButtonCallback);
                } else {
                    switch (mCurrentPageActionButtonCallback) {
                        case ROSTER_PAGE:
                            mView.showRosterBottomSheet();
                            break;
                        case SCHEDULE_PAGE:
                            mView.showScheduleBottomSheet();
                            break;
                    }
                }
            }
            // The press is consumed whenever the id matches, even if no callback ran.
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        if (mV1Team != null) {
            mView.setTeamName(mV1Team.getName());
        }
        setupTeamMenuItems();
        updateRecentAndUpcomingEvents();
    }

    @Override
    public void onStop() {
        // nothing to do here
    }

    @Override
    public void onDestroy() {
        // clean up at this stage
        mRealm.removeAllChangeListeners();
        // Listeners are removed while the instance is still open. Clearing mView afterwards makes
        // any pending async callback skip the view.
        mRealm.close();
        mView = null;
    }

    @Override
    public void onStarUnStar() {
        final FavoritesManager favoriteManager = FavoritesManager.getInstance(mContext);
        // The state is captured before the request, so success shows the flipped value and an
        // error restores this one.
        final boolean favorite = favoriteManager.isFavorite("Team", mTeamId);
        mView.setUpdatingFavorite(true, favorite);
        ApiSingle<Void> apiSingle = new ApiSingle<Void>() {
            @Override
            public void onSuccess(Void value) {
                if (mView != null) {
                    mView.setUpdatingFavorite(false, !favorite);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (mView != null) {
                    mView.setUpdatingFavorite(false, favorite);
                    mView.showError(R.string.error_favoriting_delete);
                }
            }
        };
        if (favorite) {
            // If we're favorited, clicking a star should now unfavorite it.
            BusProvider.getInstance().post(new ButtonPress(GA_FAVORITE));
            favoriteManager.unfavorite("Team", mTeamId, apiSingle);
        } else {
            BusProvider.getInstance().post(new ButtonPress(GA_UNFAVORITE));
            favoriteManager.favorite("Team", mTeamId, apiSingle);
        }
    }

    @Override
    public void nextEventCardClicked() {
        Intent intent = new Intent();
        // team_id comes from TeamLaunchManager's launched team, not from mTeamId.
        intent.putExtra("team_id", String.valueOf(TeamLaunchManager.getInstance().getLaunchedTeam()));
        // With no upcoming event nothing is launched.
        if (mUpcomingEvent != null) {
            intent.putExtra("event_id", String.valueOf(mUpcomingEvent.realmGet$id()));
            // Joda DateTime.toString() gives ISO 8601 text.
            intent.putExtra("event_start_time", new DateTime(mUpcomingEvent.realmGet$start_date_time()).toString());
            intent.putExtra("event_end_time", new DateTime(mUpcomingEvent.realmGet$end_date_time()).toString());
            if (mUpcomingEvent.realmGet$game() != null) {
                intent.putExtra("game_id", String.valueOf(mUpcomingEvent.realmGet$game().realmGet$id()));
            }
            // The cast requires the view to be a TeamActivity.
            TeamLaunchManager.getInstance().launchTurtlelandPage((TeamActivity)mView, intent);
            mView.collapseToolbar();
        }
    }

    @Override
    public void recentGameCardClicked() {
        if (mRecentGame != null) {
            Intent intent = new Intent();
            intent.putExtra("team_id", String.valueOf(TeamLaunchManager.getInstance().getLaunchedTeam()));
            // mRecentGame is only assigned for events that have a game.
            intent.putExtra("game_id", String.valueOf(mRecentGame.realmGet$game().realmGet$id()));
            TeamLaunchManager.getInstance().launchTurtlelandPage((TeamActivity) mView, intent);
            mView.collapseToolbar();
        }
    }
}
