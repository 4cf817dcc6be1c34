// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
// The account travels in the sign-in result intent as its ID token; putInto is how a caller
// (a test standing in for the Google sign-in screen) puts one there.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    private static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";

    private final String mIdToken;

    public GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public Intent putInto(Intent intent) {
        return intent.putExtra(EXTRA_ID_TOKEN, mIdToken);
    }

    static GoogleSignInAccount fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ID_TOKEN)) {
            return null;
        }
        return new GoogleSignInAccount(intent.getStringExtra(EXTRA_ID_TOKEN));
    }
}
