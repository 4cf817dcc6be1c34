/*
 * Schedule page that links the list and the header to a SchedulePresenter built from the team id
 * in its arguments, or 0 when there is none. The header lives in the hosting activity's second
 * header, not in this layout, so it can be missing and every header call checks for null. User
 * input flows to the presenter: scrolling reports the date of the first visible row, while the
 * header's today button and date picker report selections. The presenter answers through the View
 * methods, which fill the list, move the selected date, toggle the loading, list and zero states
 * and hide the header while a team page is open.
 */
package com.brareno.android.app.schedule;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.Rsvp;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseFragment;
import com.brareno.android.app.schedule.listitems.ScheduleListItem;
import com.brareno.android.app.schedule.views.ScheduleHeaderView;
import com.brareno.android.app.schedule.views.eventfilterview.FilterSelectionEvent;
import com.brareno.android.app.team.TeamLaunchManager;
import com.brareno.android.views.eventcalendar.model.CalendarEvents;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import rx.functions.Action1;

/**
 * The schedule: a list of events and games by week under the activity's schedule header (month,
 * date picker, filter and "today"). With a team id in its arguments it shows that team's schedule,
 * without one (team id 0) the schedule of every followed team.
 */
public class SchedulePageFragment extends BaseFragment implements ScheduleContract.View {

    private static final String GA_SCREEN_NAME = "Schedule Page";
    private static final String GA_GLOBAL_SCREEN_NAME = "Global Schedule Page";

    private ScheduleContract.Presenter mPresenter;
    private ScheduleListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ScheduleHeaderView mHeaderView;

    private RecyclerView mScheduleList;
    private TextView mZeroState;
    private View mLoadingState;

