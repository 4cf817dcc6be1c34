/*
 * Wraps a single ThumbnailSet under the field result, with no behaviour of its own.
 */
package com.brareno.android.api.models.v2;

public class RosterPlayerImages extends Model{
    public ThumbnailSet result;
}
