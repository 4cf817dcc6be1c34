/*
 * Wraps the UserProfile returned when an account is created.
 */
package com.brareno.android.api.models.v2;

public class CreateAccount extends Model {

    public UserProfile result;
}
