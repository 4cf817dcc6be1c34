/*
 * ContextModel subtype for leagues that adds no fields or behavior.
 */
package com.brareno.android.api.models.v2;

public class LeagueContext extends ContextModel {

}
