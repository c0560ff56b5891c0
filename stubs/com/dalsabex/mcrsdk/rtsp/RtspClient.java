/*
 * Stand-in for the device SDK's RTSP client com.dalsabex.mcrsdk.rtsp.RtspClient (vendor native
 * library, not available from any registry). No network: it builds stream URLs, checks a URL against
 * what the stand-in platform server issued (standin.server.Issued) and plays a small stream made
 * from the URL to the callback, from a worker thread.
 *
 * URLs:   rtsp://ip[:port]/live?camera=..&token=..&streamtype=..&transcode=0|1&internet=..&mcunetid=..
 *                 &devicenetid=..&priority=..&cascade=..
 *         rtsp://ip[:port]/playback?seg=<segment url>&token=..&begin=..&end=..&magversion=..
 *         rtsp://ip[:port]/ncgplayback?camera=..&token=..&begin=..&end=..&file=..&recordpos=..&recordtype=..
 *         (values URL-encoded; callers may append more &key=value pairs).
 * Check:  camera must have been issued; token too when non-empty; seg only when the URL has neither.
 * Stream: header (type 1, 40 bytes): "SVSH", u16 width, u16 height, int RGB, long start epoch ms,
 *         int frame interval ms, 16 bytes of SHA-1(url). Blocks (type 2): "SVSD", int seq, long epoch
 *         ms, int media ms, 1024 payload bytes from SHA-1(url). One block per 100 ms; live sends
 *         until stopped, playback range / 100 ms blocks from its start time and then message 256.
 *         Size: transcode=1 or streamtype 2 -> 352x288, streamtype 1 -> 704x576, else 1280x720.
 */
package com.dalsabex.mcrsdk.rtsp;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Issued;

public class RtspClient {
    /** getLastError codes: unknown engine, URL not made by this SDK, URL names something never issued, wrong state, bad argument. */
    public static final int ERR_HANDLE = 101, ERR_URL = 102, ERR_NOT_ISSUED = 103, ERR_STATE = 104, ERR_PARAM = 105;
    public static final int MSG_PLAYBACK_END = 256;
    private static final int INTERVAL_MS = 100, PAYLOAD = 1024;
    private static final RtspClient INSTANCE = new RtspClient();

    private final Map<Integer, Engine> engines = new ConcurrentHashMap<>();
    private final AtomicInteger nextHandle = new AtomicInteger(1);
    private volatile int lastError;

    /** The vendor call loads the native library; nothing to load here. */
    public static void initLib() {
    }

    public static RtspClient getInstance() {
        return INSTANCE;
    }

    public int getLastError() {
        return lastError;
    }

    public String generateLiveUrl(LiveInfo i) {
        if (i == null || empty(i.magIp) || empty(i.cameraIndexCode)) {
            return fail("");
        }
        return base(i.magIp, i.magPort, "live") + query("camera", i.cameraIndexCode, "token", i.token,
                "streamtype", i.streamType, "transcode", i.bTranscode ? 1 : 0, "internet", i.isInternet,
                "mcunetid", i.mcuNetID, "devicenetid", i.deviceNetID, "priority", i.iPriority,
                "cascade", i.cascadeFlag);
    }

    public String generatePlaybackUrl(PlaybackInfo p) {
        if (p == null || empty(p.magIp) || empty(p.playbackUrl)) {
            return fail("");
        }
        return base(p.magIp, p.magPort, "playback") + query("seg", p.playbackUrl, "token", p.token,
                "begin", p.begin, "end", p.end, "magversion", p.magVersion);
    }

    public String generateNCGPlaybackUrl(NCGPlaybackInfo n) {
        if (n == null || empty(n.magIp) || empty(n.cameraIndexCode)) {
            return fail("");
        }
        return base(n.magIp, n.magPort, "ncgplayback") + query("camera", n.cameraIndexCode, "token", n.token,
                "begin", n.begin, "end", n.end, "file", n.fileName, "recordpos", n.recordPos,
                "recordtype", n.recordType);
    }

    /** Returns the engine handle (from 1 up), or -1 when no callback is given. */
    public int createRtspClientEngine(RtspClientCallback callback, int transType) {
        if (callback == null) {
            return fail(-1);
        }
        int handle = nextHandle.getAndIncrement();
        engines.put(handle, new Engine(handle, callback));
        return handle;
    }

    public boolean startRtspProc(int handle, String url) {
        return startRtspProc(handle, url, null, null);
    }

    public boolean startRtspProc(int handle, String url, String user, String password) {
        return start(handle, url, System.currentTimeMillis(), Integer.MAX_VALUE, false);
    }

    public boolean playbackByTime(int handle, String url, String user, String password, ABS_TIME begin, ABS_TIME end) {
        if (begin == null || end == null || end.toMillis() < begin.toMillis()) {
            return fail(false, ERR_PARAM);
        }
        long from = begin.toMillis();
        int blocks = (int) Math.min(Integer.MAX_VALUE, (end.toMillis() - from) / INTERVAL_MS);
        return start(handle, url, from, blocks, true);
    }

    public boolean stopRtspProc(int handle) {
        Engine e = engines.get(handle);
        if (e == null) {
            return fail(false, ERR_HANDLE);
        }
        e.stop();
        return true;
    }

    public boolean releaseRtspClientEngineer(int handle) {
        Engine e = engines.remove(handle);
        if (e == null) {
            return fail(false, ERR_HANDLE);
        }
        e.stop();
        return true;
    }

    public boolean pause(int handle) {
        return setPaused(handle, true);
    }

    public boolean resume(int handle) {
        return setPaused(handle, false);
    }

    public boolean playbackFast(int handle) {
        return changeSpeed(handle, 1);
    }

