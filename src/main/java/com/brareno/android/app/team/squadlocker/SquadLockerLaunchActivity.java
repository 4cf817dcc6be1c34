/*
 * Shows a team's store explanation and opens the store in a browser, acting as the passive view of
 * a presenter that does all the loading and deciding. onCreate inflates the layout, binds the
 * views, creates the presenter (which starts fetching at once) and routes launch-button clicks to
 * it. The presenter then calls back into setExplainText, launchStore and showError. onDestroy
 * releases the presenter so that its pending request is cancelled.
 */
package com.brareno.android.app.team.squadlocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseTeamActivity;

public class SquadLockerLaunchActivity extends BaseTeamActivity implements SquadLockerLaunchContract.View {

    private static final String SCREEN_NAME = "SquadLocker Launch Page";

    @BindView(R.id.tv_squadlocker_explaination)
    TextView mExplaination;

    @BindView(R.id.btn_squadlocker_launch)
    Button mLaunch;

    @BindView(R.id.fl_progress_view)
    FrameLayout mProgress;

    private SquadLockerLaunchContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squadlocker_launch);
        // Binding must come after setContentView and before the presenter is built, because the
        // presenter's constructor calls setExplainText, which writes to mExplaination.
        ButterKnife.bind(this);

        Intent mIntent = getIntent();

        if (mIntent != null) {
            // The presenter reads the team id from this view in its constructor and starts the
            // store request there, so the view must already be usable at this point.
            mPresenter = new SquadLockerLaunchPresenter(this);
            mLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.launchButtonClicked();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter cancel its network subscription and drop its view reference before
        // the activity is gone.
        mPresenter.onDestroy();
        mPresenter = null;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void setExplainText(String text) {
        mExplaination.setText(text);
    }

    @Override
    public void launchStore(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showError(int title, int message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming any error dialog closes the screen, so a failed or empty
                        // fetch never leaves the user on a page with no working store link.
                        finish();
                    }
                })
                .create()
                .show();
    }

}
