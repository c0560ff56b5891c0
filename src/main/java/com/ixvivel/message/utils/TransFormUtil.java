/*
 * Maps an error code to user-facing text built from string resources.
 */
package com.ixvivel.message.utils;

import android.content.Context;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;

public class TransFormUtil {

	/**
	 * Most codes append a specific reason to the generic get_data_fail text. The session error and
	 * any unlisted code replace that text with their own, and both server exception codes share
	 * one message.
	 */
	public static String getErrorDecByCode(Context context, int errorCode) {
		String errorDescribe = context.getResources().getString(R.string.get_data_fail);
		
		switch (errorCode) {
		case Constants.LocalError.REQUEST_PARAM_ERROR:  //本地：参数错误
			errorDescribe += context.getResources().getString(R.string.local_param_error);
			break;
		case Constants.LocalError.PARSER_XML_ERROR:  //本地：解析失败
			errorDescribe += context.getResources().getString(R.string.local_parser_error);
			break;
		case Constants.NetWorkError.PARAM_ERROR:  //接口：请求参数错误
			errorDescribe += context.getResources().getString(R.string.network_param_error);
			break;
		case Constants.NetWorkError.SESSION_ERROR:  //接口：SESSION错误
			// Assignment instead of += drops the generic prefix for this code alone among the
			// listed ones.
			errorDescribe = context.getResources().getString(R.string.network_session_error);
			break;
		case Constants.NetWorkError.NO_SUPPORT:  //接口：不支持该操作
			errorDescribe += context.getResources().getString(R.string.network_no_support);
			break;
		case Constants.NetWorkError.SERVER_EXCEPTION:  //接口：服务器异常
		case Constants.NetWorkError.SERVER_NOTICE_EXCEPTION:  //接口：服务器异常
			errorDescribe += context.getResources().getString(R.string.network_server_exception);
			break;
		default:
			errorDescribe = context.getResources().getString(R.string.network_is_bad);
			break;
		}
		
		return errorDescribe;
	}
}
