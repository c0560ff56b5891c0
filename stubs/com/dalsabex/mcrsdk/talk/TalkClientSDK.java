/*
 * Stand-in for the device SDK's two-way talk client com.dalsabex.mcrsdk.talk.TalkClientSDK (vendor
 * native library, not available from any registry). No network: login and startTalk check their
 * arguments and keep state; a started talk hands the PCM listener 20 ms frames (at most 5 s) of a
 * tone whose pitch comes from the device index code, at 8 kHz (encode types 1, 2, 4) or 16 kHz (3).
 * The device encode type is the login's codecType (1..4). getErrorCode: 201 bad argument, 202 wrong state.
 */
package com.dalsabex.mcrsdk.talk;

import java.util.concurrent.CopyOnWriteArrayList;

public class TalkClientSDK {
    public static final int ERR_PARAM = 201, ERR_STATE = 202;
    private static final int MAX_FRAMES = 250;
    private static final TalkClientSDK INSTANCE = new TalkClientSDK();

    private final CopyOnWriteArrayList<TalkErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TalkPCMDataLister> pcmListeners = new CopyOnWriteArrayList<>();
    private volatile int errorCode;
    private SDKTalkLoginInfo login;
    private long user;
    private volatile Thread talk;

    /** The vendor call loads the native library; nothing to load here. */
    public static void initLib() {
    }

    public static TalkClientSDK getInstance() {
        return INSTANCE;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean addTalkErrorListener(TalkErrorListener l) {
        if (check(l != null, ERR_PARAM)) {
            errorListeners.addIfAbsent(l);
        }
        return l != null;
    }

    public boolean addTalkPCMDataLister(TalkPCMDataLister l) {
        if (check(l != null, ERR_PARAM)) {
            pcmListeners.addIfAbsent(l);
        }
        return l != null;
    }

    public synchronized boolean login(SDKTalkLoginInfo info, long user) {
        if (!check(info != null && !empty(info.servIP) && info.servPort > 0 && info.servPort < 65536
                && !empty(info.userID), ERR_PARAM) || !check(talk == null, ERR_STATE)) {
            return false;
        }
        login = info;
        this.user = user;
        return true;
    }

    public synchronized boolean startTalk(SDKTalkCallInfo call) {
        if (!check(login != null && talk == null, ERR_STATE)
                || !check(call != null && !empty(call.toUserID) && !empty(call.deviceIndexCode), ERR_PARAM)) {
            return false;
        }
        final int rate = login.codecType == 3 ? 16000 : 8000;
        final double hz = 300 + Math.floorMod(call.deviceIndexCode.hashCode(), 500);
        final long pUser = user;
        Thread t = new Thread(() -> {
            try {
                for (int f = 0; f < MAX_FRAMES && talk == Thread.currentThread(); f++) {
                    Thread.sleep(20);
                    byte[] pcm = new byte[rate / 50 * 2];
                    for (int i = 0; i < pcm.length / 2; i++) {
                        short s = (short) (8000 * Math.sin(2 * Math.PI * hz * (f * rate / 50 + i) / rate));
                        pcm[2 * i] = (byte) s;
                        pcm[2 * i + 1] = (byte) (s >> 8);
                    }
                    for (TalkPCMDataLister l : pcmListeners) {
                        l.onTalkPCMDataListener(pcm, pcm.length, pUser);
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "TalkClient");
        t.setDaemon(true);
        talk = t;
        t.start();
        return true;
    }

    /** 1..4 as given by the login's codecType while a talk runs, else -1. */
    public synchronized int getDeviceEncodeType() {
        return check(talk != null && login.codecType >= 1 && login.codecType <= 4, talk == null ? ERR_STATE : ERR_PARAM)
                ? login.codecType : -1;
    }

    /** Microphone PCM for the device (dropped: no network); outside a talk the error listeners hear of it. */
    public void inputAudioData(byte[] data, int length) {
        if (talk != null) {
            return;
        }
        for (TalkErrorListener l : errorListeners) {
            l.onTalkErrorListener(ERR_STATE, "no talk running", user);
        }
    }

    public synchronized boolean stopTalk() {
        Thread t = talk;
        talk = null;
        if (t != null) {
            t.interrupt();
        }
        return check(t != null, ERR_STATE);
    }

    public synchronized boolean logout() {
        stopTalk();
        boolean was = login != null;
        login = null;
        pcmListeners.clear();
        errorListeners.clear();
        return check(was, ERR_STATE);
    }

    private boolean check(boolean ok, int err) {
        errorCode = ok ? errorCode : err;
        return ok;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
