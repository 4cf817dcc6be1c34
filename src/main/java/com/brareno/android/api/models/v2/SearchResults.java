/*
 * Adds nothing to ContextCollection; it gives search responses their own type to map onto.
 */
package com.brareno.android.api.models.v2;

import com.brareno.android.api.models.v2.result.ContextCollection;

public class SearchResults extends ContextCollection {
}
