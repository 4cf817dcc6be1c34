/*
 * Stands in for the app's REST back end (the v1 and v2 APIs, the OAuth login host and the mock host),
 * which can't be had here: one loopback HTTP server on the JDK's com.sun.net.httpserver that answers every
 * host's routes from an in-memory Store seeded from backend/seed.json. What a client creates, it keeps.
 * v2 answers (Accept without ".v1") are wrapped as {"result": ..., "metadata": {...}}; v1 answers are bare JSON.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Backend {

    private static final String SEED = "backend/seed.json";
    private static final int DEFAULT_PER_PAGE = 30;
    private static final int TOKEN_SECONDS = 7200;
    /** Query parameters that never filter a list by a field of the same name. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("page", "per_page", "order_by",
            "direction", "q", "query", "term", "search", "auto_complete", "mine", "include_invites", "find_or_create",
            "start_date_time", "end_date_time", "app_name", "filter", "u", "skip_items", "remove_private",
            "current_subseason_only", "division_only", "change_day", "change_range", "date", "product_key", "mail_folder_name"));

    private final Store mStore = new Store(SEED);
    private final Map<String, Integer> mTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> mRefreshTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final Map<String, BiConsumer<Req, JsonObject>> mOnCreate = new HashMap<>();
    private final List<Route> mRoutes = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final HttpServer mServer;

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Backend(int port) throws IOException {
        routes();
        hooks();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // OAuth login host
        on("POST", "/oauth/token", this::token);
        on("POST", "/oauth/providers/{provider}/token", r -> providerToken(r, r.vars.get("provider")));
        on("POST,DELETE", "/oauth/(?:revoke|logout|token)", this::logout);
        on("GET", "/oauth/me", r -> new Bare(200, userContainer(me(r))));
        on("POST", "/users", this::createAccount);
        on("POST,PUT", "/(?:users/password|password_resets|reset_password)", this::resetPassword);
        on("*", "/users/{user_id}/personas/{id}", crud("user_profiles"));
        on("*", "/users/{user_id}/personas", crud("user_profiles"));
        // mock host
        on("GET", "/search", r -> page(r, contexts(textFilter(r, mStore.all("teams")))));
        on("*", "/feed", crud("feed"));
        on("GET,POST", "/follow", this::follow);
        on("GET", "/ical/my_teams", this::ical);
        on("GET", "/files/{id}", this::file);
        // v1
        on("GET", "v1:/teams/count", r -> count(list(r, "v1_teams", null)));
        on("GET", "v1:/team_finder", r -> page(r, textFilter(r, list(r, "v1_teams", null))));
        on("*", "v1:/teams/{id}", crud("v1_teams"));
        on("*", "v1:/teams", crud("v1_teams"));
        on("*", "/photo_galleries/{photo_gallery_id}", crud("gallery_photos"));
        on("*", "/photo_galleries", crud("photo_galleries"));
        on("*", "/video_galleries/{video_gallery_id}", crud("uploaded_videos"));
        on("*", "/video_galleries", crud("video_galleries"));
        on("*", "/gallery_photos/{id}", crud("gallery_photos"));
        on("*", "/gallery_photos", crud("gallery_photos"));
        on("*", "/uploaded_videos/{id}", crud("uploaded_videos"));
        on("*", "/uploaded_videos", crud("uploaded_videos"));
        on("*", "/comment_elements/{comment_element_id}/comments", crud("comments"));
        on("*", "/comments/{id}", crud("comments"));
        on("GET", "/team_instances/{id}/unapproved_items", this::unapproved);
        on("POST", "/push/register", this::pushRegister);
        on("POST", "/push/subscribe", this::subscribe);
        on("GET", "/push/subscriptions", this::subscriptions);
        on("*", "/stat_modules", crud("stat_modules"));
        on("GET", "/mobile_products/{org_id}", r -> {   // the organisation's one product
            JsonObject product = first(list(r, "mobile_products", null));
            if (product == null) throw error(404, "Not found");
            return product;
        });
        // v2
        on("GET", "/teams/mine", r -> {
            Set<String> mine = myTeamIds(me(r));
            return page(r, list(r, "teams", t -> mine.contains(Store.str(t, "id"))));
        });
        on("GET", "/teams/opponents", this::opponents);
        on("*", "/teams/{id}", crud("teams"));
        on("*", "/teams", crud("teams"));
        on("GET", "/players/roster_players_for_shared_game", r -> page(r, list(r, "roster_players", null)));
        on("*", "/players/{roster_player_id}/contacts/{id}", crud("contacts"));
        on("*", "/players/{roster_player_id}/contacts", crud("contacts"));
        on("*", "/players/{id}", crud("roster_players"));
        on("*", "/players", crud("roster_players"));
        on("GET", "/seasons/{season_id}/teams/{team_id}/rosters", this::rosters);
        on("DELETE", "/roster_player_images/{id}", r -> {   // a member's photo, by the member's id: the member shows none again
            Object out = crud("roster_player_images").handle(r);
            mStore.update("roster_players", r.vars.get("id"), obj("thumbnails", new JsonObject()));
            return out;
        });
        on("*", "/roster_player_images/{id}", crud("roster_player_images"));
        on("POST", "/roster_player_images", crud("roster_player_images"));
        on("*", "/roster_player_orphan_invites/resend/{id}", r -> mStore.update("orphan_invites", found(r, "orphan_invites").get("id"), stamp("sent_at")));
        on("*", "/roster_player_orphan_invites/{id}", crud("orphan_invites"));
        on("*", "/roster_player_orphan_invites", crud("orphan_invites"));
        on("GET", "/calendar", r -> {
            // include_invites=1: each event carries the invitations of the signed-in user's personas
            return page(r, "1".equals(r.q("include_invites")) && r.user != null ? withInvitations(calendar(r), invitedOf(r.user)) : calendar(r));
        });
        on("GET", "/calendar/invitations", r -> page(r, withInvitations(calendar(r), invitedOf(me(r))).stream()
                .filter(e -> e.getAsJsonArray("event_invitations").size() > 0).collect(Collectors.toList())));   // only events I'm invited to
        on("*", "/events/{id}", crud("events"));
        on("*", "/events", crud("events"));
        on("*", "/games/{id}", crud("games"));
        on("*", "/games", crud("games"));
        on("GET", "/event_invitations/mine", r -> page(r, list(r, "event_invitations", invitedOf(me(r)))));
        on("POST", "/event_invitations/batch", this::inviteBatch);
        on("PUT", "/event_invitations/resend", r -> {
            JsonObject sent = stamp("resent_at");   // the event's invitations go out again
            mStore.where("event_invitations", i -> java.util.Objects.equals(Store.str(i, "event_id"), r.p("event_id"))).forEach(i -> mStore.update("event_invitations", i.get("id"), sent));
            return sent;
        });
        on("*", "/event_invitations/{id}", crud("event_invitations"));
        on("*", "/event_invitations", crud("event_invitations"));
        on("*", "/event_rsvps/{id}", crud("event_rsvps"));
        on("*", "/event_rsvps", crud("event_rsvps"));
        on("*", "/user_favorites/{id}", crud("user_favorites", true));
        on("*", "/user_favorites", crud("user_favorites", true));
        on("GET", "/alert_preferences", this::alertPreferences);
        on("*", "/alert_preferences/{id}", crud("alert_preferences", true));
        on("*", "/alert_preferences", crud("alert_preferences", true));
        on("GET", "/team_messages", this::teamMessages);
        on("*", "/team_messages/{id}", crud("team_messages"));
        on("*", "/team_messages", crud("team_messages"));
        on("*", "/sports/{sport_id}/positions", crud("positions"));
        on("*", "/positions", crud("positions"));
        on("*", "/sports/{sport_id}/standings_modules", crud("standings_modules"));
        on("*", "/flights/{flight_id}/flight_stages", crud("flight_stages"));
        on("*", "/flight_stages/{flight_stage_id}/standings", crud("standings"));
        for (String c : new String[]{"feature_instances", "team_menu_items", "time_zones", "content_reports",
                "organization_products", "squad_locker_stores", "tournaments", "flights", "brackets", "posts"}) {
            on("*", "/" + c + "/{id}", crud(c));
            on("*", "/" + c, crud(c));
        }
        on("POST", "/mobile/timingevent", crud("timing_events"));
    }

    /** What each collection adds to an object a client creates. */
    private void hooks() {
        mOnCreate.put("user_profiles", (r, o) -> o.addProperty("type", "self"));
        mOnCreate.put("user_favorites", (r, o) -> {
            JsonObject team = mStore.get("teams", Store.str(o, "resource_id"));
            if (team != null) o.add("resource", favoriteTeam(team));
        });
        mOnCreate.put("comments", (r, o) -> {
            o.addProperty("approved", true);
            JsonObject profile = r.user == null ? null : profileOf(r.user);
            if (profile != null && !o.has("persona_id")) o.add("persona_id", profile.get("id"));
            if (profile != null && !o.has("commenters_name")) o.addProperty("commenters_name", fullName(profile));
        });
        BiConsumer<Req, JsonObject> media = (r, o) -> {
            o.addProperty("created_on", Store.now());
            if (!o.has("is_approved")) o.addProperty("is_approved", true);
            JsonObject profile = r.user == null ? null : profileOf(r.user);
            if (profile != null) o.add("user_name", profile.get("user_name"));
            if (!o.has("comment_element")) o.add("comment_element", mStore.insert("comment_elements", obj("enabled", true, "login_required", false)));
            String file = Store.str(o, "filedata");
            if (file != null && !o.has("thumbnails")) {
                o.add("thumbnails", thumbnails(file));
                JsonArray links = new JsonArray();
                links.add(file);
                o.add("links", links);
                o.addProperty("filename", "filedata");
            }
        };
        mOnCreate.put("gallery_photos", media);
        mOnCreate.put("uploaded_videos", media);
        mOnCreate.put("team_messages", (r, o) -> {
            // the app posts {"message": {mode, subject, body}, "recipients": [persona ids] | "all"}
            if (o.has("message") && o.get("message").isJsonObject()) {
                o.remove("message").getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            }
            if (o.has("recipients")) {
                JsonElement to = o.get("recipients");
                JsonArray named = new JsonArray();
                for (JsonObject p : mStore.where("roster_players", p -> Store.str(o, "team_id") != null && Store.str(o, "team_id").equals(Store.str(p, "team_id"))
                        && (to.isJsonPrimitive() || to.getAsJsonArray().contains(p.get("persona_id"))))) {
                    named.add(obj("id", p.get("persona_id"), "name", Store.str(p, "first_name") + " " + Store.str(p, "last_name")));
                }
                o.add("recipients", named);
                o.addProperty("whole_team", to.isJsonPrimitive());
            }
            o.addProperty("sent_on", Store.now());
            o.addProperty("read", true);
            JsonObject profile = r.user == null ? null : profileOf(r.user);
            if (profile != null) {
                o.addProperty("from_user", fullName(profile));
                o.addProperty("from_user_id", r.user);
                // the sender's personas on the message's team roster (a parent's is the child's), else the "self" profile
                Set<String> mine = personasOf(r.user);
                JsonArray from = new JsonArray();
                mStore.where("roster_players", p -> mine.contains(Store.str(p, "persona_id")) && java.util.Objects.equals(Store.str(p, "team_id"), Store.str(o, "team_id")))
                        .forEach(p -> from.add(p.get("persona_id")));
                o.add("from_persona_ids", from.size() > 0 ? from : single(profile.get("id")));
            }
        });
        mOnCreate.put("events", (r, o) -> {
            JsonObject team = mStore.get("teams", Store.str(o, "team_id"));
            if (team != null && !o.has("teams")) {
                JsonArray teams = new JsonArray();
                teams.add(obj("id", team.get("id"), "name", team.get("name"), "primary_color", team.get("primary_color")));
                o.add("teams", teams);
            }
            series(o);
        });
        mOnCreate.put("games", (r, o) -> {
            // a game names its teams and has a status; it shows on the calendar of both teams as an event, an hour long, that holds it
            JsonArray teams = new JsonArray();
            for (String side : new String[]{"team_1", "team_2"}) {
                JsonObject team = o.getAsJsonObject(side), stored = team == null ? null : mStore.get("teams", Store.str(team, "id"));
                if (team != null) team.addProperty("name", teamName(o, side));
                if (stored != null) teams.add(obj("id", stored.get("id"), "name", stored.get("name"), "primary_color", stored.get("primary_color")));
            }
            if (!o.has("status")) o.addProperty("status", "scheduled");
            String title = teamName(o, "team_1") + " vs " + teamName(o, "team_2"), start = Store.str(o, "start_date_time");
            JsonObject event = obj("title", Store.str(o, "name") != null ? o.get("name") : new JsonPrimitive(title),
                    "start_date_time", start, "end_date_time", start == null ? null : OffsetDateTime.parse(start).plusHours(1).format(Store.DATE_TIME),
                    "location", o.get("location"), "local_timezone", o.get("local_timezone"), "teams", teams,
                    "team_id", o.has("team_id") ? o.get("team_id") : teamOf(o), "all_day_event", false, "status", "scheduled", "game", o);
            mOnCreate.get("events").accept(r, event);
            o.add("event_id", mStore.insert("events", event).get("id"));
        });
        mOnCreate.put("event_rsvps", (r, o) -> {
            o.addProperty("responded_at", Store.now());
            JsonObject invitation = mStore.get("event_invitations", Store.str(o, "event_invitation_id"));
            if (invitation != null) {
                invitation.add("event_rsvp", o);
                invitation.addProperty("status", "complete");
            }
        });
        mOnCreate.put("roster_players", (r, o) -> {
            o.add("thumbnails", new JsonObject());   // every roster member has thumbnails, empty until a photo comes
            JsonObject mate = first(mStore.where("roster_players", p -> p != o && java.util.Objects.equals(Store.str(o, "team_id"), Store.str(p, "team_id"))
                    && java.util.Objects.equals(Store.str(o, "season_id"), Store.str(p, "season_id"))));
            if (mate != null) o.add("roster_id", mate.get("roster_id"));   // joins the team's roster for that season
        });
        mOnCreate.put("roster_player_images", (r, o) -> {
            // the app sends the member's id and the photo in base64: kept as a file, the member's thumbnails show it
            JsonObject thumbnails = thumbnails(keep(r, java.util.Base64.getMimeDecoder().decode(Store.str(o, "photo"))));
            o.remove("photo");
            o.add("thumbnails", thumbnails);
            mStore.update("roster_players", Store.str(o, "id"), obj("thumbnails", thumbnails));
        });
        mOnCreate.put("orphan_invites", (r, o) -> {
            o.addProperty("status", "pending");
            o.addProperty("sent_at", Store.now());
            mStore.update("roster_players", Store.str(o, "roster_player_id"), obj("invite_status", "pending",
                    "invite_email", o.get("email_address"), "invite_id", o.get("id")));
            if (o.has("email_address") && o.get("email_address").isJsonPrimitive()) {
                o.add("email_address", obj("address", o.get("email_address")));   // an invite's e-mail is an object
            }
        });
    }

    // ---------------------------------------------------------------- OAuth, account

    private Object token(Req r) {
        String grant = r.p("grant_type") == null ? "password" : r.p("grant_type");
        Integer user;
        if (grant.equals("refresh_token")) {
            user = r.p("refresh_token") == null ? null : mRefreshTokens.remove(r.p("refresh_token"));
            if (user == null) throw oauthError(401, "invalid_grant", "The refresh token is invalid or expired.");
        } else if (grant.equals("password")) {
            String login = r.p("username") != null ? r.p("username") : r.p("email");
            if (login == null || r.p("password") == null) {
                throw oauthError(400, "invalid_request", "E-mail and password are required.");
            }
            JsonObject found = first(mStore.where("users", u -> login.equalsIgnoreCase(Store.str(u, "email"))
                    || login.equalsIgnoreCase(Store.str(u, "user_name"))));
            if (found == null || !r.p("password").equals(Store.str(found, "password"))) {
                throw oauthError(401, "invalid_grant", "The e-mail address or password you entered is incorrect.");
            }
            user = found.get("id").getAsInt();
        } else {
            String provider = r.p("provider") != null ? r.p("provider") : grant.contains("google") ? "google" : "facebook";
            user = providerUser(r, provider);
        }
        return new Bare(200, issue(user));
    }

    private Object providerToken(Req r, String provider) {
        return new Bare(200, obj("result", obj("token_response", issue(providerUser(r, provider)))));
    }

    /** The user that a Facebook or Google token belongs to; a token seen for the first time gets a new account. */
    private int providerUser(Req r, String provider) {
        String token = firstNonNull(r.p("assertion"), r.p("access_token"), r.p("id_token"), r.p("token"));
        if (token == null || token.isEmpty()) throw error(422, "A verified " + provider + " token is required.");
        String field = provider + "_token";
        JsonObject user = first(mStore.where("users", u -> token.equals(Store.str(u, field))));
        if (user == null) {
            String email = r.p("email") != null ? r.p("email") : provider + "-" + Math.abs(token.hashCode()) + "@example.com";
            user = newUser(email, null, r.p("first_name"), r.p("last_name"), email.substring(0, email.indexOf('@')));
            user.addProperty(field, token);
        }
        return user.get("id").getAsInt();
    }

    private JsonObject issue(int user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        mTokens.put(access, user);
        mRefreshTokens.put(refresh, user);
        return obj("access_token", access, "refresh_token", refresh, "token_type", "bearer",
                "expires_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS, "expires_in", TOKEN_SECONDS, "user_id", user);
    }

    private Object logout(Req r) {
        String token = r.p("token") != null ? r.p("token") : r.bearer;
        if (token != null) {
            mTokens.remove(token);
            mRefreshTokens.remove(token);
        }
        return new JsonObject();
    }

    private JsonObject userContainer(int user) {
        JsonObject u = mStore.get("users", user);
        return obj("id", user, "user", obj("id", user, "user_name", u.get("user_name"), "first_name", u.get("first_name"),
                "last_name", u.get("last_name"), "uuid", u.get("uuid")));
    }

    private Object createAccount(Req r) {
        String email = r.p("email");
        List<String> errors = new ArrayList<>();
        if (email == null || !email.contains("@")) errors.add("Email is invalid");
        else if (!mStore.where("users", u -> email.equalsIgnoreCase(Store.str(u, "email"))).isEmpty()) errors.add("Email has already been taken");
        String name = r.p("user_name");
        if (name != null && !mStore.where("users", u -> name.equalsIgnoreCase(Store.str(u, "user_name"))).isEmpty()) {
            errors.add("User name has already been taken");
        }
        if (r.p("password") == null || r.p("password").isEmpty()) errors.add("Password can't be blank");
        else if (r.p("password_confirmation") != null && !r.p("password").equals(r.p("password_confirmation"))) {
            errors.add("Password confirmation doesn't match Password");
        }
        if (!errors.isEmpty()) throw new ApiError(422, obj("error", obj("status", 422, "messages", errors)));
        JsonObject user = newUser(email, r.p("password"), r.p("first_name"), r.p("last_name"), r.p("user_name"));
        return read("user_profiles", profileOf(user.get("id").getAsInt()));
    }

    private JsonObject newUser(String email, String password, String first, String last, String userName) {
        JsonObject user = mStore.insert("users", obj("email", email, "password", password, "first_name", first,
                "last_name", last, "user_name", userName, "uuid", UUID.randomUUID().toString()));
        JsonArray emails = new JsonArray();
        emails.add(obj("address", email, "is_primary", true, "is_validated", false, "user_id", user.get("id")));
        mStore.insert("user_profiles", obj("user_id", user.get("id"), "type", "self", "user_name", userName,
                "first_name", first, "last_name", last, "email_addresses", emails, "profile_images", new JsonArray()));
        return user;
    }

    private Object resetPassword(Req r) {
        String email = r.p("email");
        JsonObject user = email == null ? null : first(mStore.where("users", u -> email.equalsIgnoreCase(Store.str(u, "email"))));
        if (user == null) throw error(422, "We couldn't find an account with that e-mail address.");
        user.addProperty("reset_password_sent_at", Store.now());
        return new JsonObject();
    }

    // ---------------------------------------------------------------- special routes

    private Object follow(Req r) {
        int user = me(r);
        if (r.method.equals("POST")) {
            for (JsonObject old : mStore.where("follows", f -> String.valueOf(user).equals(Store.str(f, "user_id")))) {
                mStore.remove("follows", Store.str(old, "id"));
            }
            JsonElement contexts = r.body.get("result");
            if (contexts != null && contexts.isJsonArray()) {
                for (JsonElement c : contexts.getAsJsonArray()) {
                    JsonObject follow = Store.copy(c.getAsJsonObject());
                    follow.add("context_id", follow.remove("id"));
                    follow.addProperty("user_id", user);
                    mStore.insert("follows", follow);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : mStore.where("follows", f -> String.valueOf(user).equals(Store.str(f, "user_id")))) {
            JsonObject c = Store.copy(f);
            c.add("id", c.remove("context_id"));
            c.remove("user_id");
            out.add(c);
        }
        return page(r, out);
    }

    /** A device's push token: a new token takes over the old one's subscriptions, an empty one unregisters. */
    private Object pushRegister(Req r) {
        String token = r.p("new_token");
        String old = r.p("old_token");
        for (JsonObject sub : mStore.where("push_subscriptions", x -> old != null && old.equals(Store.str(x, "token")))) {
            if (token == null || token.isEmpty()) mStore.remove("push_subscriptions", Store.str(sub, "id"));
            else sub.addProperty("token", token);
        }
        for (String t : new String[]{old, token}) {
            JsonObject device = first(mStore.where("push_devices", d -> t != null && t.equals(Store.str(d, "token"))));
            if (device != null) mStore.remove("push_devices", Store.str(device, "id"));
        }
        if (token != null && !token.isEmpty()) {
            JsonObject device = Store.copy(r.body);
            device.addProperty("token", token);
            device.remove("new_token");
            device.remove("old_token");
            mStore.insert("push_devices", device);
        }
        return new JsonObject();
    }

    /** Subscriptions of a device's token per team: {"types": {type: label}, "subscriptions": {teamId: [{type, on}]}}. */
    private Object subscriptions(Req r) {
        String token = String.valueOf(r.q("token"));
        JsonObject types = new JsonObject();
        mStore.all("push_types").forEach(t -> types.add(Store.str(t, "id"), t.get("name")));
        JsonObject byTeam = new JsonObject();
        for (String team : r.query.getOrDefault("team_ids[]", Collections.emptyList())) {
            JsonArray subs = new JsonArray();
            for (JsonObject type : mStore.all("push_types")) {
                JsonObject sub = pushSubscription(token, team, Store.str(type, "id"));
                subs.add(obj("type", sub.get("type"), "on", sub.get("on"), "tournament_id", sub.get("tournament_id")));
            }
            byTeam.add(team, subs);
        }
        return obj("types", types, "subscriptions", byTeam);
    }

    private Object subscribe(Req r) {
        String token = r.p("token");
        JsonElement subscriptions = r.body.get("subscriptions");
        if (token == null || subscriptions == null || !subscriptions.isJsonObject()) throw error(422, "token and subscriptions are required");
        for (Map.Entry<String, JsonElement> team : subscriptions.getAsJsonObject().entrySet()) {
            for (JsonElement row : team.getValue().getAsJsonArray()) {
                JsonObject sub = pushSubscription(token, team.getKey(), Store.str(row.getAsJsonObject(), "type"));
                sub.add("on", row.getAsJsonObject().get("on"));
            }
        }
        return new JsonObject();
    }

    /** The stored subscription of a token to a team's type of push, made (switched on) when first asked for. */
    private JsonObject pushSubscription(String token, String team, String type) {
        JsonObject sub = first(mStore.where("push_subscriptions", s -> token.equals(Store.str(s, "token"))
                && team.equals(Store.str(s, "team_id")) && String.valueOf(type).equals(Store.str(s, "type"))));
        return sub != null ? sub : mStore.insert("push_subscriptions", obj("token", token, "team_id", Integer.parseInt(team),
                "type", type, "on", true, "tournament_id", ""));
    }

    private Object unapproved(Req r) {
        String instance = r.vars.get("id");
        Predicate<JsonObject> pending = m -> "false".equals(Store.str(m, "is_approved"))
                && (instance.equals(Store.str(m, "team_instance_id")) || instance.equals(Store.str(m, "object_id")));
        int count = mStore.where("gallery_photos", pending).size() + mStore.where("uploaded_videos", pending).size();
        return obj("id", Integer.parseInt(instance), "count", count);
    }

    private Object opponents(Req r) {
        JsonObject team = mStore.get("teams", r.q("team_id"));
        return page(r, mStore.where("teams", t -> team == null || (!Store.str(t, "id").equals(Store.str(team, "id"))
                && Store.str(t, "sport_id").equals(Store.str(team, "sport_id")))));
    }

    /** A team's rosters for a season, gathered from the roster players that name them. */
    private Object rosters(Req r) {
        Map<String, JsonObject> rosters = new LinkedHashMap<>();
        for (JsonObject p : mStore.where("roster_players", p -> r.vars.get("team_id").equals(Store.str(p, "team_id"))
                && r.vars.get("season_id").equals(Store.str(p, "season_id")))) {
            JsonObject roster = rosters.computeIfAbsent(Store.str(p, "roster_id"), id -> obj("id", id, "selected", 0, "roster_players", new JsonArray()));
            roster.getAsJsonArray("roster_players").add(Store.copy(p));
        }
        return page(r, new ArrayList<>(rosters.values()));
    }

    private List<JsonObject> calendar(Req r) {
        boolean teamGiven = r.q("team_id") != null || r.query.containsKey("team_ids[]");
        Set<String> mine = !teamGiven && r.user != null ? myTeamIds(r.user) : null;
        String from = r.q("start_date_time"), to = r.q("end_date_time");   // days (yyyy-MM-dd), both ends included
        List<JsonObject> events = list(r, "events", e -> (mine == null || !Collections.disjoint(mine, teamsOf(e)))
                && (from == null || Store.str(e, "start_date_time").substring(0, 10).compareTo(from) >= 0)
                && (to == null || Store.str(e, "start_date_time").substring(0, 10).compareTo(to) <= 0));
        if (r.q("order_by") == null) {
            events.sort(Comparator.comparing(e -> Store.str(e, "start_date_time") == null ? java.time.Instant.MIN
                    : java.time.OffsetDateTime.parse(Store.str(e, "start_date_time")).toInstant()));
        }
        return events;
    }

    /** The events with the invitations that the predicate picks. */
    private List<JsonObject> withInvitations(List<JsonObject> events, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) {
            JsonObject copy = Store.copy(e);
            copy.add("event_invitations", Store.array(mStore.where("event_invitations", i -> Store.str(e, "id").equals(Store.str(i, "event_id")) && which.test(i))));
            out.add(copy);
        }
        return out;
    }

    private Object inviteBatch(Req r) {
        JsonArray made = new JsonArray();
        JsonElement personas = r.body.get("persona_ids");
        JsonObject event = mStore.get("events", Store.str(r.body, "event_id"));
        JsonObject inviter = r.user == null ? null : profileOf(r.user);
        for (JsonElement p : personas == null ? new JsonArray() : personas.isJsonArray() ? personas.getAsJsonArray() : single(personas)) {
            JsonObject who = first(mStore.where("roster_players", x -> p.getAsString().equals(Store.str(x, "persona_id"))));
            if (who == null) who = mStore.get("user_profiles", p.getAsString());
            JsonObject persona = obj("id", p.getAsInt(), "first_name", who == null ? null : who.get("first_name"),
                    "last_name", who == null ? null : who.get("last_name"));
            made.add(mStore.insert("event_invitations", obj("event_id", r.body.get("event_id"), "team_id", r.body.get("team_id"),
                    "status", "awaiting", "effective_date", event == null ? Store.now() : event.get("start_date_time"),
                    "created_at", Store.now(), "persona", persona, "inviter_user", inviter == null ? null
                            : obj("id", inviter.get("id"), "first_name", inviter.get("first_name"), "last_name", inviter.get("last_name")))));
        }
        return obj("event_invitations", made);
    }

    private Object alertPreferences(Req r) {
        int user = me(r);
        List<JsonObject> found = list(r, "alert_preferences", a -> String.valueOf(user).equals(Store.str(a, "user_id")));
        if (found.isEmpty() && r.q("find_or_create") != null && r.q("context_id") != null) {
            JsonObject profile = profileOf(user);
            int contextId = Integer.parseInt(r.q("context_id"));
            // one preference for each persona asked about (a roster member's persona), else for the user's own
            List<String> personas = r.query.getOrDefault("persona_id[]", Collections.singletonList(profile == null ? null : Store.str(profile, "id")));
            found = new ArrayList<>();
            for (String persona : personas) {
                found.add(mStore.insert("alert_preferences", obj("user_id", user, "context_id", contextId,
                        "context_type", r.q("context_type"), "enabled", true, "contact_preference", obj("persona_id",
                                persona == null ? null : Integer.valueOf(persona), "resource_id", contextId, "resource_type",
                                r.q("context_type"), "contact_preference_value", "push", "enabled", true))));
            }
        }
        return page(r, found);
    }

    /** The calendar subscription link that the app shares: an iCalendar of the teams' events. */
    private Object ical(Req r) {
        Set<String> teams = new HashSet<>(r.query.getOrDefault("team_ids[]", Collections.emptyList()));
        if (teams.isEmpty() && r.q("u") != null) {
            JsonObject user = first(mStore.where("users", u -> r.q("u").equals(Store.str(u, "uuid"))));
            if (user == null) throw error(404, "Unknown calendar");
            teams = myTeamIds(user.get("id").getAsInt());
        }
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//backend stand-in//EN\r\n");
        for (JsonObject e : mStore.all("events")) {
            if (Collections.disjoint(teams, teamsOf(e)) || ("Games".equals(r.q("filter")) && !e.has("game"))) continue;
            ics.append("BEGIN:VEVENT\r\nUID:event-").append(Store.str(e, "id")).append("\r\nSUMMARY:").append(Store.str(e, "title"))
                    .append("\r\nDTSTART:").append(icalTime(Store.str(e, "start_date_time")))
                    .append("\r\nDTEND:").append(icalTime(Store.str(e, "end_date_time")))
                    .append("\r\nLOCATION:").append(Store.str(e, "location") == null ? "" : Store.str(e, "location"))
                    .append("\r\nEND:VEVENT\r\n");
        }
        return new Bare(200, "text/calendar; charset=utf-8", ics.append("END:VCALENDAR\r\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String icalTime(String iso) {
        return iso == null ? "" : java.time.OffsetDateTime.parse(iso).withOffsetSameInstant(java.time.ZoneOffset.UTC)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"));
    }

    private Object file(Req r) {
        byte[] bytes = mFiles.get(r.vars.get("id"));
        if (bytes == null) throw error(404, "No such file");
        return new Bare(200, "application/octet-stream", bytes);
    }

    // ---------------------------------------------------------------- generic collections

    private Handler crud(String coll) {
        return crud(coll, false);
    }

    /** GET lists (filtered, paged) or one; POST creates; PUT/PATCH/POST-with-id update; DELETE removes. */
    private Handler crud(String coll, boolean owned) {
        return r -> {
            Integer user = owned ? (Integer) me(r) : r.user;
            String id = r.vars.get("id");
            if (coll.equals("events")) recurRule(r.body);
            if (r.method.equals("GET") && id == null) {
                return page(r, list(r, coll, owned ? o -> String.valueOf(user).equals(Store.str(o, "user_id")) : null));
            }
            if (r.method.equals("POST") && id == null) {
                JsonObject item = new JsonObject();
                r.query.forEach((k, v) -> {
                    if (!NOT_FILTERS.contains(k)) item.add(k.replace("[]", ""), k.endsWith("[]") ? toArray(v) : new JsonPrimitive(v.get(0)));
                });
                r.body.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                r.vars.forEach(item::addProperty);
                if (owned) item.addProperty("user_id", user);
                item.addProperty("created_at", Store.now());
                if (coll.equals("user_favorites")) {
                    JsonObject same = first(mStore.where(coll, f -> String.valueOf(user).equals(Store.str(f, "user_id"))
                            && Store.str(item, "resource_id") != null && Store.str(item, "resource_id").equals(Store.str(f, "resource_id"))));
                    if (same != null) return Store.copy(mStore.update(coll, same.get("id").getAsString(), item));
                }
                mStore.insert(coll, item);
                if (mOnCreate.containsKey(coll)) mOnCreate.get(coll).accept(r, item);
                return created(read(coll, item));
            }
            JsonObject item = found(r, coll);
            if (owned && !String.valueOf(user).equals(Store.str(item, "user_id"))) throw error(404, "Not found");
            switch (r.method) {
                case "GET":
                    return permitted(r, coll, read(coll, item));
                case "DELETE":
                    mStore.remove(coll, id);
                    return new JsonObject();
                default:
                    if (coll.equals("events") && r.body.size() == 0 && r.q("change_range") != null) return cancelDates(r, item);
                    if (coll.equals("games")) teamsById(item, r.body);
                    JsonObject updated = mStore.update(coll, id, r.body);
                    if (coll.equals("games")) scored(updated);
                    if (coll.equals("events")) changeSeries(updated, r.body);
                    return read(coll, updated);
            }
        };
    }

    /** A quick score gives the home and away teams their scores; the event that holds the game shows it and moves with it. */
    private void scored(JsonObject game) {
        JsonObject quick = game.has("quick_score") ? game.getAsJsonObject("quick_score") : null;
        for (String side : new String[] {"team_1", "team_2"}) {
            JsonObject team = game.getAsJsonObject(side);
            if (quick != null && team != null) {
                team.add("score", quick.get(team.get("is_home_team").getAsBoolean() ? "home_team_score" : "away_team_score"));
            }
        }
        JsonObject event = mStore.get("events", Store.str(game, "event_id"));
        if (event == null) return;
        event.add("game", game);
        // its end moves by as much as its start; its place and zone are the game's
        String start = Store.str(game, "start_date_time"), was = Store.str(event, "start_date_time"), end = Store.str(event, "end_date_time");
        if (start != null && was != null && end != null) event.addProperty("end_date_time", OffsetDateTime.parse(end)
                .plus(Duration.between(OffsetDateTime.parse(was), OffsetDateTime.parse(start))).format(Store.DATE_TIME));
        for (String f : new String[]{"start_date_time", "location", "local_timezone"}) if (game.has(f)) event.add(f, game.get(f));
    }

    /** An edit names a game's teams by id: what it sends of each goes onto the stored team of that id, which keeps its name and home flag. */
    private static void teamsById(JsonObject game, JsonObject changes) {
        changes.remove("event");   // the app sends back the event it read with the game: the stored one stays
        for (String side : new String[]{"team_1", "team_2"}) {
            JsonElement sent = changes.remove(side);
            if (sent == null || !sent.isJsonObject()) continue;
            JsonObject into = null;
            for (String s : new String[]{"team_1", "team_2"}) {
                JsonObject team = game.getAsJsonObject(s);
                if (team != null && java.util.Objects.equals(Store.str(team, "id"), Store.str(sent.getAsJsonObject(), "id"))) into = team;
            }
            if (into == null) game.add(side, sent);
            else for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) into.add(e.getKey(), e.getValue());
        }
    }

    /** The web page's cancel of a repeating event's dates (change_range and change_day, no body): those dates of its series go. */
    private JsonObject cancelDates(Req r, JsonObject event) {
        String range = r.q("change_range"), day = r.q("change_day"), series = Store.str(event, "series_id");
        for (JsonObject e : mStore.where("events", e -> e == event || series != null && series.equals(Store.str(e, "series_id")))) {
            if ("all".equals(range) || day(e).equals(day) || "future".equals(range) && day(e).compareTo(String.valueOf(day)) >= 0) {
                mStore.remove("events", Store.str(e, "id"));
            }
        }
        return read("events", event);
    }

    /** A repeating event's later dates are events of their own in its series, up to its end date (a year on when it has none). */
    private void series(JsonObject first) {
        JsonObject recur = first.has("recur") && first.get("recur").isJsonObject() ? first.getAsJsonObject("recur") : null;
        String interval = recur == null ? null : Store.str(recur, "interval");
        if (interval == null || interval.equals("none") || Store.str(first, "start_date_time") == null) return;
        first.add("series_id", first.get("id"));
        String zone = Store.str(first, "local_timezone");
        ZonedDateTime start = OffsetDateTime.parse(Store.str(first, "start_date_time")).atZoneSameInstant(ZoneId.of(zone == null ? "UTC" : zone));
        Duration length = Store.str(first, "end_date_time") == null ? null : Duration.between(start, OffsetDateTime.parse(Store.str(first, "end_date_time")));
        LocalDate from = start.toLocalDate();
        LocalDate until = Store.str(recur, "end_date") == null ? from.plusYears(1) : LocalDate.parse(Store.str(recur, "end_date"));
        int every = recur.has("interval_value") ? recur.get("interval_value").getAsInt() : 1;
        for (LocalDate day = from.plusDays(1); !day.isAfter(until); day = day.plusDays(1)) {
            if (!repeatsOn(recur, interval, every, from, day)) continue;
            ZonedDateTime at = start.with(day);
            JsonObject next = Store.copy(first);
            next.remove("id");
            next.addProperty("start_date_time", at.format(Store.DATE_TIME));
            if (length != null) next.addProperty("end_date_time", at.plus(length).format(Store.DATE_TIME));
            mStore.insert("events", next);
        }
    }

    /** Whether a repeat rule that started on one day falls on another: every n days, weeks (on its week days) or months (same date, or same weekday of the month). */
    private static boolean repeatsOn(JsonObject recur, String interval, int every, LocalDate from, LocalDate day) {
        switch (interval) {
            case "day":
                return ChronoUnit.DAYS.between(from, day) % every == 0;
            case "week":
                JsonArray days = recur.has("days") ? recur.getAsJsonArray("days") : new JsonArray();
                boolean listed = days.size() == 0 ? day.getDayOfWeek() == from.getDayOfWeek()
                        : days.contains(new JsonPrimitive(day.getDayOfWeek().name().toLowerCase(Locale.US)));
                long weeks = ChronoUnit.WEEKS.between(from.minusDays(from.getDayOfWeek().getValue() % 7), day.minusDays(day.getDayOfWeek().getValue() % 7));
                return listed && weeks % every == 0;
            case "month":
                boolean same = "day_of_week".equals(Store.str(recur, "month_repeat_by"))
                        ? day.getDayOfWeek() == from.getDayOfWeek() && (day.getDayOfMonth() - 1) / 7 == (from.getDayOfMonth() - 1) / 7
                        : day.getDayOfMonth() == from.getDayOfMonth();
                return same && ChronoUnit.MONTHS.between(YearMonth.from(from), YearMonth.from(day)) % every == 0;
            default:
                return false;
        }
    }

    /** An edit with change_range "future" changes the later dates of the series too (each keeps its date); reset_rsvps asks their invitations again. */
    private void changeSeries(JsonObject event, JsonObject changes) {
        List<JsonObject> changed = List.of(event);
        if ("future".equals(Store.str(changes, "change_range")) && Store.str(event, "series_id") != null) {
            OffsetDateTime from = OffsetDateTime.parse(Store.str(event, "start_date_time"));
            changed = mStore.where("events", e -> Store.str(event, "series_id").equals(Store.str(e, "series_id"))
                    && !OffsetDateTime.parse(Store.str(e, "start_date_time")).isBefore(from));
        }
        JsonObject later = Store.copy(changes);
        later.remove("start_date_time");
        later.remove("end_date_time");
        for (JsonObject e : changed) {
            if (e != event) mStore.update("events", Store.str(e, "id"), later);
            if ("true".equals(Store.str(changes, "reset_rsvps"))) {
                for (JsonObject i : mStore.where("event_invitations", i -> Store.str(e, "id").equals(Store.str(i, "event_id")))) {
                    i.remove("event_rsvp");
                    i.addProperty("status", "awaiting");
                }
            }
        }
    }

    /** An event's repeat rule as the server keeps it: its end date (sent as MM/dd/yyyy) in ISO form, and the flat recur_* fields. */
    private static void recurRule(JsonObject event) {
        JsonObject recur = event.has("recur") && event.get("recur").isJsonObject() ? event.getAsJsonObject("recur") : null;
        if (recur == null) return;
        String end = Store.str(recur, "end_date");
        if (end != null && end.matches("\\d\\d/\\d\\d/\\d{4}")) {
            recur.addProperty("end_date", end.substring(6) + "-" + end.substring(0, 2) + "-" + end.substring(3, 5));
        }
        event.add("recur_interval", recur.has("interval") ? recur.get("interval") : new JsonPrimitive("none"));
        event.add("recur_interval_value", recur.get("interval_value"));
        event.add("recur_end_date", recur.get("end_date"));
        event.add("recur_month_repeat_by", recur.get("month_repeat_by"));
        for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
            boolean on = false;
            if (recur.has("days")) for (JsonElement d : recur.getAsJsonArray("days")) on |= day.equals(d.getAsString());
            event.addProperty("recur_week_" + day, on);
        }
    }

    /** A stored object as clients see it (invitations carry their event). */
    private JsonObject read(String coll, JsonObject item) {
        JsonObject out = Store.copy(item);
        if (coll.equals("event_invitations") && !out.has("event")) {
            JsonObject event = mStore.get("events", Store.str(item, "event_id"));
            if (event != null) out.add("event", Store.copy(event));
        }
        JsonObject event = coll.equals("games") ? mStore.get("events", Store.str(item, "event_id")) : null;
        if (event != null) {   // a game carries the event that holds it
            out.add("event", Store.copy(event));
            out.getAsJsonObject("event").remove("game");
        }
        out.remove("password");
        return out;
    }

    /** A team's permissions are the signed-in user's: a coach on its roster may write. */
    private JsonObject permitted(Req r, String coll, JsonObject team) {
        if (!coll.equals("teams")) return team;
        String email = r.user == null ? null : Store.str(mStore.get("users", r.user), "email");
        boolean coach = email != null && !mStore.where("roster_players", p -> "coach".equals(Store.str(p, "type"))
                && Store.str(team, "id").equals(Store.str(p, "team_id")) && email.equalsIgnoreCase(Store.str(p, "invite_email"))).isEmpty();
        team.add("permissions", obj("team_id", team.get("id"), "read", true, "write", coach));
        return team;
    }

    private JsonObject found(Req r, String coll) {
        JsonObject item = mStore.get(coll, r.vars.get("id"));
        if (item == null) throw error(404, "Not found");
        return item;
    }

    private List<JsonObject> list(Req r, String coll, Predicate<JsonObject> extra) {
        List<JsonObject> items = mStore.where(coll, o -> extra == null || extra.test(o));
        for (Map.Entry<String, String> v : r.vars.entrySet()) {
            items = items.stream().filter(o -> v.getValue().equals(Store.str(o, v.getKey()))).collect(Collectors.toList());
        }
        return filter(r, coll, items).stream().map(o -> permitted(r, coll, read(coll, o))).collect(Collectors.toList());
    }

    /** Keeps the items that match the query's fields; a parameter that names no field of the items is ignored. */
    private List<JsonObject> filter(Req r, String coll, List<JsonObject> items) {
        String noun = coll.replace("v1_", "").replaceAll("s$", "");
        List<JsonObject> out = items;
        for (Map.Entry<String, List<String>> q : r.query.entrySet()) {
            String key = q.getKey().replace("[]", "");
            if (NOT_FILTERS.contains(key)) continue;
            String found = fieldFor(key, out);
            String field = coll.equals("events") && key.matches("team_ids?") ? "teams"   // an event belongs to each team it lists
                    : found == null && (key.equals(noun + "_id") || key.equals(noun + "_ids")) ? "id" : found;
            if (field == null) continue;
            boolean bool = isBoolean(out, field);
            Set<String> values = q.getValue().stream().map(v -> bool && v.equals("1") ? "true"
                    : bool && v.equals("0") ? "false" : v).collect(Collectors.toSet());
            out = out.stream().filter(o -> matches(o.get(field), values)).collect(Collectors.toList());
        }
        String from = r.q("start_date_time");
        String to = r.q("end_date_time");
        if (from != null) out = out.stream().filter(o -> day(o).compareTo(from.substring(0, 10)) >= 0).collect(Collectors.toList());
        if (to != null) out = out.stream().filter(o -> day(o).compareTo(to.substring(0, 10)) <= 0).collect(Collectors.toList());
        String order = r.q("order_by");
        if (order != null) {
            String f = order.substring(order.lastIndexOf('.') + 1);
            out = new ArrayList<>(out);
            out.sort(Comparator.comparing(o -> Store.str(o, f) == null ? "" : Store.str(o, f)));
            if ("desc".equalsIgnoreCase(r.q("direction"))) Collections.reverse(out);
        }
        return out;
    }

    private static String fieldFor(String key, List<JsonObject> items) {
        for (String f : new String[]{key, key.endsWith("s") ? key.substring(0, key.length() - 1) : key}) {
            for (JsonObject o : items) if (o.has(f)) return f;
        }
        return null;
    }

    private static boolean isBoolean(List<JsonObject> items, String field) {
        JsonElement e = items.isEmpty() ? null : items.get(0).get(field);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean();
    }

    private static boolean matches(JsonElement e, Set<String> values) {
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (matches(x, values)) return true;
            return false;
        }
        return values.contains(e.isJsonObject() ? Store.str(e.getAsJsonObject(), "id") : e.getAsString());
    }

    private static String day(JsonObject o) {
        String s = Store.str(o, "start_date_time");
        return s == null ? "" : s.substring(0, 10);
    }

    private static List<JsonObject> textFilter(Req r, java.util.Collection<JsonObject> items) {
        String text = firstNonNull(r.q("q"), r.q("query"), r.q("term"), r.q("search"));
        return items.stream().filter(t -> text == null || String.valueOf(Store.str(t, "name")).toLowerCase().contains(text.toLowerCase()))
                .collect(Collectors.toList());
    }

    private static Page page(Req r, List<JsonObject> items) {
        int perPage = r.q("per_page") == null ? DEFAULT_PER_PAGE : Math.max(1, Integer.parseInt(r.q("per_page")));
        int current = r.q("page") == null ? 1 : Math.max(1, Integer.parseInt(r.q("page")));
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        int from = Math.min(items.size(), (current - 1) * perPage);
        List<JsonObject> slice = items.subList(from, Math.min(items.size(), from + perPage));
        return new Page(slice, obj("total", items.size(), "total_pages", pages, "offset", from, "limit", perPage,
                "current_page", current, "first_page", current == 1, "last_page", current >= pages));
    }

    private static JsonObject count(List<JsonObject> items) {
        return obj("count", items.size());
    }

    private List<JsonObject> contexts(List<JsonObject> teams) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : teams) {
            JsonObject c = obj("type", "TEAM");
            for (String f : new String[]{"id", "name", "abbrev", "short_name", "sport_id", "sport_name", "primary_color",
                    "secondary_color", "thumbnails", "org_id", "seasons"}) {
                if (t.has(f)) c.add(f, t.get(f));
            }
            out.add(Store.copy(c));
        }
        return out;
    }

    private static JsonObject favoriteTeam(JsonObject team) {
        JsonObject f = new JsonObject();
        for (String k : new String[]{"id", "name", "abbrev", "thumbnails", "primary_color", "secondary_color",
                "league_name", "organization_name", "sport_id"}) {
            if (team.has(k)) f.add(k, team.get(k));
        }
        return f;
    }

    // ---------------------------------------------------------------- users

    private int me(Req r) {
        if (r.user == null) throw oauthError(401, "invalid_token", "The access token is missing, invalid or expired.");
        return r.user;
    }

    private JsonObject profileOf(int user) {
        List<JsonObject> all = mStore.where("user_profiles", p -> String.valueOf(user).equals(Store.str(p, "user_id")));
        JsonObject own = first(all.stream().filter(p -> "self".equals(Store.str(p, "type"))).collect(Collectors.toList()));
        return own != null ? own : first(all);
    }

    /** Picks the invitations of the user's personas. */
    private Predicate<JsonObject> invitedOf(int user) {
        Set<String> mine = personasOf(user);
        return i -> mine.contains(Store.str(i.getAsJsonObject("persona"), "id"));
    }

    private Set<String> personasOf(int user) {
        return mStore.where("user_profiles", p -> String.valueOf(user).equals(Store.str(p, "user_id"))).stream()
                .map(p -> Store.str(p, "id")).collect(Collectors.toSet());
    }

    /** A folder of a team's messages as the user sees it: Sent holds what he sent, Inbox what names him or went to a whole team he is on. */
    private Object teamMessages(Req r) {
        int user = me(r);
        Set<String> mine = personasOf(user);
        Set<String> teams = mStore.where("roster_players", p -> mine.contains(Store.str(p, "persona_id"))).stream()
                .map(p -> Store.str(p, "team_id")).collect(Collectors.toSet());
        Predicate<JsonObject> sent = m -> String.valueOf(user).equals(Store.str(m, "from_user_id"));
        Predicate<JsonObject> inbox = m -> matches(m.get("recipients"), mine)
                || "true".equals(Store.str(m, "whole_team")) && teams.contains(Store.str(m, "team_id"));
        String folder = r.q("mail_folder_name");
        List<JsonObject> out = list(r, "team_messages", "Sent".equals(folder) ? sent : "Inbox".equals(folder) ? inbox : sent.or(inbox));
        if (folder != null) out.forEach(m -> m.addProperty("mail_folder_name", folder));
        return page(r, out);
    }

    private Set<String> myTeamIds(int user) {
        return mStore.where("user_favorites", f -> String.valueOf(user).equals(Store.str(f, "user_id"))
                && "Team".equals(Store.str(f, "resource_type"))).stream().map(f -> Store.str(f, "resource_id")).collect(Collectors.toSet());
    }

    private static Set<String> teamsOf(JsonObject event) {
        Set<String> ids = new HashSet<>();
        if (event.has("teams")) event.getAsJsonArray("teams").forEach(t -> ids.add(Store.str(t.getAsJsonObject(), "id")));
        return ids;
    }

    private JsonElement teamOf(JsonObject game) {
        JsonObject t = game.getAsJsonObject("team_1");
        return t == null ? null : t.get("id");
    }

    private String teamName(JsonObject game, String side) {
        JsonObject team = game.getAsJsonObject(side);
        JsonObject stored = team == null ? null : mStore.get("teams", Store.str(team, "id"));
        return stored != null ? Store.str(stored, "name") : team == null ? "TBD" : firstNonNull(Store.str(team, "name"), Store.str(team, side + "_name"), "TBD");
    }

    private static String fullName(JsonObject profile) {
        return (Store.str(profile, "first_name") + " " + Store.str(profile, "last_name")).trim();
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String methods, String path, Handler handler) {
        String version = path.startsWith("v1:") ? "1" : null;
        String p = version == null ? path : path.substring(3);
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(p);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        mRoutes.add(new Route(version, new HashSet<>(Arrays.asList(methods.split(","))), Pattern.compile(regex.toString()), names, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = null;
        try {
            r = parse(ex);
            // an access token that was never issued, or was revoked, is refused (the client then refreshes it)
            if (r.bearer != null && r.user == null && !r.path.startsWith("/oauth")) {
                throw oauthError(401, "invalid_token", "The access token is invalid or expired.");
            }
            for (Route route : mRoutes) {
                Matcher m = route.pattern.matcher(r.path);
                if ((route.version != null && !r.v1) || !m.matches()
                        || !(route.methods.contains("*") || route.methods.contains(r.method))) continue;
                for (int i = 0; i < route.names.size(); i++) r.vars.put(route.names.get(i), m.group(i + 1));
                respond(ex, r, route.handler.handle(r));
                return;
            }
            throw error(404, "No route for " + r.method + " " + r.path);
        } catch (ApiError e) {
            send(ex, e.status, "application/json", e.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject body = obj("error", obj("status", 500, "messages", Collections.singletonList(String.valueOf(e))));
            send(ex, 500, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void respond(HttpExchange ex, Req r, Object out) throws IOException {
        int status = 200;
        if (out instanceof Created) {
            status = 201;
            out = ((Created) out).value;
        }
        if (out instanceof Bare) {
            Bare b = (Bare) out;
            send(ex, b.status, b.type, b.bytes);
            return;
        }
        JsonElement body;
        if (r.v1) {
            body = out instanceof Page ? Store.array(((Page) out).items) : (JsonElement) out;
        } else {
            JsonObject metadata = new JsonObject();
            JsonObject wrapped = obj("result", out instanceof Page ? Store.array(((Page) out).items) : (JsonElement) out);
            if (out instanceof Page) {
                metadata.add("pagination", ((Page) out).pagination);
                wrapped.add("pagination", ((Page) out).pagination);
            }
            if (r.user != null && profileOf(r.user) != null) metadata.add("current_user", read("user_profiles", profileOf(r.user)));
            wrapped.add("metadata", metadata);
            body = wrapped;
        }
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("\\.json$", "");
        r.path = ("/" + path).replaceAll("^/+", "/").replaceAll("(.)/$", "$1");
        String accept = ex.getRequestHeaders().getFirst("Accept");
        r.v1 = accept != null && accept.contains(".v1");
        r.host = ex.getRequestHeaders().getFirst("Host");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            r.bearer = auth.substring(7).trim();
            r.user = mTokens.get(r.bearer);
        }
        r.query = form(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart/form-data")) {
            r.body = multipart(r, raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.startsWith("{") || text.startsWith("[")) {
            JsonElement json = new JsonParser().parse(text);
            r.body = json.isJsonObject() ? json.getAsJsonObject() : obj("result", json);
        } else {
            r.body = new JsonObject();
            form(text).forEach((k, v) -> r.body.add(k, k.endsWith("[]") ? toArray(v) : new JsonPrimitive(v.get(0))));
        }
        JsonObject flat = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            String key = e.getKey().replaceAll("^\\w+\\[(\\w+)]$", "$1").replace("[]", "");
            flat.add(key, e.getValue());
        }
        // a payload wrapped in its one object ({"user": {...}}) is read as that object
        Map.Entry<String, JsonElement> only = flat.size() == 1 ? flat.entrySet().iterator().next() : null;
        r.body = only != null && only.getValue().isJsonObject() ? only.getValue().getAsJsonObject() : flat;
        return r;
    }

    /** Keeps an uploaded file; its URL on this host. */
    private String keep(Req r, byte[] bytes) {
        String id = String.valueOf(mFiles.size() + 1);
        mFiles.put(id, bytes);
        return "http://" + (r.host != null ? r.host : "localhost:" + getPort()) + "/files/" + id;
    }

    private static JsonObject thumbnails(String file) {
        return obj("large", file, "medium", file, "small", file, "thumb", file, "large_square", file, "medium_square", file);
    }

    private JsonObject multipart(Req r, byte[] raw, String boundary) {
        JsonObject body = new JsonObject();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4).replaceAll("\r\n$", "");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                body.addProperty(name.group(1), keep(r, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                body.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return body;
    }

    private static Map<String, List<String>> form(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? null : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof List ? toArray(((List<?>) v).stream().map(String::valueOf).collect(Collectors.toList()))
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject stamp(String field) {
        return obj(field, Store.now());
    }

    private static JsonArray toArray(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static <T> T first(List<T> items) {
        return items.isEmpty() ? null : items.get(0);
    }

    private static String firstNonNull(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }

    private static Created created(Object value) {
        return new Created(value);
    }

    private static ApiError error(int status, String message) {
        return new ApiError(status, obj("error", obj("status", status, "messages", Collections.singletonList(message))));
    }

    private static ApiError oauthError(int status, String code, String description) {
        return new ApiError(status, obj("error", code, "error_description", description));
    }

    private interface Handler {
        Object handle(Req r);
    }

    private static final class Req {
        String method;
        String path;
        String host;
        String bearer;
        boolean v1;
        Integer user;
        Map<String, List<String>> query;
        JsonObject body;
        final Map<String, String> vars = new HashMap<>();

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A parameter from the body, else from the query. */
        String p(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : q(key);
        }
    }

    private static final class Route {
        final String version;
        final Set<String> methods;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String version, Set<String> methods, Pattern pattern, List<String> names, Handler handler) {
            this.version = version;
            this.methods = methods;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private static final class Page {
        final List<JsonObject> items;
        final JsonObject pagination;

        Page(List<JsonObject> items, JsonObject pagination) {
            this.items = items;
            this.pagination = pagination;
        }
    }

    private static final class Created {
        final Object value;

        Created(Object value) {
            this.value = value;
        }
    }

    private static final class Bare {
        final int status;
        final String type;
        final byte[] bytes;

        Bare(int status, JsonElement json) {
            this(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        Bare(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }
}
