/*
 * Stand-in for the device SDK's LAN push client com.dalsabex.mcrsdk.push.PushClient (vendor native
 * library, not available from any registry). Plain TCP with UTF-8 text lines: connect sends the
 * session id as its first line, then every line "sid|msgId|type|typeDes|title|createTime|ext" (ext
 * may hold '|'; createTime epoch ms) whose sid is this session goes to the packet listeners; other
 * or malformed lines are skipped. When the peer closes or the read fails, the connection listeners
 * get connectionClosedOnError; disConnect gives connectionClosed.
 */
package com.dalsabex.mcrsdk.push;

import org.jivesoftware.smack.ConnectionListener;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushClient {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static PushClient sInstance;

    private final CopyOnWriteArrayList<NotifyPacketLister> packetListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Socket socket;

    public static synchronized void initLib() {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
    }

    /** Drops the client and its listeners (disconnecting first). */
    public static synchronized void finiLib() {
        if (sInstance != null) {
            sInstance.disConnect();
            sInstance = null;
        }
    }

    public static synchronized PushClient getInstance() {
        initLib();
        return sInstance;
    }

    public void addNotifyPacketLister(NotifyPacketLister l) {
        if (l != null) {
            packetListeners.addIfAbsent(l);
        }
    }

    public void addConnectionListener(ConnectionListener l) {
        if (l != null) {
            connectionListeners.addIfAbsent(l);
        }
    }

    /** 0 when connected, -1 when the connection fails or an argument is missing. */
    public int connect(String host, int port, String sessionId) {
        disConnect();
        if (host == null || host.isEmpty() || port <= 0 || port > 65535 || sessionId == null || sessionId.isEmpty()) {
            return -1;
        }
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            OutputStream out = s.getOutputStream();
            out.write((sessionId + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            close(s);
            return -1;
        }
        synchronized (this) {
            socket = s;
        }
        Thread reader = new Thread(() -> read(s, sessionId), "PushClient");
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    public void disConnect() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
        }
        if (s != null) {
            close(s);
            for (ConnectionListener l : connectionListeners) {
                l.connectionClosed();
            }
        }
    }

    private void read(Socket s, String sessionId) {
        Exception error;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\\|", 7);
                if (f.length == 7 && f[0].equals(sessionId) && f[5].matches("-?\\d{1,18}")) {
                    for (NotifyPacketLister l : packetListeners) {
                        l.onPacket(f[0], f[1], f[2], f[3], f[4], Long.parseLong(f[5]), f[6]);
                    }
                }
            }
            error = new EOFException("push connection closed by " + s.getRemoteSocketAddress());
        } catch (IOException e) {
            error = e;
        }
        boolean lost;
        synchronized (this) {
            lost = socket == s; // false when disConnect closed it
            if (lost) {
                socket = null;
            }
        }
        close(s);
        if (lost) {
            for (ConnectionListener l : connectionListeners) {
                l.connectionClosedOnError(error);
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
