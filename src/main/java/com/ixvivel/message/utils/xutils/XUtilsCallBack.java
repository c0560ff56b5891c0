package com.ixvivel.message.utils.xutils;

import com.lordetor.utils.xutils.MyCallBack;

/**
 * The message plug-in's name for the host's xUtils callback whose methods do nothing, so callers
 * override only what they need.
 */
public class XUtilsCallBack<T> extends MyCallBack<T> {
}
