/*
 * Gson deserializer that builds the matching FeedItem subclass from the JSON object's
 * resource_type string (post, news, game or event), using its own Gson set up for Joda DateTime,
 * then sets resource_type to the corresponding FeedType constant. An unknown type gives null, and
 * any failure, including a missing resource_type key, is rethrown as JsonParseException.
 */
package com.brareno.android.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.brareno.android.api.constants.FeedType;
import com.brareno.android.api.models.v2.FeedEvent;
import com.brareno.android.api.models.v2.FeedGame;
import com.brareno.android.api.models.v2.FeedItem;
import com.brareno.android.api.models.v2.FeedNews;
import com.brareno.android.api.models.v2.FeedPost;
import com.brareno.android.api.serializers.DateTimeSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class FeedItemDeserializer implements JsonDeserializer<FeedItem> {

    // strings used to match different json types
    private static final String POST = "post";
    private static final String NEWS = "news";
    private static final String GAME = "game";
    private static final String EVENT = "event";

    /**
     * Built once per deserializer instance; it does not have this deserializer registered, so
     * subclass parsing never recurses into it.
     */
    private final Gson mGson;

    public FeedItemDeserializer() {
        // A DateTimeDeserializer and a DateTimeSerializer are both registered for DateTime, so
        // DateTime fields of the feed subclasses are read through the two timestamp patterns.
        mGson =  new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeDeserializer()).registerTypeAdapter(DateTime.class, new DateTimeSerializer()).create();
    }

    @Override
    public FeedItem deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        try {
            // Matching is exact against lowercase strings: "post" gives a FeedPost, while "Post"
            // matches nothing and the method returns null.
            String typeString = json.getAsJsonObject().get("resource_type").getAsString();
            if (POST.equals(typeString)) {
                FeedPost postItem = mGson.fromJson(json, FeedPost.class);
                // Setting resource_type after parsing keeps the enum field consistent with the
                // branch taken, whatever Gson filled in.
                postItem.resource_type = FeedType.POST;
                return postItem;
            } else if (NEWS.equals(typeString)) {
                FeedNews newsItem = mGson.fromJson(json, FeedNews.class);
                newsItem.resource_type = FeedType.NEWS;
                return newsItem;
            } else if (GAME.equals(typeString)) {
                FeedGame gameItem = mGson.fromJson(json, FeedGame.class);
                gameItem.resource_type = FeedType.GAME;
                return gameItem;
            } else if (EVENT.equals(typeString)) {
                FeedEvent eventItem = mGson.fromJson(json, FeedEvent.class);
                eventItem.resource_type = FeedType.EVENT;
                return eventItem;
            }
        } catch (Exception e) {
            throw new JsonParseException(e.getMessage());
        }
        return null;
    }
}
