/*
 * Numeric codes, string keys and player error codes shared by the video classes. VideoDetailModel
 * passes GET_ORIGINAL_VIDEO_LIST_SUCCESS or GET_NO_VIDEO_SUCCESS as the first argument of its load
 * callback.
 */
package com.vallaren.file_plugin.video.bean;

public class VideoConstant {

    /**
     * The list, load and delete result codes run from 0x65 to 0x6b, one value each.
     */
    public final static int GET_NO_DATE_FILE = 0x65;
    public static final int GET_SAME_DAY_VIDEO_SUCCESS = 0x66;
    public static final int DELETE_VIDEO_LIST_SUCCESS = 0x67;
    public static final int DELETE_VIDEO_LIST_FAIL = 0x68;
    public static final int DELETE_VIDEO_SUCCESS = 0x69;
    public static final int GET_NO_VIDEO_SUCCESS = 0x6a;
    public static final int GET_ORIGINAL_VIDEO_LIST_SUCCESS = 0x6b;

    /**
     * The playback, sound and capture failure codes take 0x6c to 0x71. Each value is distinct,
     * although pause and resume are not in numeric order.
     */
    public static final int VIDEO_PLAY_FAIL = 0x6c;
    public static final int VIDEO_RESUME_FAIL = 0x6e;
    public static final int VIDEO_PAUSE_FAIL = 0x6d;
    public static final int SOUND_OPEN_FAIL = 0x6f;
    public static final int SOUND_CLOSE_FAIL = 0x70;
    public static final int CAPTURE_FAIL = 0x71;

    public final static String SELECT_INDEX = "select_index";
    public final static String DETAIL_CAPTURED = "detail_captured";
    public final static String DETAIL_DELETE_VIDEO_THUMB_PATH = "detail_delete_video_thumb_path";
    public static class PlayerError {
        public static final String PLAYER_ERROR_TYPE = "P";
        /**
         * This is only a base. The public player codes are 1001 to 1007.
         */
        private static final int PLAYER_ERROR_INIT = 1000;
        public static final int PLAYER_PARAM_ERROR = PLAYER_ERROR_INIT + 1;
        public static final int PLAYER_NO_ENOUGH_MEMORY = PLAYER_ERROR_INIT + 2;
        public static final int PLAYER_FILE_EXCEPTION = PLAYER_ERROR_INIT + 3;
        public static final int PLAYER_FILE_NOT_FOUND_EXCEPTION = PLAYER_ERROR_INIT + 4;
        public static final int PLAYER_IO_EXCEPTION = PLAYER_ERROR_INIT + 5;
        public static final int PLAYER_CAPTURE_EXCEPTION = PLAYER_ERROR_INIT + 6;
        public static final int PLAYER_OUT_OF_MEMORY_EXCEPTION = PLAYER_ERROR_INIT + 7;
    }
}
