/*
 * Stand-in platform server (not part of the product): the MSP calls under /mobile/ (form POSTs
 * answered in XML <Body><Status/><Description/><Params>...</Params></Body>): login, autoLogin,
 * getServerVersion, keeplive, logout. Other /mobile/ calls get their own handler under a longer
 * prefix and can use reply(), el() and session() from here.
 */
package standin.server;

import com.google.gson.JsonObject;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class MspHandler implements PlatformServer.Handler {

    @Override
    public Reply handle(Request r) throws Exception {
        JsonObject platform = r.data().platform();
        switch (r.path.substring("/mobile/".length())) {
            case "login":
                return login(r);
            case "autoLogin":
                return autoLogin(r);
            case "getServerVersion":
                return session(r) == null ? noSession(r)
                        : reply(200, "success", el("Version", platform.get("serverVersion").getAsString()));
            case "keeplive":
                return session(r) == null ? noSession(r) : reply(200, "success", "");
            case "logout":
                return r.data().logout(r.param("sessionID")) ? reply(200, "success", "") : noSession(r);
            default:
                return Reply.text(404, "text/plain", "no handler for " + r.path);
        }
    }

    private static Reply login(Request r) {
        String name = r.param("username");
        JsonObject user = r.data().user(name);
        if (user == null) {
            return reply(220, "user " + name + " does not exist", "");
        }
        String pwd = r.param("password");
        // The app sends EnCode.enCodeBySHA256(password); data.json holds lower-case hex.
        if (pwd == null || !user.get("password").getAsString().equalsIgnoreCase(pwd)) {
            return reply(221, "wrong password for user " + name, "");
        }
        Reply refused = refused(r, user);
        return refused != null ? refused : loggedIn(r, user, r.data().login(name, null));
    }

    private static Reply autoLogin(Request r) {
        String auto = r.param("autoLoginSession");
        String name = r.data().autoSessionUser(auto);
        JsonObject user = r.data().user(name);
        if (user == null) {
            return reply(206, "auto-login session " + auto + " is not valid", "");
        }
        Reply refused = refused(r, user);
        return refused != null ? refused : loggedIn(r, user, r.data().login(name, auto));
    }

    /** The answer for a user who may not log in now, or null. */
    private static Reply refused(Request r, JsonObject user) {
        String name = user.get("name").getAsString();
        String status = user.get("status").getAsString();
        int required = r.data().platform().get("passwordLevel").getAsInt();
        if ("frozen".equals(status)) {
            return reply(240, "user " + name + " is frozen", "");
        }
        int code = "mustChangePassword".equals(status) ? 20030 : "passwordExpired".equals(status) ? 20031
                : user.get("passwordLevel").getAsInt() < required ? 20032 : 0;
        if (code == 0) {
            return null;
        }
        String modifyId = PlatformData.newId();
        r.data().modifyIds.put(modifyId, name);
        String why = code == 20030 ? "must change the initial password" : code == 20031
                ? "password has expired" : "password is weaker than level " + required;
        return reply(code, "user " + name + ": " + why, el("login_modify_password_id", modifyId)
                + el("platform_password_level", required));
    }

    static Reply loggedIn(Request r, JsonObject user, PlatformData.Session s) {
        JsonObject p = r.data().platform();
        String host = "127.0.0.1", port = String.valueOf(r.server.port());
        String mag = el("MAGStreamSerAddr", host) + el("MAGStreamSerPort", port) + el("MAGFileSerAddr", host)
                + el("MAGFileSerPort", port) + el("MAGHttpSerAddr", host) + el("MAGHttpSerPort", port)
                + el("MAGNotifyAddr", host) + el("MAGNotifyPort", PushHandler.of(r.server).lanPort()) + el("MAGTalkAddr", host)
                + el("MAGTalkPort", port);
        return reply(200, "success", el("SessionID", s.id) + el("AutoSession", s.autoSession)
                + el("LifeTime", p.get("lifeTime").getAsString())
                + el("UserAuthority", user.get("authority").getAsString())
                + el("IsInternet", p.get("isInternet").getAsString())
                + el("AppNetID", p.get("appNetID").getAsString())
                + el("AppVersion", p.get("appVersion").getAsString())
                + el("IsTokenVerify", p.get("isTokenVerify").getAsString())
                + el("IsHttpPlatform", 0) // this server speaks HTTPS only
                + el("AppServerAPIAddr", "")
                + el("platform_password_level", p.get("passwordLevel").getAsString())
                + "<MAGServer>" + mag + "</MAGServer><PushServer>" + el("PushServerAddr", host)
                + el("PushServerPort", port) + "</PushServer>");
    }

    /** The live session named by the "sessionID" param, or null. */
    public static PlatformData.Session session(Request r) {
        return r.data().session(r.param("sessionID"));
    }

    public static Reply noSession(Request r) {
        return reply(206, "session " + r.param("sessionID") + " is not valid", "");
    }

    /** The MSP envelope; params is already-built XML for the Params element. */
    public static Reply reply(int status, String description, String params) {
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Body>"
                + el("Status", status) + el("Description", description) + "<Params>" + params + "</Params></Body>");
    }

    /** One element holding the escaped text of value (empty for null). */
    public static String el(String name, Object value) {
        String v = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }
}
