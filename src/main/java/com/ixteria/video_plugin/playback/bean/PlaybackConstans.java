/*
 * Playback constants in one holder: string keys, storage-type and capability codes, size and rate
 * unit labels, timing values, and integer result and message codes. The codes are grouped into
 * nested classes by area: playback results, camera collecting, record queries, XML parsing,
 * network requests and the playback screen. Within each nested group every integer code is
 * distinct, so a single received value identifies one case. Nothing here holds state except the
 * two non-final statics in IPLAYBACKVIEW, which any code can reassign.
 */
package com.ixteria.video_plugin.playback.bean;

public class PlaybackConstans {
    /**
     * 回放日期
     */
    public static final String PLAYBACK_CALENDAR = "PLAYBACK_CALENDAR";
    /**
     * 回放模式
     */
    public static final String PLAYBACK_MODEL = "PLAYBACK_MODEL";
    /**
     * 普通回放
     */
    public static final int NORMAL_PLAYBACK = 0;
    /**
     * Key strings whose value is the same text as the constant name, so the key reads the same
     * wherever it is logged or stored.
     */
    public static final String CAMERA_ID = "CAMERA_ID";
    public static final String RECORD_POSITION = "RECORD_POSITION";
    // 设备录像能力
    public static final Integer RECORD_CAPABILITY = 7;
    // 设备抓图能力
    public static final Integer CAPTURE_CAPABILITY = 6;
    // 获取可查日期的最小年份
    public static final int START_YEAR = 1970;
    // 中心回放
    public static final int CENTER_STORAGE_TYPE = 0;
    // 网关回放
    public static final int NCG_DEVICE_STORAGE_TYPE = 1;
    // 设备回放
    public static final int DEVICE_STORAGE_TYPE = 57;
    /**
     * Message code at the top level, separate from the nested groups; its value 1 also equals
     * IPLAYBACKVIEW.UPDATE_PLAYBACK_SHOW_TIME, so the two should not share one handler.
     */
    public static final int MSG_PLAYBACK = 1;

    /**
     * Result codes for playback actions. SUCCESS and the capture, record and record-time codes run
     * 75001 to 75004, while FAIL is 7500 and PAUSE_SUCCESS is 75, all distinct.
     */
    static public class PLAYBACK {
        /**
         * Values 0 and 1 mark whether a camera is behind a gateway, matching the 0 and 1 of
         * CENTER_STORAGE_TYPE and NCG_DEVICE_STORAGE_TYPE.
         */
        public static final int NOT_NCG_CAMERA = 0;
        public static final int NCG_CAMERA = 1;
        /**
         * File suffixes include the leading dot, so they are appended straight to a base name, as
         * in name + ".jpg".
         */
        public static final String PIC_SUFFIX = ".jpg";
        public static final String VIDEO_SUFFIX = ".mp4";
        public static final String VIDEO_THUMBNAIL_SUFFIX = ".jpeg";
        /**
         * Subfolder names joined under a picture root with File.separator, giving paths such as
         * root/thumbnails and root/originals.
         */
        public static final String THUMBNAILDIR = "thumbnails";
        public static final String ORIGINALS = "originals";
        public static final String VIDEOFILES = "videoFiles";
        /**
         * FAIL is 7500 while SUCCESS is 75001, so the two cannot be told apart by their leading
         * digits alone.
         */
        public static final int FAIL = 7500;
        public static final int SUCCESS = 75001;
        public static final int PAUSE_SUCCESS = 75;
        public static final int CAPTURE_PICTURE_SUCCESS = 75002;
        public static final int START_RECORD_SUCCESS = 75003;
        public static final int UPDATE_RECORD_TIME = 75004;
    }

    /**
     * Result codes for adding and removing a favourite camera, 7900 to 7903, with the failures
     * first and the successes last.
     */
    static public class COLLECTCAMERA {
        public static final int COLLECT_FAIL = 7900;
        public static final int CANCLE_FAIL = 7901;
        public static final int COLLECT_SUCCESS = 7902;
        public static final int CANCLE_SUCCESS = 7903;
    }

    /**
     * Record query results; QUERY_TIME_NULL is its own code, apart from FAIL, for a query made
     * without a time.
     */
    static public class QUERYRECORD {
        public static final int SUCCESS = 7700;
        public static final int FAIL = 7701;
        public static final int QUERY_TIME_NULL = 7702;
    }

    /**
     * Parse error codes 7301 to 7305, one for each failure kind: missing response, illegal number,
     * parser configuration, SAX and IO exceptions.
     */
    static public class PARSEHELPER {
        public static final int RESPONSEINFO_IS_NULL = 7301;
        public static final int NUMBER_IS_ILLEGAL = 7302;
        public static final int PARSECONFIGURATION_EXCEPTION = 7303;
        public static final int SAX_EXCEPTION = 7304;
        public static final int IO_EXCEPTION = 7305;
    }


