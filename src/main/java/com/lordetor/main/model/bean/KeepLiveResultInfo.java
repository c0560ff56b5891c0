package com.lordetor.main.model.bean;

import com.lordetor.base.BaseResultInfo;

/**
 * 定义此类用于对服务器返回的结果做映射。
 */
public class KeepLiveResultInfo extends BaseResultInfo {
}
