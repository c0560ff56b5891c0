/*
 * Stand-in platform server (not part of the product): the data it serves, loaded from
 * stubs/standin/server/data.json (or the file named by -Dstandin.data), and the login sessions.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformData {

    /** One login: session id, user name, the auto-login session and the last time it was used. */
    public static final class Session {
        public final String id, user, autoSession;
        volatile long seen = System.currentTimeMillis();

        Session(String id, String user, String autoSession) {
            this.id = id;
            this.user = user;
            this.autoSession = autoSession;
        }
    }

    private final JsonObject root;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> autoSessions = new ConcurrentHashMap<>(); // autoSession -> user
    /** login_modify_password_id -> user name, handed out with the 2003x login answers. */
    public final Map<String, String> modifyIds = new ConcurrentHashMap<>();

    PlatformData() throws IOException {
        String path = System.getProperty("standin.data", "stubs/standin/server/data.json");
        root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonObject root() {
        return root;
    }

    public JsonObject platform() {
        return root.getAsJsonObject("platform");
    }

    public JsonArray array(String key) {
        return root.getAsJsonArray(key);
    }

    /** The user with this name, or null. */
    public JsonObject user(String name) {
        for (JsonElement e : array("users")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Opens a session for the user; the auto-login session is reused when given. */
    public Session login(String user, String autoSession) {
        String auto = autoSession != null ? autoSession : newId();
        Session s = new Session(newId(), user, auto);
        sessions.put(s.id, s);
        autoSessions.put(auto, user);
        return s;
    }

    /** The live session with this id (touched), or null when unknown or idle longer than LifeTime. */
    public Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        long now = System.currentTimeMillis();
        if (s != null && now - s.seen > platform().get("lifeTime").getAsLong() * 1000) {
            sessions.remove(id);
            s = null;
        }
        if (s != null) {
            s.seen = now;
        }
        return s;
    }

    /** The user an auto-login session belongs to, or null. */
    public String autoSessionUser(String autoSession) {
        return autoSession == null ? null : autoSessions.get(autoSession);
    }

    /** Ends the session and its auto-login session; false when it was not live. */
    public boolean logout(String id) {
        Session s = id == null ? null : sessions.remove(id);
        if (s != null) {
            autoSessions.remove(s.autoSession);
        }
        return s != null;
    }
}
