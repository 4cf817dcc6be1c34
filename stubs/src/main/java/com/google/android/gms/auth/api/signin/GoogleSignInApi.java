// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi.
// A plain sign-in service: the sign-in intent opens no Google screen here, and the result read back from
// an intent is successful only when that intent carries an account (GoogleSignInAccount.putInto).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    private static final String TAG = "GoogleSignInApi";
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignInAccount.fromIntent(data));
    }

    public void signOut(GoogleApiClient client) {
        Log.i(TAG, "signed out");
    }
}
