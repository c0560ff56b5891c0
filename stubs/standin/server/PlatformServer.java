/*
 * Stand-in platform server (not part of the product): one small HTTPS server on 127.0.0.1 that
 * answers the app's platform calls from data.json. Each part of the platform is a Handler
 * registered under a path prefix in start(); the longest matching prefix wins.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlatformServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A request: path, form params (query and urlencoded body), raw body and this server. */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> params;
        public final byte[] body;
        public final PlatformServer server;

        Request(String method, String path, Map<String, String> params, byte[] body, PlatformServer server) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.server = server;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The server's own address, "127.0.0.1:PORT". */
        public String address() {
            return server.address();
        }

        public PlatformData data() {
            return server.data();
        }
    }

    /** An answer: HTTP status, content type and body. */
    public static final class Reply {
        public final int code;
        public final String type;
        public final byte[] body;

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply text(int code, String type, String body) {
            return new Reply(code, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static SSLContext ssl;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final PlatformData data;
    private final HttpsServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });

    private PlatformServer() throws Exception {
        data = new PlatformData();
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
    }

    /** Starts a server with a fresh copy of the data on a free port. */
    public static PlatformServer start() {
        try {
            PlatformServer s = new PlatformServer();
            s.route("/mobile/", new MspHandler());
            s.route("/gisplatform/", new GisHandler());
            for (String p : HostHandler.PATHS) s.route(p, new HostHandler());
            s.route("/mag/register", new MagAccountHandler());
            s.route("/mag/logout", new MagAccountHandler());
            s.route("/mag/queryVrmRecording", new PlaybackMagHandler());
            s.route("/mag/queryNcgRecording", new PlaybackMagHandler());
            new VideoHandler().routes(s);
            MessageHandler.register(s);
            s.route("/mag/ptz", new VideoMagHandler());
            s.route("/mag/ncgPtz", new VideoMagHandler());
            s.route("/mag/queryHlsUrl/", new VideoMagHandler());
            s.route("/sys.do", new PushHandler(s));
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in platform server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().address());
        Thread.currentThread().join();
    }

    public void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public PlatformData data() {
        return data;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Records a value handed out (play token, camera index code...) for the stand-in SDK; returns it. */
    public static String issue(String value) {
        Issued.issue(value);
        return value;
    }

    /** The key made once per process by keytool: self-signed, CN and SAN 127.0.0.1. */
    public static synchronized SSLContext sslContext() throws Exception {
        if (ssl == null) {
            File f = File.createTempFile("standin", ".p12");
            f.delete();
            char[] pass = "standin".toCharArray();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", f.getPath(), "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(f)) {
                ks.load(in, pass);
            }
            f.delete();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            ssl = c;
        }
        return ssl;
    }

    private void dispatch(HttpExchange ex) {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.startsWith("<") && !text.startsWith("{")) {
                form(text, params);
            }
            String best = null;
            for (String prefix : routes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            r = best == null ? Reply.text(404, "text/plain", "no handler for " + path)
                    : routes.get(best).handle(new Request(ex.getRequestMethod(), path, params, body, this));
        } catch (Exception e) {
            r = Reply.text(500, "text/plain", String.valueOf(e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
            out.write(r.body);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