    /**
     * Set by setInTurtleland while an event or game page covers the schedule, and cleared by
     * reload, which shows the header again.
     */
    private boolean mInTurtleland;
    private LocalDate mSelectedDate = LocalDate.now();  // the date at the top of the list

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_page, container, false);

        mScheduleList = (RecyclerView) view.findViewById(R.id.rv_schedule_list);
        mZeroState = (TextView) view.findViewById(R.id.tv_schedule_zero_state);
        mLoadingState = view.findViewById(R.id.pb_schedule_loading);

        // The presenter has to exist before setupList and setupHeader, whose listeners call it.
        mPresenter = new SchedulePresenter(this, getTeamId());

        setupList();
        setupHeader();

        return view;
    }

    private int getTeamId() {
        Bundle arguments = getArguments();
        // Missing arguments and a missing key both give 0, the global schedule.
        return arguments == null ? 0 : arguments.getInt(TeamLaunchManager.TEAM_ID_KEY, 0);
    }

    private void setupList() {
        mAdapter = new ScheduleListAdapter(mActivity, this);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mScheduleList.setLayoutManager(mLayoutManager);
        mScheduleList.setAdapter(mAdapter);
        mScheduleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list comes to rest the header is told that scrolling stopped, with
                // false as the argument given here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHeaderView != null) {
                    mHeaderView.stoppedScrolling(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy == 0) {
                    // a jump to a position, not the user scrolling
                    return;
                }
                // While the header is open, each scroll step of dy pixels is passed to it as a
                // collapse offset.
                if (mHeaderView != null && mHeaderView.isOpen()) {
                    mHeaderView.setCollapseOffset(dy);
                }

                // The date of the first visible row goes to the presenter as the new date; a
                // position with no item or an item without a start time sends nothing. The boolean
                // is the adapter's judgment, from the first and last visible positions, of whether
                // the view is near a boundary of the loaded list.
                int first = mLayoutManager.findFirstVisibleItemPosition();
                int last = mLayoutManager.findLastVisibleItemPosition();
                ScheduleListItem item = mAdapter.getItem(first);
                if (item != null && item.mStartDateTime != null) {
                    mPresenter.userDateChangedByScroll(item.mStartDateTime.toLocalDate(),
                            mAdapter.amCloseToListBoundary(first, last));
                }
            }
        });
    }

    private void setupHeader() {
        // With no second header, or one without this view, mHeaderView stays null and the page
        // runs without the header.
        View secondHeader = mActivity.getSecondHeaderView();
        if (secondHeader != null) {
            mHeaderView = (ScheduleHeaderView) secondHeader.findViewById(R.id.shv_schedule_header);
        }
        if (mHeaderView != null) {
            mHeaderView.setTodaySubscription(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The today button passes whether the header is open, and true.
                    mPresenter.todayButtonPressed(mHeaderView.isOpen(), true);
                }
            });
            mHeaderView.setDateChangeSubscription(new Action1<LocalDate>() {
                @Override
                public void call(LocalDate date) {
                    mPresenter.userDateChangedBySelection(date);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroyView() {
        // The presenter and adapter are torn down before the views they update; the header's
        // subscriptions are removed and mHeaderView nulled so that later View calls skip it, since
        // that header belongs to the activity and not to this fragment's view.
        mPresenter.onDestroy();
        mAdapter.onDestroy();
        mScheduleList.clearOnScrollListeners();
        if (mHeaderView != null) {
            mHeaderView.cleanup();
            mHeaderView.removeTodaySubscription();
            mHeaderView.removeDateChangeSubscription();
            mHeaderView = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getScreenName() {
        // Before onCreateView the presenter is null, and the name falls back to the single-team
        // schedule name.
        return mPresenter != null && mPresenter.isGlobalSchedule() ? GA_GLOBAL_SCREEN_NAME : GA_SCREEN_NAME;
    }

    /**
     * Called when the user comes back to the schedule from a page it opened: shows the header
     * again and refreshes the schedule.
     */
    public void reload() {
        if (mInTurtleland) {
            mInTurtleland = false;
            mActivity.setSecondHeaderVisibility(true);
        }
        // onStart is reused to refresh, so the presenter gets the same call it gets when the page
        // starts.
        mPresenter.onStart();
    }

    // region ScheduleContract.View

    @Override
    public void setFilterState(ArrayList<FilterSelectionEvent> filterData, Action1<FilterSelectionEvent> listener) {
        if (mHeaderView != null) {
            mHeaderView.setFilterState(filterData);
            mHeaderView.setFilterChangeSubscriber(listener);
        }
    }

    @Override
    public void setEventListData(ArrayList<ScheduleListItem> events, boolean forceScroll) {
        // A null list leaves the adapter as it is; forceScroll still moves to mSelectedDate, the
        // date last set by a selection, a scroll or scrollToDate.
        if (events != null) {
            mAdapter.addAll(events);
        }
        if (forceScroll) {
            scrollToDate(mSelectedDate);
        }
    }

    @Override
    public void setInTurtleland() {
        // an event or game opens in the team page over the schedule
        mInTurtleland = true;
        if (mHeaderView != null) {
            mHeaderView.closeDatePicker();
        }
        mActivity.setSecondHeaderVisibility(false);
    }

    @Override
    public void dateChangedBySelection(LocalDate date) {
        // Both kinds of date change update the field and the header the same way; only the
        // presenter's choice of method tells them apart.
        mSelectedDate = date;
        if (mHeaderView != null) {
            mHeaderView.dateChanged(date);
        }
    }

    @Override
    public void dateChangedByScroll(LocalDate date) {
        mSelectedDate = date;
        if (mHeaderView != null) {
            mHeaderView.dateChanged(date);
        }
    }

    @Override
    public void scrollToDate(LocalDate date) {
        mSelectedDate = date;
        // The adapter maps the date to a row index; offset 0 puts that row at the top of the list.
        mLayoutManager.scrollToPositionWithOffset(mAdapter.getIndexForDate(date), 0);
    }

    @Override
    public void eventClicked(String event_id, int teamId) {
        // Card clicks are forwarded with the hosting activity; this fragment does no navigation
        // itself.
        mPresenter.eventCardClicked(mActivity, event_id, teamId);
    }

    @Override
    public void gameClicked(int game_id, int team_id) {
        mPresenter.gameCardClicked(mActivity, game_id, team_id);
    }

    @Override
    public void userClickedRsvp(int eventId, int userId, int teamId, LocalDate occurrenceDate,
                                ApiSubscriber<ResultModel<Rsvp>> subscriber) {
        // The caller's subscriber is passed through unchanged, so the RSVP result reaches it
        // rather than this fragment.
        mPresenter.userClickedRsvp(eventId, userId, teamId, occurrenceDate, subscriber);
    }

    @Override
    public void notifyRsvpUpdate(String eventId, Rsvp rsvp) {
        mPresenter.updateRsvp(eventId, rsvp);
    }

    @Override
    public void showLoadingState() {
        // The loading, list and zero states are toggled one by one; the presenter decides which
        // combination shows.
        mLoadingState.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingState() {
        mLoadingState.setVisibility(View.GONE);
    }

    @Override
    public void setCalendarEvents(CalendarEvents calendarEvents) {
        if (mHeaderView != null) {
            mHeaderView.setEventCalendarData(calendarEvents);
        }
    }

    @Override
    public void hideScheduleList() {
        mScheduleList.setVisibility(View.GONE);
    }

    @Override
    public void showScheduleList() {
        mScheduleList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideZeroState() {
        mZeroState.setVisibility(View.GONE);
    }

    @Override
    public void showZeroState() {
        // The text depends on the scope: no followed teams for the global schedule, no events for
        // a single team.
        mZeroState.setText(mPresenter.isGlobalSchedule() ? R.string.schedule_no_teams : R.string.no_events);
        mZeroState.setVisibility(View.VISIBLE);
    }

    // endregion
}
