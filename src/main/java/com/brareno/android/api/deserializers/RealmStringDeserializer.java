package com.brareno.android.api.deserializers;

import com.brareno.android.api.realm.models.RealmString;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The API sends string lists as plain strings; Realm keeps each one as a RealmString.
 */
public class RealmStringDeserializer implements JsonDeserializer<RealmString> {

    @Override
    public RealmString deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        return new RealmString(json.getAsString());
    }
}
