package com.brareno.android.api.deserializers;

import com.brareno.android.api.realm.models.RealmInt;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The API sends id lists as plain numbers; Realm keeps each one as a RealmInt.
 */
public class RealmIntDeserializer implements JsonDeserializer<RealmInt> {

    @Override
    public RealmInt deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        return new RealmInt(json.getAsInt());
    }
}
