/*
 * Token pair with expiry and token type from a login call.
 */
package com.brareno.android.api.models.v2;

public class Login {
    public String access_token;
    public String refresh_token;
    public int expires_at;
    public String token_type;
}
