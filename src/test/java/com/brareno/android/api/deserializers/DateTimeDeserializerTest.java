/*
 * Checks the Joda DateTime deserializer registered with Gson, both inside a TeamMessage and on
 * bare json strings, including empty and malformed input.
 */
package com.brareno.android.api.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brareno.android.api.models.v2.TeamMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class DateTimeDeserializerTest {

    private final Gson mGson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
            .create();

    @Test
    public void readsTeamMessageWithPlainAndFractionalTimes() {
        TeamMessage message = mGson.fromJson(
                "{\"id\":7,\"subject\":\"Practice\",\"sent_on\":\"2017-03-04T18:30:00-05:00\","
                        + "\"from_persona_ids\":[42]}", TeamMessage.class);
        // Compares instants rather than fields: 18:30 at -05:00 is 23:30 UTC, so the offset in the
        // text is honoured.
        assertEquals(new DateTime(2017, 3, 4, 23, 30, DateTimeZone.UTC).getMillis(), message.sent_on.getMillis());
        assertEquals("Re: Practice", message.getReplySubject());
        assertEquals(42, message.getSenderPersonaId());

        // The fraction .250 survives as 250 ms.
        DateTime fractional = mGson.fromJson("\"2017-03-04T18:30:00.250+00:00\"", DateTime.class);
        assertEquals(250, fractional.getMillisOfSecond());
        // An empty string reads as null rather than throwing.
        assertNull(mGson.fromJson("\"\"", DateTime.class));
    }

    /**
     * Text that isn't an ISO timestamp must raise JsonParseException instead of giving null.
     */
    @Test(expected = JsonParseException.class)
    public void refusesMalformedTime() {
        mGson.fromJson("\"March 4th\"", DateTime.class);
    }
}
