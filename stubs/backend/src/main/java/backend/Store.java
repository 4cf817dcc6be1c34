/*
 * Stands in for the app's REST back end: the in-memory data store behind backend.Backend.
 * One ordered map of JSON objects per collection, filled from the seed file and changed by clients.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    /** The day the seed's dates were written for: they move by the days from it to today. */
    private static final LocalDate SEED_TODAY = LocalDate.of(2026, 12, 10);

    private final Map<String, LinkedHashMap<String, JsonObject>> mCollections = new LinkedHashMap<>();
    private final Map<String, Long> mNextIds = new LinkedHashMap<>();

    /** Loads every collection of the seed resource (a JSON object of arrays). */
    Store(String seedResource) {
        try (Reader reader = new InputStreamReader(Store.class.getClassLoader().getResourceAsStream(seedResource),
                StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    insert(entry.getKey(), shifted(item, ChronoUnit.DAYS.between(SEED_TODAY, LocalDate.now())).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + seedResource, e);
        }
    }

    /** The element with every date-time in it moved by the given days. */
    private static JsonElement shifted(JsonElement e, long days) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) field.setValue(shifted(field.getValue(), days));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, shifted(e.getAsJsonArray().get(i), days));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d")) {
            return new JsonPrimitive(OffsetDateTime.parse(e.getAsString()).plusDays(days).format(DATE_TIME));
        }
        return e;
    }

    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
    }

    synchronized Collection<JsonObject> all(String collection) {
        return new ArrayList<>(coll(collection).values());
    }

    synchronized List<JsonObject> where(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(collection).values()) {
            if (filter.test(o)) out.add(o);
        }
        return out;
    }

    synchronized JsonObject get(String collection, Object id) {
        return id == null ? null : coll(collection).get(id.toString());
    }

    /** Stores an object, giving it the collection's next id when it has none. */
    synchronized JsonObject insert(String collection, JsonObject item) {
        long next = mNextIds.getOrDefault(collection, 1L);
        if (!item.has("id") || item.get("id").isJsonNull()) {
            item.addProperty("id", next);
        }
        String id = item.get("id").getAsString();
        try {
            next = Math.max(next, Long.parseLong(id) + 1);
        } catch (NumberFormatException ignored) {
            // ids that aren't numbers don't move the counter
        }
        mNextIds.put(collection, next);
        coll(collection).put(id, item);
        return item;
    }

    /** Copies the changes' fields onto the stored object. */
    synchronized JsonObject update(String collection, Object id, JsonObject changes) {
        JsonObject item = get(collection, id);
        if (item != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                if (!e.getKey().equals("id")) item.add(e.getKey(), e.getValue());
            }
        }
        return item;
    }

    synchronized JsonObject remove(String collection, Object id) {
        return id == null ? null : coll(collection).remove(id.toString());
    }

    private LinkedHashMap<String, JsonObject> coll(String name) {
        return mCollections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray array(Iterable<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(copy(o));
        return out;
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }
}
