/*
 * Stand-in for the native renderer org.MediaPlayer.PlayM4.Player (vendor library, not available
 * from any registry). It plays the stand-in stream of com.dalsabex.mcrsdk.rtsp.RtspClient: a 40-byte
 * header ("SVSH", u16 width, u16 height, int RGB, long start epoch ms, int frame interval ms, ...) and
 * data blocks ("SVSD", int seq, long epoch ms, int media ms, payload). "Decoding" a block counts it as
 * a frame; play draws one solid frame of the stream's colour on the surface; captures are real JPEGs
 * of the picture size; recorded files (header + blocks, from the pre-record callback) play back with
 * openFile at the frame interval.
 */
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Player {
    /** getLastError codes. */
    public static final int ERR_PORT = 1, ERR_ORDER = 2, ERR_PARAM = 3, ERR_FULL = 4, ERR_FORMAT = 5,
            ERR_FILE = 6, ERR_NO_FRAME = 7, ERR_BUF_SMALL = 8;
    private static final int MAX_PORTS = 16, HEADER_LEN = 40, BLOCK_HEAD = 20;
    private static final byte[] HEADER_MAGIC = "SVSH".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] BLOCK_MAGIC = "SVSD".getBytes(StandardCharsets.US_ASCII);
    private static final Player INSTANCE = new Player();

    private final Port[] ports = new Port[MAX_PORTS];
    private int lastError;
    private int soundPort = -1;

    public static class MPInteger {
        public int value;
    }

    public static class MPSystemTime {
        public int year, month, day, hour, min, sec, ms;
    }

    public static class MPRect {
        public int left, top, right, bottom;
    }

    public static Player getInstance() {
        return INSTANCE;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port(i);
                return i;
            }
        }
        lastError = ERR_PORT;
        return -1;
    }

    public synchronized boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        ports[port] = null;
        if (soundPort == port) {
            soundPort = -1;
        }
        notifyAll();
        return true;
    }

    public synchronized int getLastError(int port) {
        return port >= 0 && port < MAX_PORTS && ports[port] != null ? ports[port].error : lastError;
    }

    /** mode 0 real time, 1 file stream. */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        // The mode is only checked and never kept, so both modes behave alike in this stub, while
        // the real player uses it to choose how it paces and buffers fed data.
        return p != null && p.check(mode == 0 || mode == 1, ERR_PARAM);
    }

    public synchronized boolean openStream(int port, byte[] header, int len, int bufSize) {
        Port p = port(port);
        if (p == null || !p.check(bufSize > 0 && p.blocks == null, bufSize > 0 ? ERR_ORDER : ERR_PARAM)) {
            return false;
        }
        p.bufSize = bufSize;
        return p.check(p.readHeader(header, len), ERR_FORMAT);
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null || !p.check(p.header != null && p.blocks == null, ERR_ORDER)) {
            return false;
        }
        p.reset();
        return true;
    }

    /** Opens a recorded file: the stream header followed by data blocks. */
    public boolean openFile(int port, String path) {
        byte[] all;
        try {
            all = Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            all = null;
        }
        synchronized (this) {
            Port p = port(port);
            if (p == null || !p.check(p.header == null, ERR_ORDER) || !p.check(all != null, ERR_FILE)
                    || !p.check(p.readHeader(all, all.length), ERR_FORMAT)) {
                return false;
            }
            List<byte[]> blocks = new ArrayList<>();
            int start = -1;
            for (int i = HEADER_LEN; i <= all.length - BLOCK_HEAD; i++) {
                if (startsWith(all, i, BLOCK_MAGIC)) {
                    if (start >= 0) {
                        blocks.add(Arrays.copyOfRange(all, start, i));
                    }
                    start = i;
                }
            }
            if (start >= 0) {
                blocks.add(Arrays.copyOfRange(all, start, all.length));
            }
            if (!p.check(!blocks.isEmpty(), ERR_FORMAT)) {
                p.reset();
                return false;
            }
            p.blocks = blocks;
            return true;
        }
    }

    public synchronized boolean closeFile(int port) {
        Port p = port(port);
        if (p == null || !p.check(p.blocks != null, ERR_ORDER)) {
            return false;
        }
        p.playing = false;
        p.reset();
        notifyAll();
        return true;
    }

    /** Seconds of the opened file. */
    public synchronized int getFileTime(int port) {
        Port p = port(port);
        return p == null || !p.check(p.blocks != null, ERR_ORDER) ? -1 : (p.fileMillis() + 999) / 1000;
    }

    public boolean play(int port, SurfaceHolder holder) {
        List<byte[]> pending;
        Port p;
        synchronized (this) {
            p = port(port);
            if (p == null || !p.check(p.header != null, ERR_ORDER)) {
                return false;
            }
            p.holder = holder;
            boolean start = !p.playing;
            p.playing = true;
            p.paused = false;
            if (p.blocks != null && start) {
                int run = ++p.fileRun;
                Thread t = new Thread(() -> playFile(p, run), "Player-" + port);
                t.setDaemon(true);
                t.start();
            }
            pending = p.takePending();
            notifyAll();
        }
        draw(holder, p.rgb);
        decodeAll(p, pending);
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        p.filePos = 0;
        notifyAll();
        return true;
    }

    /** pause 1 pauses, 0 resumes (and decodes what was fed meanwhile). */
    public boolean pause(int port, int pause) {
        List<byte[]> pending;
        Port p;
        synchronized (this) {
            p = port(port);
            if (p == null || !p.check(p.playing && (pause == 0 || pause == 1), p.playing ? ERR_PARAM : ERR_ORDER)) {
                return false;
            }
            p.paused = pause == 1;
            notifyAll();
            pending = p.paused ? new ArrayList<byte[]>() : p.takePending();
        }
        decodeAll(p, pending);
        return true;
    }

    public synchronized boolean fast(int port) {
        // The speed step only changes the wait between file blocks in playFile; stream data given
        // to inputData is decoded as soon as it is fed at any speed, whereas the real player plays
        // faster or slower in both cases.
        return changeSpeed(port, 1);
    }

    public synchronized boolean slow(int port) {
        return changeSpeed(port, -1);
    }

    /** Feeds stream data; false (ERR_FULL) when the buffer given to openStream cannot take it. */
    public boolean inputData(int port, byte[] data, int len) {
        List<byte[]> pending;
        Port p;
        synchronized (this) {
            p = port(port);
            if (p == null || !p.check(p.header != null && p.blocks == null, ERR_ORDER)
                    || !p.check(data != null && len > 0 && len <= data.length, ERR_PARAM)
                    || !p.check(p.pendingBytes + len <= p.bufSize, ERR_FULL)) {
                return false;
            }
            p.pending.add(Arrays.copyOf(data, len));
            p.pendingBytes += len;
            pending = p.playing && !p.paused ? p.takePending() : new ArrayList<byte[]>();
        }
        decodeAll(p, pending);
        return true;
    }

    /** Bytes fed but not yet decoded (kept while paused or before play). */
    public synchronized int getSourceBufferRemain(int port) {
        Port p = port(port);
        return p == null ? 0 : p.pendingBytes;
    }

    /** Milliseconds played: media time of the current position from the first frame. */
    public synchronized int getPlayedTimeEx(int port) {
        Port p = port(port);
        return p == null ? -1 : p.playedMillis();
    }

    /** Seconds played. */
    public synchronized int getPlayedTime(int port) {
        Port p = port(port);
        return p == null ? -1 : p.playedMillis() / 1000;
    }

    /** Moves file playback to pos (0..1) of the file. */
    public synchronized boolean setPlayPos(int port, float pos) {
        Port p = port(port);
        if (p == null || !p.check(p.blocks != null, ERR_ORDER) || !p.check(pos >= 0 && pos <= 1, ERR_PARAM)) {
            return false;
        }
        p.filePos = Math.min(p.blocks.size() - 1, (int) (pos * p.blocks.size()));
        notifyAll();
        return true;
    }

    /** Wall-clock time of the last decoded frame. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null || !p.check(p.frames > 0, ERR_NO_FRAME) || !p.check(time != null, ERR_PARAM)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.lastEpoch);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        time.ms = c.get(Calendar.MILLISECOND);
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null || !p.check(p.frames > 0, ERR_NO_FRAME) || !p.check(width != null && height != null, ERR_PARAM)) {
            return false;
        }
        width.value = p.width;
        height.value = p.height;
        return true;
    }

    /** JPEG of the current picture (picture size, stream colour) into buf; size gets its length. */
    public boolean getJPEG(int port, byte[] buf, int bufSize, MPInteger size) {
        Port p;
        synchronized (this) {
            p = port(port);
            if (p == null || !p.check(p.frames > 0, ERR_NO_FRAME) || !p.check(buf != null && size != null, ERR_PARAM)) {
                return false;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF000000 | p.rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bmp.recycle();
        byte[] jpeg = out.toByteArray();
        synchronized (this) {
            if (!p.check(jpeg.length <= Math.min(bufSize, buf.length), ERR_BUF_SMALL)) {
                return false;
            }
        }
        System.arraycopy(jpeg, 0, buf, 0, jpeg.length);
        size.value = jpeg.length;
        return true;
    }

    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p;
        synchronized (this) {
            p = port(port);
            if (p == null || !p.check(region == 0, ERR_PARAM)) {
                return false;
            }
            p.holder = holder;
        }
        if (p.playing) {
            draw(holder, p.rgb);
        }
        return true;
    }

    public synchronized boolean setDisplayRegion(int port, int region, MPRect rect, SurfaceHolder holder, int enable) {
        Port p = port(port);
        // Only the arguments are checked; nothing is drawn into a region or cropped, unlike the
        // real player, which shows the given part of the picture on the extra surface.
        return p != null && p.check(region >= 0 && (enable == 0 || enable == 1)
                && (rect == null || rect.right > rect.left && rect.bottom > rect.top), ERR_PARAM);
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = port(port);
        if (p != null) {
            p.displayCb = cb;
        }
        return p != null;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
        Port p = port(port);
        if (p != null) {
            p.endCb = cb;
        }
        return p != null;
    }

    public synchronized boolean setPreRecordFlag(int port, boolean on) {
        Port p = port(port);
        if (p != null) {
            p.preRecord = on;
            p.headerRecorded = false;
        }
        return p != null;
    }

    public synchronized boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB cb) {
        Port p = port(port);
        if (p != null) {
            p.preRecordCb = cb;
        }
        return p != null;
    }

    /** decode 1 hard, 0 soft. */
    public synchronized boolean setHardDecode(int port, int decode) {
        Port p = port(port);
        if (p == null || !p.check(decode == 0 || decode == 1, ERR_PARAM)) {
            return false;
        }
        // The value is kept only so that getDecoderType can report it; decode never reads it,
        // while the real player picks a hardware or software decoder by it.
        p.hardDecode = decode;
        return true;
    }

    public synchronized int getDecoderType(int port) {
        Port p = port(port);
        return p == null ? -1 : p.hardDecode;
    }

    public synchronized boolean renderPrivateData(int port, int type, int enable) {
        Port p = port(port);
        // Only the arguments are checked; no private data is drawn or hidden, unlike the real
        // player, which switches its display.
        return p != null && p.check(type > 0 && (enable == 0 || enable == 1), ERR_PARAM);
    }

    public synchronized boolean setWindowTransparency(int port, float alpha) {
        Port p = port(port);
        // Only the range is checked; the window keeps its look, unlike the real player, which
        // applies the transparency.
        return p != null && p.check(alpha >= 0f && alpha <= 1f, ERR_PARAM);
    }

    public synchronized boolean setDisplayBuf(int port, int frames) {
        Port p = port(port);
        // Only the count is checked; no display buffer is sized, unlike the real player, which
        // keeps that many decoded frames.
        return p != null && p.check(frames > 0, ERR_PARAM);
    }

    /** Sound is played for one port at a time. */
    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null || !p.check(p.header != null, ERR_ORDER)) {
            return false;
        }
        // Only the port is recorded; no sound is produced, unlike the real player, which plays the
        // audio of that port's stream.
        soundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        boolean on = soundPort != -1;
        soundPort = -1;
        return on;
    }

    private boolean changeSpeed(int port, int step) {
        Port p = port(port);
        if (p == null || !p.check(p.playing && Math.abs(p.speed + step) <= 4, ERR_ORDER)) {
            return false;
        }
        p.speed += step;
        return true;
    }

    private Port port(int port) {
        Port p = port >= 0 && port < MAX_PORTS ? ports[port] : null;
        if (p == null) {
            lastError = ERR_PORT;
        }
        return p;
    }

    private void decodeAll(Port p, List<byte[]> chunks) {
        for (byte[] chunk : chunks) {
            decode(p, chunk);
        }
    }

    /** Counts one frame and hands it to the pre-record and display callbacks. */
    private void decode(Port p, byte[] chunk) {
        PlayerCallBack.PlayerDisplayCB display;
        PlayerCallBack.PlayerPreRecordCB record;
        boolean withHeader;
        int media;
        synchronized (this) {
            if (ports[p.index] != p || p.header == null) {
                return;
            }
            boolean block = chunk.length >= BLOCK_HEAD && startsWith(chunk, 0, BLOCK_MAGIC);
            media = block ? ByteBuffer.wrap(chunk).getInt(16) : p.frames * p.interval;
            p.lastEpoch = block ? ByteBuffer.wrap(chunk).getLong(8) : p.startEpoch + media;
            p.firstMedia = p.frames == 0 ? media : p.firstMedia;
            p.lastMedia = media;
            p.frames++;
            display = p.displayCb;
            record = p.preRecord ? p.preRecordCb : null;
            withHeader = record != null && !p.headerRecorded;
            p.headerRecorded |= record != null;
        }
        if (withHeader) {
            record.onPreRecord(p.index, p.header.clone(), p.header.length);
        }
        if (record != null) {
            record.onPreRecord(p.index, chunk, chunk.length);
        }
        if (display != null) {
            display.onDisplay(p.index, chunk, chunk.length, p.width, p.height, media, 1, 0);
        }
    }

    /** File playback thread: one block per frame interval (shorter when fast), then the end callback. */
    private void playFile(Port p, int run) {
        while (true) {
            byte[] next;
            int wait;
            synchronized (this) {
                while (p.playing && p.paused && ports[p.index] == p && p.fileRun == run) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!p.playing || ports[p.index] != p || p.blocks == null || p.fileRun != run) {
                    return;
                }
                if (p.filePos >= p.blocks.size()) {
                    p.playing = false;
                    break;
                }
                next = p.blocks.get(p.filePos++);
                wait = p.speed >= 0 ? p.interval >> p.speed : p.interval << -p.speed;
            }
            decode(p, next);
            try {
                Thread.sleep(Math.max(1, wait));
            } catch (InterruptedException e) {
                return;
            }
        }
        PlayerCallBack.PlayerPlayEndCB end = p.endCb;
        if (end != null) {
            end.onPlayEnd(p.index);
        }
    }

    private static void draw(SurfaceHolder holder, int rgb) {
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0xFF000000 | rgb);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private static boolean startsWith(byte[] data, int at, byte[] magic) {
        for (int i = 0; i < magic.length; i++) {
            if (data[at + i] != magic[i]) {
                return false;
            }
        }
        return true;
    }

    /** State of one port. */
    private static final class Port {
        final int index;
        final List<byte[]> pending = new ArrayList<>();
        byte[] header;
        List<byte[]> blocks;
        SurfaceHolder holder;
        PlayerCallBack.PlayerDisplayCB displayCb;
        PlayerCallBack.PlayerPreRecordCB preRecordCb;
        PlayerCallBack.PlayerPlayEndCB endCb;
        int width, height, rgb, interval, bufSize, pendingBytes, frames, firstMedia, lastMedia, filePos, speed,
                hardDecode, error, fileRun;
        long startEpoch, lastEpoch;
        boolean playing, paused, preRecord, headerRecorded;

        Port(int index) {
            this.index = index;
        }

        boolean check(boolean ok, int err) {
            error = ok ? error : err;
            return ok;
        }

        boolean readHeader(byte[] data, int len) {
            if (data == null || len < HEADER_LEN || len > data.length || !startsWith(data, 0, HEADER_MAGIC)) {
                return false;
            }
            ByteBuffer b = ByteBuffer.wrap(data, 0, HEADER_LEN);
            b.position(4);
            width = b.getShort() & 0xFFFF;
            height = b.getShort() & 0xFFFF;
            rgb = b.getInt() & 0xFFFFFF;
            startEpoch = b.getLong();
            interval = Math.max(1, b.getInt());
            header = Arrays.copyOf(data, HEADER_LEN);
            frames = 0;
            return width > 0 && height > 0;
        }

        void reset() {
            header = null;
            blocks = null;
            pending.clear();
            pendingBytes = frames = filePos = speed = 0;
        }

        List<byte[]> takePending() {
            List<byte[]> out = new ArrayList<>(pending);
            pending.clear();
            pendingBytes = 0;
            return out;
        }

        int media(int i) {
            byte[] b = blocks.get(i);
            return b.length >= BLOCK_HEAD ? ByteBuffer.wrap(b).getInt(16) : i * interval;
        }

        int fileMillis() {
            return media(blocks.size() - 1) - media(0) + interval;
        }

        int playedMillis() {
            if (blocks != null) {
                return filePos < blocks.size() ? media(filePos) - media(0) : fileMillis();
            }
            return frames == 0 ? 0 : lastMedia - firstMedia + interval;
        }
    }
}
