/*
 * Loads the app configuration once and answers configuration and setting queries from it. The
 * constructor reads stored preferences first. It then uses Gson to parse configuration JSON into
 * one AppConfiguration object, taking the JSON from the stored preference or, when that is empty,
 * from a bundled asset file. Getters read that object and return an empty string while it is null.
 * Push notification, favorites and team preload settings pass straight through to UserPreferences,
 * and onboarding state passes to OnboardingManager. The first getInstance call relies on
 * BrareNoApplication.sContext already being set.
 */
package com.brareno.android.app.utils.managers;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brareno.android.api.models.v2.AppConfiguration;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.file.FileUtil;
import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public final class ConfigurationManager {

    private static ConfigurationManager sInstance = null;

    private static final String ASSET_CONFIG_FILENAME = "app_config.json";

    private UserPreferences mUserPreferences;
    private OnboardingManager mOnboardingManager;

    /**
     * Stays null when neither source yields parseable JSON, which is why every getter guards
     * against null.
     */
    private AppConfiguration mAppConfiguration;
    private String mProductIdSuffix;

    private int mAccentColor;

    private static final String FLAGSHIP_INTERNAL_APP_NAME = "ngin";
    private static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    /**
     * mUserPreferences must be assigned before initConfiguration, because parsing reads the stored
     * org id and may write it.
     */
    private ConfigurationManager() {
        mUserPreferences = UserPreferences.getInstance(BrareNoApplication.sContext);
        initConfiguration();
        mOnboardingManager = OnboardingManager.getInstance();
        mProductIdSuffix = BrareNoApplication.sContext.getString(R.string.product_id_suffix);
        mAccentColor = ContextCompat.getColor(BrareNoApplication.sContext, R.color.colorAccent);
    }

    /**
     * Created lazily on first call, without synchronization; every later call returns the same
     * instance.
     */
    public static ConfigurationManager getInstance() {
        if(sInstance == null) {
            sInstance = new ConfigurationManager();
        }

        return sInstance;
    }

    /**
     * A stored configuration takes precedence, and the bundled asset is read only when the stored
     * string is null or empty.
     */
    private void initConfiguration() {
        String json = mUserPreferences.getAppConfig();
        if (TextUtils.isEmpty(json)) {
            readConfigFromAssets();
        } else {
            readConfigFromJsonString(json);
        }
    }

    /**
     * On an empty or unreadable asset this only logs, so mAppConfiguration keeps its current value
     * and the getters fall back to "".
     */
    private void readConfigFromAssets() {
        String json = FileUtil.readAssetsFile(BrareNoApplication.sContext, ASSET_CONFIG_FILENAME);

        if (TextUtils.isEmpty(json)) {
            SNLog.e(this, "Reading configuration json file");
        } else {
            readConfigFromJsonString(json);
        }
    }

    /**
     * The org id is copied into preferences only when none is stored yet, so an org id saved
     * earlier survives a new configuration. On malformed JSON the error is logged and
     * mAppConfiguration keeps its previous value, which is null on first load.
     */
    private void readConfigFromJsonString(String json) {
        Gson gson = new Gson();
        try {
            mAppConfiguration = gson.fromJson(json, AppConfiguration.class);

            String orgId = mUserPreferences.getOrgId();
            if (TextUtils.isEmpty(orgId)) {
                mUserPreferences.setOrgId(mAppConfiguration.organization_id);
            }
        } catch (JsonSyntaxException e) {
            SNLog.e(this, "parsing app configuration from json string");
        }
    }

    public String getOauthId() {
        return "YOUR_OAUTH_ID";
    }

    public String getOauthSecret() {
        return "YOUR_OAUTH_SECRET";
    }

    public String getStagingOauthId() {
        return "YOUR_STAGING_OAUTH_ID";
    }

    public String getStagingOauthSecret() {
        return "YOUR_STAGING_OAUTH_SECRET";
    }

    /**
     * Returns "" only when the whole configuration is absent; the parsed field itself is returned
     * as is and may be null.
     */
    public String getPublicAssetsBaseUrl() {
        return mAppConfiguration == null ? "" : mAppConfiguration.public_assets_base_url;
    }

    public String getOrgId() {
        return mAppConfiguration == null ? "" : mAppConfiguration.organization_id;
    }

    public String getProductKey() {
        return mAppConfiguration == null ? "" : mAppConfiguration.boss_product_key;
    }

    /**
     * The comma list is split without trimming, so "a,b" gives ["a", "b"] but "a, b" gives ["a", "
     * b"]. A non-empty result is a fixed-size list from Arrays.asList, while the empty fallback is
     * a growable ArrayList.
     */
    public List<String> getGoogleAnalyticsPropertyIds() {
        List<String> retList = new ArrayList<>();

        if(mAppConfiguration != null) {
            String ids = mAppConfiguration.google_analytics_property_ids;
            if (!TextUtils.isEmpty(ids)) {
                retList = Arrays.asList(ids.split(","));
            }
        }

        return retList;
    }

    public String getInternalAppName() {
        return mAppConfiguration == null ? "" : mAppConfiguration.internal_app_name;
    }

    public void hideFavoritesNotSignedIn() {
        mUserPreferences.hideFavoritesNotSignedIn(true);
    }

    public boolean isHideFavoritesNotSignedIn() {
        return mUserPreferences.getShowFavoritesNotSignedIn();
    }

    public void disablePushNotifications() {
        mUserPreferences.setDisablePushNotifications(true);
    }

    public void enablePushNotifications() {
        mUserPreferences.setDisablePushNotifications(false);
    }

    /**
     * Push is enabled exactly when the stored disable flag is false.
     */
    public boolean isPushNotificationsEnabled() {
        return !mUserPreferences.getDisablePushNotifications();
    }

    public String getGoogleProjectId() {
        return GOOGLE_PROJECT_ID;
    }

    /**
     * With internal app name "ngin" and suffix "x" this yields "android_ngin_x". When the
     * configuration is missing, the name is "", so the result is "android__x" rather than absent.
     */
    public Optional<String> getProductId() {
        Optional<String> returnValue;
        try {
            returnValue = Optional.of(String.format(Locale.US, "android_%s_%s", getInternalAppName(),
                    mProductIdSuffix));
        } catch (IllegalFormatException | NullPointerException e) {
            returnValue = Optional.absent();
        }

        return returnValue;
    }

    public boolean isOnboardingDismissed(final String screenName) {
        return mOnboardingManager.isDismissed(screenName);
    }

    public void setOnboardingDismissed(final String screenName, boolean value) {
        mOnboardingManager.setDismissed(screenName, value);
    }

    /**
     * A missing configuration gives an internal name of "", which never matches, so the app then
     * counts as white label.
     */
    public boolean isFlagship() {
        return FLAGSHIP_INTERNAL_APP_NAME.equals(getInternalAppName());
    }

    public boolean isWhiteLabel() {
        return !isFlagship();
    }

    public String getAppName() {
        return mAppConfiguration == null ? "" : mAppConfiguration.app_name;
    }

    public boolean isPreloadTeams() {
        return mUserPreferences.getPreloadTeams();
    }

    public void setPreloadTeams(boolean preloadTeams) {
        mUserPreferences.setPreloadTeams(preloadTeams);
    }

    /**
     * Resolved once in the constructor from the colorAccent resource.
     */
    public int getAccentColor() {
        return mAccentColor;
    }
}
