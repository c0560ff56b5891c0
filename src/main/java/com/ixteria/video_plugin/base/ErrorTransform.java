package com.ixteria.video_plugin.base;

import android.content.Context;

import com.ixteria.video_plugin.R;

/**
 * Description : 回调码转化类
 *
 */

public class ErrorTransform {

    /**
     * Builds an MSP error message as prefix, comma string, code text, comma string, "N" and the
     * code. For example, state 222 gives prefix, comma, device-not-exist text, comma, "N222".
     */
    public static String transformMSPError(Context context, int msgId, int state, String serverMsg) {
        String stateStr = null;
        // With a null context nothing is built and null is returned, so callers must accept a null
        // message.
        if (context != null) {
            String prefix;
            // A msgId of 0 means no prefix, so the message then starts with the comma string.
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            switch (state) {
                case 201:
                    stateStr = stateStr + context.getString(R.string.video_no_data);
                    break;
                case 205:
                    stateStr = stateStr + context.getString(R.string.video_param_error_of_net);
                    break;
                case 206:
                    // Codes 206 and 600 to 604 replace the whole message, dropping the prefix and
                    // leading comma. The trailing comma and "N" code are still appended.
                    stateStr = context.getString(R.string.video_session_error);
                    break;
                case 207:
                    stateStr = stateStr + context.getString(R.string.video_server_not_support);
                    break;
                case 222:
                    stateStr = stateStr + context.getString(R.string.video_device_not_exist);
                    break;
                case 223:
                    stateStr = stateStr + context.getString(R.string.video_camera_not_exist);
                    break;
                case 225:
                    stateStr = stateStr + context.getString(R.string.video_controlunit_not_exist);
                    break;
                case 226:
                    stateStr = stateStr + context.getString(R.string.video_region_not_exist);
                    break;
                case 227:
                    stateStr = stateStr + context.getString(R.string.video_vtdu_disable);
                    break;
                case 228:
                    stateStr = stateStr + context.getString(R.string.video_no_permission);
                    break;
                case 229:
                    stateStr = stateStr + context.getString(R.string.video_record_position_not_exist);
                    break;
                case 230:
                    // Returns early, so the server text and code follow the leading comma directly
                    // with no second comma. A null serverMsg is concatenated as the text null.
                    return stateStr + serverMsg + "N" + state;
                case 231:
                    // A null serverMsg is concatenated as the text null.
                    stateStr = stateStr + serverMsg;
                    break;
                case 600:
                    stateStr = context.getString(R.string.video_network_exception);
                    break;
                case 601:
                    stateStr = context.getString(R.string.video_network_connect_exception);
                    break;
                case 602:
                    stateStr = context.getString(R.string.video_network_connect_timeout);
                    break;
                case 603:
                    stateStr = context.getString(R.string.video_network_url_exception);
                    break;
                case 604:
                    stateStr = context.getString(R.string.video_network_io_exception);
                    break;
                case 1001:
                    // 1001 and 1002 return a fixed L marker in place of the numeric code.
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case 1002:
                    return stateStr + context.getString(R.string.video_xml_parse_error) + "L100";
                default:
                    // Unlisted codes keep only the prefix. For example, state 999 gives prefix,
                    // comma, "N999".
                    stateStr = prefix;
                    break;
            }
            // Every case that breaks out of the switch ends with the comma string and "N" plus the
            // numeric code.
            stateStr = stateStr + context.getString(R.string.video_comma) + "N" + state;
        }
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
        // Same layout as transformMSPError, but the code is marked with "M".
        String stateStr = null;
        if (context != null) {
            String prefix;
            if (msgId != 0) {
                prefix = context.getString(msgId);
            } else {
                prefix = "";
            }
            stateStr = prefix + context.getString(R.string.video_comma);
            switch (state) {
                case 201:
                    stateStr = stateStr + context.getString(R.string.video_mag_param_invalid);
                    break;
                case 204:
                    // Codes 204, 205, 210 and 600 to 604 drop the prefix and the leading comma.
                    stateStr = context.getString(R.string.video_mag_query_record_fail);
                    break;
                case 205:
                    stateStr = context.getString(R.string.video_mag_query_record_param_incomplete);
                    break;
                case 206:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_camera_not_exist);
                    break;
                case 207:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_operation_fail);
                    break;
                case 208:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_not_support);
                    break;
                case 209:
                    stateStr = stateStr + context.getString(R.string.video_mag_query_record_connect_server_fail);
                    break;
                case 210:
                    stateStr = context.getString(R.string.video_mag_ptz_control_fail);
                    break;
                case 211:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_login_vag_fail);
                    break;
                case 212:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_parse_command_fail);
                    break;
                case 213:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_priority_too_low);
                    break;
                case 214:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_channel_locked);
                    break;
                case 215:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_channel_not_exist);
                    break;
                case 216:
                    stateStr = stateStr + context.getString(R.string.video_mag_ptz_control_login_device_fail);
                    break;
                case 217:
                    stateStr = stateStr + context.getString(R.string.video_mag_io_connect_directory_server_fail);
                    break;
                case 218:
                    stateStr = stateStr + context.getString(R.string.video_mag_error);
                    break;
                case 219:
                    stateStr = stateStr + context.getString(R.string.video_mag_get_plat_info_fail);
                    break;
                case 600:
                    stateStr = context.getString(R.string.video_network_exception);
                    break;
                case 601:
                    stateStr = context.getString(R.string.video_network_connect_exception);
                    break;
                case 602:
                    stateStr = context.getString(R.string.video_network_connect_timeout);
                    break;
                case 603:
                    stateStr = context.getString(R.string.video_network_url_exception);
                    break;
                case 604:
                    stateStr = context.getString(R.string.video_network_io_exception);
                    break;
                case 1001:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case 1002:
                    return stateStr + context.getString(R.string.video_xml_parse_error) + "L100";
                default:
                    // Unlisted codes give prefix, comma, "M" and the code.
                    stateStr = prefix;
                    break;
            }
            // transformTalkError also uses "M", so the letter alone does not tell the two code
            // families apart.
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
            // Every listed code returns early with an L marker; only unlisted codes reach the "R"
            // suffix below.
            switch (error) {
                case 2001:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case 2002:
                    // 2002 returns without the prefix or the comma.
                    return context.getString(R.string.realplay_rtsp_url_empty) + "L102";
                case 2003:
                    return stateStr + context.getString(R.string.playback_rtsp_stream_timeout) + "L110";
                default:
                    stateStr = prefix;
                    break;
            }
            // For example, error 2100 gives prefix, comma, "R2100".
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
            // Every listed code returns early with an L marker. Codes 3002 to 3008 drop the prefix
            // and comma and return only their own text plus the marker.
            switch (error) {
                case 3001:
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case 3002:
                    return context.getString(R.string.video_sdcard_no_more_memory) + "L103";
                case 3003:
                    return context.getString(R.string.realplay_player_file_exception) + "L104";
                case 3004:
                    return context.getString(R.string.realplay_player_file_not_exist) + "L105";
                case 3005:
                    return context.getString(R.string.realplay_player_io_exception) + "L106";
                case 3006:
                    return context.getString(R.string.realplay_player_capture_exception) + "L107";
                case 3007:
                    return context.getString(R.string.realplay_player_out_of_memory) + "L108";
                case 3008:
                    return context.getString(R.string.playback_no_record) + "L109";
                default:
                    stateStr = prefix;
                    break;
            }
            // Only unlisted codes end here, as prefix, comma, "P" and the code.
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
            switch (error) {
                // Codes 403 to 500 and 10000 to 10006 replace the prefix, but the message still
                // ends with comma and "M" plus the code. For example, 414 gives unreachable text,
                // comma, "M414".
                case 403:
                    stateStr = context.getString(R.string.realplay_talk_pu_not_register);
                    break;
                case 404:
                    stateStr = context.getString(R.string.realplay_talk_register_on_other_pu);
                    break;
                case 410:
                    stateStr = context.getString(R.string.realplay_talk_param_invalid);
                    break;
                case 414:
                    stateStr = context.getString(R.string.realplay_talk_unreachable);
                    break;
                case 500:
                    stateStr = context.getString(R.string.realplay_talk_alloc_memory_error);
                    break;
                case 4001:
                    // 4001 and 4002 keep the prefix and return an L marker without the numeric
                    // code.
                    return stateStr + context.getString(R.string.video_param_error) + "L99";
                case 4002:
                    return stateStr + context.getString(R.string.realplay_talk_encode_type_error) + "L101";
                case 10000:
                    stateStr = context.getString(R.string.realplay_talk_user_not_register);
                    break;
                case 10001:
                    stateStr = context.getString(R.string.realplay_talk_state_error);
                    break;
                case 10002:
                    stateStr = context.getString(R.string.realplay_talk_get_vag_fail);
                    break;
                case 10003:
                    stateStr = context.getString(R.string.realplay_talk_login_vag_fail);
                    break;
                case 10004:
                    stateStr = context.getString(R.string.realplay_talk_start_vag_fail);
                    break;
                case 10005:
                    stateStr = context.getString(R.string.realplay_talk_doing_state);
                    break;
                case 10006:
                    stateStr = context.getString(R.string.playback_no_record);
                    break;
                default:
                    stateStr = prefix;
                    break;
            }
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
            // Only 5000 adds the unknown-error text; any other code gives prefix, comma, "U" and
            // the code.
            switch (error) {
                case 5000:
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
