/*
 * Shared constants for the push and messaging code, kept as static fields in one class. Most of
 * them are string names for extras, settings, server details and message tags; a few are int
 * codes. The int message actions and notification ids are built by chaining "+ 1" from a single
 * base value, so changing the base shifts every value derived from it. Some string values appear
 * twice under different names.
 */
package com.lordetor.push;

/** 常量
 * @Title: Constants_PN.java
 */

public class Constants_PN {

	public static final int ANDROID = 1;

	public static final String ANDROID_PARAMETER_ERROR = "100";

	public static final String ANDROID_INTERNAL_ERROR = "101";

	// Message type for the handler
	// messages only received
	public static final int ACTION_VIDEO_REQ = 1000000;
	/**
	 * Each action adds one to the one before it, giving 1000001 through 1000004 for
	 * ACTION_TALK_REQ through ACTION_PUSH_DM.
	 */
	public static final int ACTION_TALK_REQ = ACTION_VIDEO_REQ + 1;
	public static final int ACTION_PUSH_PM = ACTION_TALK_REQ + 1;
	public static final int ACTION_PUSH_SM = ACTION_PUSH_PM + 1;
	public static final int ACTION_PUSH_DM = ACTION_PUSH_SM + 1;

	/**
	 * This also starts from ACTION_VIDEO_REQ + 1, so it equals ACTION_TALK_REQ at 1000001; the
	 * notification ids follow the same chain as the actions.
	 */
	public static final int PM_NOTIFY_ID = ACTION_VIDEO_REQ + 1;
	public static final int SM_NOTIFY_ID = PM_NOTIFY_ID + 1;
	public static final int TM_NOTIFY_ID = SM_NOTIFY_ID + 1;
	public static final int AM_NOTIFY_ID = TM_NOTIFY_ID + 1;
	/**
	 * Following the chain gives SM 1000002, TM 1000003, AM 1000004 and NOTIFY_ID 1000005, the same
	 * number as ACTION_PUSH_DM.
	 */
	public static final int NOTIFY_ID = AM_NOTIFY_ID + 1;

	public static final String ACTION_TYPE = "action_type";

	public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

	public static final String NOTIFICATION_EXTENDSTR = "NOTIFICATION_EXTENDSTR";

	public static final String NOTIFICATION_MSG_ID = "NOTIFICATION_MSG_ID";

	public static final String NOTIFICATION_EXT = "NOTIFICATION_EXT";

	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";

	public static final String NOTIFICATION_TYPE_DESC = "NOTIFICATION_TYPE_DESC";

	public static final String NOTIFICATION_ALARM_POSITION = "NOTIFICATION_ALARM_POSITION";
	public static final String NOTIFICATION_PLUGIN_ID = "NOTIFICATION_PLUGIN_ID";

	public static final String MSG_TYPE_TAG = "mapp_msg_type";

	public static final String APP_PACKAGE_NAME = "com.lordetor";
	public static final String ID_TAG = "mapp_id";

	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";

	public static final String API_KEY = "API_KEY";
	/**
	 * Holds the same string as MAPP further down, so the two names give equal values.
	 */
	public static final String APP_NAME = "ivms50605x";
	public static final String VERSION = "VERSION";

	public static final String PHONE_MAC = "mac_addr";
	public static final String SIM_NUMBER = "SIM_NUMBER";
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
	public static final String DEVICE_ID = "deviceid";
	
	
	public static final String PUSH_SERVER_IP = "push_server_ip";

	public static final String PUSH_SERVER_PORT = "push_server_port";
	public static final String APP_SHARE_PREFERENCE_NAME = "sharePreferencesName";

	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";
	
	//xmpp
	public static final String XMPP_HOST = "XMPP_HOST";
	/**
	 * Unlike XMPP_PORT below, which is just a name string, this holds a port number written as
	 * text.
	 */
	public final static String XMPPPORT="8443";
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
	public static final String XMPP_PORT = "XMPP_PORT";
	
	//leader server ip
	public static final String LEADER_HOST = "LEADER_HOST";

	//中心服务器
	public static final String MSP_SERVER_ADDR = "serverip";
	//用户名和密码
	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";
	

	

	/**
	 * 加入房间时判断MAP
	 */
	public static final String IS_MESSAGE_PUSH = "IS_MESSAGE_PUSH";
	/**
	 * 通告生成时间
	 */
	public static final String BULLENTIN_CREATE_TIME = "bullentin_create_time";

	/**
	 * 判断是上行消息（主管）还是下行消息（下属）
	 */
	public static final String MSG_OUT_OR_IN_TAG = "MSG_OUT_OR_IN_TAG";
	
	/**
	 * MSG_IN and MSG_OUT are the two values set under the MSG_OUT_OR_IN_TAG name, covering
	 * downward and upward messages.
	 */
	public static final String MSG_IN = "MSG_IN";
	
	public static final String MSG_OUT = "MSG_OUT";
	
	/*记录插件下载进度通知，notificationId*/
	public static final String MSG_PLUGIN_ID = "MSG_PLUGIN_ID";
	
	/**
	 * These tag names share the "mapp_msg_" prefix with MSG_TYPE_TAG, so all of a message's fields
	 * carry a common prefix.
	 */
	public final static String MSG_APIKEY_TAG = "mapp_msg_apikey";
	public final static String MSG_ID_TAG = "mapp_msg_id";
	public final static String MSG_TITLE_TAG = "mapp_msg_title";
	public final static String MSG_CREATE_TIME_TAG = "mapp_msg_create_time";
	public final static String MSG_PACKAGE_TAG = "mapp_msg_package";
	public final static String MSG_EXTEND_STR_TAG = "mapp_msg_extend_str";
	public final static String MSG_TYPE_DESC_TAG = "mapp_msg_type_desc";
	public final static String MSG_EXT_TAG = "mapp_msg_ext";
	public static final String MAPP = "ivms50605x";
	//记录已读未读公用
	public static final String MSG_NUM_CHANGE_VALUE = "msg_num_change_value";
	/**
	 * Pairs with MSG_NUM_CHANGE_VALUE: one names the action and the other names the value that
	 * comes with it.
	 */
	public static final String ACTION_NOTIFICATION_CHANGE_MSG_NUM = "action_notification_change_msg_num";
}
