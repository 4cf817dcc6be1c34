/*
 * Logout response type that adds nothing to EmptyResponse.
 */
package com.brareno.android.api.models.v2;

import com.brareno.android.api.models.v2.result.EmptyResponse;

public class Logout extends EmptyResponse {
}
