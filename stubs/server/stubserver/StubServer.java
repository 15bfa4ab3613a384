/*
 * Keeps the whole server state in memory: seed.json is parsed again on every start, and no change
 * is ever written back to it. The server listens only on the loopback address, and a single
 * context answers every path. POST answers run inside a lock on the server object, and photoBytes
 * takes the same lock, so requests that change the state never interleave.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (the "https://*.example/api/index.php" endpoints), which can't be
 * had here; used by tests and the start only. It answers {@code POST <any path>/api/index.php} by
 * the form field "action", from the seed data in stubs/server/seed.json (read relative to the
 * working directory, the project root) and from what earlier requests changed. Every answer is
 * computed from that in-memory state and the request. It also serves the gallery photos it holds:
 * {@code GET /gallery/<id>.jpg} answers the photo's stored bytes, and photo urls name the address
 * the request reached. Where the app sends a token, an unknown one gets a non-zero "error" with an
 * "error_name"; so does an unknown event.
 */
public class StubServer {

    static final String SEED = "stubs/server/seed.json";

    private final HttpServer server;
    /** The whole state: the seed, changed by the requests (users, members, tokens, interactions...). */
    private final JsonObject state;
    /**
     * Maps each token to a user id. It starts from the tokens in the seed and gains a new random
     * UUID at every sign-in; it lives only in memory, so every token is lost when the server
     * stops.
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** The Host header of the request being answered, for the photo urls. */
    private String host = "";

