/*
 * Stand-in platform server (not part of the product): MAG register (Command 7) and logout
 * (Command 8), XML POSTs <MagMessage><Command/><Params>..</Params></MagMessage> answered with
 * <MagMessage><Status/><Description/><Params>MagVersion, Ability, Timeout</Params></MagMessage>.
 * Register needs a live platform session as SID (and PID, UserName, McuType when Redirect is 0);
 * logout ends a registered SID. The push server (PushHandler) pushes to the registered SIDs: to the
 * XMPP device of its PID (Redirect 0), or over the LAN notify connection (Redirect 1).
 */
package standin.server;

import static standin.server.MspHandler.el;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class MagAccountHandler implements PlatformServer.Handler {

    /** The SIDs registered at the MAG of each server (by its address), with their PID ("" for Redirect 1). */
    private static final Map<String, Map<String, String>> REGISTERED = new ConcurrentHashMap<>();

    /** Whether the SID is registered at the MAG of this server. */
    public static boolean isRegistered(PlatformServer server, String sid) {
        return registered(server.address()).containsKey(sid);
    }

    /** SID -> PID of the registrations at the MAG of this server (live view). */
    public static Map<String, String> registrations(PlatformServer server) {
        return registered(server.address());
    }

    private static Map<String, String> registered(String address) {
        return REGISTERED.computeIfAbsent(address, a -> new ConcurrentHashMap<>());
    }

    @Override
    public Reply handle(Request r) throws Exception {
        Document d;
        try {
            d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
        } catch (Exception e) {
            return mag(400, "the body is not XML: " + e.getMessage(), "");
        }
        boolean register = r.path.equals("/mag/register");
        String command = text(d, "Command"), sid = text(d, "SID");
        if (!command.equals(register ? "7" : "8")) {
            return mag(400, "Command " + command + " does not belong to " + r.path, "");
        }
        if (sid.isEmpty()) {
            return mag(400, "no SID", "");
        }
        Map<String, String> sids = registered(r.address());
        if (!register) {
            return sids.remove(sid) != null ? mag(200, "logged out", "") : mag(206, "SID is not registered", "");
        }
        if (r.data().session(sid) == null) {
            return mag(206, "SID is not a live session", "");
        }
        if ("0".equals(text(d, "Redirect"))) {
            for (String need : new String[]{"PID", "UserName", "McuType"}) {
                if (text(d, need).isEmpty()) {
                    return mag(400, "no " + need, "");
                }
            }
        }
        sids.put(sid, "0".equals(text(d, "Redirect")) ? text(d, "PID") : "");
        return mag(200, "registered", el("MagVersion", "V2.0") + el("Ability", "register,logout")
                + el("Timeout", r.data().platform().get("lifeTime").getAsString()));
    }

    private static String text(Document d, String name) {
        return d.getElementsByTagName(name).getLength() == 0 ? ""
                : d.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    private static Reply mag(int status, String description, String params) {
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MagMessage>"
                + el("Status", status) + el("Description", description) + "<Params>" + params + "</Params></MagMessage>");
    }
}
