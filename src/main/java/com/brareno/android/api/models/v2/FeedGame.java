/*
 * Game feed item whose content holds only a package-private url.
 */
package com.brareno.android.api.models.v2;

public class FeedGame extends FeedItem {
    public Content content;

    public class Content {
        String url;
    }
}
