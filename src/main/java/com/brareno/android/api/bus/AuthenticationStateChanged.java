/*
 * Immutable message carrying one flag, fixed at construction, that reports whether authentication
 * now holds.
 */
package com.brareno.android.api.bus;

public class AuthenticationStateChanged {

    private final boolean mAuthenticated;

    public AuthenticationStateChanged(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean getAuthenticated() {
        return mAuthenticated;
    }

}
