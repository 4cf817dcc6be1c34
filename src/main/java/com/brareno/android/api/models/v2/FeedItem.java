/*
 * Base for feed entries: id, typed resource reference, text, timestamps, comment count,
 * sponsorship flag, media, share data and contexts. FeedEvent, FeedGame, FeedNews and FeedPost
 * each add their own Content, and FeedNews and FeedPost reuse the nested Author and Images types
 * there.
 */
package com.brareno.android.api.models.v2;

import com.brareno.android.api.constants.FeedType;

import java.util.List;

import org.joda.time.DateTime;

public class FeedItem extends Model {
    public int id;
    public FeedType resource_type;
    public int resource_id;
    public String text;
    public DateTime created_at;
    public DateTime updated_on;
    public int comment_count;
    public boolean is_sponsored;
    public Media media;
    public Share share;
    public List<Context> contexts;


    public class Author {
        public String name;
        public Images avatar_image;
    }

    public class Images {
        public String small;
        public String medium;
        public String large;
    }

    /**
     * Url holds one string per size plus a thumbnail and a video, and Share embeds Media again.
     */
    public class Media {
        public String type;
        public Url url;

        public class Url {
            public String small;
            public String medium;
            public String large;
            public String thumbnail;
            public String video;
        }
    }

    /**
     * type has no access modifier, so only code in this package can read it.
     */
    public class Context{
        public int id;
        String type;
    }

    public class Share {
        public String text;
        public String url;
        public Media media;
    }
}