    /**
     * Network error codes 7101 to 7106, plus the command words and request paths of the two record
     * queries.
     */
    static public class NETSDK {
        /**
         * Zone value 0 is the only zone constant defined here.
         */
        public static final int NET_ZONE_DEFAULT = 0;
        /**
         * url为空
         */
        public static final int HTTPSURL_IS_NULL = 7101;
        /**
         * 请求参数为空
         */
        public static final int HTTPS_PARAMS_IS_NULL = 7102;
        /**
         * url为非法url
         */
        public static final int HTTPSURL_IS_ILLEGAL = 7103;
        /**
         * url连接超时
         */
        public static final int NET_CONNECTIMEOUT = 7104;
        /**
         * httpsurl连接发生异常
         */
        public static final int HTTPSURL_IS_IOEXCEPTION = 7105;
        /**
         * 网络连接异常
         */
        public static final int NET_CONNECTEXECEPTION = 7106;
        /**
         * 网关录像查询命令字
         */
        public static final String COMMAND_QUERY_NCG = "10";
        /**
         * VRM录像查询命令字
         */
        public static final String COMMAND_QUERY_VRM = "0";
        /**
         * VRM录像查询uri
         */
        public static final String QUERY_VRM_RECORD = "/queryVrmRecording";
        /**
         * 网关录像查询uri
         */
        public static final String QUERY_NCG_RECORD = "/queryNcgRecording";
        /**
         * xml开头格式
         */
        public static final String XML_BEGIN_DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    }


    /**
     * 回放界面部分
     */
    public static class IPLAYBACKVIEW {
        // 每小时秒数
        public static final int SECOND_OF_HOUR = 3600;
        // 每分钟秒数
        public static final int SECOND_OF_MINUTE = 60;
        // timer定时器间隔
        public static final int TIMER_PERIOD = 1000;

        /**
         * Unit labels for displaying sizes and transfer rates.
         */
        public static final String MB = "MB";
        public static final String K_S = "KB/S";
        public static final String M_S = "MB/S";

        public static final String G = "GB";
        /**
         * Not final, so this flag is shared, changeable state: whatever value was last assigned is
         * what every reader sees.
         */
        public static boolean START_AUDIO = false;
        /**
         * Handler message codes for the control layout. Together with the codes below they take
         * the values 0 to 9 and 16 to 19, with no two equal.
         */
        public static final int HIDE_CONTROL_LAYOUT = 2;
        public static final int SHOW_CONTROL_LAYOUT = 3;

        /**
         * String key for the on-screen display time.
         */
        public static final String PLAYBACK_OSD_TIME = "playback_osd_time";

        /**
         * Both delays are 5 * 1000 = 5000 milliseconds; NOT_DELAY gives 0 for posting at once.
         */
        public static final int ITEMVIEW_DELAY_THREE_MILLIS = 5 * 1000;
        public static final int ITEMVIEW_DELAY_FIVE_MILLIS = 5 * 1000;
        public static final long NOT_DELAY = 0;

        //默认回放时间
        public static final String DEFAULT_RECORD_TIME = "00:00:00";
        // 默认序号
        public static int GRADUATION_DEFAULT_VALUE = 240;

        /**
         * handler 信息更新
         */
        public static final int UPDATE_STREAMINFO = 0;

        /**
         * Keys for the screen mode and for the name of the preferences store that playback uses.
         */
        public static final String PLAYBACK_SCREEN_MODEL = "screen_model";

        public static final String PLAYBACK_SHAREPREFERENCE = "playback_sharedPreference";

        /**
         * String keys that label the message id, description, stream length and rate, camera name,
         * record time and current time values.
         */
        public static final String MSG_ID = "msgId";

        public static final String MSG_DESCRIPTION = "msg_description";

        public static final String STREAM_LENGTH = "stream_length";

        public static final String STREAM_RATE = "stream_rate";

        public static final String CAMERA_NAME = "camera_name";

        public static final String RECORD_TIME = "record_time";

        /**
         * 回放时间更新
         */
        public static final int UPDATE_PLAYBACK_SHOW_TIME = 1;

        /**
         * 更新播放时间
         */
        public static final int UPDATE_PLAYED_TIME = 4;
        /**
         * 当前时间字符串
         */
        public static final String CURRENT_TIME_STRING = "current_time_string";

        /**
         * 开始回放
         */
        public static final int START_PLAYBACK = 16;
        /**
         * 回放失败
         */
        public static final int PLAYBACK_FAIL = 5;
        /**
         * 回放完成
         */
        public static final int PLAYBACK_FINISH = 17;
        /**
         * 回放成功
         */
        public static final int PLAYBACK_SUCCESS = 6;
        /**
         * 暂停回放
         */
        public static final int PLAYBACK_PAUSE = 7;
        /**
         * 停止回放
         */
        public static final int PLAYBACK_STOP = 8;

        /**
         * 回放停止成功
         */
        public static final int STOP_PLAYBACK_SUCCESS = 9;

        /**
         * 水平滚动条，开始滚动
         */
        public static final int SCROLLBAR_START_SCROLL = 19;
        /**
         * 水平滚动条，停止滚动
         */
        public static final int SCROLLBAR_STOP_SCROLL = 18;
        /**
         * 一天24个小时
         */
        public static final int HOURS_OF_DAY = 24;
    }
}
