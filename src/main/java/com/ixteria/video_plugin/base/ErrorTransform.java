/*
 * Turns numeric error codes from several sources into user-facing text built from Android string
 * resources. Every public static method follows the same recipe: resolve an optional prefix from
 * msgId, join it to a separator string, then switch on the code. Each case either appends a
 * specific message, replaces the whole text with a standalone message, or returns early with a
 * fixed tag. Unless a case returned early, the method then appends the separator, a one-letter tag
 * and the raw code, so the number stays visible. The methods keep no state, and all of them return
 * null when the context is null.
 */
package com.ixteria.video_plugin.base;

import android.content.Context;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.VideoPluginConstants;

/**
 * Description : 回调码转化类
 *
 */

public class ErrorTransform {

    /**
     * Converts a network-level code into text. For example, suppose msgId resolves to "Live" and
     * the separator resource to ",". If state matches NETWORK_NO_DATA, the result is "Live," + the
     * no-data text + ",N" + state. If state matches no case, the result is "Live,N" + state.
     */
    public static String transformMSPError(Context context, int msgId, int state, String serverMsg) {
        // Stays null, and is returned as null, when there is no context, because every piece of
        // text comes from context resources.
        String stateStr = null;
        if (context != null) {
            String prefix;
            // A msgId of 0 means no prefix. Any other value must be a valid string resource id,
            // because getString throws Resources.NotFoundException otherwise.
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            // Base text for the appending cases. The replacing cases discard it, and the default
            // case falls back to the bare prefix.
            stateStr = prefix + context.getString(R.string.video_comma);
            switch (state) {
                case VideoPluginConstants.NetWorkError.NETWORK_NO_DATA:
                    stateStr = stateStr + context.getString(R.string.video_no_data);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR_OF_NET:
                    stateStr = stateStr + context.getString(R.string.video_param_error_of_net);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_SESSION_ERROR:
                    // A session error replaces the text entirely, so the result has no prefix:
                    // only the session message, then the separator and the tagged code.
                    stateStr = context.getString(R.string.video_session_error);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_SERVER_NOT_SUPPORT:
                    stateStr = stateStr + context.getString(R.string.video_server_not_support);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_DEVICE_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_device_not_exist);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_CAMERA_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_camera_not_exist);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_CONTROL_UNIT_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_controlunit_not_exist);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_REGION_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_region_not_exist);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_VTDU_DISABLE:
                    stateStr = stateStr + context.getString(R.string.video_vtdu_disable);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_NO_PERMISSION:
                    stateStr = stateStr + context.getString(R.string.video_no_permission);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_RECORD_POSITION_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_record_position_not_exist);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_SERVER_EXCEPTION:
                    // Returns at once with the server's own message and the tagged code, but
                    // without the separator that the other paths put before the tag. A null
                    // serverMsg is concatenated as the text "null".
                    return stateStr + serverMsg + "N" + state;
                case VideoPluginConstants.NetWorkError.NETWORK_SERVER_MESSAGE:
                    // Embeds the server's text as given, then continues to the common suffix
                    // below.
                    stateStr = stateStr + serverMsg;
                    break;
                // From here down, the transport-level cases replace the prefix, just like the
                // session case.
                case VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_CONNECT_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_connect_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_CONNECT_TIMEOUT:
                    stateStr = context.getString(R.string.video_network_connect_timeout);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_URL_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_url_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_io_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR:
                    // Parameter and XML-parse errors return a fixed tag instead of the numeric
                    // code. The other methods reuse the same tags for the same kinds of failure.
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case VideoPluginConstants.NetWorkError.PARSE_XML_ERROR:
                    return stateStr + context.getString(R.string.video_xml_parse_error) + "L100";
                default:
                    // An unmatched code keeps only the prefix, so the suffix below does not add a
                    // second separator.
                    stateStr = prefix;
                    break;
            }
            // Common suffix for every path that did not return early: separator, the letter N and
            // the raw code. For example, state 5 appends ",N5" when the separator is a comma.
            stateStr = stateStr + context.getString(R.string.video_comma) + "N" + state;
        }
        // Null only when context was null.
        return stateStr;
    }

    /**
     * MAG错误码转文字描述
     *
     * @param context   上下文
     * @param msgId     前缀，比如“实况播放”
     * @param state     错误码
     * @param serverMsg 详细错误描述
     * @return 错误描述
     */
    public static String transformMAGError(Context context, int msgId, int state, String serverMsg) {
        String stateStr = null;
        if (context != null) {
            String prefix;
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            // Mixes MAG-specific codes with a subset of the network codes. Every case value across
            // both constant groups must be a distinct compile-time constant, or the switch will
            // not compile.
            switch (state) {
                case VideoPluginConstants.MAGError.MAG_PARAM_INVAILID:
                    stateStr = stateStr + context.getString(R.string.video_mag_param_invalid);
                    break;
                case VideoPluginConstants.MAGError.MAG_QUERY_RECORD_FAIL:
                    // The record-query failure and incomplete-parameter cases replace the prefix,
                    // as the PTZ control failure further down does. Most other MAG cases append to
                    // the prefix.
                    stateStr = context.getString(R.string.video_mag_query_record_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_QUERY_RECORD_PARAM_INCOMPLETE:
                    stateStr = context.getString(R.string.video_mag_query_record_param_incomplete);
                    break;
                case VideoPluginConstants.MAGError.MAG_QUERY_RECORD_CAMERA_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_camera_not_exist);
                    break;
                case VideoPluginConstants.MAGError.MAG_QUERY_RECORD_OPERATION_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_operation_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_QUERY_RECORD_NOT_SUPPORT:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_not_support);
                    break;
                case VideoPluginConstants.MAGError.MAG_QUERY_RECORD_CONNECT_SERVER_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_connect_server_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_CONTROL_FAIL:
                    stateStr = context.getString(R.string.video_mag_ptz_control_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_LOGIN_VAG_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_login_vag_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_PARSE_COMMAND_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_parse_command_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_PROORITY_TOO_LOW:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_priority_too_low);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_CHANNEL_LOCKED:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_channel_locked);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_CHANNEL_NOT_EXIST:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_channel_not_exist);
                    break;
                case VideoPluginConstants.MAGError.MAG_PTZ_LOGIN_DEVICE_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_login_device_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_IO_CONNECT_DIRECTORY_SERVER_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_io_connect_directory_server_fail);
                    break;
                case VideoPluginConstants.MAGError.MAG_ERROR:
                    stateStr = stateStr + context.getString(R.string.video_mag_error);
                    break;
                case VideoPluginConstants.MAGError.MAG_GET_PLAT_INFO_FAIL:
                    stateStr = stateStr + context.getString(R.string.video_mag_get_plat_info_fail);
                    break;
                // These network cases build the same text as in transformMSPError; only the final
                // tag letter differs.
                case VideoPluginConstants.NetWorkError.NETWORK_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_CONNECT_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_connect_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_CONNECT_TIMEOUT:
                    stateStr = context.getString(R.string.video_network_connect_timeout);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_URL_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_url_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_IO_EXCEPTION:
                    stateStr = context.getString(R.string.video_network_io_exception);
                    break;
                case VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case VideoPluginConstants.NetWorkError.PARSE_XML_ERROR:
                    return stateStr + context.getString(R.string.video_xml_parse_error) + "L100";
                default:
                    stateStr = prefix;
                    break;
            }
            // Same suffix scheme as the network method but tagged with M. For example, a code of
            // 12 that matches no case yields prefix + separator + "M12".
            stateStr = stateStr + context.getString(R.string.video_comma) + "M" + state;
        }
        return stateStr;
    }

    /**
     * RTSP错误码转文字描述
     *
     * @param context   上下文
     * @param msgId     前缀，比如“实况播放”
     * @param error     错误码
     * @param serverMsg 详细错误描述
     * @return 错误描述
     */
    public static String transformRTSPError(Context context, int msgId, int error, String serverMsg) {
        String stateStr = null;
        if (context != null) {
            String prefix;
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            // Only three RTSP codes have their own text. Every other code goes through the default
            // path and becomes prefix, separator, R and the code.
            switch (error) {
                case VideoPluginConstants.RtspError.RTSP_PARAM_ERROR:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case VideoPluginConstants.RtspError.RTSP_REALPLAY_URL_EMPTY:
                    // An empty live URL is reported without the prefix and separator, so the
                    // caller's label does not appear.
                    return context.getString(R.string.realplay_rtsp_url_empty) + "L102";
                case VideoPluginConstants.RtspError.DISPLAY_TIMEOUT:
                    return stateStr + context.getString(R.string.playback_rtsp_stream_timeout) + "L110";
                default:
                    stateStr = prefix;
                    break;
            }
            // Reached only through the default branch, because every listed case returns early.
            stateStr = stateStr + context.getString(R.string.video_comma) + "R" + error;
        }
        return stateStr;
    }

    /**
     * 播放器错误码转文字描述
     *
     * @param context   上下文
     * @param msgId     前缀，比如“实况播放”
     * @param error     错误码
     * @param serverMsg 详细错误描述
     * @return 错误描述
     */
    public static String transformPlayerError(Context context, int msgId, int error, String serverMsg) {
        String stateStr = null;
        if (context != null) {
            String prefix;
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            // Every listed case returns early with a fixed tag, so only unlisted codes reach the
            // P-tagged suffix below.
            switch (error) {
                case VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case VideoPluginConstants.PlayerError.PLAYER_NO_ENOUGH_MEMORY:
                    // Apart from the parameter error, these player messages drop the prefix and
                    // separator and stand alone with their tag.
                    return context.getString(R.string.video_sdcard_no_more_memory) + "L103";
                case VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION:
                    return context.getString(R.string.realplay_player_file_exception) + "L104";
                case VideoPluginConstants.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION:
                    return context.getString(R.string.realplay_player_file_not_exist) + "L105";
                case VideoPluginConstants.PlayerError.PLAYER_IO_EXCEPTION:
                    return context.getString(R.string.realplay_player_io_exception) + "L106";
                case VideoPluginConstants.PlayerError.PLAYER_CAPTURE_EXCEPTION:
                    return context.getString(R.string.realplay_player_capture_exception) + "L107";
                case VideoPluginConstants.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION:
                    return context.getString(R.string.realplay_player_out_of_memory) + "L108";
                case VideoPluginConstants.PlayerError.PLAYER_PLAY_END:
                    return context.getString(R.string.playback_no_record) + "L109";
                default:
                    stateStr = prefix;
                    break;
            }
            stateStr = stateStr + context.getString(R.string.video_comma) + "P" + error;
        }
        return stateStr;
    }

    /**
     * 对讲错误码转文字描述
     *
     * @param context   上下文
     * @param msgId     前缀，比如“对讲”
     * @param error     错误码
     * @param serverMsg 详细错误描述
     * @return 错误描述
     */
    public static String transformTalkError(Context context, int msgId, int error, String serverMsg) {
        String stateStr = null;
        if (context != null) {
            String prefix;
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            // Most talk codes replace the text with a standalone message and drop the prefix. Only
            // the parameter and encode-type errors keep the prefix, and both return early with a
            // fixed tag.
            switch (error) {
                case VideoPluginConstants.TalkError.PLAYER_TALK_NOT_REGISTER:
                    stateStr = context.getString(R.string.realplay_talk_pu_not_register);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_REGISTER_ON_OTHER_PU:
                    stateStr = context.getString(R.string.realplay_talk_register_on_other_pu);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_PARAM_INVALID:
                    stateStr = context.getString(R.string.realplay_talk_param_invalid);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_UNREACHABLE:
                    stateStr = context.getString(R.string.realplay_talk_unreachable);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_ALLOC_MEMORY_ERROR:
                    stateStr = context.getString(R.string.realplay_talk_alloc_memory_error);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_PARAM_ERROR:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case VideoPluginConstants.TalkError.PLAYER_ENCODE_TYPE_ERROR:
                    return stateStr + context.getString(R.string.realplay_talk_encode_type_error) + "L101";
                case VideoPluginConstants.TalkError.PLAYER_TALK_USER_NOT_REGISTER:
                    stateStr = context.getString(R.string.realplay_talk_user_not_register);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_STATE_ERROR:
                    stateStr = context.getString(R.string.realplay_talk_state_error);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_GET_VAG_FAIL:
                    stateStr = context.getString(R.string.realplay_talk_get_vag_fail);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_LOGIN_VAG_FAIL:
                    stateStr = context.getString(R.string.realplay_talk_login_vag_fail);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_START_VAG_FAIL:
                    stateStr = context.getString(R.string.realplay_talk_start_vag_fail);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_DOING_STATE:
                    stateStr = context.getString(R.string.realplay_talk_doing_state);
                    break;
                case VideoPluginConstants.TalkError.PLAYER_TALK_GET_ENCODETYPE_FAIL:
                    stateStr = context.getString(R.string.playback_no_record);
                    break;
                default:
                    stateStr = prefix;
                    break;
            }
            // The suffix uses the letter M with the raw code. For example, code 3 handled by a
            // replacing case gives that message + separator + "M3".
            stateStr = stateStr + context.getString(R.string.video_comma) + "M" + error;
        }
        return stateStr;
    }

    /**
     * 未知错误码转文字描述
     *
     * @param context   上下文
     * @param msgId     前缀，比如“云台控制”
     * @param error     错误码
     * @param serverMsg 详细错误描述
     * @return 错误描述
     */
    public static String transformUnknowError(Context context, int msgId, int error, String serverMsg) {
        String stateStr = null;
        if (context != null) {
            String prefix;
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            // Only UNKNOW_ERROR_INIT gets its own message. Any other code yields the prefix, the
            // separator, U and the code, for example prefix + separator + "U9".
            switch (error) {
                case VideoPluginConstants.UnkownError.UNKNOW_ERROR_INIT:
                    stateStr = stateStr + context.getString(R.string.video_unknow_error);
                    break;
                default:
                    stateStr = prefix;
                    break;
            }
            stateStr = stateStr + context.getString(R.string.video_comma) + "U" + error;
        }
        return stateStr;
    }

}
