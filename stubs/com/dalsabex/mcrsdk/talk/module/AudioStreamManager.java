/*
 * Stand-in for the device SDK's audio capture/playback manager
 * com.dalsabex.mcrsdk.talk.module.AudioStreamManager (vendor library, not available from any
 * registry). No audio hardware: gathering hands the callback 20 ms frames of silence in the
 * requested format (at most 10 s); playing accepts PCM only between startPlay and stopPlay and
 * drops it (no audio output).
 */
package com.dalsabex.mcrsdk.talk.module;

public class AudioStreamManager {
    public interface AudioCallBack {
        void onPCMData(byte[] data, int length);
    }

    private static final int MAX_FRAMES = 500;
    private static final AudioStreamManager INSTANCE = new AudioStreamManager();
    private volatile AudioCallBack callBack;
    private volatile Thread gather;
    private volatile boolean playing;

    public static AudioStreamManager getInstance() {
        return INSTANCE;
    }

    public void setCallBack(AudioCallBack cb) {
        callBack = cb;
    }

    public synchronized boolean startGather(GatherParams params) {
        if (params == null || !params.valid() || gather != null) {
            return false;
        }
        final int bytes = params.frameBytes();
        Thread t = new Thread(() -> {
            try {
                for (int i = 0; i < MAX_FRAMES && gather == Thread.currentThread(); i++) {
                    Thread.sleep(20);
                    AudioCallBack cb = callBack;
                    if (cb != null && gather == Thread.currentThread()) {
                        cb.onPCMData(new byte[bytes], bytes);
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "AudioGather");
        t.setDaemon(true);
        gather = t;
        t.start();
        return true;
    }

    public synchronized void stopGather() {
        Thread t = gather;
        gather = null;
        if (t != null) {
            t.interrupt();
        }
    }

    public synchronized boolean startPlay(GatherParams params) {
        if (params == null || !params.valid() || playing) {
            return false;
        }
        playing = true;
        return true;
    }

    public synchronized void stopPlay() {
        playing = false;
    }

    /** Received PCM to play; true while playing. */
    public boolean inputPCMData(byte[] data, int length) {
        return playing && data != null && length <= data.length;
    }
}
