/*
 * Hosts a single team's home screen: it reads the team from the launch intent (or fetches it),
 * styles the collapsing header with the team's name, color and logo, and lists team tools plus
 * recent game and next event cards. A TeamPresenter supplies the tool list, card data, favorite
 * state and action button, and this activity renders them through TeamContract.View.
 * TeamLaunchManager loads the team data and switches the lower area between the main content, an
 * embedded Turtleland web fragment and native fragments; the activity's flags track which one is
 * showing, and those flags drive the header and back handling. Deep links and push extras rerun
 * the same launch path. init must run before the presenter, tools list or cards are used, since it
 * creates the presenter.
 */
package com.brareno.android.app.team;

import android.Manifest;
import android.content.pm.PackageManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.app.base.BaseTeamActivity;
import com.brareno.android.app.base.DeepLinkListener;
import com.brareno.android.app.schedule.SchedulePageFragment;
import com.brareno.android.app.team.cards.NextEventCard;
import com.brareno.android.app.team.cards.RecentGameCard;
import com.brareno.android.app.team.media.MediaIntent;
import com.brareno.android.app.team.media.detail.MediaDetailActivity;
import com.brareno.android.app.team.media.detail.MediaDetailIntent;
import com.brareno.android.app.team.media.gallery.MediaGalleryActivity;
import com.brareno.android.app.team.roster.RosterListFragment;
import com.brareno.android.app.team.squadlocker.SquadLockerLaunchActivity;
import com.brareno.android.app.utils.CrashlyticsLogger;
import com.brareno.android.app.utils.sports.TeamDisplayUtils;
import com.brareno.android.utils.drawable.ColorUtils;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.utils.recyclerviews.DividerItemDecoration;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.android.views.bezelimageview.BezelImageView;
import com.brareno.android.views.bottomsheet.BottomSheetHolder;
import com.brareno.android.views.bottomsheet.BottomSheetMenu;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.brareno.turtleland.android.base.BottomSheetMenuAdapter;
import com.brareno.turtleland.android.crud.EventCrudActivity;
import com.brareno.turtleland.android.crud.GameCrudActivity;
import com.brareno.turtleland.android.crud.RosterCrudActivity;
import com.brareno.turtleland.android.messaging.lists.MessageListActivity;
import com.brareno.turtleland.android.plugin.PageChangeNotifier;
import com.brareno.turtleland.android.plugin.AppPermission;
import com.brareno.turtleland.android.TurtlelandFragment;
import com.brareno.android.utils.BusProvider;
import com.brareno.turtleland.android.rsvp.my_rsvps.MyRsvpsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Container activity for team specific fragments.  This class is where you start when you start a
 * team.  Includes the main view, team tools, team color, team info, and
 * schedule bottom sheets.
 */
