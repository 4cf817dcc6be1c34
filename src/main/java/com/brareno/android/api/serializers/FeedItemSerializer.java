/*
 * Serializes a FeedItem by reading its resource_type and having a separate Gson write it as
 * FeedPost, FeedNews, FeedGame or FeedEvent. That Gson carries DateTime adapters so DateTime
 * fields in those classes are handled.
 */
package com.brareno.android.api.serializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brareno.android.api.deserializers.DateTimeDeserializer;
import com.brareno.android.api.models.v2.FeedEvent;
import com.brareno.android.api.models.v2.FeedGame;
import com.brareno.android.api.models.v2.FeedItem;
import com.brareno.android.api.models.v2.FeedNews;
import com.brareno.android.api.models.v2.FeedPost;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Serializer for FeedItem models
 */
public class FeedItemSerializer implements JsonSerializer<FeedItem> {

    /**
     * Built once per serializer. It has no FeedItem serializer registered, so writing a subclass
     * never loops back here.
     */
    private final Gson gson;

    public FeedItemSerializer() {
        // Both adapters are registered under the same DateTime type on one builder.
        gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                .create();
    }

    @Override
    public JsonElement serialize(FeedItem src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement element = null;
        // The subclass passed to toJsonTree decides which declared fields are written. A
        // resource_type outside these four cases returns null.
        switch (src.resource_type) {

            case POST:
                element = gson.toJsonTree(src, FeedPost.class);
                break;
            case NEWS:
                element = gson.toJsonTree(src, FeedNews.class);
                break;
            case GAME:
                element = gson.toJsonTree(src, FeedGame.class);
                break;
            case EVENT:
                element = gson.toJsonTree(src, FeedEvent.class);
                break;
        }
        return element;
    }
}