    public boolean playbackSlow(int handle) {
        return changeSpeed(handle, -1);
    }

    /** Session id of a started engine ("" before start): engine handle and the start of SHA-1(url). */
    public String getRtspSession(int handle) {
        Engine e = engines.get(handle);
        return e == null || e.digest == null ? "" : String.format("%d-%02x%02x%02x%02x", handle,
                e.digest[0], e.digest[1], e.digest[2], e.digest[3]);
    }

    private boolean start(int handle, String url, long startMs, int blocks, boolean playback) {
        Engine e = engines.get(handle);
        if (e == null) {
            return fail(false, ERR_HANDLE);
        }
        if (e.thread != null) {
            return fail(false, ERR_STATE);
        }
        Map<String, String> q = parseQuery(url);
        int err = check(url, q);
        if (err != 0) {
            return fail(false, err);
        }
        e.digest = sha1(url);
        e.header = header(q, e.digest, startMs);
        e.blocks = blocks;
        e.playback = playback;
        e.thread = new Thread(e, "RtspClient-" + handle);
        e.thread.setDaemon(true);
        e.thread.start();
        lastError = 0;
        return true;
    }

    private boolean setPaused(int handle, boolean paused) {
        Engine e = engines.get(handle);
        if (e == null || e.thread == null || e.stopped) {
            return fail(false, e == null ? ERR_HANDLE : ERR_STATE);
        }
        e.paused = paused;
        return true;
    }

    private boolean changeSpeed(int handle, int step) {
        Engine e = engines.get(handle);
        if (e == null || !e.playback || e.stopped || Math.abs(e.speed + step) > 4) {
            return fail(false, e == null ? ERR_HANDLE : ERR_STATE);
        }
        e.speed += step;
        return true;
    }

    private static int check(String url, Map<String, String> q) {
        if (q == null || !url.matches("rtsp://[^/?]+/(live|playback|ncgplayback)\\?.*")) {
            return ERR_URL;
        }
        String camera = q.get("camera"), token = q.get("token"), seg = q.get("seg");
        if (empty(camera) && empty(token) && empty(seg)) {
            return ERR_URL;
        }
        boolean ok = (empty(camera) || Issued.wasIssued(camera)) && (empty(token) || Issued.wasIssued(token))
                && (!empty(camera) || !empty(token) || Issued.wasIssued(seg));
        return ok ? 0 : ERR_NOT_ISSUED;
    }

    private static Map<String, String> parseQuery(String url) {
        int at = url == null ? -1 : url.indexOf('?');
        if (at < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : url.substring(at + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] header(Map<String, String> q, byte[] digest, long startMs) {
        String type = q.get("streamtype");
        int w = 1280, h = 720;
        if ("1".equals(q.get("transcode")) || "2".equals(type)) {
            w = 352;
            h = 288;
        } else if ("1".equals(type)) {
            w = 704;
            h = 576;
        }
        String id = !empty(q.get("camera")) ? q.get("camera") : !empty(q.get("seg")) ? q.get("seg") : q.get("token");
        byte[] c = sha1(id);
        int rgb = (c[0] & 0xFF) << 16 | (c[1] & 0xFF) << 8 | (c[2] & 0xFF);
        return ByteBuffer.allocate(40).put("SVSH".getBytes(StandardCharsets.US_ASCII)).putShort((short) w)
                .putShort((short) h).putInt(rgb).putLong(startMs).putInt(INTERVAL_MS).put(digest, 0, 16).array();
    }

    private static byte[] block(byte[] digest, int seq, long epochMs, int mediaMs) {
        ByteBuffer b = ByteBuffer.allocate(20 + PAYLOAD).put("SVSD".getBytes(StandardCharsets.US_ASCII))
                .putInt(seq).putLong(epochMs).putInt(mediaMs);
        for (int i = 0; i < PAYLOAD; i++) {
            b.put((byte) (digest[i % digest.length] ^ seq ^ i));
        }
        return b.array();
    }

    private static String base(String ip, int port, String path) {
        return "rtsp://" + ip + (port > 0 ? ":" + port : "") + "/" + path;
    }

    private static String query(Object... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            String v = kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]);
            sb.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private <T> T fail(T result) {
        return fail(result, ERR_PARAM);
    }

    private <T> T fail(T result, int error) {
        lastError = error;
        return result;
    }

    /** One engine: its callback and the stream it plays on its own thread. */
    private static final class Engine implements Runnable {
        final int handle;
        final RtspClientCallback callback;
        volatile byte[] digest, header;
        volatile int blocks, speed;
        volatile boolean playback, paused, stopped;
        volatile Thread thread;

        Engine(int handle, RtspClientCallback callback) {
            this.handle = handle;
            this.callback = callback;
        }

        void stop() {
            stopped = true;
            if (thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public void run() {
            try {
                Thread.sleep(50); // the caller stores the handle before the first packet arrives
                callback.onDataCallBack(handle, 1, header, header.length, 0, 0, 0);
                long start = ByteBuffer.wrap(header, 12, 8).getLong();
                for (int i = 0; i < blocks; i++) {
                    do {
                        int s = speed;
                        Thread.sleep(s >= 0 ? INTERVAL_MS >> s : INTERVAL_MS << -s);
                    } while (paused && !stopped);
                    if (stopped) {
                        return;
                    }
                    byte[] data = block(digest, i, start + (long) i * INTERVAL_MS, i * INTERVAL_MS);
                    callback.onDataCallBack(handle, 2, data, data.length, i * INTERVAL_MS, i, 0);
                }
                if (playback && !stopped) {
                    callback.onMessageCallBack(handle, MSG_PLAYBACK_END, 0, 0, 0);
                }
            } catch (InterruptedException ex) {
                // stopped
            }
        }
    }
}
