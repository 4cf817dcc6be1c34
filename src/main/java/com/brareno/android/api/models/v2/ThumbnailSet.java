/*
 * Pairs two Thumbnails sets, one under thumbnails_ssl and one under thumbnails.
 */
package com.brareno.android.api.models.v2;

public class ThumbnailSet extends Model{
    public Thumbnails thumbnails_ssl;
    public Thumbnails thumbnails;
}
