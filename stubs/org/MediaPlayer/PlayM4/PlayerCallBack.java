/*
 * Stand-in for the renderer's callback interfaces org.MediaPlayer.PlayM4.PlayerCallBack (vendor
 * native player, not available from any registry).
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {
    /** One decoded frame: port, the stream data it came from, its length, picture size, media time stamp (ms), frame type 1, 0. */
    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int size, int width, int height, int timeStamp, int frameType, int reserved);
    }

    /** Stream data to record: first the stream header, then every data block fed while the flag is on. */
    public interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] data, int length);
    }

    /** A file opened with openFile has been played to its end. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }
}
