/*
 * Stand-in push server (not part of the product), one per platform server:
 * - push registration /sys.do? (HTTPS, text body "action=...&..."; comma replies, "1,..." on
 *   success): register (username, mac, apptype -> "1,<deviceId>", one id per user and phone) and
 *   pushserveraddr (username, deviceid -> "1,127.0.0.1:<XMPP port>");
 * - an XMPP server (STARTTLS with the platform's key, then jabber:iq:auth login of a registered
 *   device id; a second login of the same device ends the first with a conflict stream error);
 * - the LAN notify server (the MAGNotifyPort of the login reply): a client sends its session id as
 *   the first line, then gets "sid|msgId|type|typeDes|title|createTime|ext" lines.
 * push() sends a message to every SID registered at the MAG (MagAccountHandler): an
 * androidpn:iq:notification IQ to the XMPP device of its PID, or a line on its LAN connection.
 */
package standin.server;

import static standin.server.MspHandler.el;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class PushHandler implements PlatformServer.Handler {

    /** The XMPP service name; the platform certificate is made for it. */
    private static final String DOMAIN = "127.0.0.1";
    private static final Map<PlatformServer, PushHandler> ALL = new ConcurrentHashMap<>();

    private final PlatformServer server;
    private final ServerSocket xmppSocket, lanSocket;
    private final Map<String, String> devices = new ConcurrentHashMap<>(); // user/mac -> device id
    private final Map<String, String> deviceUsers = new ConcurrentHashMap<>(); // device id -> user
    private final Map<String, Conn> xmpp = new ConcurrentHashMap<>(); // logged-in device id -> stream
    private final Map<String, Conn> lan = new ConcurrentHashMap<>(); // session id -> LAN connection
    private final AtomicInteger ids = new AtomicInteger();

    PushHandler(PlatformServer server) throws IOException {
        this.server = server;
        xmppSocket = listen(this::serveXmpp);
        lanSocket = listen(this::serveLan);
        ALL.put(server, this);
    }

    /** The push server of this platform server. */
    public static PushHandler of(PlatformServer server) {
        return ALL.get(server);
    }

    public int lanPort() {
        return lanSocket.getLocalPort();
    }

    @Override
    public Reply handle(Request r) {
        String action = String.valueOf(r.param("action")), user = r.param("username");
        if (action.equals("register")) {
            if (empty(user) || empty(r.param("mac")) || empty(r.param("apptype"))) {
                return text("0,username, mac and apptype are needed");
            }
            if (r.data().user(user) == null) {
                return text("0,unknown user " + user);
            }
            String id = devices.computeIfAbsent(user + "/" + r.param("mac"), k -> PlatformData.newId().substring(0, 16));
            deviceUsers.put(id, user);
            return text("1," + id);
        }
        if (action.equals("pushserveraddr")) {
            String id = r.param("deviceid");
            return id != null && user != null && user.equals(deviceUsers.get(id))
                    ? text("1," + DOMAIN + ":" + xmppSocket.getLocalPort()) : text("0,unknown device " + id);
        }
        return text("0,unknown action " + action);
    }

    /**
     * Sends one message (pluginId may be null) to every SID registered at the MAG that has a push
     * connection; returns how many were sent.
     */
    public int push(String msgId, String type, String typeDesc, String title, long createTime, String pluginId) {
        int sent = 0;
        for (Map.Entry<String, String> reg : MagAccountHandler.registrations(server).entrySet()) {
            String sid = reg.getKey(), pid = reg.getValue();
            Conn c = pid.isEmpty() ? lan.get(sid) : xmpp.get(pid);
            if (c == null) {
                continue;
            }
            String plugin = pluginId == null ? "" : "a:" + pluginId;
            int id = ids.incrementAndGet();
            String packet = pid.isEmpty()
                    ? String.join("|", sid, msgId, type, typeDesc, title, String.valueOf(createTime), plugin) + "\n"
                    : "<iq type=\"set\" id=\"push" + id + "\" to=\"" + c.jid + "\">"
                    + "<notification xmlns=\"androidpn:iq:notification\">" + el("id", id) + el("apiKey", sid)
                    + el("message", title) + el("ext", msgId + "," + type + "," + typeDesc + "," + createTime
                    + (plugin.isEmpty() ? "" : "," + plugin)) + "</notification></iq>";
            try {
                c.send(packet);
                sent++;
            } catch (IOException e) {
                c.close();
            }
        }
        return sent;
    }

    /** Whether push() reaches the SID now: registered at the MAG and connected. */
    public boolean reaches(String sid) {
        String pid = MagAccountHandler.registrations(server).get(sid);
        return pid != null && (pid.isEmpty() ? lan : xmpp).containsKey(pid.isEmpty() ? sid : pid);
    }

    /** Drops every XMPP and LAN connection, as a network failure would. */
    public void dropConnections() {
        List<Conn> all = new ArrayList<>(xmpp.values());
        all.addAll(lan.values());
        for (Conn c : all) {
            c.close();
        }
    }

    private void serveXmpp(Conn c) throws Exception {
        boolean tls = false;
        for (String st; (st = c.next()) != null && !st.startsWith("</stream:stream"); ) {
            if (st.startsWith("<stream:stream")) {
                c.send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" "
                        + "xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + DOMAIN + "\" id=\""
                        + PlatformData.newId().substring(0, 8) + "\" version=\"1.0\"><stream:features>"
                        + (tls ? "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
                        : "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>")
                        + "</stream:features>");
            } else if (st.startsWith("<starttls")) {
                c.send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                c.startTls();
                tls = true;
            } else if (st.startsWith("<iq")) {
                iq(c, st, tls);
            }
        }
        c.send("</stream:stream>");
    }

    private void iq(Conn c, String st, boolean tls) throws IOException {
        String id = attr(st, "id"), type = attr(st, "type");
        if (!st.contains("jabber:iq:auth")) {
            if (type.equals("get") || type.equals("set")) {
                c.send("<iq type=\"result\" id=\"" + id + "\"/>");
            }
            return;
        }
        String user = child(st, "username");
        if (type.equals("get")) {
            c.send("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\">" + el("username", user)
                    + "<password/><resource/></query></iq>");
        } else if (!tls || !deviceUsers.containsKey(user)) {
            c.send("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
                    + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
        } else {
            c.user = user;
            c.jid = user + "@" + DOMAIN + "/" + child(st, "resource");
            Conn old = xmpp.put(user, c);
            if (old != null) {
                try {
                    old.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                } catch (IOException ignored) {
                    // gone already
                }
                old.close();
            }
            c.send("<iq type=\"result\" id=\"" + id + "\" to=\"" + c.jid + "\"/>");
        }
    }

    private void serveLan(Conn c) throws IOException {
        String sid = c.line();
        if (sid == null || sid.isEmpty()) {
            return;
        }
        c.user = sid;
        Conn old = lan.put(sid, c);
        if (old != null) {
            old.close();
        }
        while (c.line() != null) {
            // the client sends nothing more; the loop ends when it closes
        }
    }

    private ServerSocket listen(ThrowingConsumer<Conn> serve) throws IOException {
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Conn c = new Conn(ss.accept());
                    daemon(() -> {
                        try {
                            serve.accept(c);
                        } catch (Exception ignored) {
                            // the client went away
                        }
                        c.close();
                    });
                } catch (IOException ignored) {
                    // accept failed; try again
                }
            }
        });
        return ss;
    }

    private interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-push");
        t.setDaemon(true);
        t.start();
    }

    /** One client connection: reads stanzas (or lines), writes text; can switch to TLS. */
    private final class Conn {
        private Socket socket;
        private Reader in;
        private Writer out;
        volatile String user, jid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            streams();
        }

        private void streams() throws IOException {
            in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String text) throws IOException {
            out.write(text);
            out.flush();
        }

        synchronized void startTls() throws Exception {
            SSLSocket ssl = (SSLSocket) PlatformServer.sslContext().getSocketFactory()
                    .createSocket(socket, DOMAIN, socket.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            socket = ssl;
            streams();
        }

        /** The next stream header or end, or the next whole top-level element; null at the end. */
        String next() throws IOException {
            StringBuilder stanza = new StringBuilder();
            int depth = 0;
            for (int ch; (ch = in.read()) != -1; ) {
                if (ch != '<') {
                    if (depth > 0) {
                        stanza.append((char) ch);
                    }
                    continue;
                }
                StringBuilder tag = new StringBuilder("<");
                while ((ch = in.read()) != -1 && ch != '>') {
                    tag.append((char) ch);
                }
                String t = tag.append('>').toString();
                if (t.startsWith("<?")) {
                    continue;
                }
                if (depth == 0 && (t.startsWith("<stream:stream") || t.startsWith("</stream:stream"))) {
                    return t;
                }
                stanza.append(t);
                depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
                if (depth == 0) {
                    return stanza.toString();
                }
            }
            return null;
        }

        String line() throws IOException {
            StringBuilder line = new StringBuilder();
            for (int ch; (ch = in.read()) != -1; ) {
                if (ch == '\n') {
                    return line.toString().trim();
                }
                line.append((char) ch);
            }
            return null;
        }

        void close() {
            if (user != null) {
                xmpp.remove(user, this);
                lan.remove(user, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private static String attr(String stanza, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s" + name + "=[\"']([^\"']*)[\"']")
                .matcher(stanza.substring(0, stanza.indexOf('>') + 1));
        return m.find() ? m.group(1) : "";
    }

    private static String child(String stanza, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(stanza);
        return m.find() ? m.group(1).trim() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Reply text(String body) {
        return Reply.text(200, "text/plain", body);
    }
}
