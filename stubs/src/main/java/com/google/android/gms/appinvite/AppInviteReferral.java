// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteReferral.
// The deep link of an invitation is the data URI of the ACTION_VIEW intent that carried it.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {

    private AppInviteReferral() {
    }

    public static String getDeepLink(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            return intent.getDataString();
        }
        return null;
    }
}
