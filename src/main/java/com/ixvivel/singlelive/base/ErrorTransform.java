/*
 * Builds user-facing error text from numeric error codes of six sources: MSP, MAG, RTSP, player,
 * talk and unknown. Each source has its own static method, and all six take the same arguments.
 * Every method returns null for a null context and turns a nonzero msgId into a prefix string P.
 * It then picks a case by code. Most results take the form P, separator S, description, S, then a
 * letter and the code: N for MSP, M for MAG and talk, R for RTSP, P for player and U for unknown.
 * Some cases drop P, or end with a fixed L-number instead of the code. S is the video_comma string
 * resource.
 */
package com.ixvivel.singlelive.base;

import android.content.Context;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.bean.SingleLiveConstants;

/**
 * 错误码转换类
 */
public class ErrorTransform {

    /**
     * @param context     上下文信息
     * @param msgId       错误提示信息前缀
     * @param mspErrorNo  msp平台返回的错误码
     * @param mspErrorMsg msp平台返回的错误信息
     * @return 错误信息前缀+具体错误简介+错误码
     */
    public static String transformMSPError(Context context, int msgId, int mspErrorNo, String mspErrorMsg) {
        String transformErrorMsg = null;
        // A null context returns null before any resource lookup, so callers must handle a null
        // result.
        if (context == null) {
            return null;
        }
        String prefix = "";
        // msgId 0 means no prefix. Any other value is looked up as a string resource, so it must
        // be a valid id or getString throws.
        if (msgId != 0) {
            prefix = context.getString(msgId);
        }
        // The starting text is P plus S. Cases using += append their description to it, while
        // cases using = discard P and keep only their description.
        transformErrorMsg = prefix + context.getString(R.string.video_comma);
        // Worked example with prefix P and separator S: NO_DATA with code d gives P S, the no-data
        // text, S N d. SESSION_ERROR with the same code gives the session text, S N d, with no P.
        // Case labels are SingleLiveConstants.NetWorkError constants.
        switch (mspErrorNo) {
            case SingleLiveConstants.NetWorkError.NETWORK_NO_DATA:
                transformErrorMsg += context.getString(R.string.video_no_data);

                break;
            case SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR_OF_NET:
                transformErrorMsg += context.getString(R.string.video_param_error_of_net);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_SESSION_ERROR:
                // Session errors replace the whole prefix, so the caller's msgId text does not
                // appear in the result.
                transformErrorMsg = context.getString(R.string.video_session_error);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_SERVER_NOT_SUPPORT:
                transformErrorMsg += context.getString(R.string.video_server_not_support);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_DEVICE_NOT_EXIST:
                transformErrorMsg += context.getString(R.string.video_device_not_exist);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_CAMERA_NOT_EXIST:
                transformErrorMsg += context.getString(R.string.video_camera_not_exist);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_CONTROL_UNIT_NOT_EXIST:
                transformErrorMsg += context.getString(R.string.video_controlunit_not_exist);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_REGION_NOT_EXIST:
                transformErrorMsg += context.getString(R.string.video_region_not_exist);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_VTDU_DISABLE:
                transformErrorMsg += context.getString(R.string.video_vtdu_disable);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_NO_PERMISSION:
                transformErrorMsg += context.getString(R.string.video_no_permission);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_RECORD_POSITION_NOT_EXIST:
                transformErrorMsg += context.getString(R.string.video_record_position_not_exist);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_SERVER_EXCEPTION:
                // Returns without the second separator: P S, then mspErrorMsg, then N and the
                // code. A null mspErrorMsg is concatenated as the text null.
                return transformErrorMsg + mspErrorMsg + "N" + mspErrorNo;
            case SingleLiveConstants.NetWorkError.NETWORK_SERVER_MESSAGE:
                // The server's own message serves as the description, and the common ending then
                // adds S, N and the code.
                transformErrorMsg += mspErrorMsg;
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_EXCEPTION:
                transformErrorMsg = context.getString(R.string.video_network_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_CONNECT_EXCEPTION:
                transformErrorMsg = context.getString(R.string.video_network_connect_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_CONNECT_TIMEOUT:
                transformErrorMsg = context.getString(R.string.video_network_connect_timeout);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_URL_EXCEPTION:
                transformErrorMsg = context.getString(R.string.video_network_url_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_IO_EXCEPTION:
                transformErrorMsg = context.getString(R.string.video_network_io_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR:
                // These two cases end with the fixed suffixes L99 and L100 in place of N and the
                // code, so the numeric code is not shown.
                return transformErrorMsg + context.getString(R.string.video_param_error) + "L99";
            case SingleLiveConstants.NetWorkError.PARSE_XML_ERROR:
                return transformErrorMsg + context.getString(R.string.video_xml_parse_error) + "L100";
            default:
                // Unmatched codes keep only the prefix. For example, code 42 gives P S N42, and
                // with msgId 0 it is just S N42.
                transformErrorMsg = prefix;
                break;
        }
        // Common ending for every case that breaks out of the switch. For example, a session error
        // with code 12 gives the session text, S N12.
        return transformErrorMsg + context.getString(R.string.video_comma) + "N" + mspErrorNo;
    }

    /**
     * MAG相关错误
     *
     * @param context    上下文信息
     * @param msgId      错误信息前缀
     * @param magErrorNo mag平台返回的错误码
     * @param magErrorMsg mag平台返回的错误信息
     * @return 错误信息前缀+具体错误简介+错误码
     */
    public static String transformMAGError(Context context, int msgId, int magErrorNo, String magErrorMsg) {
        String magErrorDesc = null;
        if (context == null) {
            return null;
        }
        String prefix = "";
        if (msgId != 0) {
            prefix = context.getString(msgId);
        }

        magErrorDesc = prefix + context.getString(R.string.video_comma);
        // Same layout as transformMSPError, but the code is marked with M. This one switch mixes
        // MAGError and NetWorkError constants, so all those values must be distinct; duplicate
        // case labels are a compile error in Java.
        switch (magErrorNo) {
            case SingleLiveConstants.MAGError.MAG_PARAM_INVAILID:
                magErrorDesc += context.getString(R.string.video_mag_param_invalid);
                break;
            case SingleLiveConstants.MAGError.MAG_QUERY_RECORD_FAIL:
                // Query-record failure, its incomplete-parameter variant and PTZ control failure
                // replace the prefix. The other MAG-specific cases append to P S.
                magErrorDesc = context.getString(R.string.video_mag_query_record_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_QUERY_RECORD_PARAM_INCOMPLETE:
                magErrorDesc = context.getString(R.string.video_mag_query_record_param_incomplete);
                break;
            case SingleLiveConstants.MAGError.MAG_QUERY_RECORD_CAMERA_NOT_EXIST:
                magErrorDesc += context.getString(R.string.video_mag_query_record_camera_not_exist);
                break;
            case SingleLiveConstants.MAGError.MAG_QUERY_RECORD_OPERATION_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_query_record_operation_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_QUERY_RECORD_NOT_SUPPORT:
                magErrorDesc += context.getString(R.string.video_mag_query_record_not_support);
                break;
            case SingleLiveConstants.MAGError.MAG_QUERY_RECORD_CONNECT_SERVER_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_query_record_connect_server_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_CONTROL_FAIL:
                magErrorDesc = context.getString(R.string.video_mag_ptz_control_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_LOGIN_VAG_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_ptz_control_login_vag_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_PARSE_COMMAND_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_ptz_control_parse_command_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_PROORITY_TOO_LOW:
                magErrorDesc += context.getString(R.string.video_mag_ptz_control_priority_too_low);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_CHANNEL_LOCKED:
                magErrorDesc += context.getString(R.string.video_mag_ptz_control_channel_locked);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_CHANNEL_NOT_EXIST:
                magErrorDesc += context.getString(R.string.video_mag_ptz_control_channel_not_exist);
                break;
            case SingleLiveConstants.MAGError.MAG_PTZ_LOGIN_DEVICE_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_ptz_control_login_device_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_IO_CONNECT_DIRECTORY_SERVER_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_io_connect_directory_server_fail);
                break;
            case SingleLiveConstants.MAGError.MAG_ERROR:
                magErrorDesc += context.getString(R.string.video_mag_error);
                break;
            case SingleLiveConstants.MAGError.MAG_GET_PLAT_INFO_FAIL:
                magErrorDesc += context.getString(R.string.video_mag_get_plat_info_fail);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_EXCEPTION:
                // The five network exception cases replace the prefix with their own text, exactly
                // as in transformMSPError.
                magErrorDesc = context.getString(R.string.video_network_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_CONNECT_EXCEPTION:
                magErrorDesc = context.getString(R.string.video_network_connect_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_CONNECT_TIMEOUT:
                magErrorDesc = context.getString(R.string.video_network_connect_timeout);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_URL_EXCEPTION:
                magErrorDesc = context.getString(R.string.video_network_url_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_IO_EXCEPTION:
                magErrorDesc = context.getString(R.string.video_network_io_exception);
                break;
            case SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR:
                // Network parameter and XML parse errors end in L99 and L100, as in the MSP
                // method, without the M code.
                return magErrorDesc + context.getString(R.string.video_param_error) + "L99";
            case SingleLiveConstants.NetWorkError.PARSE_XML_ERROR:
                return magErrorDesc + context.getString(R.string.video_xml_parse_error) + "L100";
            default:
                // Unmatched codes keep only the prefix. For example, code 42 gives P S M42.
                magErrorDesc = prefix;
                break;
        }
        // Shared ending for every case that breaks: the current text, S, M and the code.
        return magErrorDesc + context.getString(R.string.video_comma) + "M" + magErrorNo;
    }


    /**
     * RTSP相关错误
     * 
     * @param context 上下文
     * @param msgId 错误信息前缀
     * @param rtspErrorNo rtsp错误码
     * @param rtspErrorMsg rtsp错误信息
     * @return 错误信息前缀+具体错误简介+错误码
     */
    public static String transformRTSPError(Context context, int msgId, int rtspErrorNo, String rtspErrorMsg) {
        String rtspErrorDesc = null;
        if (context == null) {
            return null;
        }
        String prefix = "";
        if (msgId != 0) {
            prefix = context.getString(msgId);
        }

        rtspErrorDesc = prefix + context.getString(R.string.video_comma);
        // Every case returns directly, so no common ending applies. Parameter error and display
        // timeout keep P S before their text and end in L99 or L110.
        switch (rtspErrorNo) {
            case SingleLiveConstants.RtspError.RTSP_PARAM_ERROR:
                return rtspErrorDesc + context.getString(R.string.video_param_error) + "L99";
            case SingleLiveConstants.RtspError.RTSP_REALPLAY_URL_EMPTY:
                // An empty play URL drops both prefix and separator: the text is its description
                // followed directly by L102.
                return context.getString(R.string.realplay_rtsp_url_empty) + "L102";
            case SingleLiveConstants.RtspError.DISPLAY_TIMEOUT:
                return rtspErrorDesc + context.getString(R.string.playback_rtsp_stream_timeout) + "L110";
            default:
                // Equal to rtspErrorDesc plus R and the code. For example, code 7 gives P S R7.
                return prefix + context.getString(R.string.video_comma) + "R" + rtspErrorNo;
        }
    }


    /**
     * 播放器相关错误
     * 
     * @param context 上下文
     * @param msgId 错误信息前缀
     * @param playerErrorNo 播放器错误码
     * @param playerErrorMsg 播放器错误信息
     * @return 错误信息前缀+具体错误简介+错误码
     */
    public static String transformPlayerError(Context context, int msgId, int playerErrorNo, String playerErrorMsg) {

        String playerErrorDesc = null;
        if (context == null) {
            return null;
        }
        String prefix = "";
        if (msgId != 0) {
            prefix = context.getString(msgId);
        }

        playerErrorDesc = prefix + context.getString(R.string.video_comma);
        // Also returns from every case. Only the parameter error keeps P S. The memory, file, I/O,
        // capture, out-of-memory and play-end cases return their description alone, with suffixes
        // L103 through L109.
        switch (playerErrorNo) {
            case SingleLiveConstants.PlayerError.PLAYER_PARAM_ERROR:
                return playerErrorDesc + context.getString(R.string.video_param_error) + "L99";
            case SingleLiveConstants.PlayerError.PLAYER_NO_ENOUGH_MEMORY:
                return context.getString(R.string.video_sdcard_no_more_memory) + "L103";
            case SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION:
                return context.getString(R.string.realplay_player_file_exception) + "L104";
            case SingleLiveConstants.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION:
                return context.getString(R.string.realplay_player_file_not_exist) + "L105";
            case SingleLiveConstants.PlayerError.PLAYER_IO_EXCEPTION:
                return context.getString(R.string.realplay_player_io_exception) + "L106";
            case SingleLiveConstants.PlayerError.PLAYER_CAPTURE_EXCEPTION:
                return context.getString(R.string.realplay_player_capture_exception) + "L107";
            case SingleLiveConstants.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION:
                return context.getString(R.string.realplay_player_out_of_memory) + "L108";
            case SingleLiveConstants.PlayerError.PLAYER_PLAY_END:
                return context.getString(R.string.playback_no_record) + "L109";
            default:
                // Unmatched codes give P S, then the letter P and the code. For example, code 3
                // gives P S P3.
                return prefix + context.getString(R.string.video_comma) + "P" + playerErrorNo;
        }
    }


    /**
     * 对讲相关错误
     * 
     * @param context 上下文
     * @param msgId 错误信息前缀
     * @param talkErrorNo 对讲错误码
     * @param talkErrorMsg 对讲错误信息
     * @return 错误信息前缀+具体错误简介+错误码
     */
    public static String transformTalkError(Context context, int msgId, int talkErrorNo, String talkErrorMsg) {
        String talkErrorDesc = null;
        if (context == null) {
            return null;
        }
        String prefix = "";
        if (msgId != 0) {
            prefix = context.getString(msgId);
        }
        talkErrorDesc = prefix + context.getString(R.string.video_comma);
        // Most talk cases replace the prefix with their description and fall through to the shared
        // ending with M and the code. Parameter and encode-type errors instead return P S, their
        // description, and L99 or L101.
        switch (talkErrorNo) {
            case SingleLiveConstants.TalkError.PLAYER_TALK_NOT_REGISTER:
                talkErrorDesc = context.getString(R.string.realplay_talk_pu_not_register);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_REGISTER_ON_OTHER_PU:
                talkErrorDesc = context.getString(R.string.realplay_talk_register_on_other_pu);
                break;
            case SingleLiveConstants.TalkError.PLAYER_PARAM_ERROR:
                return talkErrorDesc + context.getString(R.string.video_param_error) + "L99";
            case SingleLiveConstants.TalkError.PLAYER_ENCODE_TYPE_ERROR:
                return talkErrorDesc + context.getString(R.string.realplay_talk_encode_type_error) + "L101";
            case SingleLiveConstants.TalkError.PLAYER_TALK_USER_NOT_REGISTER:
                talkErrorDesc = context.getString(R.string.realplay_talk_user_not_register);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_STATE_ERROR:
                talkErrorDesc = context.getString(R.string.realplay_talk_state_error);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_GET_VAG_FAIL:
                talkErrorDesc = context.getString(R.string.realplay_talk_get_vag_fail);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_LOGIN_VAG_FAIL:
                talkErrorDesc = context.getString(R.string.realplay_talk_login_vag_fail);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_START_VAG_FAIL:
                talkErrorDesc = context.getString(R.string.realplay_talk_start_vag_fail);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_DOING_STATE:
                talkErrorDesc = context.getString(R.string.realplay_talk_doing_state);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_GET_ENCODETYPE_FAIL:
                talkErrorDesc = context.getString(R.string.playback_no_record);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_PARAM_INVALID:
                talkErrorDesc = context.getString(R.string.realplay_talk_param_invalid);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_UNREACHABLE:
                talkErrorDesc = context.getString(R.string.realplay_talk_unreachable);
                break;
            case SingleLiveConstants.TalkError.PLAYER_TALK_ALLOC_MEMORY_ERROR:
                talkErrorDesc = context.getString(R.string.realplay_talk_alloc_memory_error);
                break;
            default:
                // Unmatched codes keep only the prefix. For example, code 5 gives P S M5.
                talkErrorDesc = prefix;
                break;
        }
        return talkErrorDesc + context.getString(R.string.video_comma) + "M" + talkErrorNo;
    }


    /**
     * @param context      上下文
     * @param msgId        错误信息前缀
     * @param unknowErrorNo 未知错误错误码
     * @param unknowErrorMsg 未知错误信息
     * @return 错误信息前缀+具体错误简介+错误码
     */
    public static String transformUnknowError(Context context, int msgId, int unknowErrorNo, String unknowErrorMsg) {
        String unknowErrorDesc = null;
        if (context == null) {
            return null;
        }
        String prefix = "";
        if (msgId != 0) {
            prefix = context.getString(msgId);
        }
        unknowErrorDesc = prefix + context.getString(R.string.video_comma);
        // Only UNKNOW_ERROR_INIT adds a description, giving P S, the unknown-error text, S U and
        // the code. Any other code yields P S U and the code.
        switch (unknowErrorNo) {
            case SingleLiveConstants.UnkownError.UNKNOW_ERROR_INIT:
                unknowErrorDesc += context.getString(R.string.video_unknow_error);
                break;
            default:
                unknowErrorDesc = prefix;
                break;
        }
        return unknowErrorDesc + context.getString(R.string.video_comma) + "U" + unknowErrorNo;
    }
}
