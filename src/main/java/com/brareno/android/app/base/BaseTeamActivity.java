/*
 * Base screen for team subpages. On creation it opens a Realm instance, reads the team ID and team
 * instance ID from the launching intent, and loads the v1 and v2 team records by that ID. The v1
 * record supplies the name and colour used to style the app bar. The Realm is closed on destroy.
 * As the BaseTeamContract view, it lets a presenter read the loaded team, drive the progress
 * overlay and bottom-sheet menu, and navigate. setBottomSheetItems must run before the other
 * bottom-sheet calls, because they all dereference mBottomSheetMenu.
 */
package com.brareno.android.app.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.utils.TeamModelUtils;
import com.brareno.android.app.R;
import com.brareno.android.app.account.signin.SignInActivity;
import com.brareno.android.app.team.TeamIntent;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.views.bottomsheet.BottomSheetHolder;
import com.brareno.android.views.bottomsheet.BottomSheetMenu;
import com.brareno.turtleland.android.base.BottomSheetMenuAdapter;

import io.realm.Realm;

import java.util.List;

/**
 * Subclasses pass only their own layout to setContentView; it is placed inside the shared team
 * subpage layout.
 */
public abstract class BaseTeamActivity extends BaseActivity implements BaseTeamContract.View, BottomSheetHolder {
    protected int mTeamId;
    /**
     * Defaults to 0, which counts as a valid instance ID in onCreate.
     */
    protected int mTeamInstanceId = 0;
    protected Team mV1Team;
    /**
     * Can stay null even when the v1 team was found, because only a missing v1 team triggers the
     * error exit.
     */
    protected Team2 mV2Team;
    /**
     * Opened in onCreate and closed in onDestroy, so the team objects queried from it should only
     * be used between those two calls.
     */
    protected Realm mRealm;
    /**
     * Stays 0 when the stored primary colour is empty or the literal text "null".
     */
    private int mTeamColor;
    /**
     * Looked up lazily and cached by the progress methods instead of in onCreate.
     */
    private View mProgressContainer;
    protected BottomSheetMenu mBottomSheetMenu;
    /**
     * No-op listener that subclasses can pass to setSheetDismissedListener when they need no
     * dismiss handling.
     */
    protected DialogInterface.OnDismissListener mDefaultBottomSheetDismissedListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss (DialogInterface dialog) {

                }
            };
    private TextView mProgressText;
    private LinearLayout mProgressLayout;
    /**
     * Remains empty if the v1 team is not found, so the title would be blank.
     */
    private String mTeamName = "";

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be opened before the intent is parsed, because the team lookups below query it.
        mRealm = Realm.getDefaultInstance();

        // Extract the team ID from the intent
        Intent intent = getIntent();
        if (intent != null) {
            mTeamId = TeamIntent.getTeamId(intent);
            mTeamInstanceId = TeamIntent.getTeamInstanceId(intent);
            // Both IDs must be non-negative. For example, team 12 with instance 0 passes, while a
            // team ID of -1 takes the error branch.
            if (mTeamId >= 0 && mTeamInstanceId >= 0) {
                mV1Team = mRealm.where(Team.class).equalTo("id", mTeamId).findFirst();
                // Queried by the same ID as the v1 record.
                mV2Team = mRealm.where(Team2.class).equalTo("id", mTeamId).findFirst();

                // Only the v1 record is required; its name and colour drive the header.
                if (mV1Team == null) {
                    // If we didn't find the team in the DB, error out
                    showErrorExit(R.string.team_load_error_msg, 3000);
                } else {
                    mTeamName = mV1Team.getName();
                    String teamColor = mV1Team.getPrimary_color();
                    // Skips a colour stored as the text "null" as well as a truly empty value,
                    // leaving mTeamColor at 0.
                    if (!TextUtils.isEmpty(teamColor) && !"null".equals(teamColor)) {
                        mTeamColor = TeamModelUtils.getTeamColor(teamColor);
                    }
                }
            } else {
                //If either is <0, no IDs were passed in, error out
                showErrorExit(R.string.team_load_error_msg, 3000);
            }
        } else {
            //If the Intent is null, there was no data, so error out
            showErrorExit(R.string.team_load_error_msg, 3000);
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Pairs with the getDefaultInstance call in onCreate.
        mRealm.close();
    }

    @Override
    public void setContentView (int resId) {
        // Wraps the subclass layout in the subpage shell through the base class's two-argument
        // overload.
        super.setContentView(R.layout.activity_team_subpage, resId);
    }

    private void setActionBarSubTitle(String subTitle) {
        // Title is always the team name and colour from onCreate; only the subtitle varies.
        setPageTitleAttributes(mTeamName, subTitle,  mTeamColor);
    }

    private void setPageTitleAttributes(String data, String subTitle, int color) {
        setInnerPage();
        setTitle(data);
        setSubPageTitle(subTitle);
        setAppBarLayoutBackground(color);

    }

    /**
     * Cancel only closes the dialog. OK starts SignInActivity without finishing this activity, so
     * back returns here.
     */
    protected void showUnauthorizedModal(int titleText, int messageText) {
        new AlertDialog.Builder(this)
                .setTitle(titleText)
                .setMessage(messageText)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialogInterface, int i) {
                        //nothing to do
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(BaseTeamActivity.this,
                                SignInActivity.class);
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /* BaseTeamContract.View methods */

    @Override
    public int getTeamId () {
        return mTeamId;
    }

    @Override
    public int getTeamInstanceId () {
        return mTeamInstanceId;
    }

    @Override
    public Team getV1Team () {
        return mV1Team;
    }

    @Override
    public Team2 getV2Team () {
        return mV2Team;
    }

    @Override
    public void setPageSubtitle(int viewResourceId) {
        // Resolves the string resource, then restyles the whole app bar, not only the subtitle.
        setActionBarSubTitle(getString(viewResourceId));
    }

    @Override
    public void showProgressIndicator () {
        // If the layout has no such view, this and the next check make the call a silent no-op; a
        // later call will retry the lookup.
        if (mProgressContainer == null) {
            mProgressContainer = findViewById(R.id.fl_progress_view);
        }

        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgressIndicator (int loadingTextResId) {
        if (mProgressContainer == null) {
            mProgressContainer = findViewById(R.id.fl_progress_view);
        }

        if (mProgressContainer != null) {
            if (mProgressText == null) {
                // The text view is looked up only once the container exists.
                mProgressText = (TextView) findViewById(R.id.tv_initial_loading_text);}
            if (mProgressText != null) { mProgressText.setText(getString(loadingTextResId)); }

            mProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgressIndicator(int loadingTextResId, int loadingBackgroundResId) {
        if (mProgressContainer == null) {
            mProgressContainer = findViewById(R.id.fl_progress_view);
        }

        if (mProgressContainer != null) {
            if (mProgressText == null) {
                mProgressText = (TextView) findViewById(R.id.tv_initial_loading_text);}
            if (mProgressText != null) { mProgressText.setText(getString(loadingTextResId)); }

            if (mProgressLayout == null) {
                mProgressLayout = (LinearLayout) findViewById(R.id.ll_progress_layout);
            }
            if (mProgressLayout != null) {
                // loadingBackgroundResId must name a colour resource, since it is resolved through
                // ContextCompat.getColor.
                mProgressLayout.setBackgroundColor(
                        ContextCompat.getColor(this, loadingBackgroundResId));
            }

            mProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressIndicator () {
        if (mProgressContainer == null) {
            mProgressContainer = findViewById(R.id.fl_progress_view);
        }

        if (mProgressContainer != null) {
            // Text and background set by the other overloads are not reset here, so a later call
            // to the no-argument overload shows whatever was set last.
            mProgressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setBottomSheetItems(List<BaseSimpleListItem> items) {
        // Every call builds a fresh menu. Listeners attached to the previous menu are lost, so the
        // listener setters must be called again afterwards.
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
        // The menu's own tag is reused as the fragment tag.
        mBottomSheetMenu.show(getSupportFragmentManager(), mBottomSheetMenu.getTag());
    }

    @Override
    public void dismissBottomSheet() {
        // Assumes the sheet was created by setBottomSheetItems; otherwise this throws a
        // NullPointerException.
        mBottomSheetMenu.dismiss();
    }

    @Override
    public Resources getActivityResources() {
        return getResources();
    }

    @Override
    public void finishTeamActivity() {
        finish();
    }

    @Override
    public TeamIntent createTeamIntent(Class<? extends BaseTeamActivity> classToStart) {
        // Carries this screen's team ID and instance ID forward, so the target activity's onCreate
        // loads the same team.
        return new TeamIntent.Builder()
                .setClass(classToStart)
                .setTeamId(mTeamId)
                .setTeamInstanceId(mTeamInstanceId)
                .build(this);
    }
}