    private StubServer(int port) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        state.add("interactions", new JsonArray());
        state.add("mails_sent", new JsonArray());
        for (JsonElement user : state.getAsJsonArray("users")) {
            tokens.put(str(user, "token"), user.getAsJsonObject().get("id").getAsInt());
        }
        for (JsonElement event : state.getAsJsonArray("events")) {
            fill(event.getAsJsonObject(), state.getAsJsonObject("meetmap_defaults"));
        }
        // Binds to the loopback address only, so clients on other machines cannot reach it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: a free one), seeded afresh. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A copy of the current state, for tests to read what requests changed. */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        Matcher photoPath = Pattern.compile("/gallery/(\\d+)\\.jpg").matcher(exchange.getRequestURI().getPath());
        if (exchange.getRequestMethod().equals("GET") && photoPath.matches()) {
            bytes = photoBytes(Integer.parseInt(photoPath.group(1)));
            code = bytes.length == 0 ? 404 : 200;
            type = String.valueOf(URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes)));
        } else if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().endsWith("/api/index.php")) {
            code = 404;
            bytes = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            synchronized (this) {
                // photoRow builds plain http photo urls from this Host header, so a client is
                // given photo urls on the same address it used to reach the server.
                host = exchange.getRequestHeaders().getFirst("Host");
                bytes = answer(params).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "login": return login(p);
            case "login_linkedin": return loginLinkedin(p);
            case "user_register": return register(p);
            case "user_forgot_password": return forgotPassword(p);
            case "meetmap_event_code": return eventCode(p);
            case "meetmap_get_roles": return rolesOrSubroles(p, "roles");
            case "meetmap_get_subroles": return rolesOrSubroles(p, "subroles");
        }
        // Every other action is sent with the user's token.
        Integer user = tokens.get(p.getOrDefault("token", ""));
        if (user == null) {
            return error(1, "Unknown token: please sign in again");
        }
        if (action.equals("user_get_events")) {
            return userEvents();
        }
        if (action.equals("gallery_get_photos")) {
            return galleryPhotos(p);
        }
        // The board detail sends the board without its event.
        if (action.equals("board_get_allowed")) {
            return boardAllowed(user, p);
        }
        JsonObject event = event(p.get("event"));
        if (event == null) {
            return error(2, "Unknown event");
        }
        switch (action) {
            case "meetmap_get": return meetmap(event);
            case "is_joined": return ok().put("state", member(event, user) == null ? 0 : member(event, user).get("state").getAsInt()).o;
            case "meetmap_join": return join(event, user, p);
            case "attendee_get_event": return attendees(event, p.getOrDefault("last_update", ""));
            case "field_get_event": return fields(event, user);
            case "menu_get_event": return list(event, "menu");
            case "meetmap_get_bp": return list(event, "blank_pages");
            case "sponsor_get_categories": return list(event, "sponsor_categories");
            case "meeting_slots_get_all": return meetingSlots(event, user);
            case "access_add_interaction": return interaction(event, user, p);
            case "gallery_get_galleries": return galleries(event);
            case "gallery_add_photo": return addPhoto(event, user, p);
            case "notification_get_event": return list(event, "notifications");
            case "lead_get_all": return leads(event, user);
            case "lead_add_note": return leadNote(event, user, p);
            case "agenda_get_categories": return list(event, "agenda_categories");
            case "agenda_get_event": return list(event, "agenda");
            case "quiz_get_event": return quizzes(event, user);
            case "quiz_answer": return quizAnswer(event, user, p);
            case "quiz_get_scores": return quizScores(event, p);
            case "poll_get_event": return polls(event, user);
            case "poll_get": return poll(event, user, p);
            case "poll_vote": return pollVote(event, user, p);
            case "survey_get_event": return list(event, "surveys");
            case "board_get_channels": return boards(event, user);
            case "board_get_messages": return boardMessages(event, user, p);
            case "board_add_message": return addBoardMessage(event, user, p);
            case "board_set_message_like": return likeBoardMessage(event, user, p, true);
            case "board_unset_message_like": return likeBoardMessage(event, user, p, false);
            case "meeting_get_all": return ok().put("results", mine(event, "meetings", user)).o;
            case "meeting_accept": return answerRequest(event, "meetings", user, p, true);
            case "meeting_decline": return answerRequest(event, "meetings", user, p, false);
            case "meeting_slot_accept": return answerRequest(event, "meeting_slots", user, p, true);
            case "meeting_slot_decline": return answerRequest(event, "meeting_slots", user, p, false);
            case "message_get_chats": return chats(event, user);
            case "message_get": return messages(event, user, p);
            case "message_send": return sendMessage(event, user, p);
            default: return error(9, "Unknown action " + action);
        }
    }

    // ---- users and tokens

    private JsonObject login(Map<String, String> p) {
        JsonObject user = userByMail(p.get("user"));
        if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(p.get("password"))) {
            return error(3, "Wrong e-mail or password");
        }
        return signedIn(user);
    }

    private JsonObject loginLinkedin(Map<String, String> p) {
        String mail = p.getOrDefault("mail", "").trim();
        if (mail.isEmpty()) {
            return error(5, "Fill in every field");
        }
        JsonObject user = userByMail(mail);
        if (user == null) {
            user = newUser("", "", mail, "");
        }
        return signedIn(user);
    }

    private JsonObject register(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        String lastName = p.getOrDefault("last_name", "").trim();
        String mail = p.getOrDefault("mail", "").trim();
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || lastName.isEmpty() || mail.isEmpty() || password.isEmpty()) {
            return error(5, "Fill in every field");
        }
        if (userByMail(mail) != null) {
            return error(4, "That e-mail is already registered");
        }
        return signedIn(newUser(name, lastName, mail, password));
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        JsonObject user = userByMail(p.get("mail"));
        if (user == null) {
            return error(6, "No account uses that e-mail");
        }
        state.getAsJsonArray("mails_sent").add(str(user, "mail"));
        // The app shows error_name whatever the error is, so on success it carries the message.
        String message = "We have sent an e-mail to " + str(user, "mail") + " to reset your password";
        return new Answer(0, message).o;
    }

    private JsonObject newUser(String name, String lastName, String mail, String password) {
        JsonArray users = state.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(users));
        user.addProperty("name", name);
        user.addProperty("last_name", lastName);
        user.addProperty("mail", mail);
        user.addProperty("password", password);
        user.addProperty("img", "");
        users.add(user);
        return user;
    }

    /** Issues a new token for the user and remembers it. */
    private JsonObject signedIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        int id = user.get("id").getAsInt();
        tokens.put(token, id);
        return ok().put("token", token).put("id", id).o;
    }

    private JsonObject userByMail(String mail) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (str(u, "mail").equalsIgnoreCase(mail == null ? "" : mail.trim())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(int id) {
        return byId(state, "users", String.valueOf(id));
    }

    // ---- events

    private JsonObject userEvents() {
        JsonArray results = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", event.get("id"));
            row.add("logo_c", event.get("logo"));
            row.add("title", event.get("title"));
            row.add("date_start", event.get("date_start"));
            row.add("date_end", event.get("date_end"));
            row.add("location", event.get("location"));
            // The list reads event_code as a number: the event's id stands in for it.
            row.add("event_code", event.get("id"));
            row.addProperty("perms_access_code", str(event, "access_code").isEmpty() ? 0 : 1);
            row.add("access_code", event.get("access_code"));
            results.add(row);
        }
        return results(results).o;
    }

    private JsonObject eventCode(Map<String, String> p) {
        JsonObject event = event(p.get("event"));
        if (event == null) {
            return error(2, "Unknown event");
        }
        if (str(event, "access_code").isEmpty() || !str(event, "access_code").equals(p.getOrDefault("code", "").trim())) {
            return error(7, "Wrong access code");
        }
        return ok().o;
    }

    /** The event's own keys, without its lists; "result" is sent as a JSON string. */
    private JsonObject meetmap(JsonObject event) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : event.entrySet()) {
            if (!entry.getValue().isJsonArray() && !entry.getKey().equals("access_code") && !entry.getKey().equals("approves")) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        result.add("event_code", event.get("access_code"));
        result.addProperty("perms_access_code", str(event, "access_code").isEmpty() ? 0 : 1);
        JsonArray points = new JsonArray();
        for (JsonElement m : event.getAsJsonArray("map_points")) {
            JsonObject point = new JsonObject();
            point.add("name", m.getAsJsonObject().get("name"));
            point.add("address", m.getAsJsonObject().get("address"));
            JsonObject cords = new JsonObject();
            cords.add("lat", m.getAsJsonObject().get("lat"));
            cords.add("lng", m.getAsJsonObject().get("lng"));
            point.addProperty("cords", cords.toString());
            points.add(point);
        }
        result.add("map_points", points);
        return ok().put("result", result.toString()).o;
    }

    /** State 1 where the event admits members at once, 2 where it approves them first. */
    private JsonObject join(JsonObject event, int user, Map<String, String> p) {
        JsonArray sent = p.containsKey("fields") ? new JsonParser().parse(p.get("fields")).getAsJsonArray() : new JsonArray();
        JsonArray values = new JsonArray();
        for (JsonElement f : event.getAsJsonArray("fields")) {
            JsonObject field = f.getAsJsonObject();
            String value = "";
            for (JsonElement s : sent) {
                if (s.getAsJsonObject().get("id").getAsInt() == field.get("id").getAsInt()) {
                    value = str(s, "value");
                }
            }
            if (field.get("required").getAsInt() == 1 && field.get("at_join").getAsInt() == 1 && value.trim().isEmpty()) {
                return error(8, "Required field missing: " + str(field, "title"));
            }
            JsonObject v = new JsonObject();
            v.add("id", field.get("id"));
            v.addProperty("value", value);
            values.add(v);
        }
        JsonObject member = member(event, user);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("user", user);
            event.getAsJsonArray("members").add(member);
        }
        int joinState = event.get("approves").getAsBoolean() ? 2 : 1;
        member.addProperty("state", joinState);
        member.addProperty("updated", now());
        member.add("fields", values);
        return ok().put("state", joinState).o;
    }

    /** Members of state 1 changed since last_update (all of them when it is empty). */
    private JsonObject attendees(JsonObject event, String lastUpdate) {
        JsonArray results = new JsonArray();
        for (JsonElement m : event.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("state").getAsInt() != 1 || str(member, "updated").compareTo(lastUpdate) < 0) {
                continue;
            }
            JsonObject user = user(member.get("user").getAsInt());
            JsonObject attendee = new JsonObject();
            attendee.add("id", user.get("id"));
            attendee.add("name", user.get("name"));
            attendee.add("last_name", user.get("last_name"));
            attendee.add("img", user.get("img"));
            for (Map.Entry<String, JsonElement> entry : member.entrySet()) {
                if (!entry.getKey().equals("user") && !entry.getKey().equals("state") && !entry.getKey().equals("updated")) {
                    attendee.add(entry.getKey(), entry.getValue());
                }
            }
            attendee.addProperty("position", fieldValue(event, member, "position"));
            attendee.addProperty("company", fieldValue(event, member, "company"));
            attendee.addProperty("is_favorite", 0);
            attendee.addProperty("note", str(member, "note"));
            fill(attendee, state.getAsJsonObject("attendee_defaults"));
            results.add(attendee);
        }
        return results(results).o;
    }

    /** The event's join fields, each with the value this user gave it ("" if none). */
    private JsonObject fields(JsonObject event, int user) {
        JsonObject member = member(event, user);
        JsonArray results = new JsonArray();
        for (JsonElement f : event.getAsJsonArray("fields")) {
            JsonObject field = f.getAsJsonObject().deepCopy();
            field.addProperty("value", member == null ? "" : memberValue(member, field.get("id").getAsInt()));
            results.add(field);
        }
        return results(results).o;
    }

    private JsonObject rolesOrSubroles(Map<String, String> p, String key) {
        JsonObject event = event(p.get("event"));
        if (event == null) {
            return error(2, "Unknown event");
        }
        JsonArray results = event.getAsJsonArray(key).deepCopy();
        for (JsonElement r : results) {
            if (r.getAsJsonObject().has("items")) {
                r.getAsJsonObject().addProperty("num_items", r.getAsJsonObject().getAsJsonArray("items").size());
            }
        }
        return results(results).o;
    }

    /** A list of the event as it stands; menu rows get the flags the app reads (0 unless set). */
    private JsonObject list(JsonObject event, String key) {
        JsonArray results = event.getAsJsonArray(key).deepCopy();
        if (key.equals("menu")) {
            for (JsonElement row : results) {
                for (String flag : new String[]{"admin", "social", "location", "at_home", "pro"}) {
                    if (!row.getAsJsonObject().has(flag)) {
                        row.getAsJsonObject().addProperty(flag, 0);
                    }
                }
            }
        }
        return results(results).o;
    }

    /** The user's slots (asked or asked of), and how many requests the user may still send. */
    private JsonObject meetingSlots(JsonObject event, int user) {
        JsonArray results = mine(event, "meeting_slots", user);
        int sentByUser = 0;
        for (JsonElement s : event.getAsJsonArray("meeting_slots")) {
            JsonObject slot = s.getAsJsonObject();
            if (slot.get("user_set").getAsInt() == user) {
                sentByUser++;
            }
        }
        int left = Math.max(0, event.get("max_meeting_requests").getAsInt() - sentByUser);
        return results(results).put("requests_left", left).o;
    }

    private JsonObject interaction(JsonObject event, int user, Map<String, String> p) {
        JsonObject row = new JsonObject();
        row.addProperty("user", user);
        row.add("event", event.get("id"));
        row.addProperty("page", Integer.parseInt(p.getOrDefault("page", "0")));
        row.addProperty("content", Integer.parseInt(p.getOrDefault("content", "0")));
        row.addProperty("date", now());
        state.getAsJsonArray("interactions").add(row);
        return ok().o;
    }

    private JsonObject event(String id) {
        return byId(state, "events", id);
    }

    private JsonObject member(JsonObject event, int user) {
        return byUser(event, "members", user);
    }

    private String memberValue(JsonObject member, int fieldId) {
        if (member.has("fields")) {
            for (JsonElement v : member.getAsJsonArray("fields")) {
                if (v.getAsJsonObject().get("id").getAsInt() == fieldId) {
                    return str(v, "value");
                }
            }
        }
        return "";
    }

    /** The member's value of the event field with that ref, or the member's own key of that name. */
    private String fieldValue(JsonObject event, JsonObject member, String ref) {
        for (JsonElement f : event.getAsJsonArray("fields")) {
            if (str(f, "ref").equals(ref)) {
                return memberValue(member, f.getAsJsonObject().get("id").getAsInt());
            }
        }
        return member.has(ref) ? str(member, ref) : "";
    }

    // ---- meetings, meeting slots and chat

    /** The user's rows of that list (meetings or slots), each with "user" the other attendee and "sender" "me" or "he". */
    private JsonArray mine(JsonObject event, String key, int user) {
        JsonArray results = new JsonArray();
        for (JsonElement m : event.getAsJsonArray(key)) {
            JsonObject row = m.getAsJsonObject().deepCopy();
            int set = row.get("user_set").getAsInt();
            if (set == user || row.get("user_get").getAsInt() == user) {
                row.addProperty("user", set == user ? row.get("user_get").getAsInt() : set);
                row.addProperty("sender", set == user ? "me" : "he");
                results.add(row);
            }
        }
        return results;
    }

    /** Accepting confirms a request (status 1), declining removes it; only the attendee asked may answer. */
    private JsonObject answerRequest(JsonObject event, String key, int user, Map<String, String> p, boolean accept) {
        JsonObject row = byId(event, key, p.get("id"));
        if (row == null) {
            return error(10, "Unknown request");
        }
        if (row.get("user_get").getAsInt() != user || row.get("status").getAsInt() != 0) {
            return error(11, "Only the attendee asked can answer this request");
        }
        if (accept) {
            row.addProperty("status", 1);
        } else {
            event.getAsJsonArray(key).remove(row);
        }
        return ok().o;
    }

    /** The attendees the user has messages with, latest chat first, each with the count of its messages the user has not read. */
    private JsonObject chats(JsonObject event, int user) {
        Map<Integer, JsonObject> chats = new java.util.LinkedHashMap<>();
        JsonArray messages = event.getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i).getAsJsonObject();
            int from = message.get("from").getAsInt(), to = message.get("to").getAsInt();
            if (from != user && to != user) {
                continue;
            }
            int other = from == user ? to : from;
            if (!chats.containsKey(other)) {
                JsonObject chat = new JsonObject();
                chat.addProperty("id", other);
                chat.add("name", user(other).get("name"));
                chat.add("last_name", user(other).get("last_name"));
                chat.add("img", user(other).get("img"));
                chat.addProperty("no_read", 0);
                chats.put(other, chat);
            }
            if (to == user && message.get("read").getAsInt() == 0) {
                chats.get(other).addProperty("no_read", chats.get(other).get("no_read").getAsInt() + 1);
            }
        }
        JsonArray results = new JsonArray();
        chats.values().forEach(results::add);
        return results(results).o;
    }

    /** The conversation with the attendee "user", oldest first, "sender" from the asking user's side; marks it read for them. */
    private JsonObject messages(JsonObject event, int user, Map<String, String> p) {
        int other = Integer.parseInt(p.getOrDefault("user", "0"));
        JsonArray results = new JsonArray();
        for (JsonElement m : event.getAsJsonArray("messages")) {
            JsonObject message = m.getAsJsonObject();
            int from = message.get("from").getAsInt(), to = message.get("to").getAsInt();
            if ((from == user && to == other) || (from == other && to == user)) {
                JsonObject row = new JsonObject();
                row.addProperty("sender", from == user ? "me" : "he");
                row.add("message", message.get("message"));
                row.add("date", message.get("date"));
                row.add("type", message.get("type"));
                row.add("file", message.get("file"));
                results.add(row);
                if (to == user) {
                    message.addProperty("read", 1);
                }
            }
        }
        return results(results).o;
    }

    /** Stores a message to the attendee "user" with the server's time. */
    private JsonObject sendMessage(JsonObject event, int user, Map<String, String> p) {
        String text = p.getOrDefault("message", "");
        int other = Integer.parseInt(p.getOrDefault("user", "0"));
        if (member(event, other) == null) {
            return error(13, "Unknown attendee");
        }
        JsonArray messages = event.getAsJsonArray("messages");
        JsonObject message = new JsonObject();
        message.addProperty("from", user);
        message.addProperty("to", other);
        message.addProperty("message", text);
        message.addProperty("date", now());
        message.addProperty("type", 0);
        message.addProperty("file", "");
        message.addProperty("read", 0);
        messages.add(message);
        return ok().o;
    }

    // ---- galleries

    /** The event's galleries, each with its number of photos and its first photo's thumb ("" if none). */
    private JsonObject galleries(JsonObject event) {
        JsonArray results = new JsonArray();
        for (JsonElement g : event.getAsJsonArray("galleries")) {
            JsonArray photos = g.getAsJsonObject().getAsJsonArray("photos");
            JsonObject row = new JsonObject();
            row.add("id", g.getAsJsonObject().get("id"));
            row.add("name", g.getAsJsonObject().get("name"));
            row.addProperty("total", photos.size());
            row.addProperty("thumb", photos.size() == 0 ? "" : photoRow(photos.get(0)).get("thumb").getAsString());
            results.add(row);
        }
        return results(results).o;
    }

    /** The gallery's photos, newest first; the app asks by gallery id alone (no event). */
    private JsonObject galleryPhotos(Map<String, String> p) {
        JsonObject gallery = null;
        for (JsonElement e : state.getAsJsonArray("events")) {
            JsonObject found = byId(e.getAsJsonObject(), "galleries", p.get("gallery"));
            gallery = found == null ? gallery : found;
        }
        if (gallery == null) {
            return error(10, "Unknown gallery");
        }
        JsonArray results = new JsonArray();
        for (JsonElement photo : gallery.getAsJsonArray("photos")) {
            results.add(photoRow(photo));
        }
        return results(results).o;
    }

    /** Stores the sent image (base64) as the gallery's newest photo and answers it. */
    private JsonObject addPhoto(JsonObject event, int user, Map<String, String> p) {
        JsonObject gallery = byId(event, "galleries", p.get("gallery"));
        if (gallery == null) {
            return error(10, "Unknown gallery");
        }
        String data = p.getOrDefault("image", "");
        try {
            if (data.isEmpty() || Base64.getMimeDecoder().decode(data).length == 0) {
                return error(11, "No image sent");
            }
        } catch (IllegalArgumentException e) {
            return error(11, "The image is not valid base64");
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("id", nextId(allPhotos()));
        photo.addProperty("user", user);
        photo.addProperty("description", p.getOrDefault("description", "").trim());
        photo.addProperty("data", data);
        JsonArray photos = new JsonArray();
        photos.add(photo);
        photos.addAll(gallery.getAsJsonArray("photos"));
        gallery.add("photos", photos);
        return ok().put("result", photoRow(photo)).o;
    }

    /** Every photo of every event's galleries; photo ids are unique across them. */
    private JsonArray allPhotos() {
        JsonArray all = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("events")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("galleries")) {
                all.addAll(g.getAsJsonObject().getAsJsonArray("photos"));
            }
        }
        return all;
    }

    /** A photo as answered: its stored data left out, its image and thumb urls on this server's address. */
    private JsonObject photoRow(JsonElement photo) {
        JsonObject row = photo.getAsJsonObject().deepCopy();
        row.remove("data");
        row.addProperty("image", "http://" + host + "/gallery/" + row.get("id").getAsInt() + ".jpg");
        row.addProperty("thumb", row.get("image").getAsString());
        return row;
    }

    /** The stored bytes of the photo with that id (none if it holds no such photo). */
    private synchronized byte[] photoBytes(int id) {
        for (JsonElement photo : allPhotos()) {
            if (photo.getAsJsonObject().get("id").getAsInt() == id) {
                return Base64.getMimeDecoder().decode(str(photo, "data"));
            }
        }
        return new byte[0];
    }

    // ---- notifications, leads and agenda

    /** The leads this user scanned, each with the user's note. */
    private JsonObject leads(JsonObject event, int user) {
        JsonArray results = new JsonArray();
        for (JsonElement l : event.getAsJsonArray("leads")) {
            if (l.getAsJsonObject().get("user").getAsInt() == user) {
                results.add(l);
            }
        }
        return results(results).o;
    }

    /** Keeps the note on this user's lead "lead". */
    private JsonObject leadNote(JsonObject event, int user, Map<String, String> p) {
        for (JsonElement l : event.getAsJsonArray("leads")) {
            JsonObject lead = l.getAsJsonObject();
            if (lead.get("user").getAsInt() == user && lead.get("id").getAsString().equals(p.get("lead"))) {
                lead.addProperty("note", p.getOrDefault("note", ""));
                return ok().o;
            }
        }
        return error(10, "Unknown lead");
    }

    // ---- quizzes and polls

    /** The event's quizzes; maked is 1 and each answer's my 1 where this user has answered. */
    private JsonObject quizzes(JsonObject event, int user) {
        JsonArray results = new JsonArray();
        for (JsonElement q : event.getAsJsonArray("quizzes")) {
            JsonObject quiz = q.getAsJsonObject().deepCopy();
            JsonObject score = byUser(quiz, "scores", user);
            quiz.remove("scores");
            quiz.addProperty("maked", score == null ? 0 : 1);
            for (JsonElement question : quiz.getAsJsonArray("questions")) {
                for (JsonElement a : question.getAsJsonObject().getAsJsonArray("answers")) {
                    boolean my = false;
                    if (score != null) {
                        for (JsonElement pick : score.getAsJsonArray("answers_list")) {
                            my |= pick.getAsJsonObject().get("question").getAsInt() == question.getAsJsonObject().get("id").getAsInt()
                                    && pick.getAsJsonObject().get("answer").getAsInt() == a.getAsJsonObject().get("id").getAsInt();
                        }
                    }
                    a.getAsJsonObject().addProperty("my", my ? 1 : 0);
                }
            }
            results.add(quiz);
        }
        return results(results).o;
    }

    /** Stores the user's time, correct count and answers; a quiz is answered once (error 4). */
    private JsonObject quizAnswer(JsonObject event, int user, Map<String, String> p) {
        JsonObject quiz = byId(event, "quizzes", p.get("quiz"));
        if (quiz == null) {
            return error(10, "Unknown quiz");
        }
        if (byUser(quiz, "scores", user) != null) {
            return error(4, "You have already answered this quiz");
        }
        JsonObject score = new JsonObject();
        score.addProperty("user", user);
        score.addProperty("time", Integer.parseInt(p.getOrDefault("time", "0")));
        score.addProperty("correct", Integer.parseInt(p.getOrDefault("correct", "0")));
        score.addProperty("answers", p.getOrDefault("answers", ""));
        score.add("answers_list", new JsonParser().parse(p.getOrDefault("answers_list", "[]")));
        quiz.getAsJsonArray("scores").add(score);
        return ok().o;
    }

    /** The quiz's scores, most correct first, then least time. */
    private JsonObject quizScores(JsonObject event, Map<String, String> p) {
        JsonObject quiz = byId(event, "quizzes", p.get("quiz"));
        if (quiz == null) {
            return error(10, "Unknown quiz");
        }
        java.util.List<JsonObject> scores = new java.util.ArrayList<>();
        for (JsonElement s : quiz.getAsJsonArray("scores")) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"user", "correct", "time"}) {
                row.add(key, s.getAsJsonObject().get(key));
            }
            scores.add(row);
        }
        scores.sort((a, b) -> a.get("correct").getAsInt() != b.get("correct").getAsInt()
                ? b.get("correct").getAsInt() - a.get("correct").getAsInt()
                : a.get("time").getAsInt() - b.get("time").getAsInt());
        JsonArray results = new JsonArray();
        scores.forEach(results::add);
        return results(results).o;
    }

    private JsonObject polls(JsonObject event, int user) {
        JsonArray results = new JsonArray();
        for (JsonElement poll : event.getAsJsonArray("polls")) {
            results.add(pollView(poll.getAsJsonObject(), user));
        }
        return results(results).o;
    }

    private JsonObject poll(JsonObject event, int user, Map<String, String> p) {
        JsonObject poll = byId(event, "polls", p.get("poll"));
        return poll == null ? error(10, "Unknown poll") : ok().put("result", pollView(poll, user)).o;
    }

    /** One vote per user and poll: a new answer replaces the user's earlier one. */
    private JsonObject pollVote(JsonObject event, int user, Map<String, String> p) {
        JsonObject poll = byId(event, "polls", p.get("poll"));
        if (poll == null) {
            return error(10, "Unknown poll");
        }
        if (poll.get("closed").getAsInt() == 1) {
            return error(11, "The poll is closed");
        }
        if (byId(poll, "answers", p.get("answer")) == null) {
            return error(12, "Unknown answer");
        }
        JsonArray votes = poll.getAsJsonArray("votes");
        votes.remove(byUser(poll, "votes", user));
        JsonObject vote = new JsonObject();
        vote.addProperty("user", user);
        vote.addProperty("answer", Integer.parseInt(p.get("answer")));
        votes.add(vote);
        return ok().o;
    }

    /** The poll as the app reads it: counts of its votes and this user's answer (0: none). */
    private JsonObject pollView(JsonObject poll, int user) {
        JsonObject mine = byUser(poll, "votes", user);
        JsonObject view = poll.deepCopy();
        JsonArray votes = (JsonArray) view.remove("votes");
        for (JsonElement a : view.getAsJsonArray("answers")) {
            int count = 0;
            for (JsonElement v : votes) {
                count += v.getAsJsonObject().get("answer").getAsInt() == a.getAsJsonObject().get("id").getAsInt() ? 1 : 0;
            }
            a.getAsJsonObject().addProperty("votes", count);
        }
        view.addProperty("total_votes", votes.size());
        view.addProperty("my_vote", mine == null ? 0 : mine.get("answer").getAsInt());
        return view;
    }

    // ---- boards

    /** The boards the user sees, with their message count and the messages since the user's last visit. */
    private JsonObject boards(JsonObject event, int user) {
        JsonArray results = new JsonArray();
        for (JsonElement b : event.getAsJsonArray("boards")) {
            JsonObject board = b.getAsJsonObject();
            if (!visible(event, board, user)) {
                continue;
            }
            // A visit is the app's interaction with the board (page 13).
            String seen = "";
            for (JsonElement i : state.getAsJsonArray("interactions")) {
                JsonObject visit = i.getAsJsonObject();
                if (visit.get("user").getAsInt() == user && visit.get("event").equals(event.get("id")) && visit.get("page").getAsInt() == 13
                        && visit.get("content").equals(board.get("id")) && str(visit, "date").compareTo(seen) > 0) {
                    seen = str(visit, "date");
                }
            }
            int messages = 0, news = 0;
            for (JsonElement m : event.getAsJsonArray("board_messages")) {
                if (m.getAsJsonObject().get("board").equals(board.get("id"))) {
                    messages++;
                    if (m.getAsJsonObject().get("user").getAsInt() != user && str(m, "date").compareTo(seen) > 0) {
                        news++;
                    }
                }
            }
            JsonObject row = board.deepCopy();
            row.remove("roles");
            row.addProperty("n_users", board.getAsJsonArray("users").size());
            row.addProperty("n_messages", messages);
            row.addProperty("n_news", news);
            results.add(row);
        }
        return results(results).o;
    }

    private JsonObject boardAllowed(int user, Map<String, String> p) {
        for (JsonElement e : state.getAsJsonArray("events")) {
            JsonObject board = byId(e.getAsJsonObject(), "boards", p.get("board"));
            if (board != null && visible(e.getAsJsonObject(), board, user)) {
                JsonObject result = new JsonObject();
                result.add("users", board.get("users"));
                result.add("roles", board.get("roles"));
                return ok().put("result", result).o;
            }
        }
        return error(10, "Unknown channel");
    }

    private JsonObject boardMessages(JsonObject event, int user, Map<String, String> p) {
        JsonObject board = byId(event, "boards", p.get("board"));
        if (board == null || !visible(event, board, user)) {
            return error(10, "Unknown channel");
        }
        JsonArray results = new JsonArray();
        for (JsonElement m : event.getAsJsonArray("board_messages")) {
            if (m.getAsJsonObject().get("board").equals(board.get("id"))) {
                results.add(boardMessage(m.getAsJsonObject(), user));
            }
        }
        return results(results).o;
    }

    /** Only the board's users post, and only while its chat is not disabled. */
    private JsonObject addBoardMessage(JsonObject event, int user, Map<String, String> p) {
        JsonObject board = byId(event, "boards", p.get("board"));
        if (board == null || !visible(event, board, user)) {
            return error(10, "Unknown channel");
        }
        if (board.get("chat_disabled").getAsInt() != 0 || !board.getAsJsonArray("users").contains(new JsonPrimitive(user))) {
            return error(11, "You may not post in this channel");
        }
        String text = p.getOrDefault("message", "").trim();
        int replyOf = Integer.parseInt(p.getOrDefault("reply_of", "0"));
        JsonObject parent = byId(event, "board_messages", String.valueOf(replyOf));
        if (text.isEmpty() || (replyOf != 0 && (parent == null || !parent.get("board").equals(board.get("id"))))) {
            return error(5, "Fill in every field");
        }
        JsonArray messages = event.getAsJsonArray("board_messages");
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId(messages));
        message.add("board", board.get("id"));
        message.addProperty("user", user);
        message.addProperty("message", text);
        message.addProperty("date", now());
        message.addProperty("reply_of", replyOf);
        message.add("likes", new JsonArray());
        messages.add(message);
        return ok().put("result", boardMessage(message, user)).o;
    }

    /** A user likes a message at most once. */
    private JsonObject likeBoardMessage(JsonObject event, int user, Map<String, String> p, boolean like) {
        JsonObject message = byId(event, "board_messages", p.get("message_id"));
        if (message == null || !visible(event, byId(event, "boards", str(message, "board")), user)) {
            return error(12, "Unknown message");
        }
        JsonArray likes = message.getAsJsonArray("likes");
        likes.remove(new JsonPrimitive(user));
        if (like) {
            likes.add(user);
        }
        return ok().o;
    }

    /** Members see the public boards and the private ones they are users of. */
    private boolean visible(JsonObject event, JsonObject board, int user) {
        JsonObject member = member(event, user);
        return member != null && member.get("state").getAsInt() == 1
                && (board.get("private").getAsInt() == 0 || board.getAsJsonArray("users").contains(new JsonPrimitive(user)));
    }

    /** A message as the app reads it: its likes as a count and whether this user is among them. */
    private JsonObject boardMessage(JsonObject message, int user) {
        JsonObject row = message.deepCopy();
        JsonArray likes = (JsonArray) row.remove("likes");
        row.addProperty("times_liked", likes.size());
        row.addProperty("liked", likes.contains(new JsonPrimitive(user)) ? 1 : 0);
        return row;
    }

    // ---- helpers

    /** The entry of that id in the object's list. */
    private static JsonObject byId(JsonObject owner, String key, String id) {
        for (JsonElement e : owner.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The entry of that user in the object's list. */
    private static JsonObject byUser(JsonObject owner, String key, int user) {
        for (JsonElement e : owner.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("user").getAsInt() == user) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the highest id in the list. */
    private static int nextId(JsonArray list) {
        int id = 0;
        for (JsonElement e : list) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    /** An answer listing the results and their count. */
    private static Answer results(JsonArray results) {
        return ok().put("results", results).put("total", results.size());
    }

    private static void fill(JsonObject target, JsonObject defaults) {
        for (Map.Entry<String, JsonElement> entry : defaults.entrySet()) {
            if (!target.has(entry.getKey())) {
                target.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Times are UTC strings in a fixed, zero-padded form. attendees and boards compare them as
     * text, and that text order equals time order only because every stored date has this form.
     */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Answer ok() {
        return new Answer(0, "");
    }

    private static JsonObject error(int code, String name) {
        return new Answer(code, name).o;
    }

    /** An answer under construction: {"error":..., "error_name":..., ...}. */
    private static class Answer {
        final JsonObject o = new JsonObject();

        Answer(int error, String errorName) {
            o.addProperty("error", error);
            o.addProperty("error_name", errorName);
        }

        Answer put(String key, Object value) {
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, String.valueOf(value));
            }
            return this;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
