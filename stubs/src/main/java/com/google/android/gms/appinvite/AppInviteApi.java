// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteApi.
// The invitation is the link that opened the activity (an ACTION_VIEW intent with a data URI), if any.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppInviteApi {

    AppInviteApi() {
    }

    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                 boolean launchDeepLink) {
        Intent intent = activity.getIntent();
        if (AppInviteReferral.getDeepLink(intent) != null) {
            return new PendingResult<>(new AppInviteInvitationResult(new Status(Status.SUCCESS), intent));
        }
        return new PendingResult<>(new AppInviteInvitationResult(new Status(Status.CANCELED), null));
    }
}
