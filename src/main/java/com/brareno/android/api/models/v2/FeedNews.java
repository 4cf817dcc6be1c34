/*
 * News feed item whose content adds a headline, context name, images and Author.
 */
package com.brareno.android.api.models.v2;

public class FeedNews extends FeedItem {
    public Content content;

    public class Content {
        public String headline_text;
        public String context_name;
        public Images context_images;
        public Author author;
    }
}
