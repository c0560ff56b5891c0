/*
 * Groups error codes by module into nested static classes, and each class pairs its numeric codes
 * with a one-letter type string. Some classes derive codes from a private base, such as
 * RtspError's 2001 to 2003 and PlayerError's 3001 to 3008. Others use literal numbers that overlap
 * between classes: 200 appears in NetWorkError, MAGError and TalkError. A code therefore has a
 * fixed meaning only together with its class or type letter. The file ends with string keys that
 * are not error codes.
 */
package com.ixteria.video_plugin.bean;

/**
 * 定义常量信息
 * 
 */
public class VideoPluginConstants {

	/**
	 * 网络错误码定义
	 */
	public static class NetWorkError {

		/**
		 * The literal codes in the 200s overlap with MAGError. For example, 206 is
		 * NETWORK_SESSION_ERROR here but MAG_QUERY_RECORD_CAMERA_NOT_EXIST there.
		 */
		public static final int NETWORK_SUCCESS = 200;
		public static final int NETWORK_NO_DATA = 201;
		public static final int NETWORK_SESSION_ERROR = 206;
		public static final int NETWORK_SERVER_NOT_SUPPORT = 207;
		public static final int NETWORK_DEVICE_NOT_EXIST = 222;
		public static final int NETWORK_CAMERA_NOT_EXIST = 223;
		public static final int NETWORK_CONTROL_UNIT_NOT_EXIST = 225;
		public static final int NETWORK_REGION_NOT_EXIST = 226;
		public static final int NETWORK_VTDU_DISABLE = 227;
		public static final int NETWORK_NO_PERMISSION = 228;
		public static final int NETWORK_RECORD_POSITION_NOT_EXIST = 229;
		public static final int NETWORK_SERVER_EXCEPTION = 230;
		public static final int NETWORK_SERVER_MESSAGE = 231;
		/**
		 * The codes from 600 to 604 form a block separate from the codes in the 200s.
		 */
		public static final int NETWORK_EXCEPTION = 600;
		public static final int NETWORK_CONNECT_EXCEPTION = 601;
		public static final int NETWORK_CONNECT_TIMEOUT = 602;
		public static final int NETWORK_URL_EXCEPTION = 603;
		public static final int NETWORK_IO_EXCEPTION = 604;
		// 网络模块错误码初始值
		private static final int NETWORK_ERROR_CODE_INIT = 1000;
		/* 网络参数错误错误码 */
		public static final int NETWORK_PARAM_ERROR_OF_NET = 205;

		/* 网络模块参数错误 */
		public static final int NETWORK_PARAM_ERROR = NETWORK_ERROR_CODE_INIT + 1;
		/**
		 * NETWORK_PARAM_ERROR_OF_NET (205) and NETWORK_PARAM_ERROR (1001) are two different
		 * parameter-error codes, and only the second is derived from the private base. Following
		 * the U5000 form noted below, 1001 would read as N1001.
		 */
		public static final String NETWORK_ERROR_TYPE = "N";
		/* 网络模块解析错误 */
		public static final int PARSE_XML_ERROR = NETWORK_ERROR_CODE_INIT + 2;

	}

	/**
	 * MAG错误码定义
	 */
	public static class MAGError {
        public static final int MAG_SUCCESS = 200;
        public static final int MAG_PARAM_INVAILID = 201;

        
        /**
         * The codes from 204 to 209 cover record queries. Both 205 and 206 also appear in
         * NetWorkError with other meanings.
         */
        public static final int MAG_QUERY_RECORD_FAIL = 204;
        public static final int MAG_QUERY_RECORD_PARAM_INCOMPLETE = 205;
        public static final int MAG_QUERY_RECORD_CAMERA_NOT_EXIST = 206;
        public static final int MAG_QUERY_RECORD_OPERATION_FAIL = 207;
        public static final int MAG_QUERY_RECORD_NOT_SUPPORT = 208;
        public static final int MAG_QUERY_RECORD_CONNECT_SERVER_FAIL = 209;
        
        /**
         * The codes from 210 to 216 cover PTZ control, followed by general failures at 217 to 219.
         */
        public static final int MAG_PTZ_CONTROL_FAIL = 210;
        public static final int MAG_PTZ_LOGIN_VAG_FAIL = 211;
        public static final int MAG_PTZ_PARSE_COMMAND_FAIL = 212;
        public static final int MAG_PTZ_PROORITY_TOO_LOW = 213;
        public static final int MAG_PTZ_CHANNEL_LOCKED = 214;
        public static final int MAG_PTZ_CHANNEL_NOT_EXIST = 215;
        public static final int MAG_PTZ_LOGIN_DEVICE_FAIL = 216;
        public static final int MAG_IO_CONNECT_DIRECTORY_SERVER_FAIL = 217;
        public static final int MAG_ERROR = 218;
        public static final int MAG_GET_PLAT_INFO_FAIL = 219;
        
        /**
         * MAGError has no base constant, so all of its codes are literals. A new code must be
         * picked by hand, and 220 and above are still free in this class.
         */
        public static final String MAG_ERROR_TYPE = "M";

	}

	/**
	 * Rtsp错误码定义 初始错误码2000
	 */
	public static class RtspError {

		// Rtsp错误码初始值
		private static final int RTSP_ERROR_INIT = 2000;

