/*
 * Unwraps result.token_response to reach the Login tokens.
 */
package com.brareno.android.api.models.v2;

public class ProviderLogin {

    public TokenResponse result;

    public class TokenResponse {
        public Login token_response;
    }

}
