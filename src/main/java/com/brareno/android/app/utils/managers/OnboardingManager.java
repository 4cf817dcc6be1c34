/*
 * Keeps per-screen "dismissed" onboarding flags, seeded from a bundled JSON asset and persisted
 * through UserPreferences. The asset maps each screen name to an object keyed by integer version
 * strings, and each version holds settings with a "dismissed" boolean. On load, for every screen
 * the highest version is found. Stored settings for that screen and version are used, or seeded
 * from the asset defaults when absent, and the flag is cached in mDismissMap. Reads are served
 * from the map. setDismissed updates both the map and the stored JSON for the highest version, so
 * adding a higher version to the asset makes older stored settings ignored.
 */
package com.brareno.android.app.utils.managers;

import android.text.TextUtils;

import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.file.FileUtil;
import com.brareno.android.utils.logging.SNLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnboardingManager {
    private static final String ASSET_ONBOARDING_FILENAME = "onboarding_config.json";
    private static final String DISMISSED_KEY = "dismissed";

    private UserPreferences mUserPreferences;
    private HashMap<String, Boolean> mDismissMap;
    private JSONObject mOBSettings;
    private static OnboardingManager sInstance;

    private OnboardingManager() {
        mUserPreferences = UserPreferences.getInstance(BrareNoApplication.sContext);
        readConfigFromAssets();
    }

    public static OnboardingManager getInstance() {
        if(sInstance == null) {
            sInstance = new OnboardingManager();
        }
        return sInstance;
    }

    /**
     * Calling this again rebuilds the map from the asset. When the asset is empty it only logs and
     * leaves the previous state untouched.
     */
    public void readConfigFromAssets() {
        String json = FileUtil.readAssetsFile(BrareNoApplication.sContext, ASSET_ONBOARDING_FILENAME);

        if (TextUtils.isEmpty(json)) {
            SNLog.e(this, "Reading configuration json file");
        } else {
            readConfigFromJsonString(json);
        }
    }

    private void readConfigFromJsonString(String json) {
        try {
            // The map is replaced before parsing, so an error partway through leaves only the
            // screens handled before it.
            mDismissMap = new HashMap<>();
            mOBSettings = new JSONObject(json);

            Iterator<String> it = mOBSettings.keys();
            while (it.hasNext()) {
                String screenName = it.next();
                JSONObject screenJson = mOBSettings.getJSONObject(screenName);
                // For {"home": {"1": {...}, "2": {...}}} the version is "2", and preferences are
                // looked up under screen "home", version "2".
                String maxVersion = findMaxVersion(screenName);
                String storedVersionSettings = mUserPreferences.getOnboardingSettings(screenName, maxVersion);
                if (TextUtils.isEmpty(storedVersionSettings)) {
                    /*
                        No preferences for this screen at this version,
                        so seed preferences with the default settings for the
                        highest version
                     */
                    storedVersionSettings = screenJson.getJSONObject(maxVersion).toString();
                    mUserPreferences.setOnboardingSettings(screenName, maxVersion, storedVersionSettings);
                }
                // At this point we know that there is a default setting.
                // We will use the version in the stored settings.
                JSONObject storedJson = new JSONObject(storedVersionSettings);
                mDismissMap.put(screenName, storedJson.getBoolean(DISMISSED_KEY));
            }
            SNLog.v(this, "Onboarding Manager has loaded settings and is ready.");
        } catch (JSONException e) {
            SNLog.e(this, "Error parsing onboarding configuration from json string", e);
        }
    }

    /**
     * The search starts at "1", so only keys above 1 replace it; keys "1", "3", "2" give "3". Each
     * key must be an integer string for Integer.valueOf.
     */
    private String findMaxVersion(Iterator<String> versions) {
        String sVersion = "1";
        int version = 1;
        while (versions.hasNext()) {
            String s = versions.next();
            int v = Integer.valueOf(s);
            if (v > version) {
                sVersion = s;
                version = v;
            }
        }
        return sVersion;
    }

    /**
     * Falls back to version "1" when the screen is absent from the asset.
     */
    private String findMaxVersion(String screenName) {
        String s = null;
        try {
            JSONObject value = mOBSettings.getJSONObject(screenName);
            Iterator<String> versions = value.keys();
            s = findMaxVersion(versions);
        } catch (JSONException e) {
            SNLog.e(this, "Error finding screename in json", e);
            s = "1";
        }
        return s;
    }

    /**
     * Screens not in the map, including ones missing from the asset, report not dismissed.
     */
    boolean isDismissed(final String screenName) {
        Boolean ret = mDismissMap.get(screenName);
        return ret == null ? false : ret;
    }

    /**
     * The stored JSON is read, changed and written back rather than rebuilt, so any other keys in
     * the settings survive.
     */
    void setDismissed(final String screenName, boolean dismissed) {
        mDismissMap.put(screenName, dismissed);
        String maxVersion = findMaxVersion(screenName);
        String s = mUserPreferences.getOnboardingSettings(screenName, maxVersion);
        try {
            JSONObject settings = new JSONObject(s);
            settings.put(DISMISSED_KEY, dismissed);
            mUserPreferences.setOnboardingSettings(screenName, maxVersion, settings.toString());
        } catch (JSONException e) {
            SNLog.e(this, "Error putting settings from prefs to json", e);
        }
    }
}