		/* Rtsp模块参数错误 */
		public static final int RTSP_PARAM_ERROR = RTSP_ERROR_INIT + 1;
		/* 实时预览url为空 */
		public static final int RTSP_REALPLAY_URL_EMPTY = RTSP_ERROR_INIT + 2;
		/* 显示超时 */
		public static final int DISPLAY_TIMEOUT = RTSP_ERROR_INIT + 3;

		/**
		 * The Rtsp codes are 2001, 2002 and 2003, each derived from the private 2000 base.
		 */
		public static final String RTSP_ERROR_TYPE = "R";
	}

	/**
	 * Player错误码定义 初始错误码3000
	 */
	public static class PlayerError {

		// Player错误码初始值
		private static final int PLAYER_ERROR_INIT = 3000;

		/* Player模块参数错误 */
		public static final int PLAYER_PARAM_ERROR = PLAYER_ERROR_INIT + 1;
		/* Player模块创建player实例失败 */
		public static final int PLAYER_NO_ENOUGH_MEMORY = PLAYER_ERROR_INIT + 2;
		/* 文件路径非法 */
		public static final int PLAYER_FILE_EXCEPTION = PLAYER_ERROR_INIT + 3;
		/* 文件路径不存在 */
		public static final int PLAYER_FILE_NOT_FOUND_EXCEPTION = PLAYER_ERROR_INIT + 4;
		/* IO使用失败 */
		public static final int PLAYER_IO_EXCEPTION = PLAYER_ERROR_INIT + 5;
		/* 保存捕获图片失败， 没有空余空间 */
		public static final int PLAYER_CAPTURE_EXCEPTION = PLAYER_ERROR_INIT + 6;
		/* player createBitmap out of memory */
		public static final int PLAYER_OUT_OF_MEMORY_EXCEPTION = PLAYER_ERROR_INIT + 7;

		/* 录像/回放播放结束 */
		public static final int PLAYER_PLAY_END = PLAYER_ERROR_INIT + 8;
		/**
		 * PLAYER_PARAM_ERROR is 3001 and PLAYER_PLAY_END is 3008.
		 */
		public static final String PLAYER_ERROR_TYPE = "P";
	}

	/**
	 * 对讲错误码定义 初始错误码4000
	 */
	public static class TalkError {

		// 对讲错误码初始值
		private static final int TALK_ERROR_INIT = 4000;

		/**
		 * PLAYER_LOGIN_SUCCESS = 200 REQUEST_SUCCESS PLAYER_NOT_REGISTER = 403 未注册
		 * PLAYER_REGISTER_ON_OTHER_PU = 404 手机在别的PU上注册
		 * PLAYER_UNREACHABLE = 414 设备不可达
		 * 
		 */
		public static final int PLAYER_TALK_SUCCESS = 200;

		/**
		 * The literal status codes 400, 403, 404, 410, 414 and 500 sit beside the derived 4001 and
		 * 4002 below, so this class spans several unrelated ranges.
		 */
		public static final int PLAYER_TALK_NOT_REGISTER = 403;
		public static final int PLAYER_TALK_REGISTER_ON_OTHER_PU = 404;
		public static final int PLAYER_TALK_PARAM_INVALID = 410;
		public static final int PLAYER_TALK_UNREACHABLE = 414;
		public static final int PLAYER_TALK_ERROR = 400;

		public static final int PLAYER_TALK_ALLOC_MEMORY_ERROR = 500;

		/**
		 * The codes from 10000 to 10006 form a consecutive literal block, and the next free value
		 * in it is 10007.
		 */
		public static final int PLAYER_TALK_USER_NOT_REGISTER = 10000;
		public static final int PLAYER_TALK_STATE_ERROR = 10001;
		public static final int PLAYER_TALK_GET_VAG_FAIL = 10002;
		public static final int PLAYER_TALK_LOGIN_VAG_FAIL = 10003;
		public static final int PLAYER_TALK_START_VAG_FAIL = 10004;
		public static final int PLAYER_TALK_DOING_STATE = 10005;// 正在对讲中...
		public static final int PLAYER_TALK_GET_ENCODETYPE_FAIL = 10006; // get
																			// encodetype
																			// error

		/* 对讲模块参数错误 */
		public static final int PLAYER_PARAM_ERROR = TALK_ERROR_INIT + 1;
		/* pc端提示出错，encodetype是错误值 */
		public static final int PLAYER_ENCODE_TYPE_ERROR = TALK_ERROR_INIT + 2;
		public static final String TALK_ERROR_TYPE = "M";
	}

	/**
	 * 未知错误码 初始错误码5000
	 */
	public static class UnkownError {
		/**
		 * Unlike the other bases, this one is public, and no code is derived from it.
		 */
		public static final int UNKNOW_ERROR_INIT = 5000;

		// 未知错误 U5000
		public static final String UNKNOW_ERROR_TYPE = "U";
	}

	// 本地错误
	public static final String LOCAL_ERROR_TYPE = "L";

	/**
	 * A fully qualified class name kept as a plain string, so this class has no compile-time
	 * reference to that activity.
	 */
	public static final String FILE_PLUG_ACTIVITY = "com.vallaren.file_plugin.main.view.FileActivity";

	/**
	 * Each of these two keys is its own constant name written in lower case.
	 */
	public static final String FILE_INTENT_INDEX = "file_intent_index";

	public static final String FILE_BACK_ACTION = "file_back_action";
}
