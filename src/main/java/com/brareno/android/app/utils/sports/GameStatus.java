package com.brareno.android.app.utils.sports;

import android.content.Context;

import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;

/**
 * Utility class to deal with the various statuses a game can be in.
 * A status key is mapped to a displayable status string by its index.
 */
public final class GameStatus {
    /**
     * Status key.
     */
    public static final int UNSCHEDULED_STATUS = 0;

    /**
     * Status key.
     */
    public static final int SCHEDULED_STATUS = 1;

    /**
     * Status key.
     */
    public static final int IN_PROGRESS_STATUS = 2;

    /**
     * Status key.
     */
    public static final int COMPLETED_STATUS = 3;

    /**
     * Status key.
     */
    public static final int POSTPONED_STATUS = 4;

    /**
     * Status key.
     */
    public static final int CANCELLED_STATUS = 5;

    /**
     * Status key.
     */
    public static final int DELAYED_STATUS = 6;
    /**
     * Status key.
     */
    public static final int DELETED_STATUS = 7;

    /**
     * These are parallel arrays: index x of sStatusKeys pairs with index x of sStatusStrings. The
     * *_STATUS constants index sStatusKeys directly, so the game_status_keys resource must list
     * keys in that order, from 0 to 7.
     */
    private static String[] sStatusKeys;
    private static String[] sStatusStrings;

    private GameStatus() {
    }

    /**
     * Initialize the status keys and strings.
     */
    public static void init() {

        // Depends on BrareNoApplication.sContext having been set before the first status lookup.
        GameStatus.init(BrareNoApplication.sContext);

    }

    /**
     * Initialize the status keys and strings.
     * @param newContext context to use for initialization
     */
    public static void init(Context newContext) {

        sStatusKeys = newContext.getResources().getStringArray(R.array.game_status_keys);
        sStatusStrings = newContext.getResources().getStringArray(R.array.game_status);

    }

    /**
     * True if status key means unscheduled.
     * @param statusKey a status key
     * @return true if unscheduled
     */
    public static boolean isUnScheduled(String statusKey) {
        // Loads the arrays lazily if init was never called. Each is* method repeats this check.
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        // Calling equals on the resource key means a null statusKey returns false instead of
        // throwing.
        return (sStatusKeys[UNSCHEDULED_STATUS].equals(statusKey));
    }

    /**
     * True if status key means scheduled.
     * @param statusKey a status key
     * @return true if scheduled
     */
    public static boolean isScheduled(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[SCHEDULED_STATUS].equals(statusKey));
    }

    /**
     * True if status key means in progress.
     * @param statusKey a status key
     * @return true if in progress
     */
    public static boolean isInProgress(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[IN_PROGRESS_STATUS].equals(statusKey));
    }

    /**
     * True if status key means completed.
     * @param statusKey a status key
     * @return true if completed
     */
    public static boolean isCompleted(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[COMPLETED_STATUS].equals(statusKey));
    }

    /**
     * True if status key means postponed.
     * @param statusKey a status key
     * @return true if postponed
     */
    public static boolean isPostponed(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[POSTPONED_STATUS].equals(statusKey));
    }

    /**
     * True if status key means cancelled.
     * @param statusKey a status key
     * @return true if cancelled
     */
    public static boolean isCancelled(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[CANCELLED_STATUS].equals(statusKey));
    }

    /**
     * True if status key means delayed.
     * @param statusKey a status key
     * @return true if delayed
     */
    public static boolean isDelayed(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[DELAYED_STATUS].equals(statusKey));
    }

    /**
     * True if status key means deleted.
     * @param statusKey a status key
     * @return true if deleted
     */
    public static boolean isDeleted(String statusKey) {
        if (sStatusKeys == null) {
            GameStatus.init();
        }

        return (sStatusKeys[DELETED_STATUS].equals(statusKey));
    }

    /**
     * Get the displayable status associated with a status key.
     * @param statusKey a status key
     * @return a displayable status
     */
    public static String getDisplayString(String statusKey) {
        String value;

        // Both arrays are checked because getDisplayString reads from both.
        if (sStatusKeys == null || sStatusStrings == null) {
            GameStatus.init();
        }

        // An unknown or null key yields an empty string, not null.
        value = "";

        for (int x = 0; x < sStatusKeys.length; x++) {
            String key = sStatusKeys[x];
            if (key.equals(statusKey)) {
                // Requires sStatusStrings to be at least as long as sStatusKeys. Otherwise this
                // index throws ArrayIndexOutOfBoundsException.
                value = sStatusStrings[x];
                break;
            }
        }

        return value;
    }
    
}
