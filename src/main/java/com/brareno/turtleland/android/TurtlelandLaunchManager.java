/*
 * Keeps Turtleland session state in one process-wide instance. It holds the cached fragment, the
 * launch JSON and the team id read from it, a parsed v1 Team, and a listener. The listener is told
 * when Turtleland is ready and when launch JSON is needed but has not been supplied.
 * onLeavingTurtleland resets the session fields and clears the Cordova file plugin's filesystems.
 */
package com.brareno.turtleland.android;

import com.brareno.android.api.Api;
import com.brareno.android.api.models.v1.Team;
import com.brareno.android.utils.logging.SNLog;

import org.apache.cordova.file.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds Turtleland state in memory.
 */
public class TurtlelandLaunchManager {
    /**
     * Created lazily by getInstance. There is no locking, so concurrent first calls could each
     * create an instance.
     */
    private static TurtlelandLaunchManager sInstance;
    private static final String TAG = TurtlelandLaunchManager.class.getSimpleName();

    private TurtlelandFragment mTurtlelandFragment;
    private TurtlelandReadyListener mListener;

    private JSONObject mLaunchJson;
    /**
     * Set from the launch JSON's "team_id" and reset to 0 when leaving.
     */
    private int mLoadedTeam;
    private Team mV1Team;

    private TurtlelandLaunchManager() { }

    public static TurtlelandLaunchManager getInstance() {
        if (sInstance == null) {
            sInstance = new TurtlelandLaunchManager();
        }
        return sInstance;
    }

    public TurtlelandFragment getTurtlelandFragment() {
        if (mTurtlelandFragment == null) {
            // Reuses the cached fragment until onLeavingTurtleland clears it.
            // createTurtlelandFragment, by contrast, always replaces it.
            mTurtlelandFragment = createTurtlelandFragment();
        }
        return mTurtlelandFragment;
    }

    public TurtlelandFragment createTurtlelandFragment() {
        SNLog.v(TAG, "Creating new Turtleland fragment");
        TurtlelandFragment fragment = new TurtlelandFragment();
        mTurtlelandFragment = fragment;
        return fragment;
    }

    /**
     * Cleanup any shared libraries.
     */
    public void onLeavingTurtleland() {
        SNLog.v(this, "Leaving Turtleland");
        // mV1Team is not reset here, so it carries over into the next session.
        mTurtlelandFragment = null;
        mLaunchJson = null;
        mListener = null;
        mLoadedTeam = 0;

        FileUtils filePlugin = FileUtils.getFilePlugin();
        // The file plugin is static, so its filesystems are cleared only when a plugin instance is
        // present.
        if (filePlugin != null) {
            filePlugin.clearFileSystems();
            FileUtils.clearFilePlugin();
        }
    }

    public JSONObject getLaunchJson() {
        SNLog.v(this, "getting launch json for team");
        if (mLaunchJson == null && mListener != null) {
            // Asks the listener to supply the JSON, but this call still returns null. The caller
            // has to fetch again after setLaunchJson has run.
            mListener.needStartupJson();
            SNLog.v(this, "No launch json available!");
        }
        return mLaunchJson;
    }

    public void setLaunchJson(JSONObject launchJson) {
        // A null argument is ignored, so the previous JSON stays.
        if (launchJson != null) {
            SNLog.v(TAG, "Received launch json");
            mLaunchJson = launchJson;
            try {
                // If "team_id" is missing or not an int, the JSON is still stored but mLoadedTeam
                // keeps its earlier value.
                mLoadedTeam = launchJson.getInt("team_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTurtlelandReadyListener(TurtlelandReadyListener listener) {
        mListener = listener;
    }

    public void setTurtlelandReady() {
        SNLog.v(this, "Received turtleland ready");
        if (mListener != null) {
            mListener.onTurtlelandReady();
        }
    }

    public Team getV1Team() {
        return mV1Team;
    }

    public void setV1Team(String  teamJson) {
        try {
            Api api = Api.getInstance();
            // Uses the Api singleton's Gson. If parsing fails, an error is logged and the previous
            // team is kept.
            Team team = api.getGson().fromJson(teamJson, Team.class);
            mV1Team = team;
        }
        catch (Exception e) {
            SNLog.e(this, "error parsing team model");
        }
    }

    /**
     * Implemented by the screen that hosts Turtleland. setTurtlelandReady triggers
     * onTurtlelandReady, and a getLaunchJson call made with no JSON stored triggers
     * needStartupJson.
     */
    public interface TurtlelandReadyListener {
        public void onTurtlelandReady();
        public void needStartupJson();
    }

}
