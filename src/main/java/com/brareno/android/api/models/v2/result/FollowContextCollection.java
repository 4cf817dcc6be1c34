/*
 * Inherits all list handling and lookups from ContextCollection, adding nothing.
 */
package com.brareno.android.api.models.v2.result;

public class FollowContextCollection extends ContextCollection {
}
