/*
 * Stand-in platform server (not part of the product): the host app's calls. MSP form POSTs
 * /mobile/loginModifyPassword, updatePassword, updatePasswordVerification, getPlugInfoList (from
 * data.json "plugins" and "hostApp"); downloads /plugins/<package> (a plug-in bundle: a jar whose
 * manifest names it, with icon.png), /plugins/<package>/icon.png and /apps/<package> (the app
 * package); and the plug-in cloud /trust/download, /trust/downloadInfo.
 */
package standin.server;

import static standin.server.MspHandler.el;
import static standin.server.MspHandler.noSession;
import static standin.server.MspHandler.reply;
import static standin.server.MspHandler.session;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class HostHandler implements PlatformServer.Handler {

    /** The prefixes this handler is routed at. */
    public static final String[] PATHS = {"/mobile/loginModifyPassword", "/mobile/updatePassword",
            "/mobile/updatePasswordVerification", "/mobile/getPlugInfoList", "/plugins/", "/apps/", "/trust/"};

    @Override
    public Reply handle(Request r) throws Exception {
        String p = r.path;
        if (p.startsWith("/plugins/")) {
            JsonObject plug = find(r, "plugins", "packageName", p.substring(9).replace("/icon.png", ""));
            return plug == null ? notFound(p) : p.endsWith("/icon.png")
                    ? new Reply(200, "image/png", icon(plug.get("color").getAsString()))
                    : new Reply(200, "application/java-archive", bundle(plug));
        }
        if (p.startsWith("/apps/")) {
            JsonObject app = r.data().root().getAsJsonObject("hostApp");
            return app.get("packageName").getAsString().equals(p.substring(6))
                    ? new Reply(200, "application/vnd.android.package-archive", appPackage(app)) : notFound(p);
        }
        switch (p) {
            case "/mobile/loginModifyPassword":
                return loginModifyPassword(r);
            case "/mobile/updatePassword":
                return updatePassword(r);
            case "/mobile/updatePasswordVerification":
                return session(r) == null ? noSession(r) : reply(200, "a verification code was sent", "");
            case "/mobile/getPlugInfoList":
                return plugInfoList(r);
            case "/trust/download": {
                JsonObject plug = find(r, "plugins", "plugId", r.param("plug_id"));
                return plug == null || !plug.get("versionCode").getAsString().equals(r.param("version"))
                        ? notFound(p + "?" + r.params) : new Reply(200, "application/java-archive", bundle(plug));
            }
            case "/trust/downloadInfo":
                return find(r, "plugins", "plugId", r.param("plug_id")) != null
                        && ("SUCCESS".equals(r.param("status")) || "FAIL".equals(r.param("status")))
                        ? PlatformServer.Reply.text(200, "text/plain", "recorded")
                        : PlatformServer.Reply.text(400, "text/plain", "bad report " + r.params);
            default:
                return notFound(p);
        }
    }

    private static Reply notFound(String what) {
        return PlatformServer.Reply.text(404, "text/plain", "not found: " + what);
    }

    /** The element of data[array] whose key equals value, or null. */
    private static JsonObject find(Request r, String array, String key, String value) {
        for (JsonElement e : r.data().array(array)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An error reply when the new password's level is below the platform's, else null. */
    private static Reply weak(Request r, String level) {
        int required = r.data().platform().get("passwordLevel").getAsInt();
        int given;
        try {
            given = Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return reply(400, "password_level " + level + " is not a number", "");
        }
        return given < required ? reply(232, "the new password is weaker than level " + required, "") : null;
    }

    private static void setPassword(JsonObject user, String sha256, String level) {
        user.addProperty("password", sha256.toLowerCase());
        user.addProperty("passwordLevel", Integer.parseInt(level));
        user.addProperty("status", "normal");
    }

    private static Reply loginModifyPassword(Request r) {
        String name = r.data().modifyIds.get(String.valueOf(r.param("login_modify_password_id")));
        if (name == null) {
            return reply(206, "login_modify_password_id " + r.param("login_modify_password_id") + " is not valid", "");
        }
        Reply weak = weak(r, r.param("password_level"));
        if (weak != null) {
            return weak;
        }
        JsonObject user = r.data().user(name);
        if (user.get("password").getAsString().equalsIgnoreCase(r.param("new_password"))) {
            return reply(233, "the new password must differ from the old one", "");
        }
        r.data().modifyIds.remove(r.param("login_modify_password_id"));
        setPassword(user, r.param("new_password"), r.param("password_level"));
        return MspHandler.loggedIn(r, user, r.data().login(name, null));
    }

    private static Reply updatePassword(Request r) {
        PlatformData.Session s = session(r);
        if (s == null) {
            return noSession(r);
        }
        JsonObject user = r.data().user(s.user);
        if (!user.get("password").getAsString().equalsIgnoreCase(String.valueOf(r.param("oldPassword")))) {
            return reply(221, "the old password is wrong", "");
        }
        Reply weak = weak(r, r.param("password_level"));
        if (weak != null) {
            return weak;
        }
        setPassword(user, r.param("newPassword"), r.param("password_level"));
        return reply(200, "success", "");
    }

    private static Reply plugInfoList(Request r) throws Exception {
        if (session(r) == null) {
            return noSession(r);
        }
        String base = "https://" + r.address();
        StringBuilder b = new StringBuilder();
        if ("Android".equals(r.param("clientType"))) {
            for (JsonElement e : r.data().array("plugins")) {
                JsonObject p = e.getAsJsonObject();
                String pkg = p.get("packageName").getAsString();
                b.append("<PlugInfo>").append(info(p, base + "/plugins/" + pkg, bundle(p).length))
                        .append(el("Icon", base + "/plugins/" + pkg + "/icon.png")).append("</PlugInfo>");
            }
        }
        JsonObject app = r.data().root().getAsJsonObject("hostApp");
        if (app.get("packageName").getAsString().equals(r.param("packageName"))) {
            byte[] apk = appPackage(app);
            b.append("<AppInfo>").append(info(app, base + "/apps/" + r.param("packageName"), apk.length))
                    .append(el("PlugfileMD5", String.format("%032x", new BigInteger(1,
                            MessageDigest.getInstance("MD5").digest(apk))))).append("</AppInfo>");
        }
        return reply(200, "success", b.toString());
    }

    private static String info(JsonObject p, String address, int size) {
        return el("PackageName", p.get("packageName").getAsString()) + el("DisplayName", p.get("name").getAsString())
                + el("VersionCode", p.get("versionCode").getAsString())
                + el("VersionName", p.get("versionName").getAsString()) + el("Address", address) + el("Size", size)
                + el("UpdateInfo", p.get("updateInfo").getAsString())
                + el("PlugDetail", p.has("detail") ? p.get("detail").getAsString() : "")
                + el("UpdateTime", p.get("updateTime").getAsString());
    }

    /** The plug-in bundle: a jar whose manifest names it, with its icon. */
    static byte[] bundle(JsonObject p) throws Exception {
        Manifest m = new Manifest();
        Attributes a = m.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-SymbolicName", p.get("packageName").getAsString());
        a.putValue("Bundle-Name", p.get("name").getAsString());
        a.putValue("Bundle-Version", p.get("versionCode").getAsString());
        a.putValue("Bundle-Activity", p.get("activity").getAsString());
        a.putValue("plug_id", p.get("plugId").getAsString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out, m)) {
            JarEntry icon = new JarEntry("icon.png");
            icon.setTime(0);
            jar.putNextEntry(icon);
            jar.write(icon(p.get("color").getAsString()));
        }
        return out.toByteArray();
    }

    /** The app package offered as an update (a zip naming the version; it is not a signed APK). */
    private static byte[] appPackage(JsonObject app) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("version.txt");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write((app.get("packageName").getAsString() + " " + app.get("versionName").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour (RRGGBB). */
    private static byte[] icon(String rgb) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, Integer.parseInt(rgb, 16));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
