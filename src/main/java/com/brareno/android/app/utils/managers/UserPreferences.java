/*
 * Wraps one named shared-preferences store and maps each setting to a fixed key or to a key built
 * from a prefix plus a screen, version or team id. The single instance is created lazily. The
 * helper and Gson are static fields assigned in the constructor, so they exist only after
 * getInstance has run once.
 */
package com.brareno.android.app.utils.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.brareno.android.utils.prefs.SharedPreferencesHelper;

import java.util.ArrayList;

public final class UserPreferences {

    private static final String TAG = UserPreferences.class.getSimpleName();

    private static final String USER_PREFS_NAME = "BrareNoUserPreferences";

    private static final String APP_CONFIG_KEY = "APP_CONFIG";
    private static final String ORG_ID_KEY = "ORGANIZATION_ID";
    private static final String USER_FAVORITES_KEY = "USER_FAVORITES";
    private static final String SHOW_FAV_NOT_SIGNED_IN_KEY = "SHOW_FAV_NOT_SIGNED_IN";
    private static final String USER_TEAMS_ORDER_KEY = "USER_TEAMS_ORDER";
    private static final String GCM_TOKEN_KEY = "GCM_TOKEN";
    private static final String PUSH_NOTIFICATIONS_DISABLE_KEY = "PUSH_NOTIFICATIONS_DISABLE";
    private static final String LAST_LOADED_TEAM_KEY = "LAST_TEAM_LOADED";
    private static final String ONBOARDING_SETTINGS_TAG = "ONBOARDING_";
    private static final String SCHEDULE_FILTER_KEY = "SCHEDULE_FILTER_";
    private static final String PRELOAD_TEAMS = "PRELOAD_TEAMS";

    private static SharedPreferencesHelper sHelper;
    private static Gson sGson;

    private static UserPreferences sInstance = null;

    /**
     * Assigns the static helper and Gson, which every instance method uses.
     */
    private UserPreferences(Context c) {
        sHelper = new SharedPreferencesHelper(USER_PREFS_NAME, c);
        sGson = new Gson();
    }

    /**
     * The context is used only on the first call; later calls ignore their argument.
     */
    public static UserPreferences getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new UserPreferences(context);
        }

        return sInstance;
    }

    /**
     * Removes every key in this store, including the saved configuration, org id and onboarding
     * settings. The next load of ConfigurationManager then falls back to the asset, and onboarding
     * defaults are reseeded.
     */
    public void clear() {
        sHelper.clear();
    }

    public String getAppConfig() {
        return sHelper.getString(APP_CONFIG_KEY);
    }

    public void setAppConfig(String json) {
        sHelper.setString(APP_CONFIG_KEY, json);
    }

    public String getOrgId() {
        return sHelper.getString(ORG_ID_KEY);
    }

    public void setOrgId(String orgId) {
        sHelper.setString(ORG_ID_KEY, orgId);
    }

    public String getUserFavorites() {
        return sHelper.getString(USER_FAVORITES_KEY);
    }

    public void setUserFavorites(String favoriteIds) {
        sHelper.setString(USER_FAVORITES_KEY, favoriteIds);
    }

    /**
     * Stores the argument as is under the show-favorites key.
     */
    void hideFavoritesNotSignedIn(boolean wouldBeShownFavoritesNotSignedIn) {
        sHelper.setBool(SHOW_FAV_NOT_SIGNED_IN_KEY, wouldBeShownFavoritesNotSignedIn);
    }

    boolean getShowFavoritesNotSignedIn() {
        return sHelper.getBool(SHOW_FAV_NOT_SIGNED_IN_KEY);
    }

    public String getUserFavoritesOrder() {
        return sHelper.getString(USER_TEAMS_ORDER_KEY);
    }

    public void setUserFavoritesOrder(String favoritesOrder) {
        sHelper.setString(USER_TEAMS_ORDER_KEY, favoritesOrder);
    }

    public String getGcmToken() {
        return sHelper.getString(GCM_TOKEN_KEY);
    }

    public void setGcmToken(String tokenJson) {
        sHelper.setString(GCM_TOKEN_KEY, tokenJson);
    }

    public boolean getDisablePushNotifications() {
        return sHelper.getBool(PUSH_NOTIFICATIONS_DISABLE_KEY);
    }

    public void setDisablePushNotifications(boolean shouldDisablePush) {
        sHelper.setBool(PUSH_NOTIFICATIONS_DISABLE_KEY, shouldDisablePush);
    }

    public String getOnboardingSettings(String screenName, String version) {
        return sHelper.getString(createOnboardingTag(screenName, version));
    }

    public void setOnboardingSettings(
            String screenName,
            String version,
            String value) {
        sHelper.setString(createOnboardingTag(screenName, version), value);
    }

    /**
     * Screen "home" at version "2" gives the key "ONBOARDING_home_2", so each version of a screen
     * has its own entry.
     */
    private String createOnboardingTag(String screenName, String version) {
        return ONBOARDING_SETTINGS_TAG + screenName + "_" + version;
    }

    public int getLastTeamLoaded() {
        return sHelper.getInt(LAST_LOADED_TEAM_KEY);
    }

    public void setLastTeamLoaded(int lastTeamLoaded) {
        sHelper.setInt(LAST_LOADED_TEAM_KEY, lastTeamLoaded);
    }

    public int getTeamScheduleFilterPref(int teamId) {
        return sHelper.getInt(getTeamScheduleFilterKey(teamId));
    }

    /**
     * Team id 42 gives "SCHEDULE_FILTER_42".
     */
    private String getTeamScheduleFilterKey(int teamId) {
        return SCHEDULE_FILTER_KEY + String.valueOf(teamId);
    }

    /**
     * Checks for the key itself, which tells a stored value apart from the default that getInt
     * returns for a missing key.
     */
    public boolean hasTeamScheduleFilterPref(int teamId) {
        return sHelper.getAllKeys().contains(getTeamScheduleFilterKey(teamId));
    }

    public void removeTeamScheduleFilterPref(int teamId) {
        sHelper.remove(getTeamScheduleFilterKey(teamId));
    }

    /**
     * Every key with the schedule filter prefix is removed; matching keys are gathered first and
     * removed in one call after the loop.
     */
    public void removeAllTeamsScheduleFilterPref() {
        ArrayList<String> keysToRemove = new ArrayList<>();
        for (String key : sHelper.getAllKeys()) {
            if (key.startsWith(SCHEDULE_FILTER_KEY)) {
                keysToRemove.add(key);
            }
        }
        sHelper.remove(keysToRemove);
    }

    boolean getPreloadTeams() {
        return sHelper.getBool(PRELOAD_TEAMS);
    }

    void setPreloadTeams(boolean value) {
        sHelper.setBool(PRELOAD_TEAMS, value);
    }
}
