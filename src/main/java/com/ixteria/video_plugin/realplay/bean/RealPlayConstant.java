/*
 * Integer message codes that identify player and controller events, plus two string keys. Player
 * codes are small numbers (1 to 12, and 258), while controller codes add BASE_CODE so they fall
 * from 1008 to 1044 and never collide with the small ones. Every code in the class is distinct, so
 * a handler can tell events apart by value alone.
 */
package com.ixteria.video_plugin.realplay.bean;

public class RealPlayConstant {
    /**
     * Message handler callback what constants
     */
    public static final int PLAYER_STOP_BEGINING = 8;
    public static final int REALPLAY_START_NORMAL_FAIL = 1;
    public static final int REALPLAY_START_HIGH_FAIL = 2;
    public static final int REALPLAY_START_TIMEOUT = 4;
    public static final int REALPLAY_TIMEOUT = 5;
    public static final int REALPLAY_START_FINISH = 6;
    public static final int REALPLAY_START_FAILED = 7;
    public static final int REALPLAY_STOP_FINISH = 9;
    public static final int REALPLAY_RESUME_SUCCESS = 11;
    public static final int REALPLAY_RESUME_FAIL = 12;

    /**
     * 258 sits far outside the small 1 to 12 range and below the 1000-based codes.
     */
    public static final int RTSP_MESSAGE_258 = 258;

    /* controller handler begin */
    private static final int BASE_CODE = 1000;
    /**
     * This value is not offset by BASE_CODE: it is 10, which fills the gap between 9 and 11 in the
     * small range.
     */
    public static final int PLAYER_FILE_PICTURE = 10;
    /**
     * 1000 + 11 = 1011; the offset keeps controller codes apart from the player code 11
     * (REALPLAY_RESUME_SUCCESS).
     */
    public static final int PLAYER_CAPTURE_FAIL = BASE_CODE + 11;
    public static final int PLAYER_CAPTURE_SUCCESS = BASE_CODE + 12;
    public static final int PLAYER_START_RECORD_FAIL = BASE_CODE + 13;
    public static final int PLAYER_START_RECORD_SUCCESS = BASE_CODE + 14;
    public static final int PLAYER_UPDATE_RECORD_SUCCESS = BASE_CODE + 15;
    public static final int PLAYER_STOP_RECORD_FAIL = BASE_CODE + 16;
    public static final int PLAYER_STOP_RECORD_SUCCESS = BASE_CODE + 17;
    /**
     * The values do not follow declaration order: fail is 1018, no-need is 1019 and success is
     * 1020.
     */
    public static final int TALK_START_SUCCESS = BASE_CODE + 20;
    public static final int TALK_START_FAIL = BASE_CODE + 18;
    public static final int TALK_START_FAIL_NO_NEED = BASE_CODE + 19;
    /**
     * Stop success is 1022 and stop fail is 1021, one below it.
     */
    public static final int TALK_STOP_SUCCESS = BASE_CODE + 22;
    public static final int TALK_STOP_FAIL = BASE_CODE + 21;
    /**
     * Zoom success is 1024 and zoom fail is 1023.
     */
    public static final int PLAYER_DIGITAL_ZOOM_SUCCESS = BASE_CODE + 24;
    public static final int PLAYER_DIGITAL_ZOOM_FAIL = BASE_CODE + 23;
    /**
     * 1008 is the lowest offset code and sits below the capture codes that start at 1011.
     */
    public static final int REALPLAY_SEND_PTZ_COMMAND_FAIL = BASE_CODE + 8;
    public static final int PLAYER_START_TASK = BASE_CODE + 25;
    public static final int PLAYER_STOP_TASK = BASE_CODE + 26;
    public static final int LIVE_VIEW = BASE_CODE + 27;
    public static final int REALPLAY_CURRENT_FLOW = BASE_CODE + 31;
    public static final int REALPLAY_TOTAL_FLOW = BASE_CODE + 32;
    public static final int PLAYER_START_SOUND_FAIL= BASE_CODE + 33;
    public static final int PLAYER_STOP_SOUND_FAIL= BASE_CODE + 34;
    public static final int PLAYER_STOP_SOUND_SUCCESS= BASE_CODE + 35;
    public static final int REALPLAY_MODE_CHANGE_FAIL= BASE_CODE + 36;
    public static final int REALPLAY_MODE_CHANGE_SUCCESS= BASE_CODE + 37;
    public static final int REALPLAY_GET_RECENT_PLAY_SUCCESS = BASE_CODE + 38;
    public static final int REALPLAY_GET_RECENT_PLAY_FAIL = BASE_CODE + 39;
    public static final int PLAYER_CAPTURE_OF_RECENT_SUCCESS=  BASE_CODE + 40;
    public static final int PLAYER_CAPTURE_OF_RECENT_FAIL = BASE_CODE + 41;
    public static final int REALPLAY_CANCEL_COLLECT_CAMERA_FAIL = BASE_CODE + 42;
    public static final int REALPLAY_CANCEL_COLLECT_CAMERA_SUCCESS = BASE_CODE + 43;
    public static final int REALPLAY_MODE_CHANGE_SURFACE_INVALID= BASE_CODE + 44;
    /**
     * These are string keys, not message codes, so handler code that switches on integer values
     * does not reach them.
     */
    public static final String IS_FIRST_DIGITAL = "is_first_digital";
    public static final String IS_FIRST_LAND_PTZ= "is_first_land_ptz";
    /* controller handler end */

    public static final int REALPLAY_NO_ENOUGH_MEMORY = BASE_CODE + 29;
    /**
     * 1028 fills the gap before REALPLAY_NO_ENOUGH_MEMORY (1029) and RTSP_START_FAILED (1030).
     */
    public static final int REALPLAY_SERVERINFO_OR_CAMERAINFO_NULL = BASE_CODE + 28;
    /**
     * Player callback what constants
     */
    public static final int RTSP_START_FAILED = BASE_CODE + 30;
}