public class TeamActivity extends BaseActivity implements View.OnClickListener, DeepLinkListener, TeamContract.View, BottomSheetHolder,
        PageChangeNotifier.OnPageChangedListener {
    /**
     * Log tag used by every SNLog call in this class.
     */
    public static final String TAG = TeamActivity.class.getSimpleName();

    /**
     * Launch intent extra keys; the team id, instance id, name, color and logo are read as String
     * extras, while the sport id is read as an int.
     */
    public static final String TEAM_ID = "team_id";
    public static final String TEAM_NAME = "team_name";
    public static final String TEAM_COLOR = "team_color";
    public static final String TEAM_LOGO_URL = "team_logo_url";
    public static final String TEAM_INSTANCE_ID = "team_instance_id";
    public static final String TEAM_SPORT_ID = "sport_id";
    /**
     * Container id returned by getNonFragmentViewContainerId; it is the same nested scroll view
     * bound to mNestedScrollView.
     */
    public static final int MAIN_CONTENT_CONTAINER = R.id.nsv_main;

    /**
     * Container ids handed out by the getters below so TeamLaunchManager knows where to place
     * Turtleland and native fragments.
     */
    public static final int TURTLELAND_FRAGMENT_CONTAINER = R.id.fl_main_turtleland_fragment_container;
    public static final int NATIVE_FRAGMENT_CONTAINER = R.id.fl_native_fragment_container;
    public static final int NATIVE_FRAGMENT_LAYOUT_CONTAINER = R.id.ll_native_fragment_layout;

    /**
     * Request code for the game and event create screens opened from the schedule bottom sheet.
     */
    private static final int EVENT_CREATE_CODE = 234;

    /**
     * Parsed in handleLaunchIntent and put into every intent this screen sends to other screens.
     */
    private int mTeamId;
    /**
     * Taken from the intent when the team model is already cached, otherwise from the fetched
     * Team's current instance id.
     */
    private int mTeamInstanceId;
    /**
     * Team color as an ARGB int, written by init and setTeamHeaderColor.
     */
    private int mTeamColor;
    /**
     * A single action-bar item slot; an id of -1, or any value not above zero, means no item, and
     * each new addActionBarMenuItem call replaces the previous one.
     */
    private int mMenuItemId = -1, mMenuItemIcon, mMenuItemText, mMenuItemOrder;
    /**
     * Set when a generic Turtleland push opened this screen, so onBackPressed navigates up instead
     * of just finishing.
     */
    private boolean mArrivedFromPush = false;
    /**
     * True while a Turtleland page is showing; onPageChanged ignores page names unless it is set.
     */
    private boolean mInTurtleland = false;
    /**
     * Stays true while a Turtleland page is layered over a native fragment, so returning from
     * Turtleland can restore that fragment's header.
     */
    private boolean mInNativeFragment;
    //Variable to track if the activity is being relaunched from a deep link or not
    private boolean mHandlingFirstIntent = true;
    /**
     * Page name of the last native fragment ("roster" or "schedule"), replayed by
     * onReturnFromTurtleland.
     */
    private String mNativeFragmentPageName;

    /**
     * Kept so onDestroy can dismiss it and the OK button can close it before finishing.
     */
    private AlertDialog mTeamLoadErrorDialog;

    /**
     * Created in init and set to null in onDestroy; before init runs, only the null-checked
     * onStart path is safe to call.
     */
    private TeamPresenter mPresenter;

    /**
     * Holds the team tool rows; the presenter's sorted-list callback decides their order.
     */
    private TeamToolsAdapter mToolsAdapter;
    /**
     * Shared instance obtained with the application context in onCreate, and unLaunch is called on
     * it in onDestroy.
     */
    private TeamLaunchManager mTeamLaunchManager;

    /**
     * Views bound by ButterKnife.bind in onCreate; any use before that call sees null.
     */
    @BindView(R.id.rv_team_tools) RecyclerView mTeamTools;
    @BindView(R.id.rl_team_container) RelativeLayout mTeamContainer;
    @BindView(R.id.fl_progress_view) FrameLayout mProgressOverlay;
    @BindView(R.id.abl_base_activity) AppBarLayout mAppBarLayout;
    @BindView(R.id.nsv_main) NestedScrollView mNestedScrollView;
    @BindView(R.id.favorite_icon_layout) View mFavoriteIconView;
    @BindView(R.id.ctl_team) CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.rgc_recent_game) RecentGameCard mRecentGameCard;
    @BindView(R.id.nec_next_event) NextEventCard mNextEventCard;
    @BindView(R.id.biv_team_logo) BezelImageView mTeamLogoView;
    @BindView(R.id.iv_favorite_icon) ImageView mFavoritesButton;
    @BindView(R.id.pb_favorite_spinner) ProgressBar mFavoritesProgress;

    /**
     * Star drawables tinted with the toolbar foreground color in setupViews; setUpdatingFavorite
     * switches between them.
     */
    private Drawable mInFavoritesIcon, mNotInFavoritesIcon;
    /**
     * Replaced with a fresh instance by each setBottomSheetItems call, so the listener setters and
     * showBottomSheet act on the most recently built sheet.
     */
    private BottomSheetMenu mBottomSheetMenu;

    // set once the Turtleland fragment reports whether it is ready
    private boolean mTurtlelandReady;

    /**
     * Binds views and prepares the inner page, then decides between deep-link and normal launch;
     * the launch step comes last because it touches bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team, R.layout.activity_team_content);
        setSecondHeader(R.layout.layout_team_schedule_header);

        ButterKnife.bind(this);

        setInnerPage();

        // The application context is used so the shared manager does not hold on to this activity.
        mTeamLaunchManager = TeamLaunchManager.getInstance(BrareNoApplication.sContext);

        Intent intent = getIntent();
        handleFirstIntent(intent);
    }

    /**
     * A VIEW action means a deep link; anything else, including a null intent, goes straight to
     * the normal launch path.
     */
    private void handleFirstIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            handleDeepLink(this);
        } else {
            postOnCreate();
        }
    }

    /**
     * setIntent is needed so handleLaunchIntent, which calls getIntent, reads the new extras. The
     * flag is cleared afterwards, so later deep-link results take the relaunch branch in
     * onInterceptDeepLink.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleFirstIntent(intent);
        mHandlingFirstIntent = false;
    }

    private void postOnCreate() {
        handleLaunchIntent();
    }

    /**
     * Parses the team id and either starts at once from cached data or fetches the Team first.
     * Every failure path shows the load error dialog and hides the progress overlay so the user is
     * not left on a spinner.
     */
    private void handleLaunchIntent() {
        final Intent intent = getIntent();
        if (null != intent) {
            String teamIdString = intent.getStringExtra(TEAM_ID);
            String teamInstanceId = intent.getStringExtra(TEAM_INSTANCE_ID);
            try {
                // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric
                // extra, so both cases land in the catch below.
                mTeamId = Integer.valueOf(teamIdString);
                //if we were passed an instance ID, and we already have the team
                if(!TextUtils.isEmpty(teamInstanceId) && mTeamLaunchManager.haveV1TeamModel(mTeamId)) {
                    mTeamInstanceId = Integer.valueOf(teamInstanceId);
                    //do any additional work to setup the team, as though we just got a Team model
                    init(intent, null);
                //otherwise, go fetch a team model and get the instance ID from it
                } else {
                    // Asynchronous fetch; init runs from the callback with the fetched model,
                    // which then takes priority over the intent extras for name, color, logo and
                    // sport.
                    mTeamLaunchManager.fetchV1Team(mTeamId, new ApiSingle<Team>() {
                        @Override
                        public void onSuccess(Team team) {
                            mTeamInstanceId = team.getCurrentTeamInstanceId();
                            //do any additional work to setup the team, as though we just got a Team model
                            init(intent, team);
                        }
                        @Override
                        public void onError(Throwable e) {
                            SNLog.e(TAG, "Unable to get team model!!");
                            showErrorDialog();
                            hideTeamToolProgressIndicator();
                        }
                    });
                }
            } catch (NumberFormatException e) {
                SNLog.e(TAG, "Team id is not an integer!!");
                showErrorDialog();
                hideTeamToolProgressIndicator();
            }
        } else {
            SNLog.e(TAG, "No team ID provided in launch intent",
                    new Exception("No team ID provided in launch intent"));
            showErrorDialog();
            hideTeamToolProgressIndicator();
        }
    }

    /**
     * Starts data loading and the Turtleland fragment, applies header branding, then creates the
     * presenter and tools list and finally handles push extras. The presenter must exist before
     * setupTeamTools, which asks it for the sorted-list callback.
     */
    private void init(Intent intent, Team team) {
        SNLog.v(TAG, "launching team id " + mTeamId + " instance id " + mTeamInstanceId);
        //tell the TeamLaunchManager to go load the team data
        mTeamLaunchManager.loadTeamData(this, mTeamId, mTeamInstanceId, team);
        //pre-launch the Turtleland fragment
        mTeamLaunchManager.preLaunchFragment(this, getTurtlelandFragmentViewContainerId());

        CrashlyticsLogger.setInt(TEAM_ID, mTeamId);
        CrashlyticsLogger.setInt(TEAM_INSTANCE_ID, mTeamInstanceId);

        // Defaults left in place when no model is given and the intent extras cannot be read.
        String teamName = "";
        String teamColor = null;
        String logoUrl = "";
        int sportId = 0;
        if(team != null) {
            //use the fetched team model
            teamName = team.getName();
            teamColor = team.getPrimary_color();
            logoUrl = team.getTeamLogo();
            sportId = team.getSport_id();
        } else {
            try {
                //without a team model, read these fields from the launch intent
                teamName = intent.getStringExtra(TEAM_NAME);
                teamColor = intent.getStringExtra(TEAM_COLOR);
                logoUrl = intent.getStringExtra(TEAM_LOGO_URL);
                sportId = intent.getIntExtra(TEAM_SPORT_ID, 0);
            } catch (Exception e) { } //ignored
        }
        setTitle(teamName);
        mCollapsingToolbarLayout.setTitle(teamName);

        // Skips blank values and the literal string "null". A value without a leading hash gets
        // one added, so "FF0000" is parsed as "#FF0000"; a value that cannot be parsed is ignored
        // and the header keeps its default color.
        if (!TextUtils.isEmpty(teamColor) && !"null".equals(teamColor)) {
            try {
                mTeamColor = teamColor.startsWith("#") ? Color.parseColor(teamColor) : Color.parseColor("#"+teamColor);
                setTeamHeaderColor(mTeamColor);
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Called after the header color is applied, so the logo uses the current toolbar
        // foreground color.
        TeamDisplayUtils.showTeamLogo(mTeamLogoView, logoUrl, mToolbarForegroundColor, sportId);

        setupViews();

        mPresenter = new TeamPresenter(this, mTeamId);
        setupTeamTools();
        // The first presenter start; Activity.onStart calls it again on later starts once
        // mPresenter exists.
        mPresenter.onStart();

        processPushPacket(intent);
    }

    /**
     * Acts only when the "push" extra equals "push". A photo or video id opens the media detail
     * screen directly; otherwise the push is passed to Turtleland and mArrivedFromPush is set.
     */
    private void processPushPacket(Intent intent) {
        if ("push".equals(intent.getStringExtra("push"))) {
            String photoId = intent.getStringExtra("photo_id");
            String videoId = intent.getStringExtra("video_id");

            //since we're here from a push, we might not be cached on the back stack, so add some extra intent parameters so we can restart ourself
            if (!TextUtils.isEmpty(photoId) || !TextUtils.isEmpty(videoId)) {
                // The team intent inside the media intent lets the detail screen rebuild this team
                // page when nothing is below it on the back stack.
                MediaIntent.Builder extraParametersForBackStackRelaunchIntent = new MediaIntent.Builder()
                        .setTeamIntent(createTeamPageIntent(MediaDetailActivity.class));
                // The photo id wins when both ids are present; type 1 is paired with the photo id
                // and type 2 with the video id, the same values the gallery tools use.
                if (TextUtils.isEmpty(photoId)) {
                    extraParametersForBackStackRelaunchIntent.setMediaType(2).setMediaId(videoId);
                } else {
                    extraParametersForBackStackRelaunchIntent.setMediaType(1).setMediaId(photoId);
                }
                MediaDetailIntent mediaDetailIntent = new MediaDetailIntent.Builder()
                        .setMediaIntent(extraParametersForBackStackRelaunchIntent.build())
                        .setGalleryId(intent.getStringExtra("gallery_id"))
                        .build();
                startActivity(mediaDetailIntent);
                cleanupAfterJumpToNativeActivity();
            //otherwise, we're coming from a generic Turtleland push notification
            } else {
                mTeamLaunchManager.launchTurtlelandPage(this, intent);
                mArrivedFromPush = true;
            }
        }
    }

    /**
     * Builds the tinted star icons and wires the favorite button and both cards; it depends on
     * mPresenter being assigned right after it in init before any click can arrive.
     */
    private void setupViews() {
        mInFavoritesIcon = ColorUtils.getDrawableWithTintColor(this, R.drawable.star_on, mToolbarForegroundColor);
        mNotInFavoritesIcon = ColorUtils.getDrawableWithTintColor(this, R.drawable.star_off, mToolbarForegroundColor);
        mFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onStarUnStar();
            }
        });
        ViewUtils.colorProgressBar(mFavoritesProgress, mToolbarForegroundColor);

        mRecentGameCard.setOnClickListener(this);
        mNextEventCard.setOnClickListener(this);

        // Gives the container focus.
        mTeamContainer.requestFocus();
    }

    /**
     * Skipped on the first start when the team is still being fetched, because init has not
     * created the presenter yet.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != mPresenter) {
            mPresenter.onStart();
        }
    }

    // the Turtleland page's camera permission request (AppConfig plugin) gets its answer on the bus
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == TurtlelandFragment.PERMISSIONS_REQUEST_CAMERA) {
            int setting = PackageManager.PERMISSION_GRANTED;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    setting = PackageManager.PERMISSION_DENIED;
                }
            }
            BusProvider.getInstance().post(new AppPermission(Manifest.permission.CAMERA, setting));
        }
    }

    /**
     * The error dialog is dismissed before super.onDestroy so its window is not left attached to a
     * destroyed activity. The presenter and launch manager are then shut down, and the Turtleland
     * container and content root are emptied.
     */
    @Override
    protected void onDestroy() {
        if(mTeamLoadErrorDialog != null && mTeamLoadErrorDialog.isShowing()) {
            mTeamLoadErrorDialog.dismiss();
        }
        super.onDestroy();
        if(mPresenter != null) {
            mPresenter.onDestroy();
        }
        mTeamLaunchManager.unLaunch();
        FrameLayout turtlelandContainer = (FrameLayout) findViewById(TURTLELAND_FRAGMENT_CONTAINER);
        if (turtlelandContainer != null) {
            turtlelandContainer.removeAllViews();
        }
        mPresenter = null;
        mTeamTools = null;
        mProgressOverlay = null;
        ViewGroup contentRoot = (ViewGroup)findViewById(android.R.id.content);
        if(contentRoot != null){
            contentRoot.removeAllViews();
        }
    }

    /**
     * Nested scrolling is turned off because the list sits inside the NestedScrollView, which does
     * the scrolling. The adapter sorts items through the presenter's callback for TeamToolData.
     */
    private void setupTeamTools() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mTeamTools.setNestedScrollingEnabled(false);
        mTeamTools.setLayoutManager(linearLayoutManager);
        mToolsAdapter = new TeamToolsAdapter(this);
        mToolsAdapter.setSortedListCallback(TeamContract.TeamToolData.class, mPresenter.getSortedListCallback(mToolsAdapter));
        mTeamTools.setAdapter(mToolsAdapter);
        mTeamTools.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    /**
     * Results with RESULT_OK and action "create" are only logged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("action") && "create".equals(data.getStringExtra("action"))) {
                SNLog.v(TAG, "Game or Event created");
            }
        }
    }

    /**
     * Maps a tool's mId to its destination: 0 schedule, 1 my RSVPs, 2 roster, 3 messages, 4 team
     * store launcher, 5 to 7 and 10 to 11 Turtleland pages, 8 and 9 photo and video galleries. Any
     * other id does nothing. Each branch that starts a separate activity resets the header
     * afterwards.
     */
    void teamToolSelected(final TeamContract.TeamToolData item) {
        switch (item.mId) {
            case 0:
                // Without the second header view, the schedule page is not opened and an
                // informational dialog is shown instead.
                if (mSecondHeaderView == null) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.error_schedule_title)
                            .setMessage(R.string.error_schedule_message)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    //do nothing
                                }
                            })
                            .create().show();
                } else {
                    mTeamLaunchManager.launchNativeFragment(this, "schedule");
                }
                break;
            case 1:
                Intent myRsvpsIntent = new Intent(this, MyRsvpsActivity.class);
                myRsvpsIntent.putExtra(TeamActivity.TEAM_ID, String.valueOf(mTeamId));
                // Both the team id and the season id are passed as strings, matching how this
                // class reads ids from intents.
                myRsvpsIntent.putExtra("season_id", String.valueOf(mTeamLaunchManager.getCurrentSeasonId()));
                startActivity(myRsvpsIntent);
                cleanupAfterJumpToNativeActivity();
                break;
            case 2:
                mTeamLaunchManager.launchNativeFragment(this, "roster");
                break;
            case 3:
                Intent messengerIntent = new Intent(this, MessageListActivity.class);
                messengerIntent.putExtra(TeamActivity.TEAM_ID, String.valueOf(mTeamId));
                messengerIntent.putExtra("season_id", String.valueOf(mTeamLaunchManager.getCurrentSeasonId()));
                startActivity(messengerIntent);
                cleanupAfterJumpToNativeActivity();
                break;
            case 4:
                Intent launchableThemes = createTeamPageIntent(SquadLockerLaunchActivity.class);
                startActivity(launchableThemes);
                cleanupAfterJumpToNativeActivity();
                break;
            case 5:
                mTeamLaunchManager.launchTurtlelandPage(this, "standings");
                break;
            case 6:
                mTeamLaunchManager.launchTurtlelandPage(this, "stats");
                break;
            case 7:
                mTeamLaunchManager.launchTurtlelandPage(this, "news");
                break;
            case 8:
                MediaIntent photoGalleryIntent = new MediaIntent.Builder()
                        .setTeamIntent(createTeamPageIntent(MediaGalleryActivity.class))
                        .setMediaType(1)
                        .build();
                startActivity(photoGalleryIntent);
                cleanupAfterJumpToNativeActivity();
                break;
            case 9:
                MediaIntent videoGalleryIntent = new MediaIntent.Builder()
                        .setTeamIntent(createTeamPageIntent(MediaGalleryActivity.class))
                        .setMediaType(2)
                        .build();
                startActivity(videoGalleryIntent);
                cleanupAfterJumpToNativeActivity();
                break;
            case 10:
                mTeamLaunchManager.launchTurtlelandPage(this, "post");
                break;
            case 11:
                mTeamLaunchManager.launchTurtlelandPage(this, "moderation");
                break;
        }
    }

    /**
     * Builds a TeamIntent carrying the current team id and instance id for the given team-scoped
     * screen.
     */
    private TeamIntent createTeamPageIntent(Class<? extends BaseTeamActivity> destinationClass) {
        return new TeamIntent.Builder()
                .setClass(destinationClass)
                .setTeamId(mTeamId)
                .setTeamInstanceId(mTeamInstanceId)
                .build(this);
    }

    /**
     * After 500 ms, by which time the new activity normally covers this one, the app bar is
     * expanded without animation and scrolled to the top, so the team page looks reset when the
     * user comes back.
     */
    private void cleanupAfterJumpToNativeActivity() {
        mNestedScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAppBarLayout.setExpanded(true, false);
                mNestedScrollView.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * Returns the fixed string "ignore" as this screen's name.
     */
    @Override
    protected String getScreenName() {
        return "ignore";
    }

    public int getTurtlelandFragmentViewContainerId() {
        return TURTLELAND_FRAGMENT_CONTAINER;
    }

    public int getNativeFragmentViewContainerId() {
        return NATIVE_FRAGMENT_CONTAINER;
    }

    public int getNativeFragmentLayoutId() {
        return NATIVE_FRAGMENT_LAYOUT_CONTAINER;
    }

    public int getNonFragmentViewContainerId() {
        return MAIN_CONTENT_CONTAINER;
    }

    /**
     * Collapses the header with animation so the Turtleland page gets the space.
     */
    public void onLoadingTurtleland() {
        mAppBarLayout.setExpanded(false, true);
        mInTurtleland = true;
    }

    /**
     * Collapses the header and switches to the inner page state. Only "roster" and "schedule" get
     * a toolbar subtitle and a presenter page name; other names leave both unchanged.
     * mInTurtleland is cleared because the native fragment is now what is showing.
     */
    public void onLoadingNativeFragment(final String pageName) {
        mInNativeFragment = true;
        mNativeFragmentPageName = pageName;
        mAppBarLayout.setExpanded(false, true);
        showHideInnerAppBar(true);

        switch (pageName){
            case "roster":
                mToolbar.setSubtitle(R.string.roster);
                mPresenter.pageChanged("Roster");
                break;
            case "schedule":
                mToolbar.setSubtitle(R.string.schedule);
                mPresenter.pageChanged("Schedule");
                break;
        }
        mInTurtleland = false;
    }

    /**
     * Switches the header between the inner page state and the default team state. When enabled
     * it hides the favorite icon and disables the collapsing title so the page description is
     * shown in the toolbar. When disabled it restores the default title, expands the app bar and
     * scrolls back to the top.
     *
     * @param enable true for the inner page state, false for the default state
     */
    private void showHideInnerAppBar(boolean enable) {
        if (enable) {
            mFavoriteIconView.setVisibility(View.GONE);
            mCollapsingToolbarLayout.setTitleEnabled(false);
        } else {
            mCollapsingToolbarLayout.setTitleEnabled(true);
            mToolbar.setSubtitle(null);
            mFavoriteIconView.setVisibility(View.VISIBLE);
            mAppBarLayout.setExpanded(true, true);
            mNestedScrollView.scrollTo(0, 0);
        }
    }

    /**
     * If a native fragment was under the Turtleland page, its header state is replayed; otherwise
     * the default team header comes back and the action item is removed.
     */
    public void onReturnFromTurtleland() {
        mInTurtleland = false;
        if (mInNativeFragment) {
            onLoadingNativeFragment(mNativeFragmentPageName);
        } else {
            showHideInnerAppBar(false);
            clearActionBarMenuItems();
        }
    }

    /**
     * Restores the default header and removes any page-specific action item.
     */
    public void onReturnFromNativeFragment() {
        mInNativeFragment = false;
        showHideInnerAppBar(false);
        clearActionBarMenuItems();
    }

    /**
     * Rebuilds from scratch each time invalidateOptionsMenu is called, adding the one stored item
     * if its id is positive; the icon is tinted to the toolbar foreground color.
     */
    @SuppressLint("AlwaysShowAction")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (mMenuItemId > 0) {
            MenuItem item = menu.add(0, mMenuItemId, mMenuItemOrder, mMenuItemText);
            item.setIcon(mMenuItemIcon);
            ColorUtils.setDrawableTintColor(item.getIcon(), mToolbarForegroundColor);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    /**
     * The home (up) button is forwarded to the Turtleland page as a back key. Other ids go to the
     * presenter, and its result is returned as whether the item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean toss = true;
        if (id == android.R.id.home) {
            callTurtlelandMethod("BrareNo.MainController.onBackKeyDown()");
        } else {
            toss = mPresenter.onActionButtonPressed(id);
        }

        return toss;
    }

    /**
     * Returns from Turtleland first, and only if that returns false does it try the native
     * fragment. When neither applies, a push launch navigates up to the parent, while a normal
     * launch uses default back with any exception swallowed. When one did apply, the presenter
     * restarts to refresh its data and a visible schedule or roster page is reloaded while
     * Turtleland is sent back to its main page.
     */
    @Override
    public void onBackPressed() {
        if (! mTeamLaunchManager.returnFromTurtleland(this) && !mTeamLaunchManager.returnFromNativeFragment(this)) {
            if (mArrivedFromPush) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    // ignored
                }
            }
        } else {
            mPresenter.onStart();
            //refresh the visible native list page
            Fragment Frag = mTeamLaunchManager.getVisibleNativeFragment(this);
            if (Frag != null  &&  Frag instanceof SchedulePageFragment ) {
                ((SchedulePageFragment)Frag).reload();
                String command = "BrareNo.MainController.goToMainPage();";
                TurtlelandLaunchManager.getInstance().getTurtlelandFragment().runJavascriptMethod(command);
            }
            if (Frag != null  &&  Frag instanceof RosterListFragment ) {
                ((RosterListFragment)Frag).onRefresh(false);
                String command = "BrareNo.MainController.goToMainPage();";
                TurtlelandLaunchManager.getInstance().getTurtlelandFragment().runJavascriptMethod(command);
            }

        }
    }

    /**
     * A null or empty list keeps the current rows. The overlay is hidden only once Turtleland has
     * reported ready; otherwise turtlelandReady hides it later.
     */
    @Override
    public void setTeamToolList(List<TeamContract.TeamToolData> toolList) {
        if (toolList != null && toolList.size() > 0) {
            mToolsAdapter.replaceItems(toolList);
        }

        if (mTurtlelandReady) {
            hideTeamToolProgressIndicator();
        }
    }

    @Override
    public void teamToolAdd(TeamContract.TeamToolData toolData) {
        mToolsAdapter.addItem(toolData);
    }

    /**
     * The tool's mId is passed as the adapter position to update.
     */
    @Override
    public void teamToolUpdate(TeamContract.TeamToolData toolData) {
        mToolsAdapter.updateItemAt(toolData.mId, toolData);
    }

    @Override
    public void showTeamToolProgressIndicator() {
        if (null != mProgressOverlay) {
            mProgressOverlay.setVisibility(View.VISIBLE);
        }
    }

    public void hideTeamToolProgressIndicator() {
        if (null != mProgressOverlay) {
            mProgressOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTeamName(String teamName) {
        mToolbar.setTitle(teamName);
        setTitle(teamName);
    }

    // Navigation result from Turtleland
    @Override
    public void onPageChanged(String pageName) {
        if (mInTurtleland) {
            showHideInnerAppBar(true);
            mToolbar.setSubtitle(pageName);
            mPresenter.pageChanged(pageName);
        }
    }

    /**
     * Stores the color and paints the app bar with it; both title states use
     * mToolbarForegroundColor.
     */
    @Override
    public void setTeamHeaderColor(int color) {
        mTeamColor = color;

        setAppBarLayoutBackground(color);
        mCollapsingToolbarLayout.setExpandedTitleColor(mToolbarForegroundColor);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(mToolbarForegroundColor);
    }

    /**
     * Called when the Turtleland fragment reports its ready state. If it is not ready an error
     * dialog is shown; the loading indicator is hidden either way.
     *
     * @param status <code>true</code> when Turtleland is ready, <code>false</code> otherwise
     */
    public void turtlelandReady(boolean status) {
        // The flag is set straight away, and the UI work is posted to the main looper so this can
        // be called from any thread. The runnable reads the flag when it runs, so it sees the
        // latest reported status.
        mTurtlelandReady = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mTurtlelandReady) {
                    showErrorDialog();
                }
                hideTeamToolProgressIndicator();
            }
        });
    }

    /**
     * Shorthand that uses order 0.
     */
    @Override
    public void addActionBarMenuItem(int menuId, int iconId, int textId) {
        addActionBarMenuItem(menuId, iconId, textId, 0);
    }

    /**
     * Stores the single item and asks for the options menu to be rebuilt, which replaces any item
     * stored earlier.
     */
    @Override
    public void addActionBarMenuItem(int menuId, int iconId, int textId, int order) {
        mMenuItemId = menuId;
        mMenuItemIcon = iconId;
        mMenuItemText = textId;
        mMenuItemOrder = order;

        invalidateOptionsMenu();
    }

    @Override
    public void clearActionBarMenuItems() {
        mMenuItemId = -1;
        invalidateOptionsMenu();
    }

    @Override
    public void callTurtlelandMethod(final String method) {
        mTeamLaunchManager.callTurtlelandMethod(this, method);
    }

    /**
     * While updating, the spinner replaces the star; the star already shows the new favorite state
     * when it reappears.
     */
    @Override
    public void setUpdatingFavorite(boolean isUpdating, boolean isFavorite) {
        mFavoritesButton.setImageDrawable(isFavorite ? mInFavoritesIcon : mNotInFavoritesIcon);
        mFavoritesProgress.setVisibility(isUpdating ? View.VISIBLE : View.GONE);
        mFavoritesButton.setVisibility(isUpdating ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRecentGameData(TeamContract.GameCardData data) {
        mRecentGameCard.setData(data);
    }

    @Override
    public void setUpcomingEventData(TeamContract.EventCardData data) {
        mNextEventCard.setData(data);
    }

    @Override
    public int getTeamInstanceId() {
        return mTeamInstanceId;
    }

    /**
     * Identifies the card by reference and forwards the click to the presenter.
     */
    @Override
    public void onClick(View v) {
        if (v == mNextEventCard) {
            mPresenter.nextEventCardClicked();
        } else if (v == mRecentGameCard) {
            mPresenter.recentGameCardClicked();
        }
    }

    @Override
    public void collapseToolbar() {
        mAppBarLayout.setExpanded(false, true);
    }

    /**
     * Offers "new game" (id 100) and "new event" (id 101) with the same plus icon; the id arrives
     * as which in the listener. The items must be set before the listeners, since
     * setBottomSheetItems creates a new menu.
     */
    @Override
    public void showScheduleBottomSheet() {
        List<BaseSimpleListItem> menuItems = new ArrayList<>();
        Drawable whatGoesHereDrawable = ContextCompat.getDrawable(TeamActivity.this, R.drawable.plus);
        menuItems.add(new BaseSimpleListItem(
                100, whatGoesHereDrawable, getString(R.string.new_game)));
        menuItems.add(new BaseSimpleListItem(
                101, whatGoesHereDrawable, getString(R.string.new_event)));

        setBottomSheetItems(menuItems);
        setItemSelectedListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 100:
                        Intent gameIntent = new Intent(TeamActivity.this, GameCrudActivity.class);
                        launchCrudActivity(gameIntent);
                        break;
                    case 101:
                        Intent eventIntent = new Intent(TeamActivity.this, EventCrudActivity.class);
                        launchCrudActivity(eventIntent);
                        break;
                }
            }

            // Opens the create screen for a result under EVENT_CREATE_CODE, passing action
            // "create" and the team id as a string.
            private void launchCrudActivity(Intent intent) {
                intent.putExtra("action", "create");
                intent.putExtra(TEAM_ID, String.valueOf(mTeamId));
                startActivityForResult(intent, EVENT_CREATE_CODE);
            }
        });
        setSheetDismissedListener(mDefaultBottomSheetDismissedListener);
        showBottomSheet();
    }

    /**
     * The sheet is built and shown only when team permissions are available. The staff entry is
     * always added, while the player entry appears unless both rosteringOptions and
     * rosterRestrictReg are true.
     */
    @Override
    public void showRosterBottomSheet() {
        List<BaseSimpleListItem> menuItems = new ArrayList<>();
        Drawable whatGoesHereDrawable = ContextCompat.getDrawable(TeamActivity.this, R.drawable.ic_invite);
        TeamPermissions teamPermissions = TeamLaunchManager.getInstance().getTeamPermissions();
        if(teamPermissions != null) {
            if (!teamPermissions.realmGet$rosteringOptions() || !teamPermissions.realmGet$rosterRestrictReg()) {
                menuItems.add(new BaseSimpleListItem(
                        100, whatGoesHereDrawable, getString(R.string.new_roster_player)));
            }
            menuItems.add(new BaseSimpleListItem(
                    101, whatGoesHereDrawable, getString(R.string.new_roster_staff)));

        setBottomSheetItems(menuItems);
        setItemSelectedListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent rosterIntent = new Intent(TeamActivity.this, RosterCrudActivity.class);
                rosterIntent.putExtra("action", "create");
                rosterIntent.putExtra(TEAM_ID, String.valueOf(mTeamId));
                // The season comes from the season selected on the visible roster page; with no
                // visible native fragment it falls back to the team's current season.
                int sid;
                RosterListFragment frag = (RosterListFragment) mTeamLaunchManager.getVisibleNativeFragment(TeamActivity.this);
                if (frag == null) {
                    sid = mTeamLaunchManager.getCurrentSeasonId();
                } else {
                    sid = frag.getSelectedSeasonId();
                }
                rosterIntent.putExtra("season_id", String.valueOf(sid));

                // Both ids open the same create screen and differ only in the "type" extra.
                switch (which) {
                    case 100:
                        rosterIntent.putExtra("type", "player");
                        startActivity(rosterIntent);
                        break;
                    case 101:
                        rosterIntent.putExtra("type", "staff");
                        startActivity(rosterIntent);
                        break;
                }
            }
        });

		setSheetDismissedListener(mDefaultBottomSheetDismissedListener);
		showBottomSheet();
        }
    }

    /**
     * Builds and shows the team load error; OK closes it and finishes the activity, so the user
     * leaves a team that could not load.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.team_load_error_title)
                .setMessage(R.string.team_load_error_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTeamLoadErrorDialog.dismiss();
                        finish();
                    }
                });
        mTeamLoadErrorDialog = builder.create();
        mTeamLoadErrorDialog.show();
    }

    /**
     * Creates a new menu each time, so a sheet built earlier no longer receives the listener and
     * show calls that follow.
     */
    @Override
    public void setBottomSheetItems(List<BaseSimpleListItem> items) {
        mBottomSheetMenu = new BottomSheetMenu();
        mBottomSheetMenu.setContext(this);
        mBottomSheetMenu.setAdapter(new BottomSheetMenuAdapter(items));
    }

    @Override
    public void setItemSelectedListener(DialogInterface.OnClickListener listener) {
        mBottomSheetMenu.setOnItemClickListener(listener);
    }

    @Override
    public void setSheetDismissedListener(DialogInterface.OnDismissListener listener) {
        mBottomSheetMenu.setOnDismissListener(listener);
    }

    @Override
    public void showBottomSheet() {
        mBottomSheetMenu.show(getSupportFragmentManager(), mBottomSheetMenu.getTag());
    }

    @Override
    public void dismissBottomSheet() {
        mBottomSheetMenu.dismiss();
    }

    /**
     * Asks the launch manager to turn the deep link into a team intent. On the first launch it
     * continues with the normal launch path. On a later intent the old presenter is destroyed
     * first, because init creates a new one. If parsing fails, the current intent is launched as
     * it is.
     */
    @Override
    public void onInterceptDeepLink(String deepLink) {
        SNLog.d(TAG, "Intercepted deep link " + deepLink);
        mTeamLaunchManager.getDeepLinkIntent(getIntent(), deepLink, new TeamLaunchManager.OnParseTeamDeepLinkListener() {
            @Override
            public void onLinkParsed(Intent deepLinkIntent) {
                setIntent(deepLinkIntent);
                if (mHandlingFirstIntent) {
                    postOnCreate();
                } else {
                    mPresenter.onDestroy();
                    postOnCreate();
                }
            }

            @Override
            public void onError() {
                if (mHandlingFirstIntent) {
                    postOnCreate();
                } else {
                    handleLaunchIntent();
                }
            }
        });
    }

    /**
     * Dismiss listener used by both bottom sheets; it does nothing.
     */
    private DialogInterface.OnDismissListener mDefaultBottomSheetDismissedListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            //no-op
        }
    };
}
