/*
 * Post feed item whose content holds an author, context name and images.
 */
package com.brareno.android.api.models.v2;

public class FeedPost extends FeedItem {
    public Content content;

    public class Content {
        public FeedItem.Author author;
        public String context_name;
        public FeedItem.Images context_images;
    }
}
