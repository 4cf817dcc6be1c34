// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitation.
// IntentBuilder makes the intent of the invitation screen; the ids of the invitations sent come back
// in that screen's result intent.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

public final class AppInviteInvitation {

    private static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    private static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    private static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    private static final String EXTRA_CALL_TO_ACTION_TEXT = "com.google.android.gms.appinvite.BUTTON_TEXT";
    private static final String EXTRA_OTHER_PLATFORM = "com.google.android.gms.appinvite.OTHER_PLATFORM";
    private static final String EXTRA_OTHER_PLATFORM_APP_ID = "com.google.android.gms.appinvite.OTHER_PLATFORM_APP_ID";
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent result) {
        if (resultCode != Activity.RESULT_OK || result == null) {
            return null;
        }
        return result.getStringArrayExtra(EXTRA_INVITATION_IDS);
    }

    public static final class IntentBuilder {
        private final Intent mIntent = new Intent(ACTION_APP_INVITE);

        public IntentBuilder(CharSequence title) {
            mIntent.putExtra(EXTRA_TITLE, title);
        }

        /**
         * This stub takes a message of any length, whereas the library's setMessage throws
         * IllegalArgumentException for a message longer than 100 characters.
         */
        public IntentBuilder setMessage(CharSequence message) {
            mIntent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        /**
         * This stub takes text of any length, whereas the library throws IllegalArgumentException
         * unless the text has between 2 and 20 characters.
         */
        public IntentBuilder setCallToActionText(CharSequence text) {
            mIntent.putExtra(EXTRA_CALL_TO_ACTION_TEXT, text);
            return this;
        }

        public IntentBuilder setOtherPlatformsTargetApplication(int platform, String appId) {
            mIntent.putExtra(EXTRA_OTHER_PLATFORM, platform);
            mIntent.putExtra(EXTRA_OTHER_PLATFORM_APP_ID, appId);
            return this;
        }

        public Intent build() {
            return new Intent(mIntent);
        }
    }
}
