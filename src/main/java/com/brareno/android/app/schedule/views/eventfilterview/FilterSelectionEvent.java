package com.brareno.android.app.schedule.views.eventfilterview;

/**
 * Holds info from one selection in the list of scheduled event filters
 */
public class FilterSelectionEvent {
    /**
     * setFilters reads only teamId; the adapter's listeners fill both fields.
     */
    public int teamId;
    public boolean gamesOnly;

    public FilterSelectionEvent(int teamId, boolean gamesOnly) {
        this.teamId = teamId;
        this.gamesOnly = gamesOnly;
    }
}
