/*
 * Intent that opens a BaseTeamActivity subclass with a team id and a team instance id stored as
 * int extras. The Builder collects the class and both ids, then build creates the intent. The
 * static getters read the ids back from any Intent and return -1 when an extra is absent.
 */
package com.brareno.android.app.team;

import android.content.Context;
import android.content.Intent;

import com.brareno.android.app.base.BaseTeamActivity;

public class TeamIntent extends Intent {
    private static final String TEAM_ID_KEY = "team_id";
    private static final String TEAM_INSTANCE_ID_KEY = "team_instance_id";

    /**
     * Private, so the Builder is the only way to create one.
     */
    private TeamIntent(Context context, Class<? extends BaseTeamActivity> baseTeamActivityClass, int teamId, int teamInstanceId) {
        super(context, baseTeamActivityClass);
        putExtra(TEAM_ID_KEY, teamId);
        putExtra(TEAM_INSTANCE_ID_KEY, teamInstanceId);
    }

    /**
     * Returns -1 only when the extra is absent. An intent made by the Builder always has both
     * extras.
     */
    public static int getTeamId(Intent intent) {
        return intent.getIntExtra(TEAM_ID_KEY, -1);
    }

    public static int getTeamInstanceId(Intent intent) {
        return intent.getIntExtra(TEAM_INSTANCE_ID_KEY, -1);
    }

    public static class Builder {
        private int mTeamId;
        private int mTeamInstanceId;
        private Class<? extends BaseTeamActivity> mClass;

        public Builder setTeamId(int teamId) {
            mTeamId = teamId;
            return this;
        }

        public Builder setTeamInstanceId(int teamInstanceId) {
            mTeamInstanceId = teamInstanceId;
            return this;
        }

        public Builder setClass(Class<? extends BaseTeamActivity> baseTeamActivityClass) {
            mClass = baseTeamActivityClass;
            return this;
        }

        /**
         * Ids that were never set are written as 0, not -1. So if setTeamId is skipped, getTeamId
         * later returns 0, not the -1 default.
         */
        public TeamIntent build(Context context) {
            return new TeamIntent(context, mClass, mTeamId, mTeamInstanceId);
        }
    }

}
